/*
 * Logs an account in, opens the account centre and drives its account tab through page, which
 * reads the single view inside the centre's scroll container. The tab's layout depends on the
 * account: a bound phone and a real name hide the bind and real-name entries. The modify-password
 * form is checked with rejected inputs before a real change, with the backend and AccountStore
 * compared each time. Switch account logs out and finishes the activity.
 */
package com.cyvalio.sdk.managementCenter;

import android.view.View;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.login.views.RealNameDialog;
import com.cyvalio.sdk.managementCenter.views.AccountManageView;
import com.cyvalio.sdk.managementCenter.views.ModifyPasswordView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account tab, modify password, real name and switch account. */
public class AccountCentreTest extends CenterTestBase {

    @Test
    public void centreOpensOnTheAccountTabOfTheLoggedInUser() {
        // account returns the backend's record, so the real name set on it before login makes the
        // tab show the account as verified.
        account("player01", "secret01", "13800000001").realName = "张三";
        login("player01", "secret01");
        SdkManager.getInstance().openUserManagementCenter(game);
        // Under Robolectric, openUserManagementCenter only records an intent; started builds the
        // activity from it.
        ManagementCenterActivity centre = started(game, ManagementCenterActivity.class);

        View tab = page(centre);
        assertTrue(tab instanceof AccountManageView);
        assertTrue(centre.findViewById(id("mqaw_menu_acct")).isSelected());
        // a bound phone offers the change of binding, not a bind
        assertEquals(View.VISIBLE, tab.findViewById(id("mqaw_mc_change_layout")).getVisibility());
        assertEquals(View.GONE, tab.findViewById(id("mqaw_mc_bind_layout")).getVisibility());
        assertEquals("已实名", text(tab, "mqaw_mc_real_name_status_txt"));
        assertEquals(View.GONE, tab.findViewById(id("mqaw_mc_real_name_go")).getVisibility());
        // Each centre page replaces the previous one inside the scroll view, so page is read again
        // after every tap.
        tap(tab, "mqaw_mc_modify_go");
        assertEquals("player01", text(page(centre), "mqaw_modify_username"));
        tap(page(centre), "mqaw_modify_cancel_bt");
        assertTrue(page(centre) instanceof AccountManageView);
    }

    /** The user fills the form in and taps submit, waiting out its 2 s guard (wall clock). */
    private void submit(View form, String old, String password, String again) {
        type(form, "mqaw_modify_old_password_et", old);
        type(form, "mqaw_modify_new_password_et", password);
        type(form, "mqaw_modify_confirm_password_et", again);
        // tap advances only the looper's clock, by 600 ms, which this guard ignores; 2100 ms of
        // real time clears the 2 s guard with a small margin.
        pause(2100);
        tap(form, "mqaw_modify_submit_bt");
    }

    @Test
    public void modifyPasswordChangesItAtTheBackendAndInTheStoredAccount() {
        // openCentre creates the account with the password secret01, which is why the forms use it
        // as the old password.
        ManagementCenterActivity centre = openCentre("player02", "");
        tap(page(centre), "mqaw_mc_modify_layout");
        View form = page(centre);
        assertTrue(form instanceof ModifyPasswordView);

        submit(form, "wrong-pw", "secret02", "secret02");
        toast("原密码错误");
        submit(form, "secret01", "secret02", "secret03");
        toast("两次输入的新密码不一致");
        // Neither rejected submit changed the password at the backend or in AccountStore, and the
        // same form instance stays on screen.
        assertEquals("secret01", backend.accounts.get("player02").password);
        assertEquals("secret01", new AccountStore(game).findByAccountId("player02").password);
        assertTrue(page(centre) == form);

        submit(form, "secret01", "secret02", "secret02");
        toast("密码修改成功");
        assertEquals("secret02", backend.accounts.get("player02").password);
        assertEquals("secret02", new AccountStore(game).findByAccountId("player02").password);
        // A successful change takes the centre back to the account tab.
        assertTrue(page(centre) instanceof AccountManageView);
    }

    @Test
    public void realNameOpensItsDialogAndSwitchAccountLogsOut() {
        ManagementCenterActivity centre = openCentre("player03", "");
        View tab = page(centre);
        // With no phone bound the bind entry shows and the change entry is gone, the reverse of
        // the first test.
        assertEquals(View.VISIBLE, tab.findViewById(id("mqaw_mc_bind_layout")).getVisibility());
        assertEquals(View.GONE, tab.findViewById(id("mqaw_mc_change_layout")).getVisibility());

        tap(tab, "mqaw_mc_real_name_go");
        assertTrue(shown(RealNameDialog.class).isShowing());
        shown(RealNameDialog.class).dismiss();

        // Checked first so that the later assertion shows the switch-account tap caused the
        // logout.
        assertFalse(events.contains("logout ok"));
        tap(tab, "mqaw_mc_switch_acct_btn");
        assertTrue(events.contains("logout ok"));
        assertTrue(centre.isFinishing());
    }
}
