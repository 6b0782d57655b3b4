/*
 * TapTap channel as a singleton. init takes the client id, token and server URL from SubConstant,
 * falling back to manifest meta-data for each empty one, and initialises TapLoginHelper for the CN
 * region only when a client id was found. login reuses a current access token and profile if
 * present; otherwise it registers TapLoginCallback and starts the TapTap sign-in. Both paths pack
 * the token into JSON and hand a SubUserInfo to the listener from setLoginListener, which is
 * called without a null check and so must be set first. pay opens WebViewActivity on the order's
 * pay page.
 */
package com.cyvalio.sdk.sub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.event.PayEvent;
import com.cyvalio.sdk.core.listener.PayListener;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.enums.ChannelSdkTypeEnum;
import com.cyvalio.sdk.enums.PaymentIdEnum;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.sub.entity.SubUserInfo;
import com.cyvalio.sdk.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.sub.listener.SubLoginListener;
import com.cyvalio.sdk.sub.listener.SubLogoutListener;
import com.cyvalio.sdk.sub.listener.SubPayResultListener;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.LoginSdkConfig;
import com.taptap.sdk.Profile;
import com.taptap.sdk.RegionType;
import com.taptap.sdk.TapLoginHelper;

import org.json.JSONObject;

/**
 * TapTap login channel. Init, login, logout and pay (on the order's pay page) do work; the
 * lifecycle and report hooks are empty.
 */
public class TapCsi implements ChannelSdk {
    private static final String TAG = "mqawsdk ===> ";
    private static TapCsi instance;
    private SubInitSdkListener initListener;
    /**
     * Set by setLoginListener and used with no null check by login and TapLoginCallback, so it
     * must be set before either runs.
     */
    private SubLoginListener loginListener;
    private SubLogoutListener logoutListener;
    /**
     * Copied into every SubUserInfo's thirdAuthType; SdkFacade turns it into the integer auth type
     * it sends.
     */
    public UserTypeEnum loginType = UserTypeEnum.TAP_TAP;
    /**
     * Returned by pt, and its value is passed to WebViewActivity.start on each pay.
     */
    public PaymentIdEnum paymentId = PaymentIdEnum.OPPO;
    public ChannelSdkTypeEnum channelSdkType = ChannelSdkTypeEnum.MQW_SDK;
    public String clientId = "";
    public String clientToken = "";
    public String serverUrl = "";
    /**
     * Becomes true only once init gets past the client id check.
     */
    private boolean isRun = false;

    private TapCsi() {
    }

    public static synchronized TapCsi getInstance() {
        if (instance == null) {
            instance = new TapCsi();
        }

        return instance;
    }

    /**
     * Returns "" when the key is absent or the lookup fails. If metaData is null, the get call
     * throws into the catch and the result stays empty.
     */
    private static String getStringFromMetaData(Context context, String key) {
        String ret = "";
        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData.get(key);
            if (value != null) {
                ret = value.toString();
            }
        } catch (Exception e) {
            Log.w("mqaw_sdk", "metadata exception");
        }

        return ret;
    }

    @Override
    public void init(Activity activity, SubInitSdkListener initListener) {
        this.initListener = initListener;

        try {
            // SubConstant values win and meta-data is read only for the ones left empty. For
            // example, an empty TAP_APP_ID with a tap_appid entry in the manifest gives that
            // entry.
            this.clientId = SubConstant.TAP_APP_ID;
            this.clientToken = SubConstant.TAP_APP_KEY;
            this.serverUrl = SubConstant.TAP_APP_URL;
            if (StringUtils.isEmpty(this.clientId)) {
                this.clientId = getStringFromMetaData(activity, "tap_appid");
            }

            if (StringUtils.isEmpty(this.clientToken)) {
                this.clientToken = getStringFromMetaData(activity, "tap_appkey");
            }

            if (StringUtils.isEmpty(this.serverUrl)) {
                this.serverUrl = getStringFromMetaData(activity, "tap_server_url");
            }

            // With no client id from either source, init returns without calling onSuccess or
            // onFailed, so the caller gets no answer.
            if (this.clientId == null || this.clientId.equals("")) {
                return;
            }

            this.isRun = true;
            LoginSdkConfig config = new LoginSdkConfig(true, true, RegionType.CN);
            TapLoginHelper.init(activity, this.clientId, config);
            initListener.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during setup, including from TapLoginHelper.init, is reported through
            // onFailed with its message.
            initListener.onFailed(e.getMessage());
        }

    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void login(Activity activity) {
        try {
            // No current token means a fresh sign-in: the callback is registered before
            // startTapLogin so the result lands in TapLoginCallback.
            if (TapLoginHelper.getCurrentAccessToken() == null) {
                TapLoginHelper.registerLoginCallback(new TapLoginCallback());
                TapLoginHelper.startTapLogin(activity, "public_profile");
            } else {
                // A saved token is reused without showing the sign-in, as long as a profile is
                // also available.
                Profile profile = TapLoginHelper.getCurrentProfile();
                if (profile != null) {
                    AccessToken accessToken = TapLoginHelper.getCurrentAccessToken();
                    JSONObject json = new JSONObject();

                    try {
                        // A failing put is only printed, so the token string may then lack the
                        // fields after it.
                        json.put("kid", accessToken.kid);
                        json.put("access_token", accessToken.access_token);
                        json.put("token_type", accessToken.token_type);
                        json.put("mac_key", accessToken.mac_key);
                        json.put("mac_algorithm", accessToken.mac_algorithm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SubUserInfo user = new SubUserInfo();
                    user.thirdAuthType = this.loginType;
                    // token is the JSON text of the five fields above, which SdkFacade passes on
                    // to LoginManager.init.
                    user.token = json.toString();
                    // thirdUserId is the profile's openid, which SdkFacade passes to
                    // LoginManager.init as the third-party id.
                    user.thirdUserId = profile.getOpenid();
                    user.name = profile.getName();
                    user.avatar = profile.getAvatar();
                    this.loginListener.onSuccess(user);
                } else {
                    this.loginListener.onFailed("profile is null。");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in either branch becomes onFailed with its message.
            this.loginListener.onFailed(e.getMessage());
        }

    }

    @Override
    public void openMoment(Activity activity) {
    }

    public void openTapMoment(Activity activity) {
    }

    /**
     * Clears the TapTap session and tells the stored logoutListener, when one is set.
     */
    @Override
    public void logout(Activity activity) {
        try {
            TapLoginHelper.logout();
            if (this.logoutListener != null) {
                this.logoutListener.onSuccess();
            }
        } catch (Exception e) {
            // A failure is only printed; the logoutListener then hears nothing.
            e.printStackTrace();
        }

    }

    @Override
    public void setLoginListener(SubLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void setLogoutListener(SubLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /**
     * PayManager hands over the server's order: orderId is its id, payUrl its pay page and
     * payParams the params posted to it. The page's code "0" is paid; anything else, or leaving
     * the page, is not.
     */
    @Override
    public void pay(Activity activity, final String orderId, String userId, OrderInfo order, RoleInfo role, String payType,
                    String payUrl, String payParams, final SubPayResultListener payResultListener) {
        // payResultListener is called without a null check, so pay needs one.
        WebViewActivity.start(activity, new PayListener() {
            @Override
            public void onPayResult(PayEvent event) {
                if ("0".equals(event.getCode())) {
                    // Success reports the orderId given to pay, not anything from the event.
                    payResultListener.onSuccess(orderId);
                } else {
                    payResultListener.onFailed(event.getMessage());
                }
            }
        }, payUrl, payParams, "", this.paymentId.getValue());
    }

    @Override
    public void reportRole(Activity activity, RoleInfo role, String userId) {
    }

    @Override
    public ChannelSdkTypeEnum cst() {
        return this.channelSdkType;
    }

    @Override
    public PaymentIdEnum pt() {
        return this.paymentId;
    }

    /**
     * Registered by login each time it starts a fresh sign-in; it reports through the enclosing
     * instance's loginListener.
     */
    class TapLoginCallback implements TapLoginHelper.TapLoginResultCallback {
        TapLoginCallback() {
        }

        @Override
        public void onLoginSuccess(AccessToken token) {
            Log.d(TAG, "TapTap authorization succeed");
            Profile profile = TapLoginHelper.getCurrentProfile();
            // As in login, a sign-in without a profile counts as a failed login.
            if (profile == null) {
                // The early return skips building the token, so no success follows this failure.
                TapCsi.this.loginListener.onFailed("profile is null。");
                return;
            }
            // Reads TapLoginHelper's current token rather than the token argument, matching the
            // reuse path in login.
            AccessToken accessToken = TapLoginHelper.getCurrentAccessToken();
            JSONObject json = new JSONObject();

            try {
                json.put("kid", accessToken.kid);
                json.put("access_token", accessToken.access_token);
                json.put("token_type", accessToken.token_type);
                json.put("mac_key", accessToken.mac_key);
                json.put("mac_algorithm", accessToken.mac_algorithm);
            } catch (Exception e) {
                e.printStackTrace();
            }

            SubUserInfo user = new SubUserInfo();
            user.thirdAuthType = TapCsi.this.loginType;
            user.token = json.toString();
            user.thirdUserId = profile.getOpenid();
            user.name = profile.getName();
            user.avatar = profile.getAvatar();
            TapCsi.this.loginListener.onSuccess(user);
        }

        @Override
        public void onLoginError(AccountGlobalError error) {
            Log.d(TAG, "TapTap authorization failed. cause: " + error.getMessage());
            // Message and code are joined, e.g. message "x" and code 7 give "x(7)".
            String msg = error.getMessage() + "(" + error.getCode() + ")";
            TapCsi.this.loginListener.onFailed(msg);
        }

        @Override
        public void onLoginCancel() {
            Log.d(TAG, "TapTap authorization cancelled");
            // Cancel is reported as onFailed with a fixed message, so this channel never calls the
            // listener's onCancel.
            TapCsi.this.loginListener.onFailed("取消登录");
        }
    }
}
