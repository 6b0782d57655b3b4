/*
 * Routes the game-facing SDK calls either to SdkFacade, when the sub-SDK switch read in initSdk is
 * exactly "true", or to local managers such as LoginManager, SessionManager, FloatBallManager and
 * PayActivity. NoticeDialogManager's static flags override that choice in initSdk, login, the
 * listener setters and pay. The singleton keeps the activity and subSdkEnabled from initSdk, so
 * initSdk is expected before the other calls; until then each method takes its local branch.
 */
package com.cyvalio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.common.views.ConfirmDialog;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.api.RequestBuilder;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.bridge.OaIdBridge;
import com.cyvalio.sdk.core.config.AppState;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.SdkPreferences;
import com.cyvalio.sdk.core.session.SessionManager;
import com.cyvalio.sdk.core.thirdlogin.ThirdPartyLoginManager;
import com.cyvalio.sdk.core.util.ClickGuard;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RealNameInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.floatball.FloatBallManager;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.listener.RealNameInfoListener;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.login.LoginManager2;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.utils.OrderSyncManager;
import com.cyvalio.sdk.sub.SdkFacade;
import com.cyvalio.sdk.sub.entity.OaIdInfo;
import com.cyvalio.sdk.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.sub.listener.SubOaIdListener;
import com.cyvalio.sdk.thirdsdk.NoticeDialogManager;

public class SdkDelegate {
    private static SdkDelegate instance;

    /**
     * Set by each initSdk call and null until then; getChannelType, getActivity and login's
     * float-ball step read it.
     */
    public Activity activity;
    public ConfirmDialog dialog;

    /**
     * Raised only by initSdk; no method of this class lowers it.
     */
    public boolean subSdkEnabled = false;

    private SdkDelegate() {
    }

    /**
     * Lazily created under the class lock, so concurrent first calls share one delegate.
     */
    public static synchronized SdkDelegate getInstance() {
        if (instance == null) {
            instance = new SdkDelegate();
        }
        return instance;
    }


    private void requestPhoneStatePermission(Activity activity) {
        try {
            Logger.debug("requestPhoneStatePermission");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 主游初始化
     */
    public synchronized void initSdk(Activity activity, InitSdkListener initSdkListener) {
        this.activity = activity;
        try {
            String switchData = ClickGuard.getSubSdkSwitch(activity);
            // Only the exact string "true" with a stored activity enables the sub-SDK; "TRUE", "
            // true" or an empty value leave the flag as it was, and so does a throwing switch
            // read.
            if (!StringUtils.isEmpty(switchData) && switchData.equals("true") && this.activity != null) {
                subSdkEnabled = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // A ready NoticeDialogManager takes precedence, so SdkFacade.init is skipped even with the
        // switch on.
        if (NoticeDialogManager.isSdkReady) {
            try {
                NoticeDialogManager.getInstance().onActivityAttach(activity);
            } catch (Exception e) {
                Logger.info("initsdk error." + e.getMessage());
            }

        } else if (subSdkEnabled) {
            SdkFacade.getInstance().init(activity, initSdkListener);
        }

        // This step runs in every branch, so with the sub-SDK on the same listener goes to both
        // SdkFacade.init and SdkCore.init.
        try {
            //进行初始化
            SdkCore.getInstance().init(activity, initSdkListener);
        } catch (Exception e) {
            Logger.info("initsdk error." + e.getMessage());
        }

        // Each remaining step has its own try, so a failure in one still lets the later ones run.
        try {
            OrderSyncManager.getInstance(activity).startPolling();
        } catch (Exception e) {
            Logger.info("initad error." + e.getMessage());
        }
        try {
            // A null channel id makes trim throw; that is caught here and SessionManager stays
            // uninitialised.
            SessionManager.getInstance().init(activity, ClickGuard.getChannelId(activity).trim(), SdkPreferences.isSdkAvailable(activity));
        } catch (Exception e) {
            Logger.info("initad error." + e.getMessage());
        }
    }

    /**
     * SDK登录
     */
    public synchronized void login(Activity activity) {
        // Read before the flag is written below, so onShowLogin sees the state from before this
        // call, false on a first login.
        final boolean isLogined = SdkPreferences.isSdkAvailable(activity);
        if (!isLogined) {

            try {
                // 延迟重新初始化
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        initSdk(activity, new InitSdkListener() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailed(String s) {
                            }
                        });
                    }
                }, 5000);
            } catch (Exception e) {
                Logger.info("initMiiterror." + e.getMessage());
            }
        }
        // Checked only after scheduling, so a null activity still queues the delayed initSdk.
        if (null == activity) {
            return;
        }
        // Same flag writes as userAgreePrivate(true): SDK marked ready in memory and in
        // preferences, then RequestBuilder.init.
        AppState.isSdkReady = true;
        SdkPreferences.putString(activity, SdkPreferences.KEY_SDK_AVAILABLE, "1");

        RequestBuilder.init(activity);


        // TapTap login is prepared on every login, whatever route follows; its result is ignored
        // and a throw is only logged.
        try {
            ThirdPartyLoginManager.getInstance().getLogin(UserTypeEnum.TAP_TAP).init(activity, new SubInitSdkListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(String s) {
                }
            });
        } catch (Exception e) {
            Logger.info("tpLoginF error." + e.getMessage());
        }

        // Three exclusive routes: a ready NoticeDialogManager, then the sub-SDK, then LoginManager
        // with the float ball detached from the stored activity, or from the parameter if none is
        // stored.
        if (NoticeDialogManager.isSdkReady) {
            NoticeDialogManager.getInstance().onActivityDetach(activity);

        } else if (subSdkEnabled) {
            SdkFacade.getInstance().login(activity);
        } else {
            LoginManager.getInstance().initLogin(activity, false, false, null);
            FloatBallManager.getInstance(this.activity == null ? activity : this.activity).detachIfAttached();
        }
        requestOaId(activity);
        try {
            SessionManager.getInstance().onShowLogin(activity, isLogined);
        } catch (Exception e) {
            Logger.info("showLogin error." + e.getMessage());
        }
    }

    /**
     * SDK登出
     */
    public synchronized void logout(Activity activity) {
        // A null activity returns without notifying any logout listener.
        if (null == activity) {
            return;
        }
        if (subSdkEnabled) {
            // The sub-SDK handles the whole logout; no local state is cleared.
            SdkFacade.getInstance().logout(activity);
        } else {
            try {
                hideDragonController(activity);
                // Captured before DeviceInfo.clear so the account lookup below uses the name
                // stored before clearing.
                String accountId = DeviceInfo.getUserName(activity);
                DeviceInfo.clear(activity);
                OrderRequest.clear(activity);

                SessionManager.getInstance().onLogout();

                if (!StringUtils.isEmpty(accountId)) {
                    AccountStore.AccountRecord account = new AccountStore(activity.getBaseContext()).findByAccountId(accountId);
                    if (account != null) {
                        // Runs only when a stored account's userType equals TAP_TAP's value; its
                        // own catch keeps a failure here from turning the result into a logout
                        // failure.
                        if (UserTypeEnum.TAP_TAP.getValue().intValue() == account.userType) {
                            try {
                                ThirdPartyLoginManager.getInstance().getLogin(UserTypeEnum.TAP_TAP).logout(activity);
                            } catch (Exception e) {
                                Logger.info("tpLoginF error." + e.getMessage());
                            }
                        }
                    }
                }
                // Last, so a step above that throws reports only the failure below.
                LoginManager.getInstance().notifyLogoutSucceeded();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any throw from the earlier steps lands here, and listeners get a fixed failure
                // message.
                LoginManager.getInstance().notifyLogoutFailed("登出失败");
            }
        }
    }

    public void onDestroy(Activity activity) {
        // With the sub-SDK on, destroy is forwarded as SdkFacade.onStop; otherwise the ball is
        // hidden and SdkCore.refresh sends its quit request.
        if (subSdkEnabled) {
            SdkFacade.getInstance().onStop(activity);
        } else {
            hideDragonController(activity);
            SdkCore.getInstance().refresh(activity);
        }
    }

    public void exit(Activity activity) {
        // Does nothing unless the sub-SDK is enabled, as with onRestart and onStop.
        if (subSdkEnabled) {
            SdkFacade.getInstance().exit(activity);
        }
    }

    /**
     * 暂停SDK
     */
    public void onPause(Activity activity) {
        if (subSdkEnabled) {
            SdkFacade.getInstance().onPause(activity);
        } else {

            // Hides the float ball before pausing the session, the reverse of onResume.
            hideDragonController(activity);
            SessionManager.getInstance().onPause(activity);
        }
    }

    /**
     * 重启SDK
     */
    public void onRestart(Activity activity) {
        if (subSdkEnabled) {
            SdkFacade.getInstance().onRestart(activity);
        }

    }

    /**
     * 恢复SDK
     */
    public void onResume(Activity activity) {
        if (subSdkEnabled) {
            SdkFacade.getInstance().onResume(activity);
        } else {

            // The float ball returns only while LoginManager.autoLoginAllowed is false.
            if (!LoginManager.autoLoginAllowed) {
                showDragonController(activity);
            }
            SessionManager.getInstance().onResume(activity);
        }
    }

    /**
     * 停止SDK
     */
    public void onStop(Activity activity) {
        if (subSdkEnabled) {
            SdkFacade.getInstance().onStop(activity);
        }
    }

    public void openUserManagementCenter(Activity activity) {
        Logger.debug("openUserManagementCenter() called in thread [" + Thread.currentThread().getId() + "]");
        ManagementCenterActivity.openUserManagementCenterFromButton(activity);
    }

    /**
     * 显示悬浮按钮
     */
    public void showDragonController(Activity activity) {
        Logger.debug("showDragonController() called in thread [" + Thread.currentThread().getId() + "]");
        // hideDragonController detaches through the same per-activity FloatBallManager lookup.
        FloatBallManager.getInstance(activity).attachToWindow();
    }

    /**
     * 隐藏悬浮按钮
     */
    public void hideDragonController(Activity activity) {
        Logger.debug("hideDragonController() called in thread [" + Thread.currentThread().getId() + "]");
        FloatBallManager.getInstance(activity).detachIfAttached();
    }


    /**
     * 初始化OAID SDK
     */
    private void requestOaId(final Activity activity) {
        try {
            // A null entity or empty OAID leaves preferences untouched; otherwise the OAID is
            // saved before RequestBuilder is reinitialised.
            SubOaIdListener dragonOaidListener = new SubOaIdListener() {
                @Override
                public void onSupport(OaIdInfo entity) {
                    if (entity == null || StringUtils.isEmpty(entity.oaId)) {
                        return;
                    }
                    SdkPreferences.putString(activity, SdkPreferences.KEY_OAID, entity.oaId);
                    RequestBuilder.init(activity);
                }
            };

            OaIdBridge.getInstance().init(activity, dragonOaidListener);
        } catch (Exception e) {
            Logger.info("initMiiterror." + e.getMessage());
        }
    }

    /**
     * 角色信息上报接口
     */
    public void setGameRoleInfo(final Activity activity, final RoleInfo roleInfo, final String ext) {

        new Thread() {
            public void run() {
                // count starts at 1, so the body runs once: 1-- > 0 passes and leaves 0, then 0 >
                // 0 ends it; a failed upload is not retried.
                int count = 1;
                while (count-- > 0) {
                    // SessionManager gets the role before the upload, whatever the upload returns.
                    SessionManager.getInstance().reportRole(DeviceInfo.getUserId(activity), DeviceInfo.getUserName(activity), roleInfo.getServerID(), roleInfo.getGameRoleName(), roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(), roleInfo.getVipLevel(), ext);

                    AuthInfo response = SdkApi.getInstance(activity).uploadRoleInfo(roleInfo, ext);
                    if (response != null && response.code == 0) {
                        break;
                    }
                }
            }
        }.start();

        // Runs on the caller's thread without waiting for the background upload.
        if (subSdkEnabled) {
            SdkFacade.getInstance().reportRole(activity, roleInfo, ext);
        }

    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 设置登录接口实现
     */
    public void setLoginListener(LoginListener loginListener) {
        // Chosen from the flags at call time: NoticeDialogManager ready and showing goes to
        // LoginManager2, then the sub-SDK, else LoginManager; later flag changes do not move the
        // listener.
        if (NoticeDialogManager.isSdkReady && NoticeDialogManager.isShowingDialog) {
            LoginManager2.getInstance().setLoginListener(loginListener);
        } else if (subSdkEnabled) {
            SdkFacade.getInstance().setLoginListener(loginListener);
        } else {
            LoginManager.getInstance().setLoginListener(loginListener);
        }
    }

    /**
     * 设置注销接口实现
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        // Same routing as setLoginListener.
        if (NoticeDialogManager.isSdkReady && NoticeDialogManager.isShowingDialog) {
            LoginManager2.getInstance().setLogoutListener(logoutListener);
        } else if (subSdkEnabled) {
            SdkFacade.getInstance().setLogoutListener(logoutListener);
        } else {
            LoginManager.getInstance().setLogoutListener(logoutListener);
        }
    }

    /**
     * 支付
     */
    public synchronized void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener payResultListener) {

        // Sub-SDK on and NoticeDialogManager not ready goes to SdkFacade; every other combination
        // opens PayActivity.
        if (subSdkEnabled && !NoticeDialogManager.isSdkReady) {
            SdkFacade.getInstance().pay(activity, orderInfo, roleInfo, payResultListener);
        } else {
            PayActivity.start(activity, orderInfo, roleInfo, payResultListener);
        }

    }

    public void launchBindPhoneView(Activity activity, IBindPhoneCallback callback) {
        Logger.debug("lauchBindPhoneView() called in thread [" + Thread.currentThread().getId() + "]");
        ManagementCenterActivity.openUserManagementCenterForBind(activity, callback);
    }

    /**
     * 实名认证信息
     */
    public void realNameInfo(Activity activity, RealNameInfoListener realNameInfoListener) {
        // Answers at once from values stored in DeviceInfo, with no request and always through
        // onSuccess.
        realNameInfoListener.onSuccess(new RealNameInfo(DeviceInfo.getUserId(activity), DeviceInfo.getRealName(activity), DeviceInfo.getIdCard(activity), DeviceInfo.getBirthday(activity)));
    }

    /**
     * @Title: getChannelType
     * @Description: 获取渠道号
     */
    public String getChannelType() {
        // A non-empty sessionToken wins; otherwise "1" unless the switch is exactly "true" and an
        // activity is stored, in which case the trimmed channel id. The switch is read again here,
        // not taken from subSdkEnabled.
        String switchData = ClickGuard.getSubSdkSwitch(activity);
        if (!StringUtils.isEmpty(AppState.sessionToken)) {
            return AppState.sessionToken;
        }
        if (StringUtils.isEmpty(switchData) || !switchData.equals("true") || activity == null) {
            return "1";
        }
        return ClickGuard.getChannelId(activity).trim();
    }

    public void userAgreePrivate(Activity activity, boolean isAgree) {

        // Only consent acts; false clears nothing already written.
        if (isAgree) {
            AppState.isSdkReady = true;
            SdkPreferences.putString(activity, SdkPreferences.KEY_SDK_AVAILABLE, "1");
            RequestBuilder.init(activity);
        }
    }

    /**
     * 授权回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * A forwarding target for the host that does nothing, like onActivityResult.
     */
    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
