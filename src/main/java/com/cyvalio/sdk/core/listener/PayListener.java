package com.cyvalio.sdk.core.listener;

import com.cyvalio.sdk.core.event.PayEvent;

/**
 * Hears what a web page of the SDK (WebViewActivity) reported.
 */
public interface PayListener {
    void onPayResult(PayEvent event);
}
