package com.cyvalio.sdk.sub.weixin.impl;

import android.content.Context;

import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.sub.entity.SubUserInfo;
import com.cyvalio.sdk.sub.listener.SubLoginListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: keeps the IWXAPI that WeChat's entry screen (MQAWWXEntryActivity) hands
 * WeChat's replies to, and passes the sign-in code WeChat returns on to the login listener.
 */
public class WeiXinSdk {
    private static WeiXinSdk instance = null;

    private IWXAPI mWxapi;

    private SubLoginListener loginListener;

    private WeiXinSdk() {
    }

    public static synchronized WeiXinSdk getInstance() {
        if (instance == null) {
            instance = new WeiXinSdk();
        }
        return instance;
    }

    /**
     * Registers the app with WeChat under its WeChat app id.
     */
    public void init(Context context, String appId) {
        mWxapi = WXAPIFactory.createWXAPI(context, appId, false);
        mWxapi.registerApp(appId);
    }

    public void setLoginListener(SubLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Null until init has run; the entry screen then handles nothing.
     */
    public IWXAPI getmWxapi() {
        return mWxapi;
    }

    /**
     * The code of a WeChat sign-in, which the server trades for the account; WeChat gives none
     * when the user refused or backed out.
     */
    public void loginCallback(String code) {
        if (loginListener == null) {
            return;
        }
        if (StringUtils.isEmpty(code)) {
            loginListener.onCancel("取消登录");
            return;
        }
        SubUserInfo user = new SubUserInfo();
        user.thirdAuthType = UserTypeEnum.WEI_XIN;
        user.token = code;
        loginListener.onSuccess(user);
    }
}
