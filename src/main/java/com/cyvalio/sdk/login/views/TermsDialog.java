/*
 * Shows the user agreement in a full-width dialog anchored to the bottom of the screen. The
 * agreement URL is loaded into a WebView when the dialog is created. LoginManager's waiting dialog
 * is shown while the page loads. It is cancelled when progress reaches 100, when the back button
 * is tapped, or when the back key is pressed.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.login.LoginManager;

public class TermsDialog extends Dialog {
    public LinearLayout rootLayout;
    public RelativeLayout backButton;
    public ProgressBar progressBar;
    public WebView webView;
    public LayoutInflater inflater;

    private Activity activity;
    private View contentView;

    public TermsDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "fullScreen_dialog"));
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is stretched to full width, given a transparent background and anchored to
        // the bottom. This runs after super.onCreate, once the window exists.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(ResUtil.getColorId(activity, "mqaw_transparent"));
        window.setGravity(Gravity.BOTTOM);

        initViews();

    }

    private void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_terms_view"), null);
        setContentView(contentView);

        backButton = (RelativeLayout) contentView.findViewById(ResUtil.getId(activity, "mqaw_back"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waiting dialog is closed before dismissing, since a page that never reaches
                // 100% would otherwise leave it on screen.
                LoginManager.getInstance().cancelWaitingDialog();
                dismiss();
            }
        });

        progressBar = (ProgressBar) findViewById(ResUtil.getId(activity, "mqaw_bbs_pbar"));

        webView = (WebView) findViewById(ResUtil.getId(activity, "mqaw_terms_webview"));
        webView.setBackgroundColor(Color.parseColor("#fff2ebdc"));
        // Caching is turned off so each opening fetches the current agreement text.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar is shown on every update and hidden only at 100, so it
                // reappears when a followed link starts loading.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                    LoginManager.getInstance().cancelWaitingDialog();
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        String infoUrl = SdkConfig.getUserAgreementUrl(activity);

        // With a null or empty URL nothing is loaded and no waiting dialog is shown, leaving a
        // blank page.
        if(infoUrl != null && !"".equals(infoUrl)) {
            LoginManager.getInstance().showWaitingDialog();

            webView.loadUrl(infoUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes the dialog, so it also has to cancel the waiting dialog itself.
        LoginManager.getInstance().cancelWaitingDialog();
        super.onBackPressed();
    }
}
