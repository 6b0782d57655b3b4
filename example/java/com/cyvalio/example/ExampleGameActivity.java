/*
 * Plays the game's side of the SDK. onCreate initialises the shared SdkManager and registers the
 * login and logout listeners. The login call is made only from init's success callback. The
 * lifecycle overrides forward resume, pause and destroy to the same manager instance, and every
 * callback only prints a tagged line.
 */
package com.cyvalio.example;

import android.app.Activity;
import android.os.Bundle;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;

/**
 * The game's part, and no more: init the SDK, set the login and logout listeners, log in, and
 * forward the lifecycle. Each callback is printed.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SdkManager sdk = SdkManager.getInstance();
        sdk.init(this, new InitSdkListener() {
            @Override
            public void onSuccess() {
                print("init onSuccess");
                // Login starts from init's success callback rather than after init() returns, so a
                // failed init never leads to a login attempt.
                sdk.login(ExampleGameActivity.this);
            }

            @Override
            public void onFailed(String message) {
                print("init onFailed: " + message);
            }
        });
        sdk.setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                print("login onSuccess: " + userInfo);
            }

            @Override
            public void onFailed(String message) {
                print("login onFailed: " + message);
            }
        });
        sdk.setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                print("logout onSuccess");
            }

            @Override
            public void onFailed(String message) {
                print("logout onFailed: " + message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is forwarded after super, while pause and destroy below are forwarded before
        // their super calls, so the SDK sees each change inside the activity's own state change.
        SdkManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        SdkManager.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SdkManager.getInstance().onDestroy(this);
        super.onDestroy();
    }

    /**
     * Prefixes each line with "[game]" so these lines can be told apart from the host's "[host]"
     * lines in the same output.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }
}
