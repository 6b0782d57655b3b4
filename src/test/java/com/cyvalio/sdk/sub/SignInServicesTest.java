/*
 * Checks the sign-in routes with the channel switch left off: TapTap's button in the login dialog,
 * the OAID read at login, and WeChat's auth reply arriving at its entry activity. Each test starts
 * the test backend, drives the game through TestGame and SdkManager, and checks what the game
 * heard and what the backend stored. showLoginDialog waits for init, logs in and polls
 * ShadowDialog for the LoginDialog2 it then returns, and tearDown dismisses any login dialog still
 * showing.
 */
package com.cyvalio.sdk.sub;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestBackend;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.api.RequestBuilder;
import com.cyvalio.sdk.core.info.SdkPreferences;
import com.cyvalio.sdk.core.request.GameLoginRequest;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.login.views.LoginDialog2;
import com.cyvalio.sdk.sub.weixin.activity.MQAWWXEntryActivity;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The sign-in services beside the built-in login (channel switch off): TapTap's button, the OAID service, WeChat's reply. */
@RunWith(RobolectricTestRunner.class)
public class SignInServicesTest {
    private StubBackend backend;
    private Activity game;
    private TestGame testGame;
    private List<String> heard;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        testGame = new TestGame();
        game = testGame.activity;
        heard = testGame.heard;
    }

    /** The login dialog a test leaves open belongs to its own looper; the next test's login would close it. */
    @After
    public void tearDown() {
        // getLoginView reads the dialog held by the LoginManager singleton; a null or hidden
        // dialog needs no dismissal.
        Dialog loginDialog = LoginManager.getLoginView(LoginManager.getInstance());
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    /** The game's start: init, its listeners, then login, which shows the login dialog. */
    private LoginDialog2 showLoginDialog() {
        testGame.start();
        // Login is called only after init ok, so the dialog comes from an initialised SDK.
        assertTrue(TestBackend.waitUntil(() -> heard.contains("init ok"), 5000));
        SdkManager.getInstance().login(game);
        // The latest dialog may still be an earlier one, so the poll waits until it is a
        // LoginDialog2.
        assertTrue(TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog2, 3000));
        return (LoginDialog2) ShadowDialog.getLatestDialog();
    }

    @Test
    public void tapTapButtonLogsInAndItsLogoutEndsTheTapTapSession() {
        // The backend hands out this TapTap app id, and the test then expects the TapTap button to
        // be visible.
        backend.tapAppId = "tap-client-2";
        Dialog dialog = showLoginDialog();
        View tapButton = dialog.findViewById(ResUtil.getId(game, "mqaw_taptap_login"));
        assertEquals(View.VISIBLE, tapButton.getVisibility());
        ((CheckBox) dialog.findViewById(ResUtil.getId(game, "mqaw_login_agreement_check"))).setChecked(true);
        AccessToken token = new AccessToken();
        token.kid = "kid-5";
        token.access_token = "tap-token-5";
        // The result is queued before the click so the TapTap login started by the button receives
        // it.
        TapLoginHelper.supplyLoginResult(token, new Profile("open-5", "Tap Five", ""));
        tapButton.performClick();
        assertTrue(heard.toString(), TestBackend.waitUntil(() -> heard.contains("login ok open-5"), 5000));
        assertEquals(UserTypeEnum.TAP_TAP.getValue().intValue(), backend.accounts.get("open-5").userType);

        assertNotNull(TapLoginHelper.getCurrentAccessToken());
        // Logout must end TapTap's session too, so the token that was set after login is null
        // afterwards.
        SdkManager.getInstance().logout(game);
        assertTrue(heard.contains("logout ok"));
        assertNull(TapLoginHelper.getCurrentAccessToken());
    }

    @Test
    public void theOaidTheServiceGivesIsStoredAndSentAndNoneKeepsTheStoredOne() throws JSONException {
        // A stored OAID plus empty ids from MdidSdkHelper: the login must keep oaid-old rather
        // than overwrite it with an empty value.
        SdkPreferences.putString(game, SdkPreferences.KEY_OAID, "oaid-old");
        MdidSdkHelper.setDeviceIds("", "", "");
        SdkManager.getInstance().login(game);
        assertEquals("oaid-old", SdkPreferences.getString(game, SdkPreferences.KEY_OAID));

        // With a non-empty OAID the login replaces the stored one, and buildGameLoginParams then
        // reads it into the common block of the login request.
        MdidSdkHelper.setDeviceIds("oaid-new", "vaid-1", "aaid-1");
        SdkManager.getInstance().login(game);
        assertEquals("oaid-new", SdkPreferences.getString(game, SdkPreferences.KEY_OAID));
        assertEquals("oaid-new", RequestBuilder.getInstance(game).buildGameLoginParams(new GameLoginRequest(1))
                .getJSONObject("common").getString("oaid"));
    }

    /** WeChat starts its entry screen with its reply: a refusal carries no code, a sign-in its code. */
    private void weChatReplies(int errCode, String code) {
        // The reply is written into a Bundle, and the entry activity is started with it as its
        // intent extras.
        SendAuth.Resp reply = new SendAuth.Resp();
        reply.errCode = errCode;
        reply.code = code;
        Bundle extras = new Bundle();
        reply.toBundle(extras);
        Robolectric.buildActivity(MQAWWXEntryActivity.class, new Intent().putExtras(extras)).setup();
    }

    /** The backend trades each code, once, for the WeChat user it was issued to: one user, one account. */
    @Test
    public void weChatsReplyLogsInWithItsCode() throws PackageManager.NameNotFoundException {
        // The entry activity must be exported in the manifest so WeChat can start it.
        assertTrue(game.getPackageManager().getActivityInfo(new ComponentName(game, MQAWWXEntryActivity.class), 0).exported);
        // Two codes map to the same open id, so the second sign-in must land on the account the
        // first one created.
        backend.weChatCodes.put("wx-code-7", "wx-open-7");
        backend.weChatCodes.put("wx-code-8", "wx-open-7");
        showLoginDialog();
        weChatReplies(-2, null);
        // subList(1, ...) skips the init entry, leaving the refusal as the only login outcome so
        // far.
        assertEquals(Collections.singletonList("login failed 取消登录"), heard.subList(1, heard.size()));
        weChatReplies(0, "wx-code-7");
        assertTrue(heard.toString(), TestBackend.waitUntil(() -> heard.contains("login ok wx-open-7"), 5000));
        StubBackend.Account account = backend.accounts.get("wx-open-7");
        assertEquals(UserTypeEnum.WEI_XIN.getValue().intValue(), account.userType);
        assertEquals("wx-code-7", account.thirdToken);

        int accounts = backend.accounts.size();
        weChatReplies(0, "wx-code-8");
        assertTrue(heard.toString(), TestBackend.waitUntil(() -> testGame.of("login ok wx-open-7").size() == 2, 5000));
        // An unchanged account count, with thirdToken now holding the newer code, shows the second
        // code logged into the existing account.
        assertEquals(accounts, backend.accounts.size());
        assertEquals("wx-code-8", account.thirdToken);
        // wx-code-7 was already traded once, so the backend refuses it and the game hears the
        // invalid-code failure.
        weChatReplies(0, "wx-code-7");
        assertTrue(heard.toString(), TestBackend.waitUntil(() -> heard.contains("login failed 微信授权码无效"), 5000));
    }
}
