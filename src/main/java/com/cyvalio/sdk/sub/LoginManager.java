/*
 * Runs a third-party login as a background request while a waiting dialog is shown, then sends the
 * parsed reply to notifyLoginSucceeded or notifyLoginFailed. On success it notifies the
 * LoginListener, may attach the float ball, and opens a notice or limit dialog. It also queues a
 * loop on a single-thread executor that keeps re-querying the online-time limit. The isDialogShown
 * flag is shared by the login callback and that polling thread, so the poller stops opening limit
 * dialogs once one is up. init must run first, because it sets the activity that every dialog,
 * toast and request uses. The logout notifiers only forward to the LogoutListener.
 */
package com.cyvalio.sdk.sub;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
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

public class LoginManager implements View.OnClickListener,
        com.cyvalio.sdk.core.view.DialogHost{
    /**
     * Created lazily by getInstance. getExistingInstance returns it without creating it, so the
     * login callbacks assume getInstance has already run, which init being an instance method
     * guarantees.
     */
    private static LoginManager instance = null;
    public static boolean isInitialized = false;
    public static boolean isFloatBallEnabled = true;
    /**
     * Set to false by a successful login and never set back to true in this class.
     */
    public static boolean needLogin = true;
    private Activity activity;
    /**
     * Changed only through pushDialogToStack and popDialogFromStack; nothing here shows or
     * dismisses the dialogs it holds.
     */
    private Stack<Dialog> dialogStack = new Stack<>();
    public ArrayList<AccountStore.AccountRecord> userList = new ArrayList<>();
    public ArrayList<AccountHistory.AccountListener> listenerList = new ArrayList();
    private LoginListener loginListener = null;
    private LogoutListener logoutListener = null;
    private Dialog waitingDialog = null;
    public static final int DEFAULT_VALUE = 1;
    public static DeviceInfo deviceInfo = null;
    public static OrderRequest sdkConfig = null;

    /**
     * Holds the most recent login request; each login call replaces it.
     */
    public AsyncCallback<UserLoginResponse> loginTask;
    public AsyncTask<Integer, Integer, Integer> asyncTask;
    public AsyncCallback<OneKeyGameResponse> logoutTask;
    private ConfirmDialog progressView = null;
    private NoticeDialog loginDialog = null;
    private LimitLoginDialog errorDialog = null;
    /**
     * Guards the nickname NoticeDialog so showLoginDialog and notifyLoginSucceeded do not both
     * show it.
     */
    public boolean isLoginDialogShown = false;
    public boolean isBusy = false;
    /**
     * Written from the UI callbacks and read by the polling thread; once true, the poller keeps
     * sleeping but sends no more queries.
     */
    public boolean isDialogShown = false;
    private AccountStore accountStore;
    private TermsDialog protocolView = null;

    private long lastClickTime = 0;

    /**
     * One worker thread, so queued runnables run one at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so that two threads calling at once still create only one manager.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public static LoginManager getExistingInstance() {
        return instance;
    }

    private LoginManager() {

    }

    public Activity getActivity() {
        return activity;
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    public void setLogoutListener(LogoutListener listener) {
        this.logoutListener = listener;
    }

    /**
     * The activity is set before the AccountStore is built, since the store reads its base
     * context. Anything login throws synchronously, such as a null userType failing on getValue,
     * is logged and swallowed, so no listener is called in that case.
     */
    public void init(final Activity activity, String thirdUserId, UserTypeEnum userType, String accessToken, LoginApiCallback callback) {
        setActivity(activity);
        accountStore = new AccountStore(this.activity.getBaseContext());
        try {
            login(thirdUserId, userType, accessToken,callback);
        } catch (Exception e) {
            com.cyvalio.sdk.core.util.Logger.info("initac error." + e.getMessage());
        }
    }

    /**
     * The request passes empty strings in its second and fourth positions. The task is started
     * first and the waiting dialog shown after, and onPostExecute dismisses that dialog whatever
     * the outcome.
     */
    private void login(final String thirdUserId, final UserTypeEnum userType, final String accessToken, LoginApiCallback callback) {
        final LoginRequest request = new LoginRequest(thirdUserId, "", userType.getValue(), "", accessToken);
        loginTask = new AsyncCallback<UserLoginResponse>() {

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public UserLoginResponse doInBackground() {
                // The login callback is forwarded into userLogin, and the empty string is its last
                // argument.
                return SdkApi.getInstance(getActivity().getBaseContext()).userLogin(request, callback,"");
            }

            @Override
            public void onPostExecute(UserLoginResponse result) {
                // The dialog is dismissed before the result is examined, so success, failure and a
                // null result all clear it.
                LoginManager.getExistingInstance().cancelWaitingDialog();
                if (result != null) {
                    if (result.code == 0) {
                        // After userLogin, the record takes the name and token from DeviceInfo
                        // rather than from the response. The access token is stored as deviceId.
                        AccountStore.AccountRecord account = new AccountStore.AccountRecord();
                        account.autoLoginFlag= 1;
                        account.thirdUserId = thirdUserId;
                        account.username = DeviceInfo.getUserName(LoginManager.this.activity.getBaseContext());
                        account.token = DeviceInfo.getToken(LoginManager.this.activity.getBaseContext());
                        account.source= AccountHistory.sourceTag;
                        account.timestamp= result.body.timestamp;
                        account.userType = DeviceInfo.getLoginType(getActivity());
                        account.deviceId = accessToken;
                        // The arguments are, in order: user id, user name, the response timestamp
                        // and the token, all read from DeviceInfo except the timestamp.
                        UserInfo user = new UserInfo(DeviceInfo.getUserId(LoginManager.this.activity.getBaseContext()),
                                DeviceInfo.getUserName(LoginManager.this.activity.getBaseContext()),
                                result.body.timestamp,
                                DeviceInfo.getToken(LoginManager.this.activity.getBaseContext())
                        );

                        // Reset before the listener is told, so code running inside onSuccess
                        // already sees it as false.
                        LoginState.initialized = false;
                        // body.notice travels as the nickname that decides the NoticeDialog, and
                        // result.type becomes extLevel, which picks the limit dialog.
                        LoginManager.getExistingInstance().notifyLoginSucceeded(user,result.body.code,result.body.notice,result.body.extra,result.content,result.type);
                    } else {
                        // Both failure branches read result.body.code, so a failure response must
                        // still carry a body. Every non-zero status notifies the listener; the
                        // toast shows only a non-empty msg.
                        if (result.code == -1) {
                            com.cyvalio.sdk.core.util.Logger.debug("login failed:" + result.message);

                            String desc = result.message;
                            LoginManager.getExistingInstance().notifyLoginFailed(desc,result.body.code,result.content,result.type);
                            if (desc != null && !"".equals(desc)) {
                                LoginManager.getExistingInstance().showToastMsg(desc);
                            }
                        } else {
                            com.cyvalio.sdk.core.util.Logger.debug("login failed:" + result.message);
                            LoginManager.getExistingInstance().notifyLoginFailed(result.message,result.body.code,result.content,result.type);

                            String desc = result.message;
                            if (desc != null && !"".equals(desc)) {
                                LoginManager.getExistingInstance().showToastMsg(desc);
                            }
                        }
                    }
                } else {
                    // A null result means no response was parsed. The listener hears the
                    // network-error text, which is also shown as a toast.
                    String desc = LocalizedStrings.getString(LoginManager.this.activity.getBaseContext(), ResUtil.getStringId(LoginManager.this.activity.getBaseContext(), "mqaw_netwrok_error"));
                    // Passes code 0 and extLevel 0, so no notice or limit dialog opens for a
                    // network failure.
                    LoginManager.getExistingInstance().notifyLoginFailed(desc, 0, "", 0);
                    LoginManager.getExistingInstance().showToastMsg(desc);
                }
            }

            @Override
            public void onCancelled() {

            }

        };
        loginTask.execute();

        instance.showWaitingDialog();
    }


    /**
     * Sets needLogin to false, then calls the listener, then opens dialogs, then queues the
     * polling loop. The float ball and the NoticeDialogManager call run only when a listener is
     * set.
     */
    public void notifyLoginSucceeded(UserInfo user, int code, String nickname, LoginExtra extra, String content, int extLevel) {
        LoginManager.needLogin = false;
        if (this.loginListener != null) {
            // The float ball attaches only when the SDK is ready and the code is exactly 101, and
            // it does so before onSuccess.
            if(NoticeDialogManager.isSdkReady && code==101) {
                FloatBallManager.getInstance( activity).attachToWindow();
            }
            this.loginListener.onSuccess(user);
            // Runs after onSuccess returns, with the id of the user just logged in.
            NoticeDialogManager.getInstance().handleError(user.userId);
        } else {
            com.cyvalio.sdk.core.util.Logger.debug("logincallback is null");
        }
        // The dialog is created even when a positive extLevel keeps it from showing now;
        // showLoginDialog can show it later.
        if (!StringUtils.isEmpty(nickname)) {
            this.loginDialog = new NoticeDialog(this.activity, nickname);
        }
        // A positive extLevel takes priority over the nickname dialog. 101 and 102 go to the
        // notice dialog, and any other positive level shows LimitLoginDialog with the content as its
        // text. isDialogShown stops the polling below from opening a second one.
        if(extLevel > 0 ){
            isDialogShown = true;
            if(extLevel == 101 || extLevel ==102){
                NoticeDialogManager.getInstance().showNoticeDialog(activity,extLevel,content);
            }else {
                errorDialog = new LimitLoginDialog(this.activity, content, extLevel);
                errorDialog.show();
            }
        }else if(loginDialog!=null){
            isLoginDialogShown = true;
            loginDialog.show();
        }

        // Re-checks the online-time limit periodically until a limit dialog has been shown
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // The interval is onlineTimeInterval in milliseconds. When it is 0 or less, the
                        // loop sleeps 60000 ms and skips the query, because the check below
                        // requires a positive value.
                        long time = AppState.onlineTimeInterval;
                        if (time <= 0) {
                            time = 60000L;
                        }
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop goes straight on to the check
                        // below, so interrupting does not end it.
                        Logger.debug("stp error." , e.toString());
                    }
                    if (!isDialogShown) {
                        if (AppState.onlineTimeInterval > 0) {
                            // Runs on the executor thread, which keeps the online-time network
                            // call off the UI thread.
                            LoginManager.checkLoginStatus(LoginManager.this);
                        }
                    }
                }
            }
        });

        Logger.debug("LoginActivity Finished");
    }

    /**
     * Opens the dialogs before notifying the listener. For example, extLevel 102 opens the notice
     * dialog with content, extLevel 5 opens LimitLoginDialog, and 0 opens nothing. The float ball
     * is detached only when a listener is set.
     */
    public void notifyLoginFailed(String desc,int code ,String content,int extLevel) {
        if(extLevel > 0 ){
            isDialogShown = true;
            if(extLevel == 101 || extLevel==102){
                NoticeDialogManager.getInstance().showNoticeDialog(activity,extLevel,content);
            }else {
                errorDialog = new LimitLoginDialog(this.activity, content, extLevel);
                errorDialog.show();
            }
        }

        if (this.loginListener != null) {
            FloatBallManager.getInstance( activity).detachIfAttached();
            this.loginListener.onFailed(desc);
        } else {
            com.cyvalio.sdk.core.util.Logger.debug("logincallback is null");
        }
        com.cyvalio.sdk.core.util.Logger.debug("notifyLoginFailed  Finished");
    }

    /**
     * Detaches the float ball before onSuccess, and only when a logout listener is set.
     */
    public void notifyLogoutSucceeded() {
        if (this.logoutListener != null) {
            FloatBallManager.getInstance( activity).detachIfAttached();
            this.logoutListener.onSuccess();
        } else {
            com.cyvalio.sdk.core.util.Logger.debug("logoutCallback is null");
        }
        com.cyvalio.sdk.core.util.Logger.debug("notifyLogoutSucceeded  Finished");
    }

    public void notifyLogoutFailed(String desc) {
        if (this.logoutListener != null) {
            this.logoutListener.onFailed(desc);
        } else {
            com.cyvalio.sdk.core.util.Logger.debug("logoutCallback is null");
        }
        com.cyvalio.sdk.core.util.Logger.debug("notifyLogoutFailed  Finished");
    }

    /**
     * Every dialog, toast and request in this class uses this activity, so it must be set before
     * any of them.
     */
    public void setActivity(Activity value) {
        this.activity = value;
    }

    /**
     * Shows only a NoticeDialog created by a successful login. The flag is not cleared here, so
     * repeated calls show it once.
     */
    public void showLoginDialog() {
        if (this.loginDialog != null && !isLoginDialogShown) {
            isLoginDialogShown = true;
            loginDialog.show();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * These DialogHost view and title hooks have empty bodies; only the dialog stack, toast and
     * waiting-dialog methods do any work.
     */
    @Override
    public void showLogoBar(int logoAppName) {
    }

    @Override
    public void showTitleBar(boolean isShow) {
    }

    @Override
    public void setTitleDesc(int stringId, String extraText) {
    }

    @Override
    public void setTitleStep1Content(String title) {
    }

    @Override
    public void setTitleStep2Content(String title) {
    }

    @Override
    public void showTitleSteps(int type, int diffentValue) {
    }

    @Override
    public void popViewFromStack() {

    }

    @Override
    public void popViewFromStackWithUpdatedContent() {

    }

    @Override
    public void pushViewToStack(BaseView nextView) {

    }

    @Override
    public void pushDialogToStack(Dialog dialog) {
        this.dialogStack.push(dialog);
    }

    @Override
    public void popDialogFromStack() {
        // An empty stack is left alone instead of letting pop throw EmptyStackException.
        if (this.dialogStack.size() > 0) {
            this.dialogStack.pop();
        }
    }

    @Override
    public void showToastMsg(final String msg) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void showWaitingDialog() {
        cancelWaitingDialog();
        // 获取LayoutInflater对象
        LayoutInflater layoutInflater = LayoutInflater.from(activity.getBaseContext());
        // 由layout文件创建一个View对象
        View layout = layoutInflater.inflate(ResUtil.getLayoutId(activity, "mqaw_waiting_dialog"), null);
        // 获取自定义布局的根布局
        LinearLayout linearLayout = (LinearLayout) layout.findViewById(ResUtil.getId(activity, "mqaw_waiting_dialog_layout"));

        //让ImageView图片动起来
        ImageView waiting = (ImageView) layout.findViewById(ResUtil.getId(activity, "mqaw_waiting_img"));
        Animation animation = AnimationUtils.loadAnimation(activity, ResUtil.getAnimId(activity, "mqaw_waiting_anim"));
        //使用ImageView显示动画
        waiting.startAnimation(animation);

        waitingDialog = new Dialog(LoginManager.this.activity, ResUtil.getStyleId(LoginManager.this.activity,"mqaw_waiting_dialog"));// 创建自定义样式dialog
        // Outside touches do not close it, but setCancelable(true) below lets the back key cancel
        // it. That leaves waitingDialog set until cancelWaitingDialog clears it.
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setContentView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        waitingDialog.setCancelable(true);
        waitingDialog.show();
    }

    @Override
    public void cancelWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, so a second call does nothing.
        waitingDialog = null;
    }

    private static void checkLoginStatus(LoginManager inst) {
        inst.queryLoginStatus();
    }

    /**
     * Does nothing while no user id is stored. A reply whose type is positive opens one dialog on
     * the UI thread: 101 or 102 opens the notice dialog, any other positive type, such as 3, opens
     * LimitLoginDialog with res.content. A zero or null reply opens nothing. isDialogShown is
     * checked here on the worker thread and set inside the UI runnable.
     */
    private void queryLoginStatus() {
        if (!StringUtils.isEmpty(DeviceInfo.getUserId(activity))) {
            OnlineTimeRequest onlineTimeRequest = new OnlineTimeRequest();
            ExtraInfoResponse res = SdkApi.getInstance(activity).upOnlineTime(onlineTimeRequest);
            if (res != null && res.type > 0) {
                if(isDialogShown){return;}

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isDialogShown = true;
                        if(res.type == 101 || res.type ==102){
                            NoticeDialogManager.getInstance().showNoticeDialog(activity,res.type,res.content);
                        }else{
                            errorDialog = new LimitLoginDialog(activity, res.content, res.type);
                            errorDialog.show();
                        }
                    }
                });

            }
        }
    }
}
