/*
 * start keeps the listener in a static field and launches this activity with the url and params as
 * intent extras. onCreate loads or posts the page, and every navigation passes through handle. A
 * result link or going back ends in finishWith, which takes the listener out of the static field,
 * finishes the activity and then reports the PayEvent. So each start reports at most once.
 */
package com.cyvalio.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.event.PayEvent;
import com.cyvalio.sdk.core.listener.PayListener;

import java.nio.charset.StandardCharsets;

/**
 * Shows a web page of the backend (an H5 or order pay page, the captcha page) and hands what the
 * page reports to the listener: the page ends by opening
 * mqaw://result?code=..&message=..&data=..&token=..&payId=.. . Back reports code "-1".
 */
public class WebViewActivity extends Activity {
    public static final String RESULT_SCHEME = "mqaw";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_PARAMS = "params";
    private static final String EXTRA_TYPE = "type";

    /**
     * Static so the new activity instance can reach it; a second start before a result replaces
     * the first listener.
     */
    private static PayListener listener;

    private WebView webView;

    /** params, when given, are posted to the url; type is the pay channel, or 1001 for the captcha. */
    public static void start(Activity activity, PayListener resultListener, String url, String params,
                             String extra, int type) {
        listener = resultListener;
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "mqaw_webview_activity"));
        webView = (WebView) findViewById(ResUtil.getId(this, "mqaw_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Both overloads are given so older and newer WebView versions route every link through
        // handle.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handle(request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handle(Uri.parse(url));
            }
        });
        findViewById(ResUtil.getId(this, "mqaw_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        String params = getIntent().getStringExtra(EXTRA_PARAMS);
        // Without params the page is fetched with a GET; with them, the params' UTF-8 bytes are
        // posted as the body.
        if (StringUtils.isEmpty(params)) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, params.getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean handle(Uri uri) {
        // Any other scheme returns false, so the WebView loads the link itself.
        if (!RESULT_SCHEME.equals(uri.getScheme())) {
            return false;
        }
        finishWith(new PayEvent(uri.getQueryParameter("code"), uri.getQueryParameter("message"),
                uri.getQueryParameter("data"), uri.getQueryParameter("token"), uri.getQueryParameter("payId")));
        return true;
    }

    @Override
    public void onBackPressed() {
        // The back key and the back view both land here and report code "-1".
        finishWith(new PayEvent("-1", "cancel", "", "", ""));
    }

    private void finishWith(PayEvent event) {
        // The field is cleared before the call, so a second finishWith, say a back press after a
        // result, finds null and reports nothing.
        PayListener current = listener;
        listener = null;
        finish();
        if (current != null) {
            current.onPayResult(event);
        }
    }
}
