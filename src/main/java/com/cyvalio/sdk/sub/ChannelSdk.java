/*
 * Contract a login and payment channel fulfils: an Application hook, init that answers through
 * SubInitSdkListener, Activity lifecycle hooks, and login, logout and pay whose results arrive
 * through listeners rather than return values. It also covers role reporting and getters for the
 * channel type and payment id. TapCsi, the implementation here, reports login and logout only to
 * listeners already stored, so the setters go before login and logout.
 */
package com.cyvalio.sdk.sub;

import android.app.Activity;
import android.app.Application;

import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.enums.ChannelSdkTypeEnum;
import com.cyvalio.sdk.enums.PaymentIdEnum;
import com.cyvalio.sdk.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.sub.listener.SubLoginListener;
import com.cyvalio.sdk.sub.listener.SubLogoutListener;
import com.cyvalio.sdk.sub.listener.SubPayResultListener;

public interface ChannelSdk {
    /**
     * The same key strings TapCsi.init looks up in manifest meta-data when SubConstant leaves a
     * value empty.
     */
    String TAP_APP_ID = "tap_appid";
    String TAP_APP_KEY = "tap_appkey";
    String TAP_APP_SERVER_URL = "tap_server_url";

    void onApplicationCreate(Application application);

    void init(Activity activity, SubInitSdkListener initListener);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void login(Activity activity);

    void openMoment(Activity activity);

    void logout(Activity activity);

    void setLoginListener(SubLoginListener loginListener);

    void setLogoutListener(SubLogoutListener logoutListener);

    void pay(Activity activity, String orderId, String userId, OrderInfo order,
            RoleInfo role, String payType, String payUrl, String payParams,
            SubPayResultListener payResultListener);

    void reportRole(Activity activity, RoleInfo role, String userId);

    ChannelSdkTypeEnum cst();

    PaymentIdEnum pt();
}
