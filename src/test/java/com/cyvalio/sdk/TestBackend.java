package com.cyvalio.sdk;

import android.app.Application;
import android.os.Looper;
import android.os.Bundle;

import com.cyvalio.sdk.core.api.RequestBuilder;
import com.cyvalio.sdk.core.util.HexCodec;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in the tests share, started once, with the API-host setting pointing at it;
 * and the game's manifest meta-data the SDK reads.
 */
public final class TestBackend {
    public static final String APP_ID = "1001";
    private static StubBackend backend;

    private TestBackend() {
    }

    /** The running stand-in; the test's game is set up as a registered one. */
    public static synchronized StubBackend start() {
        if (backend == null) {
            try {
                backend = new StubBackend().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(HexCodec.API_HOST_PROPERTY, backend.host());
        }
        setMetaData(RequestBuilder.KEY_APP_ID, APP_ID);
        return backend;
    }

    /** Sets a meta-data value of the game's manifest, as the game would declare it. */
    public static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        if (metaData == null) {
            metaData = new Bundle();
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData = metaData;
        }
        metaData.putString(key, value);
        RequestBuilder.init(app);
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds (true) or
     * the time is up (false): the SDK's requests run on worker threads and answer on the main one.
     */
    public static boolean waitUntil(Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            return true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An account at the stand-in, as registered on another device, with that phone bound ("" for none). */
    public static StubBackend.Account account(String name, String password, String phone) {
        try {
            backend.handle(4, new JSONObject().put("account", name).put("password", password));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        backend.accounts.get(name).phone = phone;
        return backend.accounts.get(name);
    }

    /** The code the stand-in last texted to that phone for that purpose, once it has texted one. */
    public static String sms(String phone, String type) {
        assertTrue("no sms to " + phone, waitUntil(() -> backend.sms.stream().anyMatch(s -> s.startsWith(phone + " " + type + " ")), 8000));
        String last = null;
        for (String s : backend.sms) {
            if (s.startsWith(phone + " " + type + " ")) {
                last = s.substring(s.lastIndexOf(' ') + 1);
            }
        }
        return last;
    }
}
