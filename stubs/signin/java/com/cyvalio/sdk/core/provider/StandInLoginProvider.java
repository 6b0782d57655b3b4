/*
 * STAND-IN: not a sign-in service. The Google, Facebook and HUAWEI sign-in SDKs cannot be had
 * here, so their providers are these stand-ins. A stand-in opens no screen and asks no server: it
 * completes the sign-in with the account it is given (or fails when it was given none).
 */
package com.cyvalio.sdk.core.provider;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cyvalio.sdk.core.callback.LoginCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in base of the three providers: sign-in completes, after the host has started, with the
 * given account as JSON {type (UserTypeEnum value), userId, name, token, email}; then the host
 * activity is closed.
 */
public abstract class StandInLoginProvider implements LoginProvider {

    /** An account of the outside service, as its SDK would hand it over. */
    public static class Account {
        public final String userId;
        public final String name;
        public final String token;
        public final String email;

        public Account(String userId, String name, String token, String email) {
            this.userId = userId;
            this.name = name;
            this.token = token;
            this.email = email;
        }
    }

    private LoginCallback callback;
    protected String config = "";

    /** The account this service signs in with; null when it was given none. */
    protected abstract Account account();

    /** The UserTypeEnum value of this service's accounts. */
    protected abstract int userType();

    @Override
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init(Activity activity, String config, ResultCallback readyCallback) {
        this.config = config;
        if (readyCallback != null) {
            readyCallback.onSuccess("");
        }
    }

    @Override
    public void login(final Activity activity, String params) {
        // A real service answers later, from its own screen; so does the stand-in.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Account account = account();
                if (account == null) {
                    callback.onFailed("no account given");
                } else {
                    try {
                        callback.onSuccess(new JSONObject().put("type", userType())
                                .put("userId", account.userId).put("name", account.name)
                                .put("token", account.token).put("email", account.email).toString());
                    } catch (JSONException e) {
                        callback.onFailed(e.getMessage());
                    }
                }
                activity.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in opens no screen, so no result comes back.
    }
}
