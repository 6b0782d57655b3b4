/*
 * Callback pair reporting logout success, or failure with error text.
 */
package com.cyvalio.sdk.sub.listener;

public interface SubLogoutListener {

    void onSuccess();

    void onFailed(String error);
}
