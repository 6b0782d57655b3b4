/*
 * Drives LoginDialog2 through the helpers of LoginTestBase, against accounts created at the test
 * backend. The login test walks the refusals in order: no agreement, blank password, blank
 * account, wrong password, and only then a right one. The agreement test shows both linked pages
 * and how accepting or refusing sets the box. The logout test checks that logout clears the stored
 * user id and token but keeps the last account name for the next dialog.
 */
package com.cyvalio.sdk.login;

import android.webkit.WebView;
import android.widget.CheckBox;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.login.views.AgreementDialog;

import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.login.views.LoginDialog2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account and password login; the agreement links; logout. */
public class AccountLoginTest extends LoginTestBase {

    @Test
    public void accountAndPasswordLogin() {
        // Created at the backend with an empty phone, as if registered elsewhere.
        account("player01", "secret01", "");
        LoginDialog2 dialog = openLogin();
        tap(dialog, "mqaw_account_login");
        type(dialog, "mqaw_ed_account", "player01");
        type(dialog, "mqaw_ed_password", "secret01");

        // A tap before the agreement box is ticked is refused with a toast.
        tapLogin(dialog);
        toast("请先阅读并同意用户协议和隐私政策");
        agree(dialog);
        // blank fields keep the button disabled; spaces enable it and are trimmed away
        type(dialog, "mqaw_ed_password", "  ");
        tapLogin(dialog);
        toast("请输入密码");
        type(dialog, "mqaw_ed_account", "  ");
        type(dialog, "mqaw_ed_password", "secret01");
        tapLogin(dialog);
        toast("请输入账号");
        // None of the refused taps may send the backend a request of kind 3; its request log was
        // cleared in startGame.
        assertFalse(backend.requests.contains(3));

        type(dialog, "mqaw_ed_account", "player01");
        type(dialog, "mqaw_ed_password", "wrong-pw");
        tapLogin(dialog);
        // The backend's refusal reaches the game's login listener as a failure with the server's
        // message.
        waitFor(() -> events.contains("login failed 账号或密码错误"));

        type(dialog, "mqaw_ed_password", "secret01");
        tapLogin(dialog);
        waitFor(() -> events.contains("login ok player01"));
        // The user handed to the listener carries the uid the backend gave the account.
        assertEquals(backend.accounts.get("player01").uid, user().userId);
        assertFalse(dialog.isShowing());
        // After a good login, AccountStore holds a record for the account with the password as it
        // was typed.
        AccountStore.AccountRecord stored = new AccountStore(game).findByAccountId("player01");
        assertNotNull(stored);
        assertEquals("secret01", stored.password);
    }

    @Test
    public void agreementLinksOpenTheirPagesAndSetTheBox() {
        LoginDialog2 dialog = openLogin();
        CheckBox box = view(dialog, "mqaw_login_agreement_check");
        // Each test starts with a fresh dialog, so the box starts unticked.
        assertFalse(box.isChecked());
        tap(dialog, "mqaw_login_agreement_user");
        AgreementDialog agreement = shown(AgreementDialog.class);
        assertEquals(backend.host() + "/page/agreement", page(agreement));
        // Accepting on the agreement page ticks the login dialog's box.
        tap(agreement, "mqaw_agreement_accept");
        assertTrue(box.isChecked());

        tap(dialog, "mqaw_login_agreement_privace");
        agreement = shown(AgreementDialog.class);
        assertEquals(backend.host() + "/page/privacy", page(agreement));
        // Refusing unticks the box again and closes the agreement page.
        tap(agreement, "mqaw_agreement_refuse");
        assertFalse(box.isChecked());
        assertFalse(agreement.isShowing());
    }

    @Test
    public void logoutEndsTheSessionAndLoginAsksAgain() {
        account("player02", "secret02", "");
        logIn("player02", "secret02");
        SdkManager.getInstance().logout(game);
        // The assertion runs right after logout returns, so "logout ok" must reach the listener
        // before the call returns.
        assertEquals("logout ok", events.get(events.size() - 1));
        assertEquals("", DeviceInfo.getUserId(game));
        assertEquals("", DeviceInfo.getToken(game));
        LoginDialog2 again = openLogin();
        // The new dialog comes up with the last account name already in its account field.
        assertEquals("player02", field(again, "mqaw_ed_account"));
    }

    private String page(AgreementDialog agreement) {
        return shadowOf((WebView) view(agreement, "mqaw_agreement_webview")).getLastLoadedUrl();
    }
}
