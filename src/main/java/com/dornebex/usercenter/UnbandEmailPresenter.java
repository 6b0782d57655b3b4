package com.dornebex.usercenter;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvalio.sdk.core.api.AccountStore;
import com.dornebex.base.BasePresenter;
import com.dornebex.base.UserCenterRequest;
import com.dornebex.util.SDKSettings;

/**
 * Unbinds the account's email. The backend has no email request, so the email is the one saved
 * with the account in the account store, and unbinding clears it there. Answers 0 when done, -2
 * without a session, -1 when the account has no email.
 */
public class UnbandEmailPresenter extends BasePresenter<UnbandEmailView> {

    public void userUnBandEmail(final Activity activity, String token) {
        if (TextUtils.isEmpty(token)) {
            view.receiveUserUnBandEmail(-2, "");
            return;
        }
        final String userName = SDKSettings.uname;
        new UserCenterRequest<Boolean>(activity) {
            @Override
            public Boolean doInBackground() {
                AccountStore store = new AccountStore(activity);
                AccountStore.AccountRecord record = store.findByAccountId(userName);
                if (record == null || TextUtils.isEmpty(record.email)) {
                    return false;
                }
                record.email = "";
                store.updateAccount(record);
                return true;
            }

            @Override
            protected void answer(Boolean done) {
                if (done != null && done) {
                    SDKSettings.mail = "";
                    view.receiveUserUnBandEmail(0, "");
                } else {
                    view.receiveUserUnBandEmail(-1, "");
                }
            }
        }.execute();
    }
}
