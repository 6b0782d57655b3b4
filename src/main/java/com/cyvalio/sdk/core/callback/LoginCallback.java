package com.cyvalio.sdk.core.callback;

/**
 * The outcome of a step the user takes in a dialog or sign-in screen: done, failed or cancelled.
 */
public interface LoginCallback {
    void onSuccess(String result);

    void onFailed(String message);

    void onCancel(String message);
}
