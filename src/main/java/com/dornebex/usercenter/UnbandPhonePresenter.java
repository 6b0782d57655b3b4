package com.dornebex.usercenter;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.dornebex.base.BasePresenter;
import com.dornebex.base.UserCenterRequest;
import com.dornebex.util.SDKSettings;

/**
 * Unbinds the account's phone: a code is sent to the bound phone (SdkApi.verifyCode, type "4"),
 * then the phone is unbound with it (SdkApi.bindUnbindPhone, version 4). Answers 0 when done, -11
 * when the account has no phone, -2 when there is no session or no code, -1 when the backend
 * refuses, -3 when no reply came.
 */
public class UnbandPhonePresenter extends BasePresenter<UnbandPhoneView> {
    /** The SMS code type of an unbinding, which is also the request's version. */
    private static final int UNBIND = 4;

    public void userUnBandPhoneGetCode(final Activity activity, String token) {
        int check = check(token);
        if (check != 0) {
            view.receiveUserUnBandPhoneGetCode(check, "");
            return;
        }
        final String userName = SDKSettings.uname;
        final String phone = SDKSettings.phone;
        new UserCenterRequest<AuthInfo>(activity) {
            @Override
            public AuthInfo doInBackground() {
                return SdkApi.getInstance(activity).verifyCode(userName, phone, String.valueOf(UNBIND), "");
            }

            @Override
            protected void answer(AuthInfo reply) {
                view.receiveUserUnBandPhoneGetCode(reply != null && reply.code == 0 ? 0 : -1,
                        reply == null ? "" : reply.message);
            }
        }.execute();
    }

    public void userUnBandPhone(final Activity activity, String token, final String code) {
        int check = TextUtils.isEmpty(code) ? -2 : check(token);
        if (check != 0) {
            view.receiveUserUnBandPhone(check, "");
            return;
        }
        final String userName = SDKSettings.uname;
        final String phone = SDKSettings.phone;
        new UserCenterRequest<AuthInfo>(activity) {
            @Override
            public AuthInfo doInBackground() {
                return SdkApi.getInstance(activity).bindUnbindPhone(userName, phone, code, UNBIND,
                        UserTypeEnum.MOBILE.getValue());
            }

            @Override
            protected void answer(AuthInfo reply) {
                if (reply == null) {
                    view.receiveUserUnBandPhone(-3, "");
                } else {
                    view.receiveUserUnBandPhone(reply.code == 0 ? 0 : -1, reply.message);
                }
            }
        }.execute();
    }

    private static int check(String token) {
        if (TextUtils.isEmpty(token)) {
            return -2;
        }
        return TextUtils.isEmpty(SDKSettings.phone) ? -11 : 0;
    }
}
