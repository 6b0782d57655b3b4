package com.cyvalio.sdk;

import android.app.Activity;

import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * A game as the tests play it: its activity (set up when this is made), and the listeners it hands
 * the SDK, each writing what it heard to {@link #heard}, in order: "init ok", "init failed MESSAGE",
 * "login ok NAME", "login failed MESSAGE", "logout ok", "logout failed MESSAGE", "pay ok MESSAGE",
 * "pay failed MESSAGE".
 */
public final class TestGame {
    public final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    public final Activity activity = controller.get();
    public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /** The user the game's login listener was last handed; null before. */
    public volatile UserInfo user;

    /** SdkManager.init, as the game calls it; its answer comes later, to {@link #heard}. */
    public void startInit() {
        SdkManager.getInstance().init(activity, new InitSdkListener() {
            @Override
            public void onSuccess() {
                heard.add("init ok");
            }

            @Override
            public void onFailed(String message) {
                heard.add("init failed " + message);
            }
        });
    }

    /**
     * SdkManager.init, and its (first) answer once it has come: "init ok" or "init failed MESSAGE".
     * The test fails when none comes within ms.
     */
    public String init(long ms) {
        final int before = of("init").size();
        startInit();
        assertTrue("init not answered", TestBackend.waitUntil(() -> of("init").size() > before, ms));
        return of("init").get(before);
    }

    /** The game's login and logout listeners, set on SdkManager. */
    public void listen() {
        SdkManager.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(UserInfo info) {
                user = info;
                heard.add("login ok " + info.userName);
            }

            @Override
            public void onFailed(String message) {
                heard.add("login failed " + message);
            }
        });
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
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

    /**
     * The game's start as the channel path needs it: SdkManager.init (not waited for), then the
     * login and logout listeners, which go where init has sent the SDK.
     */
    public void start() {
        startInit();
        listen();
    }

    /** The listener the game hands SdkManager.pay. */
    public PayResultListener payListener() {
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
    public List<String> of(String prefix) {
        List<String> found = new ArrayList<>();
        for (String s : heard.toArray(new String[0])) {
            if (s.startsWith(prefix)) {
                found.add(s);
            }
        }
        return found;
    }
}
