/*
 * Game-facing singleton that wraps the public listeners in channel listeners and routes calls to
 * SdkBridge, with login and payment finishing in LoginManager and PayManager. init has to come
 * first: it stores the Activity that the login success path later hands to LoginManager.init.
 * setLoginListener and setLogoutListener register their wrappers with SdkBridge ahead of login and
 * logout. Those wrappers pass failures, and logout success, to the game's listener only when it is
 * not null.
 */
package com.cyvalio.sdk.sub;

import android.app.Activity;

import com.cyvalio.sdk.core.bridge.SdkBridge;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.info.LoginApiCallback;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.sub.entity.SubUserInfo;
import com.cyvalio.sdk.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.sub.listener.SubLoginListener;
import com.cyvalio.sdk.sub.listener.SubLogoutListener;

public class SdkFacade {
    private static SdkFacade instance = null;
    /**
     * Null until init runs; read only through getActivity by the login success path.
     */
    private Activity activity;

    private SdkFacade() {
    }

    /**
     * Static accessor the anonymous login listener uses to reach the Activity stored by init.
     */
    public static Activity getActivity(SdkFacade facade) {
        return facade.activity;
    }

    public static synchronized SdkFacade getInstance() {
        if (instance == null) {
            instance = new SdkFacade();
        }

        return instance;
    }

    public void onCreate(Activity activity) {
        SdkBridge.getInstance().login(activity);
    }

    public void onStart(Activity activity) {
        SdkBridge.getInstance().logout(activity);
    }

    public void onResume(Activity activity) {
        SdkBridge.getInstance().resume(activity);
    }

    public void onPause(Activity activity) {
        SdkBridge.getInstance().pause(activity);
    }

    public void onStop(Activity activity) {
        SdkBridge.getInstance().stop(activity);
    }

    public void onDestroy(Activity activity) {
        SdkBridge.getInstance().destroy(activity);
    }

    public void onRestart(Activity activity) {
        SdkBridge.getInstance().restart(activity);
    }

    public void init(Activity activity, final InitSdkListener initListener) {
        // Stored before SdkBridge.initSdk so a login that completes afterwards finds it.
        this.activity = activity;
        SubInitSdkListener subInitListener = new SubInitSdkListener() {
            @Override
            public void onFailed(String message) {
                // A null initListener silently drops both init outcomes.
                if (initListener != null) {
                    initListener.onFailed(message);
                }
            }

            @Override
            public void onSuccess() {
                if (initListener != null) {
                    initListener.onSuccess();
                }

            }
        };
        // Results come back through subInitListener, which relays them to initListener.
        SdkBridge.getInstance().initSdk(activity, subInitListener);
    }

    /**
     * Starts the channel login; the result arrives through the listener set by setLoginListener.
     */
    public void login(Activity activity) {
        SdkBridge.getInstance().login(activity);
    }

    public void setLoginListener(final LoginListener loginListener) {
        // The game's listener goes to LoginManager as well as being captured here; the channel
        // only sees the wrapper, so channel success never reaches loginListener directly.
        LoginManager.getInstance().setLoginListener(loginListener);
        SubLoginListener subLoginListener = new SubLoginListener() {
            @Override
            public void onSuccess(final SubUserInfo subUser) {
                // Sends 0 when the channel supplies no auth type, but the raw, possibly null, enum
                // still goes to LoginManager.init.
                int thirdAuthTypeInt = 0;
                if (subUser.thirdAuthType != null) {
                    thirdAuthTypeInt = subUser.thirdAuthType.getValue();
                }

                LoginApiCallback callback = new LoginApiCallback(thirdAuthTypeInt, subUser.thirdUserId, subUser.name, subUser.token, subUser.email, subUser.mobile, subUser.avatar);
                // Channel success is not final. The third-party id and token pass through
                // LoginManager.init, which uses the activity stored by init.
                LoginManager.getInstance().init(SdkFacade.getActivity(SdkFacade.this), subUser.thirdUserId, subUser.thirdAuthType, subUser.token, callback);
            }

            @Override
            public void onFailed(String message) {
                if (loginListener != null) {
                    loginListener.onFailed(message);
                }

            }

            // Cancel is reported as onFailed with the channel's message, so the game cannot tell
            // it from a failure.
            @Override
            public void onCancel(String message) {
                if (loginListener != null) {
                    loginListener.onFailed(message);
                }

            }
        };
        SdkBridge.getInstance().setLoginListener(subLoginListener);
    }

    public void reportRole(Activity activity, RoleInfo role, String userId) {
        // Role reports go out with the device id read from DeviceInfo alongside the role.
        String deviceId = DeviceInfo.getDeviceId(activity);
        SdkBridge.getInstance().submitRoleInfo(activity, role, deviceId);
    }

    public void showFloatWindow(Activity activity) {
        SdkBridge.getInstance().showFloatWindow(activity);
    }

    public void pay(Activity activity, OrderInfo order, RoleInfo role, PayResultListener payResultListener) {
        // Payment goes through PayManager rather than the channel directly, with the payment id
        // SdkBridge reports.
        PayManager.getInstance().init(activity, order, role, SdkBridge.getInstance().getPaymentId(), payResultListener);
    }

    /**
     * Logs the channel account out; the result arrives through the listener set by
     * setLogoutListener.
     */
    public void logout(Activity activity) {
        SdkBridge.getInstance().logout(activity);
    }

    /**
     * The channel has no exit of its own; leaving the game ends it as onDestroy does.
     */
    public void exit(Activity activity) {
        onDestroy(activity);
    }

    public void setLogoutListener(final LogoutListener logoutListener) {
        // Like setLoginListener, this only registers the listener and does not trigger a logout.
        SubLogoutListener subLogoutListener = new SubLogoutListener() {
            @Override
            public void onSuccess() {
                // As with login, a null logoutListener drops the result.
                if (logoutListener != null) {
                    logoutListener.onSuccess();
                }

            }

            @Override
            public void onFailed(String message) {
                if (logoutListener != null) {
                    logoutListener.onFailed(message);
                }

            }
        };
        SdkBridge.getInstance().setLogoutListener(subLogoutListener);
    }
}
