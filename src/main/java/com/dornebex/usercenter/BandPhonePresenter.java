package com.dornebex.usercenter;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.dornebex.base.BasePresenter;
import com.dornebex.base.UserCenterRequest;
import com.dornebex.util.SDKSettings;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Binds a phone to the account: the code is sent to the phone (SdkApi.verifyCode, type "1"), then
 * the phone is bound with it (SdkApi.bindUnbindPhone). The password must be given (-9 when not);
 * an account that already has a phone answers -8; a refusal of the backend answers -1.
 */
public class BandPhonePresenter extends BasePresenter<BandPhoneView> {
    /** The SMS code type of a binding, which is also the request's version. */
    private static final int BIND = 1;

    public void userBandPhoneGetCode(final Activity activity, final String userName, String password,
                                     final String phone) {
        if (TextUtils.isEmpty(password)) {
            view.receiveUserBandPhoneGetCode(-9, "");
            return;
        }
        if (!TextUtils.isEmpty(SDKSettings.phone)) {
            view.receiveUserBandPhoneGetCode(-8, "");
            return;
        }
        new UserCenterRequest<AuthInfo>(activity) {
            @Override
            public AuthInfo doInBackground() {
                return SdkApi.getInstance(activity).verifyCode(userName, phone, String.valueOf(BIND), "");
            }

            @Override
            protected void answer(AuthInfo reply) {
                view.receiveUserBandPhoneGetCode(code(reply),
                        new JSONObject(Collections.singletonMap("token", SDKSettings.token)).toString());
            }
        }.execute();
    }

    public void userBandPhone(final Activity activity, final String userName, String password,
                              final String phone, final String code) {
        if (TextUtils.isEmpty(password)) {
            view.receiveUserBandPhone(-9, "");
            return;
        }
        new UserCenterRequest<AuthInfo>(activity) {
            @Override
            public AuthInfo doInBackground() {
                return SdkApi.getInstance(activity).bindUnbindPhone(userName, phone, code, BIND,
                        UserTypeEnum.MOBILE.getValue());
            }

            @Override
            protected void answer(AuthInfo reply) {
                view.receiveUserBandPhone(code(reply), reply == null ? "" : reply.message);
            }
        }.execute();
    }

    private static int code(AuthInfo reply) {
        return reply != null && reply.code == 0 ? 0 : -1;
    }
}
