/*
 * Callback pair for SDK initialization success or failure with a message.
 */
package com.cyvalio.sdk.listener;

public interface InitSdkListener {
    public static final String SDK_INIT_FAILED_DES = "SDK_INIT_FAILED";

    void onSuccess();
    void onFailed(String message);
}
