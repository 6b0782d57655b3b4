/*
 * Robolectric tests of the SDK's start against the StubBackend that TestBackend runs. Each test
 * starts or reuses that shared backend, which also resets the app-id meta-data to the registered
 * one. Each then drives SdkManager and pumps the main looper until the asynchronous answer
 * arrives.
 */
package com.cyvalio.sdk;

import android.app.Activity;
import android.app.Dialog;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.api.RequestBuilder;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.login.views.LoginDialog2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The game's start: SdkManager.init against the stand-in, and SdkManager.login. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    private TestGame testGame;
    private Activity game;

    @Before
    public void setUp() {
        TestBackend.start();
        testGame = new TestGame();
        game = testGame.activity;
    }

    @Test
    public void initSucceedsForARegisteredGame() {
        assertEquals("init ok", testGame.init(10000));
    }

    /** A refusal fails init, also when the backend gives no message with it. */
    @Test
    public void initFailsWhenTheBackendRefusesTheGame() {
        // start returns the same shared backend and restores the registered app id, which the next
        // line replaces with an unregistered one.
        StubBackend backend = TestBackend.start();
        TestBackend.setMetaData(RequestBuilder.KEY_APP_ID, "9999");
        assertEquals("init failed " + InitSdkListener.SDK_INIT_FAILED_DES, testGame.init(10000));

        // An empty refusal message must still yield the listener's fixed failure text. The finally
        // block puts the shared message back so later tests see it.
        backend.gameRefusal = "";
        try {
            assertEquals("init failed " + InitSdkListener.SDK_INIT_FAILED_DES, testGame.init(10000));
        } finally {
            backend.gameRefusal = "游戏未登记";
        }
    }

    @Test
    public void loginShowsTheLoginDialog() {
        SdkManager.getInstance().login(game);
        // The dialog appears only after the request answers on the main looper, so the test pumps
        // the looper for up to 10 s instead of checking at once.
        assertTrue(TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog2, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(ResUtil.getId(game, "mqaw_btn_login")));
    }

    @Test
    public void destroyingTheGameSendsTheQuitRequest() {
        StubBackend backend = TestBackend.start();
        // Counting from the current size keeps the check valid when earlier tests have already
        // recorded quits on the shared backend.
        int before = backend.quits.size();
        SdkManager.getInstance().onDestroy(game);
        assertTrue(TestBackend.waitUntil(() -> backend.quits.size() == before + 1, 10000));
    }
}
