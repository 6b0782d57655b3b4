/*
 * Covers registration opened from LoginDialog2 and a password reset by SMS code through
 * ResetPasswordDialog, both against the test backend. While RegisterDialog2 is up the login dialog
 * is hidden, and its back button brings the login dialog back. A completed registration logs the
 * new account in and stores its password. The reset test confirms the change by trying the old
 * password, which must fail, and then the new one.
 */
package com.cyvalio.sdk.login;

import android.app.Dialog;
import android.widget.TextView;

import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.dialog.TipDialog;
import com.cyvalio.sdk.login.views.LoginDialog2;
import com.cyvalio.sdk.login.views.NoticeDialog;
import com.cyvalio.sdk.login.views.RegisterDialog2;
import com.cyvalio.sdk.login.views.ResetPasswordDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Register from the login dialog; reset a forgotten password by SMS code. */
public class RegisterTest extends LoginTestBase {

    @Test
    public void registerLogsTheNewAccountIn() {
        LoginDialog2 login = openLogin();
        tap(login, "mqaw_txt_register_now");
        RegisterDialog2 register = shown(RegisterDialog2.class);
        // RegisterDialog2 takes the login dialog's place on screen rather than stacking over it,
        // so the login dialog reports not showing until back is tapped.
        assertFalse(login.isShowing());
        tap(register, "mqaw_back");
        assertTrue(login.isShowing());

        tap(login, "mqaw_txt_register_now");
        register = shown(RegisterDialog2.class);
        type(register, "mqaw_register_username", "newbie31");
        type(register, "mqaw_register_password", "secret31");
        tap(register, "mqaw_regist_agreement_check");
        tap(register, "mqaw_register");
        waitFor(() -> events.contains("login ok newbie31"));
        assertEquals(backend.accounts.get("newbie31").uid, user().userId);
        assertEquals("secret31", new AccountStore(game).findByAccountId("newbie31").password);
        assertFalse(register.isShowing());
        // Scans every dialog Robolectric recorded as shown, not just the latest, so a notice that
        // appeared and was then covered would still fail the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("no notice after register", dialog instanceof NoticeDialog);
        }
    }

    @Test
    public void resetPasswordByCode() {
        account("player41", "oldpass41", "13700004444");
        LoginDialog2 login = openLogin();
        tap(login, "mqaw_txt_find_password");
        ResetPasswordDialog reset = shown(ResetPasswordDialog.class);
        type(reset, "mqaw_ed_phone", "13700004444");
        tap(reset, "mqaw_btn_get_identifying_code");
        type(reset, "mqaw_ed_identifying_code", sms("13700004444", "2"));
        type(reset, "mqaw_ed_password", "newpass41");
        tap(reset, "mqaw_btn_confirm");
        // Confirming the reset shows a TipDialog; its OK closes ResetPasswordDialog and returns to
        // the login dialog.
        TipDialog tip = shown(TipDialog.class);
        assertEquals("密码重置成功！", ((TextView) view(tip, "mqaw_tip_message")).getText().toString());
        tap(tip, "mqaw_tip_ok");
        assertFalse(reset.isShowing());
        assertTrue(login.isShowing());

        // Switches LoginDialog2 to the account-and-password tab so that the name and password
        // fields are the ones being filled.
        tap(login, "mqaw_account_login");
        agree(login);
        type(login, "mqaw_ed_account", "player41");
        type(login, "mqaw_ed_password", "oldpass41");
        tapLogin(login);
        // The old password is tried first to show that the backend replaced it, not merely
        // accepted a second one.
        waitFor(() -> events.contains("login failed 账号或密码错误"));
        type(login, "mqaw_ed_password", "newpass41");
        tapLogin(login);
        waitFor(() -> events.contains("login ok player41"));
    }
}
