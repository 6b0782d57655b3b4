/*
 * Checks the form on the calling thread and sends no request when it is incomplete. Otherwise a
 * UserCenterRequest runs SdkApi.modifyPassword in the background, and its answer step maps the
 * reply onto the view's codes while the progress dialog closes.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.response.CommonDataResponse;
import com.dornebex.base.BasePresenter;
import com.dornebex.base.UserCenterRequest;

/**
 * Changes the account's password at the backend (SdkApi.modifyPassword). Answers 0 when done,
 * -2 when a field is empty or the two new passwords differ, -1 when the backend refuses.
 */
public class ModifyPwdPresenter extends BasePresenter<ModifyPwdView> {

    public void userModifyPwd(final Activity activity, final String userName, final String password,
                              final String newPassword, String confirmPassword) {
        // confirmPassword may be null. Calling equals on the non-empty newPassword then gives
        // false, so the view gets -2 and no request is made.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(newPassword)
                || !newPassword.equals(confirmPassword)) {
            view.receiveUserModifyPwd(-2, "");
            return;
        }
        new UserCenterRequest<CommonDataResponse>(activity) {
            @Override
            public CommonDataResponse doInBackground() {
                return SdkApi.getInstance(activity).modifyPassword(userName, password, newPassword);
            }

            @Override
            protected void answer(CommonDataResponse reply) {
                // A missing reply gets -1 with an empty message, the same code as a refusal. Any
                // nonzero backend code, such as 3, also becomes -1 but keeps the backend's
                // message.
                if (reply == null) {
                    view.receiveUserModifyPwd(-1, "");
                } else {
                    view.receiveUserModifyPwd(reply.code == 0 ? 0 : -1, reply.message);
                }
            }
        }.execute();
    }
}
