package com.cyvalio.sdk.core.callback;

/**
 * The outcome of a step a sign-in provider takes for its host, such as getting its service ready.
 */
public interface ResultCallback {
    void onSuccess(String result);

    void onFailed(String message);
}
