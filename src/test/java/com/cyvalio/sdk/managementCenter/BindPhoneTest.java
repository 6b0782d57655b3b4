/*
 * Binds phones through the account centre, both from the account tab and through
 * SdkDelegate.launchBindPhoneView. That launch opens the centre straight on a bind page and
 * reports to the game's callback. openForBind passes a callback that appends each call to heard as
 * one space-joined string, so tests match state, token, phone and message exactly, with empty
 * values showing as extra spaces. bindWithCode fills the form with the code the backend texted.
 * After each bind the tests check the backend's phone, the success page and what DeviceInfo keeps.
 */
package com.cyvalio.sdk.managementCenter;

import android.view.View;

import com.cyvalio.sdk.IBindPhoneCallback;
import com.cyvalio.sdk.SdkDelegate;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.ui.BindSuccessView;
import com.cyvalio.sdk.managementCenter.views.AccountManageView;
import com.cyvalio.sdk.managementCenter.views.BindPhoneDialog;
import com.cyvalio.sdk.managementCenter.views.ChangeBindPhoneView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Binding a phone from the account tab and for the game (launchBindPhoneView), and changing it. */
public class BindPhoneTest extends CenterTestBase {
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time and
     * index 0 is the first callback of that test.
     */
    private final List<String> heard = new ArrayList<>();

    /** The game's bind callback writes "state token phone message" into {@link #heard}. */
    private ManagementCenterActivity openForBind() {
        SdkDelegate.getInstance().launchBindPhoneView(game, new IBindPhoneCallback() {
            @Override
            public void callback(int state, String token, String phone, String message) {
                heard.add(state + " " + token + " " + phone + " " + message);
            }
        });
        // launchBindPhoneView only records an intent; started turns it into the running activity.
        return started(game, ManagementCenterActivity.class);
    }

    /** The user asks for a code for that phone and enters the one the stand-in texted. */
    private void bindWithCode(View form, String phone) {
        type(form, "mqaw_bind_phonenumber_et", phone);
        tap(form, "mqaw_get_verfiy_code_bt");
        // sms reads the latest code texted to that phone under type "1", so the code must be
        // requested before it is typed.
        type(form, "mqaw_bind_code_et", sms(phone, "1"));
        tap(form, "mqaw_bind_submit_btn");
    }

    @Test
    public void bindFromTheAccountTabThenChangeIt() {
        final ManagementCenterActivity centre = openCentre("player11", "");
        tap(page(centre), "mqaw_mc_bind_go");
        View form = page(centre);
        assertTrue(form instanceof BindPhoneDialog);
        // The bind form shows the logged-in account's name.
        assertEquals("player11", text(form, "mqaw_bind_username_et"));

        bindWithCode(form, "13900000011");
        waitFor(() -> page(centre) instanceof BindSuccessView);
        // The bind reached the backend as well as producing the success page.
        assertEquals("13900000011", backend.accounts.get("player11").phone);
        assertEquals("已绑定手机：13900000011", text(page(centre), "mqaw_bind_success_phone_tv"));
        tap(page(centre), "mqaw_bind_success_ok_bt");
        View tab = page(centre);
        assertTrue(tab instanceof AccountManageView);
        assertEquals(View.GONE, tab.findViewById(id("mqaw_mc_bind_layout")).getVisibility());

        // After a bind the tab offers change instead of bind; the change form names the current
        // phone and takes the new one through the same field ids.
        tap(tab, "mqaw_mc_change_go");
        form = page(centre);
        assertTrue(form instanceof ChangeBindPhoneView);
        assertTrue(text(form, "mqaw_change_bind_dis_msg").contains("13900000011"));
        bindWithCode(form, "13900000012");
        waitFor(() -> page(centre) instanceof BindSuccessView);
        assertEquals("13900000012", backend.accounts.get("player11").phone);
        // DeviceInfo keeps the newest bound phone, not the first one.
        assertEquals("13900000012", DeviceInfo.getBindPhone(game));
    }

    @Test
    public void bindForTheGameReportsTheResultAndBackReportsTheCancel() {
        account("player12", "secret01", "");
        login("player12", "secret01");
        ManagementCenterActivity centre = openForBind();
        assertTrue(page(centre) instanceof BindPhoneDialog);
        // Back on the bind form reports state -1 with the token and an empty phone and message, so
        // the string ends with two spaces.
        centre.onBackPressed();
        assertEquals("-1 " + DeviceInfo.getToken(game) + "  ", heard.get(0));
        assertTrue(centre.isFinishing());

        final ManagementCenterActivity again = openForBind();
        bindWithCode(page(again), "13900000013");
        // Waits for the second callback: a successful bind reports state 0, the phone and the
        // success message, and finishes the activity.
        waitFor(() -> heard.size() == 2);
        assertEquals("0 " + DeviceInfo.getToken(game) + " 13900000013 绑定成功", heard.get(1));
        assertTrue(again.isFinishing());
        assertEquals("13900000013", backend.accounts.get("player12").phone);
    }

    @Test
    public void bindForTheGameWithAPhoneBoundSaysSo() {
        account("player13", "secret01", "13900000014");
        login("player13", "secret01");
        ManagementCenterActivity centre = openForBind();
        // An account that already has a phone opens on a page naming that phone instead of the
        // form; back then reports state -2 with the phone and an empty message, hence the trailing
        // space.
        assertEquals("您的账号已绑定手机：13900000014", text(page(centre), "mqaw_already_binded_dis_msg"));
        centre.onBackPressed();
        assertEquals("-2 " + DeviceInfo.getToken(game) + " 13900000014 ", heard.get(0));
    }
}
