package com.cyvalio.sdk.listener;

/**
 * Payment outcome callback; each result carries a single string.
 */
public interface PayResultListener {
    void onFailed(String str);
    void onSuccess(String str);
}
