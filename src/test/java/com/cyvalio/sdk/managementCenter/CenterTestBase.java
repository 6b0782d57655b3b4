package com.cyvalio.sdk.managementCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestBackend;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.util.ClickGuard;
import com.cyvalio.sdk.floatball.FloatBallManager;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.login.views.LoginDialog2;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the account-centre, float-ball and update tests share: the stand-in, a game that has
 * called init and set its listeners ({@link #events}, i.e. {@link TestGame#heard}: "login ok name",
 * "logout ok"...), a login through the login dialog, and the user's taps on the centre's pages.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CenterTestBase {
    protected StubBackend backend;
    protected TestGame testGame;
    protected Activity game;
    protected List<String> events;

    @Before
    public void startGame() {
        backend = TestBackend.start();
        testGame = new TestGame();
        game = testGame.activity;
        events = testGame.heard;
        testGame.listen();
        init();
    }

    /** SdkManager.init, as the game calls it; the init reply carries the stand-in's settings. */
    protected void init() {
        assertEquals("init ok", testGame.init(8000));
    }

    /** The session ended and the flags a test moved put back, for the next test of the class. */
    @After
    public void endGame() throws Exception {
        SdkManager.getInstance().logout(game);
        // the looper's clock starts again with each test: so does the double-tap guard's
        Field lastTap = ClickGuard.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        LoginManager.autoLoginAllowed = true;
        // the next test's game is another activity: its own ball
        FloatBallManager.instance = null;
    }

    /** An account at the stand-in, as registered on another device. */
    protected StubBackend.Account account(String name, String password, String phone) {
        return TestBackend.account(name, password, phone);
    }

    /** The account's login in the login dialog, as the game opens it. */
    protected void login(String name, String password) {
        SdkManager.getInstance().login(game);
        Dialog dialog = shown(LoginDialog2.class);
        tap(dialog, "mqaw_account_login");
        ((MqawEditText) dialog.findViewById(id("mqaw_ed_account"))).setText(name);
        ((MqawEditText) dialog.findViewById(id("mqaw_ed_password"))).setText(password);
        ((CheckBox) dialog.findViewById(id("mqaw_login_agreement_check"))).setChecked(true);
        LoginManager.setLastClickTime(LoginManager.getInstance(), 0);
        int before = events.size();
        tap(dialog, "mqaw_btn_login");
        waitFor(() -> events.lastIndexOf("login ok " + name) >= before);
    }

    /** A new account's login, then the game opens the account centre. */
    protected ManagementCenterActivity openCentre(String name, String phone) {
        account(name, "secret01", phone);
        login(name, "secret01");
        SdkManager.getInstance().openUserManagementCenter(game);
        return started(game, ManagementCenterActivity.class);
    }

    /** Opens the activity the SDK started last (as the system would), and returns it. */
    protected <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The page the centre shows now. */
    protected static View page(ManagementCenterActivity centre) {
        return ((ScrollView) centre.findViewById(ResUtil.getId(centre, "mqaw_m_content"))).getChildAt(0);
    }

    protected int id(String name) {
        return ResUtil.getId(game, name);
    }

    protected void tap(View parent, String name) {
        idle(600);
        assertTrue(name, parent.findViewById(id(name)).performClick());
    }

    protected void tap(Dialog parent, String name) {
        idle(600);
        assertTrue(name, parent.findViewById(id(name)).performClick());
    }

    protected void type(View parent, String name, String text) {
        ((TextView) parent.findViewById(id(name))).setText(text);
    }

    protected String text(View parent, String name) {
        return ((TextView) parent.findViewById(id(name))).getText().toString();
    }

    protected String text(Dialog parent, String name) {
        return text(parent.getWindow().getDecorView(), name);
    }

    /** Lets the main looper's clock move on, e.g. past the SDK's double-tap guards. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static void waitFor(Callable<Boolean> condition) {
        assertTrue("timed out", TestBackend.waitUntil(condition, 8000));
    }

    protected static <T extends Dialog> T shown(final Class<T> type) {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    protected static void toast(final String text) {
        TestBackend.waitUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Lets real time pass with the looper running, e.g. past a guard on the wall clock. */
    protected static void pause(long ms) {
        TestBackend.waitUntil(() -> false, ms);
    }

    /** The code the stand-in last texted to that phone for that purpose. */
    protected String sms(String phone, String type) {
        return TestBackend.sms(phone, type);
    }
}
