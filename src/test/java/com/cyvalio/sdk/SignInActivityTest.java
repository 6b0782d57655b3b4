/*
 * A Robolectric test of the Google sign-in path. SignInActivity.startLogin is expected to launch
 * the activity. Built and set up from that intent, the activity should show a LoadingDialog, pass
 * the account to the callback as JSON, then finish with the dialog no longer showing.
 */
package com.cyvalio.sdk;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.cyvalio.sdk.core.callback.LoginCallback;
import com.cyvalio.sdk.core.dialog.LoadingDialog;
import com.cyvalio.sdk.core.model.LoginType;
import com.cyvalio.sdk.core.provider.GoogleLoginProvider;
import com.cyvalio.sdk.core.provider.StandInLoginProvider;
import com.cyvalio.sdk.enums.UserTypeEnum;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Test
    public void googleSignInShowsTheSpinnerAndHandsTheAccountToTheCallback() throws Exception {
        // This static account is what GoogleLoginProvider hands out here, and its id and token are
        // checked in the JSON below.
        GoogleLoginProvider.account = new StandInLoginProvider.Account("g-1001", "Player", "g-token", "p@example.com");
        final List<String> results = new ArrayList<>();
        // Each outcome is recorded as a string, so the single-result check below also proves that
        // neither failure nor cancel fired.
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onSuccess(String result) {
                results.add(result);
            }

            @Override
            public void onFailed(String message) {
                results.add("failed " + message);
            }

            @Override
            public void onCancel(String message) {
                results.add("cancel " + message);
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        SignInActivity.startLogin(app, LoginType.GOOGLE, callback);
        // Robolectric records the started intent instead of running it, and the activity is then
        // built from that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());

        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();

        // setup runs create through resume, so by this point the sign-in has already completed:
        // the spinner was shown and is checked below to be dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertEquals(1, results.size());
        JSONObject account = new JSONObject(results.get(0));
        assertEquals(UserTypeEnum.GOOGLE.getValue().intValue(), account.getInt("type"));
        assertEquals("g-1001", account.getString("userId"));
        assertEquals("g-token", account.getString("token"));
        assertTrue(activity.isFinishing());
        assertFalse(loading.isShowing());
    }
}
