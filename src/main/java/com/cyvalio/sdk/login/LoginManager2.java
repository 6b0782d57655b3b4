/*
 * Runs the SDK's account login and its follow-up work through one shared instance. init stores the
 * activity, opens an AccountStore and starts login, whose AsyncCallback sends the login request,
 * saves the account on success and reports to the LoginListener through notifyLoginSucceeded or
 * notifyLoginFailed, with a waiting dialog shown meanwhile. A success also shows notice or limit
 * dialogs and starts a loop on a one-thread executor that reports online time through
 * checkOnlineTime until a limit notice has been shown; a later success or onLogoutSucceeded
 * cancels the loop. The activity, limitNotified, the notice dialog and the poll handle are the
 * state these paths share, and listeners must be set before the login result arrives for them to
 * hear it.
 */
package com.cyvalio.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.common.views.ConfirmDialog;
import com.cyvalio.sdk.core.model.LoginExtra;
import com.cyvalio.sdk.core.request.LoginRequest;
import com.cyvalio.sdk.core.request.OnlineTimeRequest;
import com.cyvalio.sdk.core.response.ExtraInfoResponse;
import com.cyvalio.sdk.core.response.OneKeyGameResponse;
import com.cyvalio.sdk.core.response.UserLoginResponse;
import com.cyvalio.sdk.core.api.AccountHistory;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.config.AppState;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.info.LoginApiCallback;
import com.cyvalio.sdk.core.info.LoginState;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.DialogHost;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.floatball.FloatBallManager;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.login.views.LimitLoginDialog;
import com.cyvalio.sdk.login.views.NoticeDialog;
import com.cyvalio.sdk.login.views.TermsDialog;
import com.cyvalio.sdk.thirdsdk.NoticeDialogManager;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LoginManager2 implements DialogHost, View.OnClickListener {
    /**
     * Created lazily by getInstance on first use.
     */
    private static LoginManager2 instance;
    private AccountStore accountStore;
    private Activity activity;
    private NoticeDialog noticeDialog;
    public static boolean loginFlag;
    public static boolean enableFlag = true;
    public static boolean firstLogin = true;
    public static final int DEFAULT_STATUS = 1;
    public AsyncCallback<UserLoginResponse> loginCallback;
    public AsyncCallback<OneKeyGameResponse> oneKeyCallback;

    public static DeviceInfo deviceInfo = null;
    public static OrderRequest orderRequest = null;
    private Stack<Dialog> dialogStack = new Stack<>();
    public ArrayList<AccountStore.AccountRecord> accountRecords = new ArrayList<>();
    public ArrayList<AccountHistory.AccountListener> accountListeners = new ArrayList<>();
    private LoginListener loginListener = null;
    private LogoutListener logoutListener = null;
    private Dialog waitingDialog = null;
    private ConfirmDialog confirmDialog = null;
    private LimitLoginDialog limitLoginDialog = null;
    /**
     * Marks the notice dialog as already shown, so that showNoticeIfPending skips it.
     */
    public boolean noticeShown = false;
    public boolean dialogFlag = false;
    /**
     * Set whenever a limit notice is shown after login, after a failed login or from polling;
     * while true, the polling loop skips checkOnlineTime.
     */
    public boolean limitNotified = false;
    private TermsDialog termsDialog = null;
    private long lastTime = 0;
    /**
     * One worker thread runs the online-time polling loop submitted by notifyLoginSucceeded.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Handle to the running poll, cancelled on the next login success and on logout.
     */
    private Future<?> onlineTimeTask;
    public AsyncTask<Integer, Integer, Integer> task = null;

    private LoginManager2() {
    }

    /**
     * The static synchronized modifier and the inner block both lock LoginManager2.class, so only
     * one thread at a time checks and creates the instance.
     */
    public static synchronized LoginManager2 getInstance() {
        LoginManager2 result;
        synchronized (LoginManager2.class) {
            if (instance == null) {
                instance = new LoginManager2();
            }
            result = instance;
        }
        return result;
    }

    /**
     * Returns null until getInstance has run; the constructor is private, so any object that
     * reached init came from getInstance, and the login callbacks find it set.
     */
    public static LoginManager2 getInstanceOrNull() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    // Reports online time and shows a limit notice once when the server asks for it.
    private void checkOnlineTime() {
        // Runs on the polling thread; without a stored token it sends nothing.
        if (StringUtils.isEmpty(DeviceInfo.getToken(this.activity))) {
            return;
        }
        OnlineTimeRequest onlineTimeRequest = new OnlineTimeRequest();
        // The request runs synchronously on this worker thread, and a null response skips this
        // round.
        final ExtraInfoResponse response = SdkApi.getInstance(this.activity).upOnlineTime(onlineTimeRequest);
        if (response == null) {
            return;
        }
        // A type of 0 or below shows nothing, and a limit notice shown earlier blocks another.
        if (response.type <= 0 || this.limitNotified) {
            return;
        }
        // Dialogs are built on the UI thread, so the choice of dialog is posted there from the
        // worker thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager2.this.limitNotified = true;
                // Types 101 and 102 go to NoticeDialogManager and any other positive type gets a
                // LimitLoginDialog; notifyLoginSucceeded and notifyLoginFailed split the same way.
                if (response.type == 101 || response.type == 102) {
                    NoticeDialogManager.getInstance().showNoticeDialog(LoginManager2.this.getActivity(), response.type, response.content);
                } else {
                    LoginManager2.this.limitLoginDialog = new LimitLoginDialog(LoginManager2.this.getActivity(), response.content, response.type);
                    LoginManager2.this.limitLoginDialog.show();
                }
            }
        });
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /**
     * Requires a non-null activity, which becomes the context for the account store, the requests,
     * the dialogs and the toasts. Any exception thrown while building or starting the request is
     * only logged, so the listener hears nothing; a null userTypeEnum ends here because getValue
     * throws before the request exists.
     */
    public void init(Activity activity, String account, UserTypeEnum userTypeEnum, String accessToken, final LoginApiCallback loginApiCallback) {
        this.activity = activity;
        this.accountStore = new AccountStore(this.activity.getBaseContext());
        try {
            login(account, userTypeEnum, accessToken, loginApiCallback);
        } catch (Exception e) {
            Logger.error("initac error." + e.getMessage());
        }
    }

    private void login(final String account, final UserTypeEnum userTypeEnum, String accessToken, final LoginApiCallback loginApiCallback) {
        final LoginRequest loginRequest = new LoginRequest(account, "", userTypeEnum.getValue(), "", accessToken);
        // onPostExecute first dismisses the waiting dialog shown after execute, then splits on
        // response.code: 0 saves the account and reports success, while -1 and every other code
        // report failure with response.message.
        this.loginCallback = new AsyncCallback<UserLoginResponse>() {
            @Override
            public Activity getActivity() {
                return LoginManager2.this.getActivity();
            }

            @Override
            public UserLoginResponse doInBackground() {
                // getActivity is read when the request runs, so a setActivity made in between
                // changes the context used.
                return SdkApi.getInstance(LoginManager2.this.getActivity().getBaseContext()).userLogin(loginRequest, loginApiCallback, "");
            }

            @Override
            public void onPostExecute(UserLoginResponse response) {
                LoginManager2.getInstanceOrNull().cancelWaitingDialog();
                // A null response is reported to the listener as a network error, with a toast.
                if (response == null) {
                    String message = LocalizedStrings.getString(LoginManager2.this.getActivity().getBaseContext(), ResUtil.getStringId(LoginManager2.this.getActivity().getBaseContext(), "mqaw_netwrok_error"));
                    LoginManager2.getInstanceOrNull().notifyLoginFailed(message, 0, "", 0);
                    LoginManager2.getInstanceOrNull().showToastMsg(message);
                    return;
                }
                if (response.code == 0) {
                    AccountStore.AccountRecord accountRecord = new AccountStore.AccountRecord();
                    accountRecord.autoLoginFlag = 1;
                    accountRecord.username = account;
                    accountRecord.deviceId = DeviceInfo.getDeviceId(LoginManager2.this.getActivity().getBaseContext());
                    accountRecord.userType = DeviceInfo.getLoginType(LoginManager2.this.getActivity().getBaseContext());
                    accountRecord.source = AccountHistory.sourceTag;
                    accountRecord.timestamp = response.body.timestamp;
                    accountRecord.rememberFlag = DeviceInfo.getRememberFlag(LoginManager2.this.getActivity());
                    if (userTypeEnum != null && userTypeEnum.equals(UserTypeEnum.MOBILE)) {
                        // A 32-character phone value is kept as token with the fixed
                        // password. A shorter one is stored as the password itself, and a
                        // longer one sets neither field.
                        if (!StringUtils.isEmpty(response.body.phone) && response.body.phone.length() == 32) {
                            accountRecord.password = AppState.SIGN_SECRET;
                            accountRecord.token = response.body.phone;
                        } else if (!StringUtils.isEmpty(response.body.phone) && response.body.phone.length() < 32) {
                            accountRecord.password = response.body.phone;
                            accountRecord.token = "";
                        }
                    }
                    if (LoginManager2.this.accountStore.hasAccount(accountRecord)) {
                        LoginManager2.this.accountStore.updateAccount(accountRecord);
                    } else {
                        LoginManager2.this.accountStore.insertAccount(accountRecord);
                    }
                    // User id, name and token come from DeviceInfo, read after the login call;
                    // only the timestamp comes from the response body.
                    UserInfo userInfo = new UserInfo(DeviceInfo.getUserId(LoginManager2.this.getActivity().getBaseContext()), DeviceInfo.getUserName(LoginManager2.this.getActivity().getBaseContext()), response.body.timestamp, DeviceInfo.getToken(LoginManager2.this.getActivity().getBaseContext()));
                    // Only the success path clears initialized here.
                    LoginState.initialized = false;
                    // The body's code, notice and extra go to notifyLoginSucceeded, which attaches
                    // the float ball, shows notices and starts polling.
                    LoginManager2.getInstanceOrNull().notifyLoginSucceeded(userInfo, response.body.code, response.body.notice, response.body.extra, response.content, response.type);
                    return;
                }
                // Status -1 always reaches the listener; the toast needs a non-empty message.
                if (response.code == -1) {
                    Logger.debug("login failed:" + response.message);
                    LoginManager2.getInstanceOrNull().notifyLoginFailed(response.message, response.body.code, response.content, response.type);
                    if (response.message != null && !"".equals(response.message)) {
                        LoginManager2.getInstanceOrNull().showToastMsg(response.message);
                        return;
                    }
                    return;
                }
                // Any other code does the same as -1: notify the listener, then toast only a
                // non-empty message.
                Logger.debug("login failed:" + response.message);
                LoginManager2.getInstanceOrNull().notifyLoginFailed(response.message, response.body.code, response.content, response.type);
                if (response.message == null || "".equals(response.message)) {
                    return;
                }
                LoginManager2.getInstanceOrNull().showToastMsg(response.message);
            }

            @Override
            public void onCancelled() {
            }
        };
        // The task starts before the waiting dialog is shown; onPostExecute dismisses it.
        this.loginCallback.execute();
        instance.showWaitingDialog();
    }

    /**
     * code is the server code and message the notice text; content and limitType are the limit
     * message and type. A code of 101 attaches the float ball only when
     * NoticeDialogManager.isSdkReady is set.
     */
    public void notifyLoginSucceeded(UserInfo userInfo, int code, String message, LoginExtra extra, String content, int limitType) {
        // firstLogin is cleared even when no listener is set.
        firstLogin = false;
        // With a listener set, the float ball may be attached before onSuccess and handleError
        // receives the user id after it; without one, only a debug line is logged.
        if (this.loginListener != null) {
            if (NoticeDialogManager.isSdkReady && code == 101) {
                FloatBallManager.getInstance(this.activity).attachToWindow();
            }
            this.loginListener.onSuccess(userInfo);
            NoticeDialogManager.getInstance().handleError(userInfo.userId);
        } else {
            Logger.debug("logincallback is null");
        }
        // A notice is built for any non-empty message but is shown now only when there is no limit
        // notice; otherwise it waits for showNoticeIfPending.
        if (!StringUtils.isEmpty(message)) {
            this.noticeDialog = new NoticeDialog(this.activity, message);
        }
        // limitNotified is set before the notice is shown, so the polling loop started below will
        // not call checkOnlineTime.
        if (limitType > 0) {
            this.limitNotified = true;
            if (limitType == 101 || limitType == 102) {
                NoticeDialogManager.getInstance().showNoticeDialog(this.activity, limitType, content);
            } else {
                this.limitLoginDialog = new LimitLoginDialog(this.activity, content, limitType);
                this.limitLoginDialog.show();
            }
        } else {
            if (this.noticeDialog != null) {
                this.noticeShown = true;
                this.noticeDialog.show();
            }
        }
        // Polls the online time until a limit notice has been shown. A later login or a logout
        // cancels the poll, whose loop ends when interrupted.
        if (this.onlineTimeTask != null) {
            // The executor has one thread and the loop below never returns on its own, so an older
            // poll left running would keep this one queued; cancel(true) interrupts its sleep.
            this.onlineTimeTask.cancel(true);
        }
        this.onlineTimeTask = this.executor.submit(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        long delay = AppState.onlineTimeInterval;
                        // onlineTimeInterval is used as a delay in milliseconds. At 0 or below the
                        // thread sleeps 60000 ms and then skips the check.
                        if (delay <= 0) {
                            delay = 60000;
                        }
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        Logger.debug("stp error.", e.toString());
                        return;
                    }
                    LoginManager2 manager = LoginManager2.this;
                    // After limitNotified becomes true the loop keeps sleeping but skips the check
                    // until cancelled; the interval is read again each round, so a change applies
                    // to the next sleep.
                    if (!manager.limitNotified && AppState.onlineTimeInterval > 0) {
                        manager.checkOnlineTime();
                    }
                }
            }
        });
        Logger.debug("LoginActivity Finished");
    }

    /**
     * Only forwards the message; the poll and the float ball are left as they are.
     */
    public void notifyLogoutFailed(String message) {
        if (this.logoutListener != null) {
            this.logoutListener.onFailed(message);
        } else {
            Logger.debug("logoutCallback is null");
        }
        Logger.debug("notifyLogoutFailed  Finished");
    }

    public void notifyLoginFailed(String message, int code, String content, int limitType) {
        // The limit notice is shown before the listener hears of the failure, and limitNotified
        // stays set, so a poll after a later successful login also skips checkOnlineTime.
        if (limitType > 0) {
            this.limitNotified = true;
            if (limitType == 101 || limitType == 102) {
                NoticeDialogManager.getInstance().showNoticeDialog(this.activity, limitType, content);
            } else {
                this.limitLoginDialog = new LimitLoginDialog(this.activity, content, limitType);
                this.limitLoginDialog.show();
            }
        }
        // The float ball is detached only when a listener is set.
        if (this.loginListener != null) {
            FloatBallManager.getInstance(this.activity).detachIfAttached();
            this.loginListener.onFailed(message);
        } else {
            Logger.debug("logincallback is null");
        }
        Logger.debug("notifyLoginFailed  Finished");
    }

    /**
     * The poll is cancelled whether or not a logout listener is set; the float ball is detached
     * only when one is.
     */
    public void onLogoutSucceeded() {
        if (this.onlineTimeTask != null) {
            this.onlineTimeTask.cancel(true);
        }
        if (this.logoutListener != null) {
            FloatBallManager.getInstance(this.activity).detachIfAttached();
            this.logoutListener.onSuccess();
        } else {
            Logger.debug("logoutCallback is null");
        }
        Logger.debug("notifyLogoutSucceeded  Finished");
    }

    /**
     * The DialogHost title, logo and view-stack hooks have empty bodies here.
     */
    @Override
    public void showTitleBar(boolean show) {
    }

    @Override
    public void setTitleStep1Content(String text) {
    }

    @Override
    public void setTitleStep2Content(String text) {
    }

    @Override
    public void setTitleDesc(int visibility, String title) {
    }

    @Override
    public void showTitleSteps(int visibility, int step) {
    }

    @Override
    public void showLogoBar(int visibility) {
    }

    /**
     * Shows the notice that notifyLoginSucceeded held back behind a limit notice; noticeShown
     * keeps it from showing twice.
     */
    public void showNoticeIfPending() {
        if (this.noticeDialog != null && !this.noticeShown) {
            this.noticeShown = true;
            this.noticeDialog.show();
        }
    }

    @Override
    public void showWaitingDialog() {
        // Any earlier waiting dialog is dismissed first, so only the newest one stays open.
        cancelWaitingDialog();
        // The layout, view ids, animation and style are looked up by resource name through
        // ResUtil, so these names must exist among the app's resources.
        View view = LayoutInflater.from(this.activity.getBaseContext()).inflate(ResUtil.getLayoutId(this.activity, "mqaw_waiting_dialog"), null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(ResUtil.getId(this.activity, "mqaw_waiting_dialog_layout"));
        ((ImageView) view.findViewById(ResUtil.getId(this.activity, "mqaw_waiting_img"))).startAnimation(AnimationUtils.loadAnimation(this.activity, ResUtil.getAnimId(this.activity, "mqaw_waiting_anim")));
        this.waitingDialog = new Dialog(this.activity, ResUtil.getStyleId(this.activity, "mqaw_waiting_dialog"));
        // Touches outside do not close the dialog, but setCancelable(true) lets the back key
        // dismiss it; onPostExecute closes it in either case through cancelWaitingDialog.
        this.waitingDialog.setCanceledOnTouchOutside(false);
        this.waitingDialog.setContentView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.waitingDialog.setCancelable(true);
        this.waitingDialog.show();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void showToastMsg(final String message) {
        if (this.activity == null) {
            return;
        }
        // Callers may run on a background thread, so the toast is posted to the UI thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginManager2.this.getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void cancelWaitingDialog() {
        // The field is cleared even when the dialog was not showing, so repeated calls do nothing
        // more.
        if (this.waitingDialog != null && this.waitingDialog.isShowing()) {
            this.waitingDialog.dismiss();
        }
        this.waitingDialog = null;
    }

    @Override
    public void pushDialogToStack(Dialog dialog) {
        this.dialogStack.push(dialog);
    }

    @Override
    public void popDialogFromStack() {
        // Popping an empty stack is ignored instead of throwing EmptyStackException.
        if (this.dialogStack.size() > 0) {
            this.dialogStack.pop();
        }
    }

    @Override
    public void pushViewToStack(BaseView baseView) {
    }

    @Override
    public void popViewFromStackWithUpdatedContent() {
    }

    @Override
    public void popViewFromStack() {
    }

    /**
     * Callbacks read the activity through this getter, so they use whichever activity is set when
     * they run.
     */
    public Activity getActivity() {
        return this.activity;
    }
}
