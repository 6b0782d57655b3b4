/*
 * Payment outcome callback: an order id on success, a message on failure.
 */
package com.cyvalio.sdk.sub.listener;

public interface SubPayResultListener {

    void onSuccess(String orderId);

    void onFailed(String msg);
}
