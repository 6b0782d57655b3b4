/*
 * Builds the login-area dialogs that no SDK path opens, after init and with LoginManager given the
 * game activity, and drives them as a caller would. Where a screen has no action of its own, the
 * test wires one in. LoginDialog's submit calls LoginManager.loginWithAccount with the dialog's
 * fields. UpdateDialog's download button runs an updater DownloadTask that reports its progress
 * back to the dialog. The other tests check the texts the init reply supplies, a password reset by
 * texted code, and the terms page with its waiting dialog, asserting events or backend state after
 * each action.
 */
package com.cyvalio.sdk.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.core.dialog.TipDialog;
import com.cyvalio.sdk.core.download.DownloadListener;
import com.cyvalio.sdk.login.views.FindPasswordDialog;
import com.cyvalio.sdk.login.views.FindPasswordDialog2;
import com.cyvalio.sdk.login.views.LoginDialog;
import com.cyvalio.sdk.login.views.RegisterDialog;
import com.cyvalio.sdk.login.views.TermsDialog;
import com.cyvalio.sdk.login.views.TermsView;
import com.cyvalio.sdk.login.views.UpdateDialog;
import com.cyvalio.sdk.updater.DownloadTask;
import com.cyvalio.sdk.updater.UpdateRequest;
import com.cyvalio.sdk.updater.http.HttpClientProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login-area screens nothing in the SDK opens, constructed and shown as a caller would, after
 * the game's init; the caller hands LoginManager its activity, which these screens report to.
 */
public class UnroutedScreensTest extends LoginTestBase {

    @Before
    public void caller() {
        // Runs before each test so that dialogs built here report to the same activity whose
        // events and started intents the test inspects.
        LoginManager.getInstance().setActivity(game);
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    /** The waiting dialog LoginManager has on screen (a plain Dialog). */
    private Dialog waitingDialog() {
        // Keeps the last showing dialog whose class is exactly Dialog, which skips subclasses such
        // as TipDialog or the screen under test; the assert fails the test if none is up.
        Dialog waiting = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getClass() == Dialog.class && dialog.isShowing()) {
                waiting = dialog;
            }
        }
        assertNotNull(waiting);
        return waiting;
    }

    @Test
    public void loginDialogLogsInByPhoneAndByAccount() {
        account("player61", "secret61", "");
        final LoginDialog dialog = new LoginDialog(game);
        dialog.show();
        // the caller's login button: LoginManager's login with what the dialog holds
        dialog.getSubmitButton().setOnClickListener(v -> LoginManager.loginWithAccount(LoginManager.getInstance(),
                dialog.getUsername(), dialog.getPassword(), dialog.getVerifyCode(), LoginDialog.userType,
                dialog.getSelectedExtra(), null, null));
        // no saved account: the phone rows, and the switch names the account mode
        assertEquals("账号登录", text(dialog, "mqaw_login_type_tv"));
        // With no saved account the phone rows come first, so the number and code fields are
        // filled, and submit logs in as the phone.
        type(dialog, "mqaw_login_phonenumber_et", "13900006161");
        tap(dialog, "mqaw_get_verfiy_code_bt");
        type(dialog, "mqaw_login_code_et", sms("13900006161", "3"));
        tap(dialog, "mqaw_login_submit_bt");
        waitFor(() -> events.contains("login ok 13900006161"));

        // Tapping the switch puts the dialog in account mode, so the username and password fields
        // carry the second login.
        tap(dialog, "mqaw_login_type_tv");
        type(dialog, "mqaw_login_username_et", "player61");
        type(dialog, "mqaw_login_password_et", "secret61");
        tap(dialog, "mqaw_login_submit_bt");
        waitFor(() -> events.contains("login ok player61"));
    }

    @Test
    public void registerDialogRegisters() {
        RegisterDialog dialog = new RegisterDialog(game);
        dialog.show();
        type(dialog, "mqaw_reg_user_input", "newbie62");
        type(dialog, "mqaw_reg_passwd_input", "secret62");
        // The first submit, with the agreement not ticked, is refused with a toast; only after
        // ticking does registration go through, log in and toast again.
        tap(dialog, "mqaw_reg_submit_bt");
        toast("请先阅读并同意《用户协议》");
        tap(dialog, "mqaw_reg_cb_sele");
        tap(dialog, "mqaw_reg_submit_bt");
        waitFor(() -> events.contains("login ok newbie62"));
        toast("注册成功");
        assertEquals("secret62", backend.accounts.get("newbie62").password);
    }

    @Test
    public void findPasswordDialogShowsTheServiceText() {
        shadowOf(game.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        FindPasswordDialog dialog = new FindPasswordDialog(game);
        dialog.show();
        // the init reply's customer-service contacts
        assertEquals("您可以使用绑定手机编辑短信客服发送到 10690000找回密码！", text(dialog, "mqaw_find_111").trim());
        assertEquals("客服热线：400-800-8000", text(dialog, "mqaw_find_phone_hotline_tv"));
        assertEquals("客服QQ：800800", text(dialog, "mqaw_find_apply_qq_tv"));
        // The send button starts an smsto intent to the service number with a fixed body;
        // Robolectric records it rather than launching it, so the test reads it as the next
        // started activity.
        tap(dialog, "mqaw_find_phone_send_bt");
        Intent sms = shadowOf(game).getNextStartedActivity();
        assertEquals("smsto:10690000", sms.getDataString());
        assertEquals("客服", sms.getStringExtra("sms_body"));
    }

    @Test
    public void findPasswordDialog2ResetsThePasswordWithATextedCode() {
        account("player64", "oldpass64", "13700006464");
        FindPasswordDialog2 dialog = new FindPasswordDialog2(game);
        dialog.show();
        type(dialog, "mqaw_find_phonenumber_et", "13700006464");
        tap(dialog, "mqaw_get_verfiy_code_bt");
        type(dialog, "mqaw_find_code_et", sms("13700006464", "2"));
        type(dialog, "mqaw_find_new_password_et", "newpass64");
        tap(dialog, "mqaw_find_submit_btn");
        TipDialog tip = shown(TipDialog.class);
        // This tip names the account found for the phone as well as the new password.
        assertEquals("账号：player64\n密码：newpass64\n修改成功！", text(tip, "mqaw_tip_message"));
        assertEquals("newpass64", backend.accounts.get("player64").password);
        tap(tip, "mqaw_tip_ok");
        assertFalse(tip.isShowing());
    }

    @Test
    public void termsDialogShowsTheTermsAndGoesBack() {
        TermsDialog dialog = new TermsDialog(game);
        dialog.show();
        // Showing the dialog loads the backend's agreement page and raises a plain waiting dialog.
        // Feeding progress 100 to the chrome client marks the load as finished and dismisses that
        // waiting dialog.
        assertEquals(backend.host() + "/page/agreement", shadowOf(dialog.webView).getLastLoadedUrl());
        // the page has loaded: the waiting dialog goes
        Dialog waiting = waitingDialog();
        shadowOf(dialog.webView).getWebChromeClient().onProgressChanged(dialog.webView, 100);
        assertFalse(waiting.isShowing());
        tap(dialog, "mqaw_back");
        assertFalse(dialog.isShowing());

        // left with the system back key before the page has loaded
        dialog = new TermsDialog(game);
        dialog.show();
        waiting = waitingDialog();
        // The back key closes the dialog and its waiting dialog together, even though the page has
        // reported no progress.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertFalse(waiting.isShowing());

        // TermsView, the same page as a view of a caller's dialog
        TermsView terms = new TermsView(game, LoginManager.getInstance());
        Dialog holder = new Dialog(game);
        holder.setContentView(terms);
        holder.show();
        assertEquals(backend.host() + "/page/agreement", shadowOf(terms.webView).getLastLoadedUrl());
        holder.dismiss();
    }

    @Test
    public void updateDialogDownloadsTheUpdateFile() {
        final UpdateDialog dialog = new UpdateDialog(game);
        // A one-element array lets the anonymous listener record the finished file, since the
        // lambda may capture only effectively final variables.
        final File[] done = new File[1];
        dialog.show();
        // the caller's download button: the updater's download task, its progress on the dialog
        dialog.getDownloadButton().setOnClickListener(v -> {
            UpdateRequest request = new UpdateRequest();
            request.setApkUrl(backend.host() + "/download/game-3.0.apk");
            new DownloadTask(game, request).setHttpClient(HttpClientProvider.getClient()).setListener(new DownloadListener() {
                public void onPrepare(boolean running) {
                    dialog.getProgressBar().setVisibility(View.VISIBLE);
                    dialog.getProgressTextLayout().setVisibility(View.VISIBLE);
                }

                public void onStart(String url) {
                }

                // The dialog takes the total as its max and the current count as its progress, so
                // when current reaches total the percent text reads 100%.
                public void onProgress(long current, long total, boolean isProgress) {
                    dialog.setMax((int) total);
                    dialog.setProgress((int) current);
                }

                public void onFinish(File file) {
                    done[0] = file;
                    // Dismissing here is why the dialog is no longer showing once done[0] is set.
                    dialog.dismiss();
                }

                public void onCancel() {
                }

                public void onError(Exception e) {
                }
            }).start();
        });
        tap(dialog.getDownloadButton());
        waitFor(() -> done[0] != null);
        assertFalse(dialog.isShowing());
        assertEquals("100%", dialog.percentText.getText().toString());
        // The file lands in the app's external downloads directory under the last path segment of
        // the URL, and its length must equal the size the backend served.
        assertEquals(new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game-3.0.apk"), done[0]);
        assertEquals(backend.downloadSize, done[0].length());
    }
}
