package com.cyvalio.sdk.sub;

import android.app.Activity;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's listeners, as a game sets them: each writes what it heard ("init ok", "login ok
 * NAME", "login failed MESSAGE", "logout ok", "pay failed MESSAGE"...) to one list, in order.
 */
final class GameListeners {
    final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    /** The game's start: SdkManager.init, then its login and logout listeners. */
    void start(Activity game) {
        SdkManager sdk = SdkManager.getInstance();
        sdk.init(game, new InitSdkListener() {
            @Override
            public void onSuccess() {
                heard.add("init ok");
            }

            @Override
            public void onFailed(String message) {
                heard.add("init failed " + message);
            }
        });
        sdk.setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(UserInfo user) {
                heard.add("login ok " + user.userName);
            }

            @Override
            public void onFailed(String message) {
                heard.add("login failed " + message);
            }
        });
        sdk.setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                heard.add("logout ok");
            }

            @Override
            public void onFailed(String message) {
                heard.add("logout failed " + message);
            }
        });
    }

    PayResultListener pay() {
        return new PayResultListener() {
            @Override
            public void onFailed(String message) {
                heard.add("pay failed " + message);
            }

            @Override
            public void onSuccess(String message) {
                heard.add("pay ok " + message);
            }
        };
    }

    /** What was heard that starts with prefix, in order. */
    List<String> of(String prefix) {
        List<String> found = new ArrayList<>();
        for (String s : heard.toArray(new String[0])) {
            if (s.startsWith(prefix)) {
                found.add(s);
            }
        }
        return found;
    }
}
