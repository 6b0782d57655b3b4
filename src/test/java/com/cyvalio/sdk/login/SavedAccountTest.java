/*
 * Exercises the saved-account list of LoginDialog2 and the one-key and phone logins it remembers.
 * stored writes an account into both AccountStore and the AccountHistory file list, with a
 * timestamp that sets its place in the list. picker opens the popup and returns its ListView, and
 * row binds a single row through the adapter. phoneLogIn creates an account bound to a phone and
 * logs in with a texted code. The saved phone login it leaves behind is then reused by the picker,
 * the auto-login countdown and try-play.
 */
package com.cyvalio.sdk.login;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.api.AccountHistory;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.login.views.AutoLoginDialog;
import com.cyvalio.sdk.login.views.LoginDialog2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The saved-account picker; try-play, whose one-key account is kept; a saved phone login used again. */
public class SavedAccountTest extends LoginTestBase {

    @Test
    public void pickerListsFillsAndDeletes() {
        account("player21", "secret21", "");
        // The larger timestamp puts player22 first: it fills the account field when the dialog
        // opens and is row 0 of the picker, with player21 as row 1. Only player21 exists at the
        // backend.
        stored("player21", "secret21", 1);
        stored("player22", "secret22", 2);
        LoginDialog2 dialog = openLogin();
        assertEquals("player22", field(dialog, "mqaw_ed_account"));

        ListView list = picker(dialog);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("player22", name(list, 0));
        assertEquals("player21", name(list, 1));
        // Clicking a row fills both the account and the password from the saved record.
        row(list, 1).performClick();
        assertEquals("player21", field(dialog, "mqaw_ed_account"));
        assertEquals("secret21", field(dialog, "mqaw_ed_password"));

        list = picker(dialog);
        // Deleting row 0 removes player22 from the adapter, from AccountStore and from the
        // AccountHistory list at once. That leaves player21, whose filled fields then log in.
        row(list, 0).findViewById(id("mqaw_account_dele")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertNull(new AccountStore(game).findByAccountId("player22"));
        assertEquals(1, AccountHistory.readAccounts(game, true).size());
        tapLogin(dialog);
        waitFor(() -> events.contains("login ok player21"));
    }

    @Test
    public void tryPlayLogsInWithAOneKeyAccountThatIsKept() {
        LoginDialog2 dialog = openLogin();
        agree(dialog);
        tapGuarded(dialog, "mqaw_try_play");
        // Try-play creates an account at the backend whose name is not known beforehand, so the
        // test waits for a user and then looks up that name in backend.accounts.
        waitFor(() -> user() != null);
        StubBackend.Account oneKey = backend.accounts.get(user().userName);
        assertEquals(oneKey.uid, user().userId);

        SdkManager.getInstance().logout(game);
        dialog = openLogin();
        // After logout the one-key account's name and password come back in the dialog's fields
        // and in AccountStore.
        assertEquals(oneKey.name, field(dialog, "mqaw_ed_account"));
        assertEquals(oneKey.password, field(dialog, "mqaw_ed_password"));
        assertEquals(oneKey.password, new AccountStore(game).findByAccountId(oneKey.name).password);
    }

    /** A phone bound to an account logs in by code; that login is kept as a phone login and used again. */
    @Test
    public void savedPhoneLoginLogsInFromThePickerAndTheCountdown() {
        phoneLogIn("gamma03", "13900000002");
        SdkManager.getInstance().logout(game);
        // Row 0 is the saved phone login; clicking it brings up the AutoLoginDialog countdown, and
        // the login count reaching 2 shows that a second login happened.
        row(picker(openLogin()), 0).performClick();
        shown(AutoLoginDialog.class);
        waitFor(() -> Collections.frequency(events, "login ok gamma03") == 2);

        SdkManager.getInstance().logout(game);
        // The flags are set before the game's own login so that it shows the countdown; a third
        // login event shows the saved phone login was used once more.
        LoginManager.autoLoginEnabled = true;
        LoginManager.autoLoginAllowed = true;
        SdkManager.getInstance().login(game);
        shown(AutoLoginDialog.class);
        waitFor(() -> Collections.frequency(events, "login ok gamma03") == 3);
    }

    /** Try-play with a saved phone login logs in with it, as a phone login, and makes no one-key account. */
    @Test
    public void tryPlayUsesTheSavedPhoneLogin() {
        phoneLogIn("gamma04", "13900000004");
        SdkManager.getInstance().logout(game);
        // The backend's account count is taken before try-play; if it is unchanged afterwards, no
        // one-key account was created.
        int accounts = backend.accounts.size();
        LoginDialog2 dialog = openLogin();
        agree(dialog);
        tapGuarded(dialog, "mqaw_try_play");
        waitFor(() -> Collections.frequency(events, "login ok gamma04") == 2);
        assertEquals(accounts, backend.accounts.size());
    }

    /** Logs in on the phone tab with the code the stand-in texts, to an account that phone is bound to. */
    private void phoneLogIn(String name, String phone) {
        // The account is created with the phone already bound, so the code login reports the
        // account name rather than the phone number.
        account(name, "secret" + name, phone);
        LoginDialog2 dialog = openLogin();
        agree(dialog);
        type(dialog, "mqaw_ed_phone", phone);
        tap(dialog, "mqaw_btn_get_identifying_code");
        type(dialog, "mqaw_ed_identifying_code", sms(phone, "3"));
        tapLogin(dialog);
        waitFor(() -> events.contains("login ok " + name));
    }

    private void stored(String name, String password, long time) {
        AccountStore.AccountRecord record = new AccountStore.AccountRecord();
        record.username = name;
        record.password = password;
        record.userType = 1;
        record.timestamp = time;
        // The same name, password and time go into both AccountStore and AccountHistory, because
        // the tests read both.
        new AccountStore(game).insertAccount(record);
        AccountHistory.saveAccount(game, new AccountHistory.AccountListener(name, password, 1, time, 1, ""));
    }

    private ListView picker(LoginDialog2 dialog) {
        tap(dialog, "mqaw_more_account");
        // Robolectric's latest popup is the one the tap just opened; the wait lets it show before
        // its content view is read.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(popup::isShowing);
        return (ListView) popup.getContentView();
    }

    private String name(ListView list, int row) {
        return ((TextView) row(list, row).findViewById(id("mqaw_account_name"))).getText().toString();
    }

    /** A row of the list as its adapter binds it (the dialog is not laid out under Robolectric). */
    private View row(ListView list, int row) {
        // Passing null forces the adapter to inflate and bind a new row view for that position.
        return list.getAdapter().getView(row, null, list);
    }

    /**
     * Resource ids are looked up by name at run time through ResUtil, resolved against the game
     * activity.
     */
    private int id(String name) {
        return ResUtil.getId(game, name);
    }
}
