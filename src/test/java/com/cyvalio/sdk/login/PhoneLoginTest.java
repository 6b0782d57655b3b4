/*
 * Drives the phone verify-code login through LoginDialog2 against the test backend, then checks
 * that the credential lands both in AccountStore and in the AccountHistory file list. The two
 * auto-login tests first replay phoneCodeLogin, log out and clear events, so each starts from a
 * stored phone account. They then set both LoginManager auto-login flags and call
 * SdkManager.login, which shows AutoLoginDialog. One test lets the countdown finish or cancels it;
 * the other stops the backend so that the countdown's login fails and the login dialog returns.
 */
package com.cyvalio.sdk.login;


import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.core.api.AccountHistory;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.config.AppState;
import com.cyvalio.sdk.login.views.AutoLoginDialog;
import com.cyvalio.sdk.login.views.LoginDialog2;

import org.junit.Test;

import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Phone verify-code login; the auto login that remembers it. */
public class PhoneLoginTest extends LoginTestBase {
    private static final String PHONE = "13900001111";

    @Test
    public void phoneCodeLogin() {
        LoginDialog2 dialog = openLogin();
        agree(dialog);
        type(dialog, "mqaw_ed_phone", PHONE);
        tap(dialog, "mqaw_btn_get_identifying_code");
        String code = sms(PHONE, "3");

        // The wrong code is derived from the real one so that it can never match: if the texted
        // code is "123456" the test types "654321", otherwise it types "123456".
        type(dialog, "mqaw_ed_identifying_code", code.equals("123456") ? "654321" : "123456");
        tapLogin(dialog);
        waitFor(() -> events.contains("login failed 验证码错误或已失效"));

        type(dialog, "mqaw_ed_identifying_code", code);
        tapLogin(dialog);
        waitFor(() -> events.contains("login ok " + PHONE));
        AccountStore.AccountRecord stored = new AccountStore(game).findByAccountId(PHONE);
        // After a code login the stored password is AppState.SIGN_SECRET rather than anything the
        // user typed, and the stored token is the backend's remember token for that phone.
        assertEquals(AppState.SIGN_SECRET, stored.password);
        assertEquals(backend.accounts.get(PHONE).rememberToken, stored.token);
        // the account list kept in the app's files holds the same credential
        String kept = null;
        for (AccountHistory.AccountListener saved : AccountHistory.readAccounts(game, true)) {
            if (saved.username.equals(PHONE)) {
                kept = saved.password;
            }
        }
        assertEquals(AppState.SIGN_SECRET, kept);
    }

    @Test
    public void autoLoginCountsDownAndLogsInOrIsCancelled() {
        phoneCodeLogin();
        SdkManager.getInstance().logout(game);
        // Clearing events makes the final assertion of the whole list count only what happens from
        // here on.
        events.clear();

        // the game is started again (a login in this process turned auto login off): the stored
        // phone account logs in by itself, with the token the stand-in gave, after the countdown
        LoginManager.autoLoginEnabled = true;
        LoginManager.autoLoginAllowed = true;
        SdkManager.getInstance().login(game);
        AutoLoginDialog countdown = shown(AutoLoginDialog.class);
        assertEquals(PHONE, countdown.usernameText.getText().toString());
        waitFor(() -> events.contains("login ok " + PHONE));
        assertFalse(countdown.isShowing());

        // Both flags are set again before the second round because the auto login above is a login
        // in this process; without them the login call would not bring up the countdown.
        SdkManager.getInstance().logout(game);
        LoginManager.autoLoginEnabled = true;
        LoginManager.autoLoginAllowed = true;
        SdkManager.getInstance().login(game);
        countdown = shown(AutoLoginDialog.class);
        // Cancelling the countdown falls back to LoginDialog2 with the phone filled in, and no
        // second login is recorded, so events holds only the first auto login and the logout.
        tap(countdown.cancelText);
        LoginDialog2 dialog = shown(LoginDialog2.class);
        assertEquals(PHONE, field(dialog, "mqaw_ed_account"));
        assertEquals("[login ok " + PHONE + ", logout ok]", events.toString());
    }

    /** The countdown ends while the backend cannot be reached: the login screen comes back. */
    @Test
    public void autoLoginWithoutAnAnswerBringsTheLoginBack() throws Exception {
        phoneCodeLogin();
        SdkManager.getInstance().logout(game);
        events.clear();

        LoginManager.autoLoginEnabled = true;
        LoginManager.autoLoginAllowed = true;
        // The port is read before stopping so that the backend comes back on the same address the
        // SDK was initialised with; the finally block restarts it even if a wait times out.
        int port = new URI(backend.host()).getPort();
        backend.stop();
        try {
            SdkManager.getInstance().login(game);
            shown(AutoLoginDialog.class);
            waitFor(() -> events.contains("login failed 网络错误，请稍后重试"));
        } finally {
            backend.start(port);
        }
        // After the failed auto login the dialog still holds the phone account, so agreeing and
        // tapping login, without typing a code, logs in with the stored credential.
        LoginDialog2 dialog = shown(LoginDialog2.class);
        assertEquals(PHONE, field(dialog, "mqaw_ed_account"));
        agree(dialog);
        tapLogin(dialog);
        waitFor(() -> events.contains("login ok " + PHONE));
    }
}
