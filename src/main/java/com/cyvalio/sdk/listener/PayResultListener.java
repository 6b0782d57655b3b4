/*
 * Callback for a payment result, where each outcome carries a message string.
 */
package com.cyvalio.sdk.listener;

public interface PayResultListener {
    void onFailed(String message);
    void onSuccess(String message);
}
