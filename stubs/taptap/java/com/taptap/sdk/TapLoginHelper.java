/*
 * Stand-in for TapTap's login SDK (com.taptap.sdk.TapLoginHelper), which the registry here does
 * not serve. It does not talk to TapTap and signs no one in by itself: the outcome of the next
 * sign-in is what the game, an example or a test supplies beforehand (supplyLoginResult with a
 * token and profile, supplyLoginError, supplyLoginCancel), and startTapLogin hands that outcome
 * to the registered callback on the main thread afterwards, as TapTap does once the user is done
 * with its sign-in screen. With nothing supplied the sign-in counts as backed out of.
 */
package com.taptap.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TapLoginHelper {

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    private static String clientId;
    private static LoginSdkConfig config;
    private static TapLoginResultCallback callback;
    private static AccessToken currentAccessToken;
    private static Profile currentProfile;
    private static AccessToken suppliedToken;
    private static Profile suppliedProfile;
    private static AccountGlobalError suppliedError;

    public static synchronized void init(Activity activity, String clientId, LoginSdkConfig config) {
        TapLoginHelper.clientId = clientId;
        TapLoginHelper.config = config;
    }

    /** The token of the signed-in user; null when no one is signed in. */
    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** The profile of the signed-in user; null when no one is signed in. */
    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    public static synchronized void registerLoginCallback(TapLoginResultCallback loginCallback) {
        callback = loginCallback;
    }

    /**
     * Posts the supplied outcome to the registered callback, once: a supplied token and profile
     * become the signed-in user. Before init it fails with code -1.
     */
    public static void startTapLogin(Activity activity, String... permissions) {
        final TapLoginResultCallback target;
        AccessToken token = null;
        AccountGlobalError error;
        synchronized (TapLoginHelper.class) {
            target = callback;
            error = suppliedError;
            if (clientId == null || clientId.length() == 0) {
                error = new AccountGlobalError(-1, "TapLoginHelper.init has not run");
            } else if (error == null && suppliedToken != null) {
                currentAccessToken = suppliedToken;
                currentProfile = suppliedProfile;
                token = suppliedToken;
            }
            suppliedToken = null;
            suppliedProfile = null;
            suppliedError = null;
        }
        if (target == null) {
            return;
        }
        final AccessToken signedIn = token;
        final AccountGlobalError failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    target.onLoginError(failure);
                } else if (signedIn != null) {
                    target.onLoginSuccess(signedIn);
                } else {
                    target.onLoginCancel();
                }
            }
        });
    }

    /** Forgets the signed-in user. */
    public static synchronized void logout() {
        currentAccessToken = null;
        currentProfile = null;
    }

    /** The next sign-in succeeds as this user. */
    public static synchronized void supplyLoginResult(AccessToken token, Profile profile) {
        suppliedToken = token;
        suppliedProfile = profile;
        suppliedError = null;
    }

    /** The next sign-in fails with this error. */
    public static synchronized void supplyLoginError(AccountGlobalError error) {
        suppliedError = error;
        suppliedToken = null;
        suppliedProfile = null;
    }

    /** The next sign-in is backed out of. */
    public static synchronized void supplyLoginCancel() {
        suppliedError = null;
        suppliedToken = null;
        suppliedProfile = null;
    }
}
