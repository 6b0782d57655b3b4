/*
 * Tests the user-centre activities against the test backend. Each test registers and logs in an
 * account through SdkApi, opens one screen, fills its fields by resource name and clicks commit.
 * Requests finish off the main thread, so await alternates idling the main looper with short
 * sleeps until a condition holds or 10 s pass. awaitNextScreen uses await to wait for the
 * UserCenterActivity intent a screen starts on success. SMS codes are read back from the backend's
 * sms log, and AccountStore rows are inserted where a screen reads a saved password or email.
 */
package com.dornebex.usercenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cyvalio.sdk.TestBackend;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.request.LoginRequest;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.dornebex.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user-centre screens, opened for a logged-in account, doing their action at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterScreensTest {
    private StubBackend backend;
    private Context app;
    private SdkApi api;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        api = SdkApi.getInstance(app);
    }

    @Test
    public void modifyPasswordChangesItAtTheBackendAndInTheAccountStore() {
        login("dbxpwd01", "secret01");
        // The password change also rewrites the saved record, so one is inserted first holding the
        // old password.
        AccountStore.AccountRecord record = new AccountStore.AccountRecord();
        record.username = "dbxpwd01";
        record.password = "secret01";
        new AccountStore(app).insertAccount(record);
        UserCenterModifyPwdActivity activity = Robolectric.buildActivity(UserCenterModifyPwdActivity.class).setup().get();
        assertEquals("dbxpwd01", text(activity, "tv_account_number"));

        // Committing with empty fields is refused with the parameter-error toast.
        click(activity, "iv_usercenter_commit");
        assertEquals(string("shsdk_http_param_error"), ShadowToast.getTextOfLatestToast());

        type(activity, "et_pwd_input", "secret01");
        type(activity, "et_new_pwd_input", "secret02");
        type(activity, "et_confirm_new_pwd_input", "secret02");
        click(activity, "iv_usercenter_commit");
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog shows the loading text while the request runs and must be gone once the next
        // screen starts.
        assertEquals(string("sh_loading"), ((TextView) progress.findViewById(ResourceUtil.getId(app, "id_tv_loadingmsg"))).getText().toString());
        awaitNextScreen(activity);

        assertEquals("secret02", backend.accounts.get("dbxpwd01").password);
        assertEquals(string("shsdk_modify_pwd_success"), ShadowToast.getTextOfLatestToast());
        assertEquals("secret02", new AccountStore(app).findByAccountId("dbxpwd01").password);
        assertFalse(progress.isShowing());
    }

    @Test
    public void bindPhoneSendsTheCodeAndBindsThePhone() {
        login("dbxbind01", "secret01");
        ActivityController<UserCenterBandPhoneActivity> screen = Robolectric.buildActivity(UserCenterBandPhoneActivity.class).setup();
        UserCenterBandPhoneActivity activity = screen.get();
        assertEquals("dbxbind01", text(activity, "tv_band_account_number"));

        type(activity, "et_pwd_input", "secret01");
        type(activity, "et_phone_input", "13900000011");
        // System.err is captured around the code request, so an exception the screen only prints
        // still fails the test.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            click(activity, "tv_get_code");
            final TextView getCode = activity.findViewById(ResourceUtil.getId(app, "tv_get_code"));
            // The get-code view is disabled once the code has been sent, and await waits for that.
            await(() -> !getCode.isEnabled());
        } finally {
            System.setErr(stderr);
        }
        assertFalse(err.toString(), err.toString().contains("Exception"));

        // Type 1 is the SMS type for binding; the unbind test below reads type 4.
        type(activity, "et_code_input", lastCode("13900000011 1"));
        click(activity, "iv_phone_band_commit");
        awaitNextScreen(activity);

        assertEquals("13900000011", backend.accounts.get("dbxbind01").phone);
        assertEquals(string("shsdk_band_phone_success"), ShadowToast.getTextOfLatestToast());
        // closed, the screen no longer watches the SMS inbox
        screen.pause().stop().destroy();
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
    }

    @Test
    public void unbindPhoneSendsTheCodeToTheBoundPhoneAndUnbindsIt() {
        login("dbxunbind01", "secret01");
        // The phone is bound through the API first, so the unbind screen opens with a bound
        // number.
        api.verifyCode("dbxunbind01", "13900000022", "1", "");
        api.bindUnbindPhone("dbxunbind01", "13900000022", lastCode("13900000022 1"), 1, UserTypeEnum.MOBILE.getValue());
        UserCenterUnbandPhoneActivity activity = Robolectric.buildActivity(UserCenterUnbandPhoneActivity.class).setup().get();
        assertEquals("13900000022", text(activity, "tv_unband_phone_number"));

        click(activity, "tv_unband_get_code");
        final TextView getCode = activity.findViewById(ResourceUtil.getId(app, "tv_unband_get_code"));
        await(() -> !getCode.isEnabled());
        type(activity, "et_unband_code_input", lastCode("13900000022 4"));
        click(activity, "usercenter_unband_commit");
        awaitNextScreen(activity);

        // Unbinding leaves an empty string as the backend's phone.
        assertEquals("", backend.accounts.get("dbxunbind01").phone);
        assertEquals(string("sh_unband_success_tip"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unbindEmailClearsTheEmailSavedWithTheAccount() {
        login("dbxmail01", "secret01");
        AccountStore.AccountRecord record = new AccountStore.AccountRecord();
        record.username = "dbxmail01";
        record.email = "player@example.com";
        new AccountStore(app).insertAccount(record);
        UserCenterUnbandEmailActivity activity = Robolectric.buildActivity(UserCenterUnbandEmailActivity.class).setup().get();
        assertEquals("player@example.com", text(activity, "tv_unband_phone_number"));
        // The account label is the sh_your_account_number string with the user name appended.
        assertEquals(string("sh_your_account_number") + "dbxmail01", text(activity, "tv_unband_account_number"));

        click(activity, "usercenter_unband_email_commit");
        awaitNextScreen(activity);

        assertEquals("", new AccountStore(app).findByAccountId("dbxmail01").email);
        assertEquals(string("sh_unband_email_tip"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userCenterShowsTheAccountAndBackClosesIt() {
        login("dbxhome01", "secret01");
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("dbxhome01", text(activity, "tv_account_number"));

        click(activity, "ib_center_back");
        assertTrue(activity.isFinishing());
    }

    private void login(String name, String password) {
        // Registers and then logs in as an SDK-type user; both calls must return code 0.
        assertEquals(0, api.userRegister(name, password, "", "").code);
        assertEquals(0, api.userLogin(new LoginRequest(name, password, UserTypeEnum.SDK.getValue(), "", ""), null, "").code);
    }

    private String lastCode(String phoneAndType) {
        // Scans from the newest entry backwards, so the latest code for a phone and type wins. The
        // code is the text after the last space: an entry starting 13900000011 1 and ending in
        // 4821 gives 4821.
        for (int i = backend.sms.size() - 1; i >= 0; i--) {
            String sms = backend.sms.get(i);
            if (sms.startsWith(phoneAndType + " ")) {
                return sms.substring(sms.lastIndexOf(' ') + 1);
            }
        }
        // When no entry matches, the test fails here instead of typing an empty code.
        throw new AssertionError("no SMS for " + phoneAndType);
    }

    private String string(String name) {
        return app.getString(ResourceUtil.getStringId(app, name));
    }

    private String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(ResourceUtil.getId(app, id))).getText().toString();
    }

    private void type(Activity activity, String id, String text) {
        ((TextView) activity.findViewById(ResourceUtil.getId(app, id))).setText(text);
    }

    private void click(Activity activity, String id) {
        activity.findViewById(ResourceUtil.getId(app, id)).performClick();
    }

    /** Waits for the screen to go on to the user centre, as it does once its change is made. */
    private void awaitNextScreen(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peek saw, and the next screen must be
        // the user centre in usercenter status.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("usercenter", next.getStringExtra("status"));
    }

    /** Lets the request's worker and then the main thread run until done. */
    private static void await(BooleanSupplier done) {
        // A 10 s deadline bounds the wait.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the callbacks the worker posted to the main thread, and the sleep gives
            // the worker time to advance between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
