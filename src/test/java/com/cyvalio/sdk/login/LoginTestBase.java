package com.cyvalio.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestBackend;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.login.views.LoginDialog2;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the login tests share: the stand-in, a game that has called init and set its login and
 * logout listeners, and the user's taps on the SDK's dialogs. The game's listeners write what
 * reaches them into {@link #events} ({@link TestGame#heard}: "login ok userName", "login failed
 * message", "logout ok"...).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {
    private static int testsStarted;
    protected StubBackend backend;
    private TestGame testGame;
    protected Activity game;
    protected List<String> events;

    @Before
    public void startGame() {
        backend = TestBackend.start();
        backend.sms.clear();
        backend.requests.clear();
        // each test's device clock starts again near 0, while ClickGuard keeps the time of the last
        // tap in a static: let the clock go on from the earlier tests, as a device's would (an hour
        // each, more than a test's waits move it; real time would trail a clock that waits move)
        ShadowSystemClock.advanceBy(Duration.ofHours(++testsStarted));
        testGame = new TestGame();
        game = testGame.activity;
        events = testGame.heard;
        testGame.listen();
        init();
    }

    /** The session and the game ended, and the stand-in's settings as they were, for the next test. */
    @After
    public void endGame() {
        SdkManager.getInstance().logout(game);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        testGame.controller.pause().stop().destroy();
        backend.loginNotice = "";
        backend.initNotice = "";
        backend.updateUrl = "";
        backend.ratingPrompt = false;
        backend.loginLimitType = 0;
        backend.loginLimitContent = "";
        LoginManager.autoLoginEnabled = true;
        LoginManager.autoLoginAllowed = true;
        LoginManager.getInstance().limitShown = false;
    }

    /** SdkManager.init, as the game calls it; the init reply carries the stand-in's settings. */
    protected void init() {
        assertEquals("init ok", testGame.init(8000));
    }

    /** The user the game's login listener was last handed; null before. */
    protected UserInfo user() {
        return testGame.user;
    }

    /** SdkManager.login; returns the login dialog once it is on screen. */
    protected LoginDialog2 openLogin() {
        SdkManager.getInstance().login(game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog2
                && ShadowDialog.getLatestDialog().isShowing());
        return (LoginDialog2) ShadowDialog.getLatestDialog();
    }

    /** Logs in on the account tab of a new login dialog with an account the stand-in holds. */
    protected LoginDialog2 logIn(String name, String password) {
        LoginDialog2 dialog = openLogin();
        if (view(dialog, "mqaw_account_login").isShown()) {
            tap(dialog, "mqaw_account_login");
        }
        agree(dialog);
        type(dialog, "mqaw_ed_account", name);
        type(dialog, "mqaw_ed_password", password);
        int before = events.size();
        tapLogin(dialog);
        waitFor(() -> events.subList(before, events.size()).contains("login ok " + name));
        return dialog;
    }

    /** Creates an account at the stand-in, as another device would have. */
    protected void account(String name, String password, String phone) {
        TestBackend.account(name, password, phone);
    }

    protected static void waitFor(Callable<Boolean> condition) {
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast() + ", last dialog: "
                + ShadowDialog.getLatestDialog(), TestBackend.waitUntil(condition, 8000));
    }

    /** Waits until a dialog of that class is the latest one shown, and returns it. */
    protected static <T extends Dialog> T shown(final Class<T> type) {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    protected <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(ResUtil.getId(game, id));
    }

    protected void type(Dialog dialog, String id, String text) {
        View field = view(dialog, id);
        if (field instanceof MqawEditText) {
            ((MqawEditText) field).setText(text);
        } else {
            ((TextView) field).setText(text);
        }
    }

    protected String field(Dialog dialog, String id) {
        return ((MqawEditText) view(dialog, id)).getText();
    }

    /** A tap, after the moment a user takes between taps (ClickGuard refuses taps within 0.5 s). */
    protected void tap(Dialog dialog, String id) {
        tap(view(dialog, id));
    }

    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
    }

    /** Taps the login button, the user having waited out its 2 s guard against double taps. */
    protected void tapLogin(Dialog dialog) {
        tapGuarded(dialog, "mqaw_btn_login");
    }

    /** Taps a button under LoginManager's 2 s guard (login, try-play) after waiting it out. */
    protected void tapGuarded(Dialog dialog, String id) {
        LoginManager.setLastClickTime(LoginManager.getInstance(), 0);
        tap(dialog, id);
    }

    /** Ticks the agreement box of the login dialog. */
    protected void agree(LoginDialog2 dialog) {
        if (!dialog.getAgreementCheckBox().isChecked()) {
            tap(dialog.getAgreementCheckBox());
        }
        assertTrue(dialog.getAgreementCheckBox().isChecked());
    }

    /** The text of the latest toast, once one with that text has been shown. */
    protected static void toast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code the stand-in last texted to that phone for that purpose. */
    protected String sms(String phone, String type) {
        return TestBackend.sms(phone, type);
    }
}
