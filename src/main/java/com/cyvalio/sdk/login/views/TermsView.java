/*
 * Embeds the user agreement as a BaseView. It builds a WebView in code and loads the agreement URL
 * in the constructor, keeping LoginManager's waiting dialog up until the page reaches 100%.
 * Attaching the view shows the title bar with the terms title. Detaching hides the title bar
 * again, clears the WebView cache and data, and destroys the WebView, so this instance cannot
 * display the page after it is detached.
 */
package com.cyvalio.sdk.login.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.login.LoginManager;

public class TermsView extends BaseView {
    public LinearLayout lineShadowView;
    public WebView webView;

    public LayoutInflater inflater;

    public Context context;

    public LoginManager loginManager;

    public TermsView(Context context, LoginManager loginManager) {
        super(context);
        this.context = context;
        this.loginManager = loginManager;
        inflater = LayoutInflater.from(context);
        lineShadowView = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(this.context, "mqaw_line_and_shadow"), null);

        // The WebView is created with the view's own context and added directly, not inflated from
        // a layout.
        webView = new WebView(getContext());
        webView.setBackgroundColor(Color.parseColor("#fff2ebdc"));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        // Links are loaded in the same WebView rather than opening an external browser.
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
                // Only completion matters here: reaching 100% closes the waiting dialog opened
                // before loadUrl.
                if(newProgress == 100){
                    TermsView.this.loginManager.cancelWaitingDialog();
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        addView(webView);

        String infoUrl = SdkConfig.getUserAgreementUrl(this.context);

        // The page starts loading at construction, before the view is attached, so the waiting
        // dialog can appear before this view is visible.
        if(infoUrl != null && !"".equals(infoUrl)) {
            loginManager.showWaitingDialog();

            webView.loadUrl(infoUrl);
        }
    }

    @Override
    public void onCancel(boolean attached) {
        // Cancelling the view while a page is still loading closes the waiting dialog.
        loginManager.cancelWaitingDialog();
    }

    @Override
    public void onAttachedToWindow() {
        loginManager.showTitleBar(true);
        loginManager.setTitleDesc(View.VISIBLE, LocalizedStrings.getString(getContext(), ResUtil.getStringId(context, "mqaw_terms_title")));
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.debug("BBSView onDetachedFromWindow() called");
        this.webView.clearCache(true);
        // Besides clearing the cache, the two named WebView database files are deleted from the
        // app context.
        this.getContext().deleteDatabase("webview.db");
        this.getContext().deleteDatabase("webviewCache.db");
        // Destroy is called last among the WebView calls, because a destroyed WebView must not be
        // used again.
        this.webView.destroy();
        this.loginManager.showTitleBar(false);
        this.loginManager.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {

    }
}
