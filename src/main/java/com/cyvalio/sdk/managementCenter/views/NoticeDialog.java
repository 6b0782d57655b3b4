/*
 * Shows a web page from a given URL in a dialog that the user can only close through its own back
 * button. The content view is built in onCreate, so nothing is inflated until the dialog is shown.
 * Links with http, https or ftp schemes stay in the WebView. Other schemes that have both a scheme
 * and a host are sent to an external activity when one can handle them. A layout listener caps the
 * dialog's size at a fraction of the display, and the fraction depends on orientation.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.response.UserRegResponse;
import com.cyvalio.sdk.login.LoginManager;

import java.util.List;

public class NoticeDialog extends Dialog {

    private View rootView;
    private Activity activity;
    private String url;
    private AccountStore helper;
    public WebView webView;
    public ImageView backButton;

    public AsyncCallback<UserRegResponse> loadCallback = null;

    public NoticeDialog(Activity activity, String url) {
        // The dialog's look comes from the style resource found by name.
        super(activity, ResUtil.getStyleId(activity, "mqaw_notice_dialog"));
        this.activity = activity;
        this.url = url;
        helper = new AccountStore(activity.getBaseContext());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews(){
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity , "mqaw_bbs_view"), null);

        backButton = rootView.findViewById(ResUtil.getId(activity, "mqaw_back"));
        // The login flow's next step, showNoticeOrUpdate, runs before the dialog is dismissed. The
        // WebView is destroyed last, so this dialog instance cannot show the page again.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().showNoticeOrUpdate();
                NoticeDialog.this.dismiss();
                webView.destroy();
            }
        });

        setContentView(rootView);
        resizeOnLayout(rootView);

        // With both turned off, neither the back key nor an outside touch closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        webView = (WebView) rootView.findViewById(ResUtil.getId(activity, "mqaw_bbs_webview"));

        WebSettings webSetting = webView.getSettings();
        // With no cache, every load fetches the page again. On API 21 and later, mixed HTTP
        // content on an HTTPS page is blocked.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDatabaseEnabled(false);
        webSetting.setDomStorageEnabled(false);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDefaultTextEncodingName("UTF-8"); //设置编码格式
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSetting.setDomStorageEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL whose text starts with "http" (which includes https) or "ftp" goes
                // straight to loadUrl below.
                if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                    //自定义scheme以及无法解析的scheme类型
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    String scheme = uri.getScheme();
                    if(!StringUtils.isEmpty(host) && !StringUtils.isEmpty(scheme)){
                        try{
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            List<ResolveInfo> apps = getActivity(NoticeDialog.this).getPackageManager().
                                    queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            // The intent is started only if at least one activity matches
                            // MATCH_DEFAULT_ONLY. Otherwise the URL falls through to the WebView.
                            if (apps.size() > 0) {
                                getActivity(NoticeDialog.this).startActivity(intent);
                                return true;
                            }
                        } catch (Exception e)  {
                            // Any failure while resolving or starting the intent also falls
                            // through to loading the URL in the WebView.
                            e.printStackTrace();
                        }
                    }
                }
                view.loadUrl(url);
                // Returning true after calling loadUrl means this call performs the load, instead
                // of the WebView's default handling.
                return true;
            }
        });

        webView.loadUrl(url);
    }

    /**
     * Runs on every layout pass. The caps are 50% of display width and 80% of height in landscape,
     * and 70% and 60% in portrait. For example, a 1080x1920 portrait display gives maxWidth 756
     * and maxHeight 1152.
     */
    private void resizeOnLayout(View view){
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                boolean isPortrait = getRootView(NoticeDialog.this).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                int height = v.getHeight();
                int width = v.getWidth();
                WindowManager windowManager = (WindowManager) getActivity(NoticeDialog.this).getSystemService(Context.WINDOW_SERVICE);
                int maxWidth = (int) (windowManager.getDefaultDisplay().getWidth() * 0.5);
                int maxHeight = (int) (windowManager.getDefaultDisplay().getHeight() * 0.8);

                if (isPortrait) {
                    maxWidth = (int) (windowManager.getDefaultDisplay().getWidth() * 0.7);
                    maxHeight = (int) (windowManager.getDefaultDisplay().getHeight() * 0.6);
                }

                int resultWidth = width;
                int resultHeight = height;

                // Layout params are reset only when the width is off the cap or the height is over
                // it, so a view already at the cap triggers no further layout. For example, with
                // maxHeight 1152, a height of 900 becomes WRAP_CONTENT and a height of 1300
                // becomes 1152.
                if (width != maxWidth || height > maxHeight) {
                    // Height wraps its content while under the cap; otherwise it is pinned to the
                    // cap. Width is pinned to maxWidth.
                    resultHeight = height < maxHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : maxHeight;
                    resultWidth = maxWidth;
                    view.setLayoutParams(new FrameLayout.LayoutParams(resultWidth, resultHeight));
                }
            }
        });
    }

    /**
     * Static accessor that the anonymous listeners use to reach the dialog's activity.
     */
    public static Activity getActivity(NoticeDialog dialog){
        return dialog.activity;
    }

    /**
     * Static accessor for the inflated root view, which is null until onCreate has run.
     */
    public static View getRootView(NoticeDialog dialog){
        return dialog.rootView;
    }

}
