/*
 * Drives the channel path end to end under Robolectric. setUp starts the test backend and sets the
 * channel switch and a TapTap client id as meta-data, then builds a TestGame, so every test starts
 * with the channel on. Each test first queues on TapLoginHelper the outcome the next login should
 * get, then calls SdkManager. It then waits on the game's heard log or on the accounts, orders and
 * pay reports the backend recorded. The backend, the heard list, TapLoginHelper's session and
 * SdkDelegate's channel flag are shared across calls, and tearDown resets the last two.
 */
package com.cyvalio.sdk.sub;

import android.app.Activity;
import android.content.Intent;

import com.cyvalio.sdk.SdkDelegate;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestBackend;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.util.ClickGuard;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel path: the game's meta-data turns the channel switch on, and SdkManager then goes
 * through SdkFacade, SdkBridge and TapCsi (TapTap's login is the stand-in, handed the outcome).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private StubBackend backend;
    private Activity game;
    private TestGame testGame;
    private List<String> heard;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        // The switch is set before TestGame is created, so it is in place when testGame.start()
        // runs init.
        TestBackend.setMetaData(ClickGuard.KEY_SUB_SDK_SWITCH, "true");
        TestBackend.setMetaData("tap_appid", "tap-client-1");
        testGame = new TestGame();
        game = testGame.activity;
        heard = testGame.heard;
    }

    @After
    public void tearDown() {
        // subSdkEnabled lives on the SdkDelegate singleton and would carry the channel path into
        // later tests; logout drops any TapTap session a test left signed in.
        SdkDelegate.getInstance().subSdkEnabled = false;
        TapLoginHelper.logout();
    }

    /** The game logs in; TapTap signs the user in with this open id. */
    private void loginAs(String openId) {
        testGame.start();
        // The result is queued before login so the channel's TapTap call receives it; the
        // profile's open id is the key for both the backend account and the expected heard entry.
        TapLoginHelper.supplyLoginResult(token(openId), new Profile(openId, "Tap " + openId, ""));
        SdkManager.getInstance().login(game);
        // heard.toString() is the failure message, so a timeout shows what the game did hear.
        assertTrue(heard.toString(), TestBackend.waitUntil(() -> heard.contains("login ok " + openId), 5000));
    }

    /** The token TapTap hands over for this open id. */
    private static AccessToken token(String openId) {
        AccessToken token = new AccessToken();
        // The kid and access_token are derived from the open id, so open-1 gives token-open-1,
        // which the login test finds inside the account's thirdToken JSON.
        token.kid = "kid-" + openId;
        token.access_token = "token-" + openId;
        token.token_type = "mac";
        return token;
    }

    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setServerID("s1");
        role.setServerName("S1");
        role.setGameRoleID("r1");
        role.setGameRoleName("Hero");
        role.setGameRoleLevel("3");
        role.setVipLevel("0");
        return role;
    }

    private void pay(double amount) {
        OrderInfo order = new OrderInfo();
        order.setAmount(amount);
        order.setCount(1);
        order.setGoodsID("g6");
        order.setGoodsName("60 gems");
        order.setCpOrderID("cp-1");
        SdkManager.getInstance().pay(game, order, role(), testGame.payListener());
    }

    /** The channel's init success reaches the game beside the SDK's own (either first). */
    @Test
    public void initReachesTapCsiAndTheGameHearsIt() {
        testGame.start();
        // Two entries are expected, one from the SDK and one from the channel, and their order is
        // not fixed; both strings are equal, so the list comparison holds either way.
        assertTrue(TestBackend.waitUntil(() -> heard.size() == 2, 5000));
        assertEquals(Arrays.asList("init ok", "init ok"), heard);
    }

    /** TapTap's id and token log in at the backend; a second login reuses TapTap's session. */
    @Test
    public void loginThroughTapTapLogsInAtTheBackend() throws JSONException {
        loginAs("open-1");
        StubBackend.Account account = backend.accounts.get("open-1");
        // The backend stored the account as a TapTap user and kept the token as JSON in
        // thirdToken, so its access_token is the one token() built.
        assertEquals(UserTypeEnum.TAP_TAP.getValue().intValue(), account.userType);
        assertEquals("token-open-1", new JSONObject(account.thirdToken).getString("access_token"));

        // No new result is queued, so this second login must succeed on the session TapTap already
        // holds, giving a second login ok open-1.
        SdkManager.getInstance().login(game);
        assertTrue(TestBackend.waitUntil(() -> testGame.of("login ok open-1").size() == 2, 5000));
    }

    /**
     * A TapTap login the user backs out of, that fails, or that signs in without a profile,
     * reaches the game as onFailed.
     */
    @Test
    public void aCancelledOrFailedTapTapLoginFails() {
        testGame.start();
        // The account count is taken before the three failures, none of which may create an
        // account.
        int accounts = backend.accounts.size();
        TapLoginHelper.supplyLoginCancel();
        SdkManager.getInstance().login(game);
        // The cancel is consumed by the first login, and this error, queued after it, by the
        // second. The expected text is the error message followed by its code in brackets:
        // timeout(500).
        TapLoginHelper.supplyLoginError(new AccountGlobalError(500, "timeout"));
        SdkManager.getInstance().login(game);
        assertTrue(TestBackend.waitUntil(() -> testGame.of("login").size() == 2, 3000));
        // TapTap reports success but with a null profile, which the channel must still turn into a
        // failure.
        TapLoginHelper.supplyLoginResult(token("open-6"), null);
        SdkManager.getInstance().login(game);
        assertTrue(TestBackend.waitUntil(() -> testGame.of("login").size() == 3, 3000));
        assertEquals(Arrays.asList("login failed 取消登录", "login failed timeout(500)", "login failed profile is null。"),
                testGame.of("login"));
        assertEquals(accounts, backend.accounts.size());
    }

    /** A TapTap login the backend cannot be reached for reaches the game as onFailed. */
    @Test
    public void aLoginTheBackendCannotAnswerFails() throws IOException {
        testGame.start();
        // Both init replies are awaited first so init does not race the failing login.
        assertTrue(TestBackend.waitUntil(() -> testGame.of("init").size() == 2, 5000));
        TapLoginHelper.supplyLoginResult(token("open-5"), new Profile("open-5", "Tap open-5", ""));
        // The port is kept so that finally can restart the backend at the same address for later
        // tests, even if the assertion fails.
        int port = URI.create(backend.host()).getPort();
        backend.stop();
        try {
            SdkManager.getInstance().login(game);
            assertTrue(heard.toString(), TestBackend.waitUntil(() -> !testGame.of("login").isEmpty(), 10000));
        } finally {
            backend.start(port);
        }
        // The expected failure is the SDK's network-error resource string, looked up by name
        // rather than written out.
        assertEquals(Collections.singletonList("login failed " + game.getString(ResUtil.getStringId(game, "mqaw_netwrok_error"))),
                testGame.of("login"));
    }

    /** The order goes to TapCsi, which opens its pay page; leaving it unpaid fails. */
    @Test
    public void payOpensTheOrderPageAndAnUnpaidOrderFails() throws JSONException {
        loginAs("open-2");
        // Order ids known before paying; removing them from the later key set leaves only the
        // order this pay created.
        List<String> before = new ArrayList<>(backend.orders.keySet());
        pay(6);
        assertTrue(TestBackend.waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null, 5000));
        List<String> orders = new ArrayList<>(backend.orders.keySet());
        orders.removeAll(before);
        String orderId = orders.get(0);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL ends in /pay/ plus the new order id, which ties the opened page to that
        // order.
        assertTrue(page.getStringExtra("url").endsWith("/pay/" + orderId));

        // Backing out of the page unpaid makes the game hear a cancel failure, and a ChargeResult
        // report then reaches the backend.
        Robolectric.buildActivity(WebViewActivity.class, page).setup().get().onBackPressed();
        assertEquals(Collections.singletonList("pay failed cancel"), testGame.of("pay"));
        assertTrue(TestBackend.waitUntil(() -> backend.payReports.size() == 1, 5000));
        JSONObject report = backend.payReports.get(0).getJSONObject("ChargeResult");
        // In the report, field b carries the order id and field d the outcome.
        assertEquals(orderId, report.getString("b"));
        assertEquals("failed", report.getString("d"));
    }

    /** An order the backend refuses reaches the game as onFailed, with the backend's message. */
    @Test
    public void anOrderTheBackendRefusesFails() {
        loginAs("open-3");
        int orders = backend.orders.size();
        // An amount of 0 is refused by the backend, so no order is recorded and no pay page is
        // started.
        pay(0);
        assertTrue(TestBackend.waitUntil(() -> !testGame.of("pay").isEmpty(), 5000));
        assertEquals(Collections.singletonList("pay failed 订单金额不合法"), testGame.of("pay"));
        assertEquals(orders, backend.orders.size());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * Each call finds its TapCsi method (SdkBridge prints a failed lookup or call and goes
     * on); logout ends TapTap's session and the game hears it.
     */
    @Test
    public void logoutExitRoleAndLifecycleReachTapCsi() {
        loginAs("open-4");
        // The finally restores the real stream even if a call throws, and the captured text
        // becomes the assertion message.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            SdkManager.getInstance().onResume(game);
            SdkManager.getInstance().onPause(game);
            SdkManager.getInstance().onStop(game);
            SdkManager.getInstance().onRestart(game);
            SdkManager.getInstance().setGameRoleInfo(game, role(), RoleInfo.ENTER_SERVER);
            // Logout is the only call here the game hears about, and it must also clear TapTap's
            // current token, which is checked at the end.
            SdkManager.getInstance().logout(game);
            SdkManager.getInstance().exit(game);
            SdkManager.getInstance().onDestroy(game);
        } finally {
            System.setErr(stderr);
        }
        assertFalse(err.toString(), err.toString().contains("SdkBridge"));
        assertEquals(Collections.singletonList("logout ok"), testGame.of("logout"));
        assertNull(TapLoginHelper.getCurrentAccessToken());
    }
}
