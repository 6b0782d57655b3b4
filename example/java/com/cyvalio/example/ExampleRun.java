package com.cyvalio.example;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import com.cyvalio.sdk.core.util.HexCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.backend.StubBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric, the Android host. Unless -Dcyvalio.api.host points
 * elsewhere, the backend stand-in runs here and the setting points at it. -Dexample.appId sets
 * the game id the game's manifest declares (the stand-in knows 1001).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StubBackend backend = null;
        if (System.getProperty(HexCodec.API_HOST_PROPERTY, "").isEmpty()) {
            backend = new StubBackend().start(0);
            System.setProperty(HexCodec.API_HOST_PROPERTY, backend.host());
        }
        System.out.println("[host] backend: " + System.getProperty(HexCodec.API_HOST_PROPERTY));
        declareMetaData("mqaw_app_id", System.getProperty("example.appId", "1001"));

        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        settle(3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("[host] on screen: " + (dialog != null && dialog.isShowing()
                ? dialog.getClass().getSimpleName() : "no dialog"));

        game.pause();
        settle(300);
        game.resume();
        settle(300);
        game.pause().stop().destroy();
        settle(1000);
        if (backend != null) {
            System.out.println("[host] requests the stand-in received: " + backend.requests
                    + ", quits recorded: " + backend.quits.size());
            backend.stop();
        }
    }

    /** What the game's manifest declares for the SDK. */
    private static void declareMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString(key, value);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /**
     * Lets the SDK's background requests finish and their results reach the main thread; the
     * looper's clock moves on with real time, so delayed work runs too.
     */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
