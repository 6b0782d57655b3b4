package com.cyvalio.sdk.sub.weixin.impl;

import android.app.Activity;

import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.login.LoginManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: the IWXAPI that WeChat's entry screen (MQAWWXEntryActivity) hands WeChat's
 * replies to, and the sign-in code WeChat returns, which the login screen sends to the server as
 * a WeChat login (the server trades the code for the account).
 */
public class WeiXinSdk {
    private static WeiXinSdk instance = null;

    private IWXAPI wxApi;

    private WeiXinSdk() {
    }

    public static synchronized WeiXinSdk getInstance() {
        if (instance == null) {
            instance = new WeiXinSdk();
        }
        return instance;
    }

    /**
     * Made for the login screen's activity, since the reply goes on to its login; null while no
     * login screen has been shown, and the entry screen then handles nothing. No WeChat app id is
     * known here: handling a reply needs none.
     */
    public synchronized IWXAPI getWxApi() {
        Activity activity = LoginManager.getInstance().getActivity();
        if (wxApi == null && activity != null) {
            wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), null, false);
        }
        return wxApi;
    }

    /**
     * The code of a WeChat sign-in; WeChat gives none when the user refused or backed out, which
     * the login screen's listener hears as a failed login.
     */
    public void loginCallback(String code) {
        LoginManager loginManager = LoginManager.getInstance();
        if (StringUtils.isEmpty(code)) {
            loginManager.notifyLoginFailed("取消登录", 0, "", 0);
            return;
        }
        LoginManager.loginWithAccount(loginManager, code, "", "", UserTypeEnum.WEI_XIN, code, null, null);
    }
}
