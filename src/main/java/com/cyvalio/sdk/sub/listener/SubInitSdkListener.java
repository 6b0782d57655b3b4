/*
 * Callback pair reporting SDK initialization success, or failure with a message.
 */
package com.cyvalio.sdk.sub.listener;

public interface SubInitSdkListener {
    String SDK_INIT_FAILED_DES = "SDK_INIT_FAILED";

    void onSuccess();

    void onFailed(String msg);
}
