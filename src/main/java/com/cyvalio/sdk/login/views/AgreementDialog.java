/*
 * The constructor only stores the title, url and callback; onCreate builds the view, fills the
 * title, sets up the WebView and wires both buttons. The title is the value every callback method
 * gets back, so one callback can tell which agreement was answered.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.callback.LoginCallback;

/**
 * Shows an agreement page (user agreement or privacy policy) in a WebView under its title.
 * Accepting reports onSuccess, refusing onFailed, and leaving with the back key onCancel.
 */
public class AgreementDialog extends Dialog {
    private Activity activity;
    private String title;
    private String url;
    private LoginCallback callback;

    public AgreementDialog(Activity activity, String title, String url, LoginCallback callback) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext())
                .inflate(ResUtil.getLayoutId(activity, "mqaw_agreement_dialog"), null);
        setContentView(contentView);
        // Touches outside are ignored, but the back key still cancels, which runs the cancel
        // listener and reports onCancel.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel(title);
            }
        });

        ((TextView) findViewById(ResUtil.getId(activity, "mqaw_agreement_title"))).setText(title);

        WebView webView = (WebView) findViewById(ResUtil.getId(activity, "mqaw_agreement_webview"));
        // Pages are fetched from the network each time rather than from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Links inside the agreement open in the same view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning true after loading keeps the system from handing the link to another
                // app.
                view.loadUrl(link);
                return true;
            }
        });
        // With a null or empty url the WebView stays blank, but both buttons still work.
        if (url != null && !"".equals(url)) {
            webView.loadUrl(url);
        }

        Button acceptButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_agreement_accept"));
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not run the cancel listener, so accepting reports onSuccess alone;
                // refusing likewise reports only onFailed.
                dismiss();
                callback.onSuccess(title);
            }
        });
        Button refuseButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_agreement_refuse"));
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onFailed(title);
            }
        });
    }
}
