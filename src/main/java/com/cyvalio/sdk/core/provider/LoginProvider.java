package com.cyvalio.sdk.core.provider;

import android.app.Activity;
import android.content.Intent;

import com.cyvalio.sdk.core.callback.LoginCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;

/**
 * An outside sign-in service (Google, Facebook, HUAWEI) as SignInActivity drives it: set up with
 * its config, then asked to sign in from the host activity. It reports the account to the
 * LoginCallback, and closes the host when it is done.
 */
public interface LoginProvider {
    void setCallback(LoginCallback callback);

    /** Gets the service ready; ready (or not) is told to readyCallback when one is given. */
    void init(Activity activity, String config, ResultCallback readyCallback);

    void login(Activity activity, String params);

    /** The result of a screen the service opened from the host activity. */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
