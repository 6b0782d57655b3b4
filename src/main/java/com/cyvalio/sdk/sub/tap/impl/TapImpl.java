/*
 * Adapts the TapTap login, moment, update and connect SDKs to the ChannelTapSdk interface through
 * one shared instance. The client id, token, server URL and connect flag come from SubConstant
 * first, and manifest meta-data fills any that are empty. Both isSupport and init resolve them
 * this way. init starts TapLoginHelper and TapMoment only when a client id is found, and it starts
 * TapConnect only when the connect flag is "1". login goes through loginWithHelper, which reuses a
 * cached token or runs TapTap authorization, and reports a LoginResult or an error string to the
 * listener stored by setLoginListener. That listener must be set before login, because every
 * outcome calls it without a null check.
 */
package com.cyvalio.sdk.sub.tap.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.sub.ChannelTapSdk;
import com.cyvalio.sdk.basecommon.sub.SubConstant;
import com.cyvalio.sdk.basecommon.sub.entity.SubOrderInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.core.listener.InitListener;
import com.cyvalio.sdk.core.listener.LoginListener;
import com.cyvalio.sdk.core.listener.LogoutListener;
import com.cyvalio.sdk.core.listener.PayListener;
import com.cyvalio.sdk.core.model.LoginResult;
import com.cyvalio.sdk.core.type.ChannelSdkType;
import com.cyvalio.sdk.core.type.LoginType;
import com.tapsdk.moment.TapMoment;
import com.tapsdk.tapconnect.TapConnect;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.LoginSdkConfig;
import com.taptap.sdk.Profile;
import com.taptap.sdk.RegionType;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.services.update.TapUpdate;
import com.taptap.services.update.TapUpdateCallback;

import org.json.JSONObject;

public class TapImpl implements ChannelTapSdk {

    private static final String TAG = "mqawsdk ===> ";

    /**
     * 单例对象
     */
    private static TapImpl instance = null;

    /**
     * 登录方式
     */
    public LoginType loginType = LoginType.TAP_TAP;

    public ChannelSdkType channelSdkType = ChannelSdkType.MQW_SDK;

    /**
     * 登录回调接口
     */
    private LoginListener loginListener;

    private LogoutListener logoutListener;

    private InitListener initListener;


    /**
     * Empty until isSupport or init resolves it. A non-empty value is the one test both methods
     * use to decide that TapTap is available.
     */
    public String clientId = "";

    public String clientToken = "";
    /**
     * Resolved with the same constant-then-meta-data fallback as the other keys.
     */
    public String serverUrl = "";

    /**
     * init starts TapConnect only when this equals "1". Any other value, including empty, leaves
     * TapConnect alone.
     */
    public String tapConnect = "";

    /**
     * Set to true by init once a non-empty client id is found. It stays false if init never got
     * that far.
     */
    private boolean isRun = false;

    /**
     * 是否已经启动了
     */
    private boolean isBootstrap = false;


    private TapImpl() {
    }

    /**
     * Synchronized lazy creation, so every caller shares one instance. Fields resolved by
     * isSupport are still set when init or login runs later.
     */
    public static synchronized TapImpl getInstance() {
        if (instance == null) {
            instance = new TapImpl();
        }
        return instance;
    }

    /**
     * Looks up the app's manifest meta-data. It returns "" when the key is absent or the lookup
     * throws, and a missing metaData bundle throws here and is caught. Non-string values come back
     * through toString, so a numeric tap_appid of 12345 yields "12345".
     */
    private static String getStringFromMetaData(Context context, String key) {
        String ret = "";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(key);
            if (value != null) {
                ret = value.toString();
            }
        } catch (Exception e) {
            Log.w("mqaw_sdk", "metadata exception");
        }

        return ret;
    }


    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void initApplication(Application application) {

    }

    /**
     * Exceptions are printed and reported to the login listener as a failed login.
     */
    public void login(Activity activity) {
        try {
            loginWithHelper(activity);
        } catch (Exception e) {
            e.printStackTrace();
            loginListener.onFailed(e.getMessage());
        }

    }

    /**
     * Has the same side effects as the first half of init, because it overwrites all four public
     * fields. It returns true only when the resolved client id is non-empty. For example, an empty
     * TAP_APP_ID and no tap_appid meta-data give "", so the result is false.
     */
    public boolean isSupport(Activity activity) {

        clientId = SubConstant.TAP_APP_ID;
        clientToken = SubConstant.TAP_APP_KEY;
        serverUrl = SubConstant.TAP_APP_URL;
        tapConnect = SubConstant.TAP_APP_CONNECT;

        // The constants win, and meta-data is read only for a key whose constant is empty.
        if (StringUtils.isEmpty(clientId)) {
            clientId = getStringFromMetaData(activity, "tap_appid");
        }

        if (StringUtils.isEmpty(clientToken)) {
            clientToken = getStringFromMetaData(activity, "tap_appkey");
        }

        if (StringUtils.isEmpty(serverUrl)) {
            serverUrl = getStringFromMetaData(activity, "tap_server_url");
        }

        if (StringUtils.isEmpty(tapConnect)) {
            tapConnect = getStringFromMetaData(activity, "tap_app_connect");
        }

        if (clientId == null || clientId.equals("")) {
            return false;
        } else {
            return true;
        }
    }


    public void exit(Activity activity) {

    }


    /**
     * Hands the activity to TapUpdate.updateGame with a cancel callback that does nothing.
     * Exceptions are logged under the openTapMoment message, and null is returned on every path.
     */
    public String autoUpdate(Activity activity) {

        try {
            TapUpdate.updateGame(activity, new TapUpdateCallback() {
                @Override
                public void onCancel() {

                }

            });
        } catch (Exception e) {
            Log.e("mqaw_sdk", "openTapMoment exception", e);
        }
        return null;
    }


    /**
     * Opens the moment page in portrait. TapMoment is initialised only by init when a client id
     * was found, and any exception is logged rather than thrown.
     */
    public String openTapMoment(Activity activity) {
        try {
            TapMoment.open(TapMoment.ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            Log.e("mqaw_sdk", "openTapMoment exception", e);
        }
        return null;
    }


    /**
     * Has no try/catch, so a TapConnect exception reaches the caller. init calls it to hide the
     * entry when the switch is off.
     */
    public String setTapConnectVisible(boolean visible) {
        TapConnect.setEntryVisible(visible);
        return null;
    }


    /**
     * Stores the listener but never calls it, so callers get no success or failure signal from
     * init. Exceptions are printed and swallowed.
     */
    public void init(Activity activity, InitListener listener) {
        initListener = listener;
        try {
            clientId = SubConstant.TAP_APP_ID;
            clientToken = SubConstant.TAP_APP_KEY;
            serverUrl = SubConstant.TAP_APP_URL;
            tapConnect = SubConstant.TAP_APP_CONNECT;

            if (StringUtils.isEmpty(clientId)) {
                clientId = getStringFromMetaData(activity, "tap_appid");
            }

            if (StringUtils.isEmpty(clientToken)) {
                clientToken = getStringFromMetaData(activity, "tap_appkey");
            }

            if (StringUtils.isEmpty(serverUrl)) {
                serverUrl = getStringFromMetaData(activity, "tap_server_url");
            }

            if (StringUtils.isEmpty(tapConnect)) {
                tapConnect = getStringFromMetaData(activity, "tap_app_connect");
            }

            // With no client id, nothing is initialised and isRun stays false. Later login calls
            // then depend on TapLoginHelper state this method never set up.
            if (clientId == null || clientId.equals("")) {

            } else {
                isRun = true;

                LoginSdkConfig config = new LoginSdkConfig(true, true, RegionType.CN);

                TapLoginHelper.init(activity, clientId, config);

                TapMoment.init(activity, clientId);

                // With the flag "1", TAP_APP_SWITCH chooses between initialising TapConnect with
                // the client token and only hiding its entry. In the hidden case, TapConnect.init
                // is not called first.
                if (tapConnect != null && tapConnect.equals("1")) {
                    if (SubConstant.TAP_APP_SWITCH) {
                        TapConnect.init(activity, clientId, clientToken, true);
                    } else {
                        setTapConnectVisible(false);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the TapTap session only. The stored logout listener is not notified, and exceptions
     * are printed.
     */
    public void logout(Activity activity) {
        try {
            TapLoginHelper.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;

    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;

    }

    /**
     * Does nothing, and the pay listener is never called.
     */
    public void pay(Activity activity, String orderId, String userId, SubOrderInfo orderInfo, SubRoleInfo roleInfo, String payType, String payUrl, String payParams, PayListener listener) {

    }

    public void submitRoleInfo(Activity activity, SubRoleInfo roleInfo, String userId) {

    }

    /**
     * Delivers exactly one listener call per outcome. With a cached token it calls the listener
     * synchronously, inside this call. Without one, the result arrives later through the
     * registered callback.
     */
    public void loginWithHelper(final Activity activity) {

        AccessToken currentAccessToken = TapLoginHelper.getCurrentAccessToken();
        if (currentAccessToken == null) {
            // The callback must be registered before startTapLogin so that the authorization
            // result reaches it. Each login without a cached token registers a fresh callback.
            TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
                @Override
                public void onLoginSuccess(AccessToken token) {
                    // Both the profile and the token are read back from TapLoginHelper rather than
                    // from the callback argument.
                    Profile currentProfile = TapLoginHelper.getCurrentProfile();
                    // As with a cached token, no profile counts as a failed login.
                    if (currentProfile == null) {
                        loginListener.onFailed("profile is null。");
                        return;
                    }
                    AccessToken at = TapLoginHelper.getCurrentAccessToken();
                    // Collects the five token fields into one JSON object. A failing put is
                    // printed, and the fields added before it are kept.
                    JSONObject jsonInfo = new JSONObject();
                    try {
                        jsonInfo.put("kid", at.kid);
                        jsonInfo.put("access_token", at.access_token);
                        jsonInfo.put("token_type", at.token_type);
                        jsonInfo.put("mac_key", at.mac_key);
                        jsonInfo.put("mac_algorithm", at.mac_algorithm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LoginResult model = new LoginResult();
                    model.loginType = loginType;
                    // The token is the JSON text, for example
                    // {"kid":…,"access_token":…,"token_type":…,"mac_key":…,"mac_algorithm":…}.
                    model.token = jsonInfo.toString();
                    model.openId = currentProfile.getOpenid();
                    model.userName = currentProfile.getName();

                    model.avatar = currentProfile.getAvatar();
                    model.unionId = currentProfile.getUnionid();

                    loginListener.onSuccess(model);

                }

                @Override
                public void onLoginCancel() {
                    Log.d(TAG, "TapTap authorization cancelled");
                    loginListener.onFailed("取消登录");
                }

                @Override
                public void onLoginError(AccountGlobalError error) {
                    Log.d(TAG, "TapTap authorization failed. cause: " + error.getMessage());
                    // Formats the failure as the message followed by the code in parentheses. A
                    // message "timeout" with code 500 becomes "timeout(500)".
                    loginListener.onFailed(error.getMessage() + "(" + error.getCode() + ")");
                }
            });
            TapLoginHelper.startTapLogin(activity, "public_profile");
        } else {
            // Builds the same LoginResult as the success callback, but without showing any TapTap
            // UI.
            Profile currentProfile = TapLoginHelper.getCurrentProfile();
            if (currentProfile != null) {

                AccessToken at = TapLoginHelper.getCurrentAccessToken();
                JSONObject jsonInfo = new JSONObject();
                try {
                    jsonInfo.put("kid", at.kid);
                    jsonInfo.put("access_token", at.access_token);
                    jsonInfo.put("token_type", at.token_type);
                    jsonInfo.put("mac_key", at.mac_key);
                    jsonInfo.put("mac_algorithm", at.mac_algorithm);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LoginResult model = new LoginResult();
                model.loginType = loginType;
                model.token = jsonInfo.toString();
                model.openId = currentProfile.getOpenid();
                model.userName = currentProfile.getName();

                model.avatar = currentProfile.getAvatar();
                model.unionId = currentProfile.getUnionid();

                loginListener.onSuccess(model);
            } else {
                // A cached token with no profile is reported with the same message as in the
                // callback path.
                loginListener.onFailed("profile is null。");
            }
        }
    }


}
