/*
 * Runs the SDK's sign-in flow through one process-wide instance. initLogin builds the login
 * dialog, wires its buttons and calls loadAccounts, which fills the form from the account database
 * or the history file and may start a two-second auto-login countdown. Every login path ends in
 * loginAccount or autoLogin: the account form, the third-party bridge, the countdown and the guest
 * button. Both methods run a request through AsyncCallback, save the returned account to
 * AccountStore and AccountHistory, and report success through notifyLoginSucceeded; loginAccount
 * also reports server failures through notifyLoginFailed. A success forwards to the game's
 * LoginListener, may show one follow-up dialog and starts a background poll of online time, which
 * a later login or a logout cancels. The activity, the dialogs, the click throttle and the
 * auto-login flags live in fields shared by all these paths, so setActivity or initLogin must run
 * before any login call.
 */
package com.cyvalio.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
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
import com.cyvalio.sdk.core.thirdlogin.ThirdPartyLoginManager;
import com.cyvalio.sdk.core.model.LoginExtra;
import com.cyvalio.sdk.core.request.LoginRequest;
import com.cyvalio.sdk.core.request.OnlineTimeRequest;
import com.cyvalio.sdk.core.response.ExtraInfoResponse;
import com.cyvalio.sdk.core.response.OneKeyGameResponse;
import com.cyvalio.sdk.core.response.UserLoginResponse;
import com.cyvalio.sdk.core.api.AccountHistory;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.api.InputValidator;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.session.SessionManager;
import com.cyvalio.sdk.core.listener.PayListener;
import com.cyvalio.sdk.core.config.AppState;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.info.LoginApiCallback;
import com.cyvalio.sdk.core.info.LoginCache;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.event.PayEvent;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.DialogHost;
import com.cyvalio.sdk.core.dialog.DialogUtil;
import com.cyvalio.sdk.dialog.DialogBuilder;
import com.cyvalio.sdk.dialog.DialogManager;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.floatball.FloatBallManager;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.login.views.AgreementDialog;
import com.cyvalio.sdk.login.views.AutoLoginDialog;
import com.cyvalio.sdk.login.views.LimitLoginDialog;
import com.cyvalio.sdk.login.views.LoginDialog2;
import com.cyvalio.sdk.login.views.NoticeDialog;
import com.cyvalio.sdk.login.views.RegisterDialog2;
import com.cyvalio.sdk.login.views.ResetPasswordDialog;
import com.cyvalio.sdk.login.views.TermsDialog;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.sub.entity.SubUserInfo;
import com.cyvalio.sdk.sub.listener.SubLoginListener;
import com.cyvalio.sdk.sub.login.TapBridge;
import com.cyvalio.sdk.updater.UpdateManager;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 登录管理
 */
public class LoginManager
        implements View.OnClickListener,DialogHost {
    /**
     * The single instance, created lazily by getLoginInstance; the static helpers near the end
     * take an instance as a parameter to reach private state.
     */
    private static LoginManager instance;
    /**
     * Host activity for every dialog, toast and request, set by setActivity or initLogin; only
     * showToastMsg and openUrl check it for null, the other users dereference it directly.
     */
    private Activity activity;

    /**
     * Process-wide auto-login switches. The countdown in loadAccounts starts only when both are
     * true, and it clears autoLoginEnabled as it starts. notifyLoginSucceeded clears
     * autoLoginAllowed. loadAccounts sets both back to true when it is given a username that
     * matches a stored row.
     */
    public static boolean autoLoginEnabled = true;
    public static boolean autoLoginAllowed = true;
    /**
     * Read by the countdown task after each published value; once true the task stops early and
     * the login view is shown instead of logging in. It is reset to false when a countdown starts
     * and again when it ends.
     */
    public static boolean autoLoginCancelled = false;

    /**
     * Dialogs pushed through the DialogHost interface.
     */
    private Stack<Dialog> dialogStack = new Stack<>();
    /**
     * In bound mode, the third-party user id every stored account must carry: loadAccounts deletes
     * rows with any other id, and every successful login writes this value into the saved record.
     */
    public String preferredAccount;
    /**
     * Rows last read from AccountStore; loadAccounts and autoLogin each replace the whole list
     * with a fresh read.
     */
    public ArrayList<AccountStore.AccountRecord> accounts = new ArrayList<>();
    /**
     * Entries read from the AccountHistory file; loadAccounts reads them only when the database
     * returns no rows.
     */
    public ArrayList<AccountHistory.AccountListener> fileAccounts = new ArrayList<>();
    public static final int DEFAULT_LOGIN_TYPE = 1;
    private LoginDialog2 loginView = null;
    private ConfirmDialog confirmDialog;
    private Dialog waitingDialog = null;
    private AutoLoginDialog countdownDialog = null;
    private RegisterDialog2 registerDialog = null;
    private ResetPasswordDialog resetPasswordDialog = null;
    private LimitLoginDialog limitDialog = null;
    private NoticeDialog noticeDialog = null;
    /**
     * One-shot guards for the notice and update dialogs. notifyLoginSucceeded clears both and then
     * sets whichever it shows, so showNoticeOrUpdate can display each at most once per login.
     */
    public boolean noticeShown = false;
    public boolean actionPending = false;

    public boolean updateChecked = false;
    /**
     * Set whenever a limit dialog is shown. While it is true the online-time poll skips its
     * request, and checkOnlineTime will not open a second limit dialog.
     */
    public boolean limitShown = false;
    private TermsDialog termsDialog = null;
    private AgreementDialog agreementDialog = null;
    private LoginListener loginListener = null;
    private LogoutListener logoutListener = null;
    private AccountStore accountStore = null;
    /**
     * Time of the last accepted tap. The login and guest buttons share it, so a tap on either
     * within 2000 ms of an accepted tap on either is dropped.
     */
    private long lastClickTime = 0;
    /**
     * Hold the most recent account login and guest login requests; each new attempt replaces the
     * reference.
     */
    public AsyncCallback<UserLoginResponse> loginRequest;
    public AsyncCallback<OneKeyGameResponse> autoLoginRequest;
    public static DeviceInfo deviceInfo;
    public static OrderRequest orderRequest;
    /**
     * Bound mode from initLogin. It limits stored accounts to preferredAccount, stamps that id
     * onto saved records, skips the history file, and makes guest login show the generated
     * credentials before reporting success.
     */
    public boolean accountBound = false;
    /**
     * Countdown task created by loadAccounts; each new countdown replaces the reference.
     */
    public AsyncTask<Integer, Integer, Integer> autoLoginTask;
    /**
     * Update data from the latest successful login; notifyLoginSucceeded may offer it at once,
     * otherwise showNoticeOrUpdate can offer it later.
     */
    public LoginExtra updateInfo;
    /**
     * A single worker thread runs the online-time poll, so at most one poll loop runs at a time; a
     * newly submitted loop waits in the queue until the cancelled one returns.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Handle of the current poll loop; it is cancelled with interruption on a new login and on
     * logout.
     */
    private Future<?> onlineTimeTask;

    /**
     * Private, so instances come only from getLoginInstance.
     */
    private LoginManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized LoginManager getLoginInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Alias for getLoginInstance that returns the same instance.
     */
    public static LoginManager getInstance() {
        return getLoginInstance();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Rebinds the manager to a new activity and opens a fresh AccountStore on its base context; a
     * null activity throws at getBaseContext.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        // a login started without initLogin (loginWithAccount) keeps its account in this store too
        accountStore = new AccountStore(activity.getBaseContext());
    }

    /**
     * Shows the pending notice once, otherwise offers the pending update once.
     */
    public void showNoticeOrUpdate() {
        // A pending, unshown notice wins; the update is only considered when there is no such
        // notice.
        if (noticeDialog != null && !noticeShown) {
            noticeShown = true;
            noticeDialog.show();
        } else {
            // updateChecked is set before the URL test, so update data without a URL is not
            // examined again on later calls.
            if (updateInfo != null && !updateChecked) {
                updateChecked = true;
                if (updateInfo != null && !StringUtils.isEmpty(updateInfo.updateUrl)) {
                    UpdateManager.getInstance().showUpdateDialog(activity, updateInfo);
                }
            }
        }
    }

    /**
     * Closing the reset-password screen always tries to bring the login view back.
     */
    public void dismissResetPasswordView() {
        if (resetPasswordDialog != null) {
            resetPasswordDialog.dismiss();
        }
        this.showLoginView();
    }

    /**
     * Does nothing before initLogin has created the view, or while the view is already showing.
     */
    public void showLoginView() {
        if (loginView != null && !loginView.isShowing()) {
            loginView.show();
        }
    }

    public void dismissLoginView() {
        if (loginView != null) {
            loginView.dismiss();
        }
    }

    public void dismissRegisterView() {
        if (registerDialog != null) {
            registerDialog.dismiss();
        }
    }

    public void dismissCountdown() {
        // Only a visible countdown dialog is cancelled; an absent or hidden one is left alone.
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.cancel();
        }
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    /**
     * Rebuilds the login dialog for activity: any showing old one is dismissed, a new LoginDialog2
     * is shown, its buttons are wired, and loadAccounts fills the form and may start the
     * auto-login countdown. skipAutoLogin suppresses that countdown, while bindMode and bindName
     * set accountBound and preferredAccount for this session.
     */
    public void initLogin(final Activity activity, boolean skipAutoLogin, boolean bindMode, String bindName) {
        this.activity = activity;
        // Opened before loadAccounts runs at the end of this method, because loading reads from
        // this store.
        accountStore = new AccountStore(this.activity.getBaseContext());
        // Only a dialog that is showing is dismissed; either way the old reference is replaced
        // below.
        if (this.loginView != null && this.loginView.isShowing()) {
            this.loginView.dismiss();
        }
        this.accountBound = bindMode;
        this.preferredAccount = bindName;
        loginView = new LoginDialog2(activity);
        this.showLoginView();
        // Login button: agreement check, shared 2000 ms throttle, input checks, then an optional
        // captcha step before the request is sent.
        loginView.getLoginButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the agreement box unticked, the tap is rejected before the throttle check,
                // so it does not use up the 2000 ms window.
                if (!loginView.getAgreementCheckBox().isChecked()) {
                    LoginManager.getLoginInstance().showToastMsg("请先阅读并同意用户协议和隐私政策");
                    return;
                }
                long curTime = System.currentTimeMillis();
                // Example: after an accepted tap at 10000 ms, a tap at 11500 gives 1500, which is
                // not above 2000, and is silently ignored; the first tap accepted again is one
                // after 12000.
                if (curTime - lastClickTime > 2000) {
                    lastClickTime = curTime;
                    // The user type is read from a static field of LoginDialog2, not from the
                    // loginView instance.
                    final UserTypeEnum userType = LoginDialog2.currentUserType;
                    final String token = loginView.getSelectedAccount();
                    final String accountName = loginView.getAccountName();
                    final String password = loginView.getPassword();
                    final String code = loginView.getCode();

                    // These checks run here as well as in loginAccount, so bad input is rejected
                    // before any captcha page opens.
                    String retMsg = InputValidator.validateUsername(userType, accountName, getActivity(), code);
                    if (retMsg.equals(InputValidator.OK)) {
                        // SDK accounts need a valid password. Mobile accounts need either a
                        // password or a verification code, so an empty password with a code
                        // passes.
                        if (UserTypeEnum.SDK.equals(userType)) {
                            retMsg = InputValidator.validatePassword(userType, password, getActivity());
                            if (!retMsg.equals(InputValidator.OK)) {
                                showToastMsg(retMsg);
                                return;
                            }
                        }
                        else if (UserTypeEnum.MOBILE.equals(userType)) {
                            if (StringUtils.isEmpty(password)) {
                                if (code == null || code.equals("")) {
                                    showToastMsg(LocalizedStrings.getString(getActivity(), ResUtil.getStringId(getActivity(), "mqaw_login_vcode_null")));
                                    return;
                                }
                            }
                        }
                        // Captcha result handler: code "0" logs in with the event's token as the
                        // extra token; any other code toasts the event message, and a null event
                        // toasts the verification-failed string.
                        PayListener listener = new PayListener() {
                            @Override
                            public void onPayResult(PayEvent event) {
                                if (event != null) {
                                    if (!StringUtils.isEmpty(event.getCode()) && event.getCode().equals("0")) {
                                        loginWithAccount(LoginManager.this, accountName, password, code, userType, token, null, event.getToken());
                                    }
                                    else {
                                        LoginManager.getLoginInstance().showToastMsg(event.getMessage());
                                    }
                                }
                                else {
                                    String errorMsg = LocalizedStrings.getString(getActivity(), ResUtil.getStringId(getActivity(), "mqaw_login_vcode_fail"));
                                    LoginManager.getLoginInstance().showToastMsg(errorMsg);
                                }
                            }
                        };
                        // Account login opens the captcha page only at level 2 with a URL
                        // configured, while the guest button below does so from level 1. Example:
                        // at level 1 this tap goes straight to loginWithAccount with a null extra
                        // token, but a guest tap at level 1 opens the captcha page.
                        if (AppState.captchaLevel == 2 && !StringUtils.isEmpty(AppState.captchaUrl)) {
                            WebViewActivity.start(getActivity(), listener, AppState.captchaUrl, null, "", 1001);
                        }
                        else {
                            loginWithAccount(LoginManager.this, accountName, password, code, userType, token, null, null);
                        }

                    } else {
                        showToastMsg(retMsg);
                    }
                }
            }
        });
        // The icon may be null, in which case it is left unwired.
        if (loginView.getTaptapLoginIcon() != null) {
            loginView.getTaptapLoginIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same agreement check as the login button, but the click throttle does not
                    // apply to this icon.
                    if (!loginView.getAgreementCheckBox().isChecked()) {
                        LoginManager.getLoginInstance().showToastMsg("请先阅读并同意用户协议和隐私政策");
                        return;
                    }
                    try {
                        ThirdPartyLoginManager mgr = ThirdPartyLoginManager.getInstance();
                        TapBridge bridge = mgr.getLoginBridge(UserTypeEnum.TAP_TAP);
                        // On success the third-party user id becomes the username and the provider
                        // token the access token, with empty password and code. The profile fields
                        // travel in a LoginApiCallback so that loginAccount can store them with
                        // the account.
                        bridge.setLoginListener(new SubLoginListener() {
                            @Override
                            public void onSuccess(SubUserInfo userInfo) {
                                LoginApiCallback loginApiCallback = new LoginApiCallback(userInfo.thirdAuthType.getValue(),
                                        userInfo.thirdUserId, userInfo.name, userInfo.token, userInfo.email, userInfo.mobile,
                                        userInfo.avatar);
                                loginWithAccount(LoginManager.this, userInfo.thirdUserId, "", "", userInfo.thirdAuthType, userInfo.token, loginApiCallback, null);
                            }

                            @Override
                            public void onFailed(String msg) {
                                // Failure is reported as a login failure with code 0 and no limit
                                // dialog.
                                notifyLoginFailed(msg, 0, "", 0);
                            }

                            @Override
                            public void onCancel(String msg) {
                                // Cancelling is reported exactly like a failure.
                                notifyLoginFailed(msg, 0, "", 0);
                            }
                        });
                        bridge.login(getActivity());
                    }
                    catch (Exception ae) {
                        // Any exception from getting or starting the bridge is only logged; the
                        // user sees no message.
                        Logger.error("tpLoginF error." + ae.getMessage());
                    }
                }
            });
        }
        loginView.getRegisterText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new RegisterDialog2 on each tap and hides the login view; neither the
                // agreement check nor the throttle applies here.
                registerDialog = new RegisterDialog2(getActivity());
                registerDialog.show();
                LoginManager.getLoginInstance().dismissLoginView();
            }
        });
        loginView.getTryPlayIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest login: agreement check first, then the shared 2000 ms throttle, then an
                // optional captcha step, then autoLogin.
                long curTime = System.currentTimeMillis();
                if (!loginView.getAgreementCheckBox().isChecked()) {
                    LoginManager.getLoginInstance().showToastMsg("请先阅读并同意用户协议和隐私政策");
                    return;
                }
                if (curTime - lastClickTime <= 2000) {
                    return;
                }
                lastClickTime = curTime;
                PayListener listener = new PayListener() {
                    @Override
                    public void onPayResult(PayEvent event) {
                        if (event != null) {
                            if (!StringUtils.isEmpty(event.getCode()) && event.getCode().equals("0")) {
                                // The captcha token is passed on to autoLogin, which uses it
                                // either for a remembered account login or for the one-key
                                // request.
                                autoLoginFor(LoginManager.this, event.getToken());
                            }
                            else {
                                LoginManager.getLoginInstance().showToastMsg(event.getMessage());
                            }
                        }
                        else {
                            String errorMsg = LocalizedStrings.getString(getActivity(), ResUtil.getStringId(getActivity(), "mqaw_login_vcode_fail"));
                            LoginManager.getLoginInstance().showToastMsg(errorMsg);
                        }
                    }
                };
                // With captcha level 1 or higher and a URL set, the captcha page runs first;
                // otherwise autoLogin runs with a null token.
                if (AppState.captchaLevel >= 1 && !StringUtils.isEmpty(AppState.captchaUrl)) {
                    WebViewActivity.start(getActivity(), listener, AppState.captchaUrl, null, "", 1001);
                }
                else {
                    autoLoginFor(LoginManager.this, null);
                }
            }
        });
        loginView.getFindPasswordText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password reset works like register: a new dialog on each tap with the login view
                // hidden; dismissResetPasswordView brings the login view back.
                resetPasswordDialog = new ResetPasswordDialog(getActivity());
                resetPasswordDialog.show();
                LoginManager.getLoginInstance().dismissLoginView();
            }
        });
        try {
            // Errors while loading accounts are logged and swallowed, so the login view stays on
            // screen even if the form was not filled.
            loadAccounts(skipAutoLogin, null);
        }
        catch (Exception ae) {
            Logger.error("initac error." + ae.getMessage());
        }
    }

    /**
     * Chooses the account to show and, when allowed, starts the auto-login countdown.
     * accountString selects a stored username, while null or empty selects the first database row.
     * If the database has no rows, an entry from the history file fills the form instead and no
     * countdown starts. loginView must already exist.
     */
    public void loadAccounts(boolean skipAutoLogin, String accountString) {
        accounts = accountStore.getAccounts();
        // Bound mode: every row whose thirdUserId is empty or differs from preferredAccount is
        // deleted by username, and the list is read again. Example: with preferredAccount "x" and
        // rows carrying "x", "y" and nothing, only the "x" row remains.
        if (this.accountBound) {
            if (accounts.size() > 0) {
                for (AccountStore.AccountRecord account : accounts) {
                    if (StringUtils.isEmpty(account.thirdUserId)
                            || !account.thirdUserId.equals(this.preferredAccount)) {
                        // drop accounts not bound to the preferred account
                        accountStore.deleteAccount(account.username);
                    }
                }
            }
            accounts = accountStore.getAccounts();
        }
        if (accounts.size() > 0) {
            AccountStore.AccountRecord currentAccount = null;
            Logger.info("Get Login Account from DB");

            // With a username given, the loop continues after a match, so the last matching row
            // wins. Any match also turns both auto-login switches back on, even if skipAutoLogin
            // then blocks the countdown.
            if (StringUtils.isEmpty(accountString)) {
                currentAccount = accounts.get(0);
            }
            else {
                for (AccountStore.AccountRecord account : accounts) {
                    if (!StringUtils.isEmpty(account.username) && account.username.equals(accountString)) {
                        LoginManager.autoLoginEnabled = true;
                        LoginManager.autoLoginAllowed = true;
                        currentAccount = account;
                    }
                }
            }

            // The form is filled only with SDK or mobile credentials. For a third-party current
            // account, the first SDK or mobile row is shown instead; if no such row exists, the
            // form stays unfilled.
            if (currentAccount != null) {
                if (currentAccount.userType != UserTypeEnum.SDK.getValue() &&
                        currentAccount.userType != UserTypeEnum.MOBILE.getValue()) {
                    for (AccountStore.AccountRecord account : accounts) {
                        if (account.userType == UserTypeEnum.SDK.getValue() ||
                                account.userType == UserTypeEnum.MOBILE.getValue()) {
                            loginView.fillAccount(account.username, account.password,
                                    account.token, UserTypeEnum.valueOf(account.userType));
                            break;
                        }
                    }
                }
                else {
                    loginView.fillAccount(currentAccount.username, currentAccount.password,
                            currentAccount.token, UserTypeEnum.valueOf(currentAccount.userType));
                }
            }

            // The countdown needs skipAutoLogin false, both switches on, a chosen account and
            // autoLoginFlag 1. Clearing autoLoginEnabled makes it one-shot until a matching
            // accountString switches it back on.
            if (!skipAutoLogin && autoLoginEnabled && autoLoginAllowed) {
                if (currentAccount != null && currentAccount.autoLoginFlag == 1) {
                    autoLoginEnabled = false;
                    autoLoginCancelled = false;
                    String username = currentAccount.username;
                    // For userType values above 2 with a non-empty nickname, the countdown dialog
                    // shows the nickname instead of the username.
                    if (currentAccount.userType > 2 && !currentAccount.nickname.isEmpty()) {
                        username = currentAccount.nickname;
                    }
                    countdownDialog = new AutoLoginDialog(activity);
                    countdownDialog.setUsername(username);

                    // Countdown length in seconds; the login view is hidden while the countdown
                    // runs.
                    int maxSec = 2;
                    LoginManager.getLoginInstance().dismissLoginView();
                    final AccountStore.AccountRecord record = currentAccount;
                    // Counts down on a background thread and publishes each value to the countdown
                    // dialog. Trace with 2: publish 2, sleep, seconds becomes 1; publish 1, sleep,
                    // seconds becomes 0, stop and return 0. If the cancel flag is seen after a
                    // publish, or the sleep is interrupted, the loop stops early and returns the
                    // nonzero remainder.
                    autoLoginTask = new AsyncTask<Integer, Integer, Integer>() {
                        @Override
                        public Integer doInBackground(Integer... params) {
                            int seconds = params[0];
                            while (true) {
                                publishProgress(seconds);
                                if (autoLoginCancelled) {
                                    break;
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ex) {
                                    break;
                                }
                                seconds--;
                                if (seconds == 0) {
                                    break;
                                }
                            }
                            return seconds;
                        }

                        @Override
                        public void onProgressUpdate(Integer... params) {
                            super.onProgressUpdate(params);
                            // Progress values reach the countdown dialog through updateCountdown,
                            // which ignores them once the dialog reference is null.
                            LoginManager.getLoginInstance().updateCountdown(params[0]);
                        }

                        @Override
                        public void onPostExecute(Integer seconds) {
                            super.onPostExecute(seconds);
                            LoginManager.getLoginInstance().dismissCountdown();
                            autoLoginCancelled = false;
                            if (seconds == 0) {
                                UserTypeEnum loginType = UserTypeEnum.valueOf(record.userType);
                                String password = record.password;
                                String username = record.username;
                                // Third-party rows log in with their thirdUserId as the username,
                                // while SDK and mobile rows use the stored username. If valueOf
                                // yields null, the stored username is kept.
                                if (loginType != null) {
                                    if (!loginType.equals(UserTypeEnum.SDK) &&
                                            !loginType.equals(UserTypeEnum.MOBILE)) {
                                        username = record.thirdUserId;
                                    }
                                }

                                String accessToken = record.token;
                                LoginApiCallback loginApiCallback = new LoginApiCallback(record.userType, record.thirdUserId,
                                        record.nickname, accessToken, record.email, record.mobile, record.avatar);
                                // loginWithAccount returns false only when local validation fails;
                                // then no request runs, and the login view is shown again.
                                if (!loginWithAccount(LoginManager.getInstance(), username, password, "", loginType, accessToken, loginApiCallback, null))
                                    LoginManager.getLoginInstance().showLoginView();
                            }
                            else {
                                LoginManager.getLoginInstance().showLoginView();
                                Logger.info("auto login cancelled");
                            }
                        }
                    };
                    // The dialog is shown first, then the task starts with maxSec as its only
                    // parameter.
                    countdownDialog.show();
                    autoLoginTask.execute(maxSec);
                }
            }
        }
        else {
            // Empty database: fall back to the history file, but only outside bound mode. The last
            // entry in the list fills the form, and with no entries the form is cleared with a
            // null type.
            fileAccounts = AccountHistory.readAccounts(activity.getBaseContext(), true);
            if (!this.accountBound) {
                if (fileAccounts.size() > 0) {
                    Logger.info("Get Login Account from Accounts file");
                    AccountHistory.AccountListener account = fileAccounts.get(fileAccounts.size() - 1);
                    loginView.fillAccount(account.username, account.password, account.token, UserTypeEnum.valueOf(account.userType));
                } else {
                    loginView.fillAccount("", "", "", null);
                }
            }
        }
    }

    /**
     * Validates input, starts the login request and shows the waiting dialog. Returns true once
     * the request has started, and false only when validation fails, after a toast. The server
     * result arrives later through notifyLoginSucceeded or notifyLoginFailed. accessToken is the
     * stored or provider token; token carries the captcha result, if any, and is passed to
     * userLogin alongside the request.
     */
    private boolean loginAccount(final String username, final String password, final String code, final UserTypeEnum userType,
                                 final String accessToken, final LoginApiCallback apiCallback, final String token) {
        String retMsg = InputValidator.validateUsername(userType, username, activity, code);
        if (retMsg.equals(InputValidator.OK)) {
            if (UserTypeEnum.SDK.equals(userType)) {
                retMsg = InputValidator.validatePassword(userType, password, activity);
                if (!retMsg.equals(InputValidator.OK)) {
                    showToastMsg(retMsg);
                    return false;
                }
            }
            else if (UserTypeEnum.MOBILE.equals(userType)) {
                if (StringUtils.isEmpty(password)) {
                    if (code == null || code.equals("")) {
                        showToastMsg(LocalizedStrings.getString(activity, ResUtil.getStringId(activity, "mqaw_login_vcode_null")));
                        return false;
                    }
                }
            }
            // A null user type is sent as the SDK type.
            final LoginRequest request = new LoginRequest(username, password,
                    (userType != null) ? userType.getValue() : UserTypeEnum.SDK.getValue(), code,
                    accessToken);
            // Records how many accounts were stored before this login's result is saved.
            LoginCache.accountCount = accountStore.getAccounts().size();
            loginRequest = new AsyncCallback<UserLoginResponse>() {
                @Override
                public Activity getActivity() {
                    return LoginManager.this.activity;
                }

                @Override
                public UserLoginResponse doInBackground() {
                    return SdkApi.getInstance(getActivity().getBaseContext()).userLogin(request, apiCallback, token);
                }

                @Override
                public void onPostExecute(UserLoginResponse res) {
                    LoginManager.getInstance().cancelWaitingDialog();
                    if (res != null) {
                        if (res.code == 0) {
                            AccountStore.AccountRecord accountRecord = new AccountStore.AccountRecord();
                            accountRecord.autoLoginFlag = 1;
                            accountRecord.username = username;
                            accountRecord.deviceId = DeviceInfo.getDeviceId(getActivity().getBaseContext());
                            // The stored type comes from DeviceInfo's saved login type, not from
                            // the userType argument.
                            accountRecord.userType = DeviceInfo.getSavedLoginType(getActivity().getBaseContext());
                            accountRecord.source = AccountHistory.sourceTag;
                            accountRecord.timestamp = res.body.timestamp;
                            accountRecord.rememberFlag = DeviceInfo.getRememberFlag(getActivity());
                            // Mobile login: a 32-character phone value becomes the token with the
                            // SIGN_SECRET constant as password; a shorter non-empty value becomes
                            // the password with an empty token; an empty value leaves both unset.
                            // Status 1 also saves a session keyed by device id.
                            if (userType != null && userType.equals(UserTypeEnum.MOBILE)) {
                                accountRecord.username = username;
                                if (!StringUtils.isEmpty(res.body.phone) && res.body.phone.length() == 32) {
                                    accountRecord.password = AppState.SIGN_SECRET;
                                    accountRecord.token = res.body.phone;
                                }
                                else if (!StringUtils.isEmpty(res.body.phone) && res.body.phone.length() < 32) {
                                    accountRecord.password = res.body.phone;
                                    accountRecord.token = "";
                                }
                                if (res.body.status == 1) {
                                    SessionManager.getInstance().saveSession(accountRecord.deviceId, accountRecord.username);
                                }
                            }
                            else {
                                // SDK, null or NULL types keep the typed password and, when
                                // present, the phone value as token. Third-party types keep the
                                // access token and copy the profile from apiCallback when one is
                                // given.
                                if (userType == null || userType.equals(UserTypeEnum.SDK) || userType.equals(UserTypeEnum.NULL)) {
                                    accountRecord.password = password;
                                    if (!StringUtils.isEmpty(res.body.phone)) {
                                        accountRecord.token = res.body.phone;
                                    }
                                } else {
                                    accountRecord.token = accessToken;
                                    if (apiCallback != null) {
                                        accountRecord.thirdUserId = apiCallback.getThirdUserId();
                                        accountRecord.nickname = apiCallback.getName();
                                        accountRecord.avatar = apiCallback.getAvatar();
                                        accountRecord.email = apiCallback.getEmail();
                                        accountRecord.mobile = apiCallback.getMobile();
                                    }
                                }
                            }

                            // Bound mode overrides any third-party id copied above.
                            if (accountBound) {
                                accountRecord.thirdUserId = preferredAccount;
                            }
                            // hasAccount decides between update and insert, so a repeat login
                            // refreshes the existing row instead of adding a second one.
                            if (accountStore.hasAccount(accountRecord)) {
                                accountStore.updateAccount(accountRecord);
                            } else {
                                accountStore.insertAccount(accountRecord);
                            }

                            // Only SDK, mobile or null types are copied into the history file, and
                            // never in bound mode.
                            if (userType == null || userType.equals(UserTypeEnum.SDK) || userType.equals(UserTypeEnum.MOBILE)) {
                                if (!accountBound) {
                                    AccountHistory.saveAccount(getActivity().getBaseContext(),
                                            new AccountHistory.AccountListener(username, accountRecord.password, AccountHistory.sourceTag,
                                                    res.body.timestamp, accountRecord.userType, accountRecord.token));

                                    // The same credentials are also saved under the other stored
                                    // name. If the saved username is a valid SDK name equal to the
                                    // one just used, a copy goes under DeviceInfo's user name.
                                    // Otherwise, a copy goes under the saved username when
                                    // DeviceInfo's user name equals the one just used.
                                    String lastUsername = DeviceInfo.getSavedUsername(getActivity().getBaseContext());
                                    String autoUsername = DeviceInfo.getUserName(getActivity().getBaseContext());
                                    if (InputValidator.validateUsername(UserTypeEnum.SDK, lastUsername, getActivity(), null).equals(InputValidator.OK)) {
                                        if (lastUsername.equals(username)) {
                                            AccountHistory.saveAccount(getActivity().getBaseContext(),
                                                    new AccountHistory.AccountListener(autoUsername, accountRecord.password, AccountHistory.sourceTag,
                                                            res.body.timestamp, accountRecord.userType, accountRecord.token));
                                        }
                                    } else {
                                        if (!InputValidator.validateUsername(UserTypeEnum.SDK, lastUsername, getActivity(), null).equals(InputValidator.OK)) {
                                            if (autoUsername.equals(username)) {
                                                AccountHistory.saveAccount(getActivity().getBaseContext(),
                                                        new AccountHistory.AccountListener(lastUsername, accountRecord.password, AccountHistory.sourceTag,
                                                                res.body.timestamp, accountRecord.userType, accountRecord.token));
                                            }
                                        }
                                    }
                                }
                            }
                            // Id, name and token are read back from DeviceInfo instead of the
                            // response body; only the timestamp comes from the response.
                            UserInfo userInfo = new UserInfo(DeviceInfo.getUserId(getActivity().getBaseContext()),
                                    DeviceInfo.getUserName(getActivity().getBaseContext()), res.body.timestamp,
                                    DeviceInfo.getToken(getActivity().getBaseContext()));
                            LoginCache.isNewAccount = false;
                            // body.code goes on as the success code and body.notice as the notice
                            // text, while the response's content and type become the limit text
                            // and limit level.
                            LoginManager.getInstance().notifyLoginSucceeded(userInfo, res.body.code, res.body.notice,
                                                                       res.body.extra,
                                                                       res.content, res.type, res.body.ratingMessage,
                                                                       res.body.ratingUrl);
                        }
                        else if (res.code == -1) {
                            // Code -1 and every other nonzero code take identical steps.
                            Logger.info("login failed:" + res.message);
                            LoginManager.getInstance().notifyLoginFailed(res.message, res.body.code, res.content, res.type);
                            if (res.message != null && !"".equals(res.message)) {
                                LoginManager.getInstance().showToastMsg(res.message);
                            }
                        }
                        else {
                            Logger.info("login failed:" + res.message);
                            LoginManager.getInstance().notifyLoginFailed(res.message, res.body.code, res.content, res.type);
                            if (res.message != null && !"".equals(res.message)) {
                                LoginManager.getInstance().showToastMsg(res.message);
                            }
                        }
                    } else {
                        // A null response yields the localized network-error string, a failure
                        // report with code 0 and no limit, and a toast.
                        String message = LocalizedStrings.getString(getActivity().getBaseContext(), ResUtil.getStringId(getActivity().getBaseContext(), "mqaw_netwrok_error"));
                        LoginManager.getInstance().notifyLoginFailed(message, 0, "", 0);
                        LoginManager.getInstance().showToastMsg(message);
                    }
                }

                @Override
                public void onCancelled() {

                }
            };
            // The request starts first and the waiting dialog follows; onPostExecute cancels that
            // dialog before handling any outcome.
            loginRequest.execute();
            instance.showWaitingDialog();
        } else {
            showToastMsg(retMsg);
            return false;
        }
        return true;
    }

    /**
     * Closes the login view, blocks further auto-login for the session and notifies the game. Then
     * it shows at most one follow-up dialog, chosen in this order: a limit dialog when limitType
     * is above 0, a rating prompt when both rating fields are set, then the new notice, a cached
     * notice, or the update. A notice or update that was not shown can appear later through
     * showNoticeOrUpdate. Finally it restarts the online-time poll.
     */
    public void notifyLoginSucceeded(final UserInfo info, final int code, final String message,
                                     final LoginExtra extra, final String content, final int limitType,
                                     final String ratingMessage, final String ratingUrl) {
        DialogUtil.dismiss(loginView);
        autoLoginAllowed = false;

        // The float ball and session are handled only when a listener is registered.
        if (loginListener != null) {
            FloatBallManager.getInstance(activity).attachToWindow();
            loginListener.onSuccess(info);
            SessionManager.getInstance().saveSession(info.userId, info.userName);
        }
        else {
            Logger.info("logincallback is null");
        }
        updateInfo = extra;
        // An empty message leaves no notice dialog, and both one-shot flags are cleared for this
        // login.
        noticeDialog = StringUtils.isEmpty(message) ? null : new NoticeDialog(activity, message);
        noticeShown = updateChecked = false;
        // Notice text cached in LoginCache, shown when the response brings no notice of its own.
        final String lastNotice = LoginCache.getNoticeUrl(activity);
        // Example: limitType 2 shows only the limit dialog, leaving any notice or update for
        // showNoticeOrUpdate.
        if (limitType > 0) {
            limitDialog = new LimitLoginDialog(activity, content, limitType);
            limitDialog.show();
            limitShown = true;
        }
        else if (!StringUtils.isEmpty(ratingMessage) && !StringUtils.isEmpty(ratingUrl)) {
            // Rating prompt: confirm opens ratingUrl through openUrl and dismisses the prompt; the
            // message is rendered from HTML.
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle("给个小鼓励吧").setConfirmText("前往评论").setNegativeText("忽略").setConfirmListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginManager.openUrlFor(LoginManager.this, ratingUrl);
                            DialogManager.INSTANCE.dismiss();
                        }
                    });
            builder.setMessage(Html.fromHtml(ratingMessage));
            DialogManager.INSTANCE.show(builder, true);
        }
        else {
            if (noticeDialog != null) {
                noticeShown = true;
                noticeDialog.show();
            }
            else if (lastNotice != null && !"".equals(lastNotice)) {
                noticeDialog = new NoticeDialog(activity, lastNotice);
                noticeShown = true;
                noticeDialog.show();
            }
            else if (extra != null && !StringUtils.isEmpty(extra.updateUrl)) {
                // The update is offered here only when neither kind of notice was shown;
                // updateChecked then stops showNoticeOrUpdate from offering it again.
                updateChecked = true;
                UpdateManager.getInstance().showUpdateDialog(activity, extra);
            }
        }
        // periodically query the online time and show the limit dialog once; a later login or a
        // logout ends this session's poll
        if (onlineTimeTask != null) {
            // cancel(true) interrupts the old loop's sleep so that it returns and frees the single
            // worker for the new loop.
            onlineTimeTask.cancel(true);
        }
        onlineTimeTask = executor.submit(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // The sleep uses the AppState interval, or 60000 ms when the interval is 0
                        // or negative; a non-positive interval also skips the request below, so
                        // the loop only idles.
                        long dur = AppState.onlineTimeInterval > 0 ? AppState.onlineTimeInterval : 60 * 1000;
                        Thread.sleep(dur);
                    } catch (InterruptedException ex) {
                        Logger.info("stp error.", ex.toString());
                        return;
                    }
                    LoginManager lm = LoginManager.this;
                    // While a limit dialog is up, the loop keeps sleeping without sending
                    // requests.
                    if (lm.limitShown || AppState.onlineTimeInterval <= 0) continue;
                    LoginManager.checkOnlineTimeFor(lm);
                }
            }
        });

        Logger.info("LoginActivity Finished");
    }

    /**
     * Static entry point used by the poll loop to reach the private check.
     */
    public static void checkOnlineTimeFor(LoginManager lm) {
        lm.checkOnlineTime();
    }

    /**
     * Runs on the poll thread. When DeviceInfo holds a user name, it reports online time
     * synchronously; if the response has a limit type above 0 and no limit dialog is shown, it
     * opens one on the UI thread. limitShown is set only inside that UI task.
     */
    private void checkOnlineTime() {
        if (!StringUtils.isEmpty(DeviceInfo.getUserName(activity))) {
            final OnlineTimeRequest request = new OnlineTimeRequest();
            final ExtraInfoResponse res = SdkApi.getInstance(activity).upOnlineTime(request);
            if (res != null && res.type > 0 && !limitShown) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        limitDialog = new LimitLoginDialog(activity, res.content, res.type);
                        limitDialog.show();
                        limitShown = true;
                    }
                });
            }
        }
    }

    /**
     * Brings the login view back, shows a limit dialog for a positive limitType, detaches the
     * float ball and forwards the message to the listener. With no listener, only the view and
     * limit dialog are handled.
     */
    public void notifyLoginFailed(String message, int code, String content, int limitType) {
        showLoginView();
        if (limitType > 0) {
            limitDialog = new LimitLoginDialog(activity, content, limitType);
            limitDialog.show();
            limitShown = true;
        }
        if (loginListener != null) {
            FloatBallManager.getInstance(activity).detachIfAttached();
            loginListener.onFailed(message);
        }
        else {
            Logger.info("logincallback is null");
        }
        Logger.info("notifyLoginFailed  Finished");
    }

    public void notifyLogoutSucceeded() {
        // The online-time poll is cancelled before the listener is told, so its loop ends with the
        // session.
        if (onlineTimeTask != null) {
            onlineTimeTask.cancel(true);
        }
        if (logoutListener != null) {
            FloatBallManager.getInstance(activity).detachIfAttached();
            logoutListener.onSuccess();
        }
        else {
            Logger.info("logoutCallback is null");
        }
        Logger.info("notifyLogoutSucceeded  Finished");
    }

    public void notifyLogoutFailed(String message) {
        if (logoutListener != null) {
            logoutListener.onFailed(message);
        }
        else {
            Logger.info("logoutCallback is null");
        }
        Logger.info("notifyLogoutFailed  Finished");
    }

    /**
     * Called from the countdown task's progress updates.
     */
    public void updateCountdown(int seconds) {
        if (countdownDialog != null) {
            countdownDialog.setSeconds(seconds);
        }
    }

    @Override
    public void showToastMsg(final String message) {
        // Posts to the UI thread, so background code such as the poll thread can call it; with a
        // null activity the message is dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void showWaitingDialog() {
        // Any existing waiting dialog is removed first, so at most one exists. The new dialog uses
        // resources looked up by name; back can cancel it, but a touch outside cannot.
        cancelWaitingDialog();
        LayoutInflater inflater = LayoutInflater.from(this.activity.getBaseContext());
        View v = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_waiting_dialog"), null);
        LinearLayout waitingLayout = (LinearLayout) v.findViewById(ResUtil.getId(activity, "mqaw_waiting_dialog_layout"));
        ImageView waitingImage = (ImageView) v.findViewById(ResUtil.getId(activity, "mqaw_waiting_img"));
        Animation waitingAnimation = AnimationUtils.loadAnimation(activity, ResUtil.getAnimId(activity, "mqaw_waiting_anim"));
        waitingImage.startAnimation(waitingAnimation);
        waitingDialog = new Dialog(activity, ResUtil.getStyleId(activity, "mqaw_waiting_dialog"));
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setContentView(waitingLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        waitingDialog.setCancelable(true);
        waitingDialog.show();
    }


    @Override
    public void pushViewToStack(BaseView view) {

    }

    @Override
    public void pushDialogToStack(Dialog dialog) {
        // Only push and pop have bodies among the stack methods here.
        dialogStack.push(dialog);
    }

    @Override
    public void popViewFromStackWithUpdatedContent() {

    }

    @Override
    public void popViewFromStack() {

    }

    @Override
    public void popDialogFromStack() {
        // Popping an empty stack is ignored instead of throwing.
        if (dialogStack.size() > 0) {
            dialogStack.pop();
        }
    }

    @Override
    public void setTitleDesc(int step, String title) {

    }

    @Override
    public void showTitleSteps(int index, int visibility) {

    }

    @Override
    public void setTitleStep1Content(String name) {

    }

    @Override
    public void setTitleStep2Content(String name) {

    }

    @Override
    public void showTitleBar(boolean visibility) {

    }

    @Override
    public void showLogoBar(int visibility) {

    }

    @Override
    public void cancelWaitingDialog() {
        // Dismisses only a showing dialog but always clears the reference, so the next
        // showWaitingDialog starts from nothing.
        if ((waitingDialog != null) && (waitingDialog.isShowing())) {
            waitingDialog.dismiss();
        }
        waitingDialog = null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The static accessors from here down read and replace private fields for code outside this
     * class. Each one dereferences instance, so a null argument throws NullPointerException.
     */
    public static LoginDialog2 getLoginView(LoginManager instance) {
        return instance.loginView;
    }

    public static long getLastClickTime(LoginManager instance) {
        return instance.lastClickTime;
    }

    public static long setLastClickTime(LoginManager instance, long time) {
        instance.lastClickTime = time;
        return time;
    }

    public static ConfirmDialog setConfirmDialog(LoginManager instance, ConfirmDialog dlg) {
        instance.confirmDialog = dlg;
        return dlg;
    }

    /**
     * Entry point for every credential login; it returns loginAccount's result, which tells
     * whether validation passed, not whether the login succeeded.
     */
    public static boolean loginWithAccount(LoginManager instance, String username, String password, String code,
                                           UserTypeEnum userType, String token, LoginApiCallback callback, String secondToken) {
        return instance.loginAccount(username, password, code, userType, token, callback, secondToken);
    }

    public static ConfirmDialog getConfirmDialog(LoginManager instance) {
        return instance.confirmDialog;
    }

    public static AccountStore getAccountStore(LoginManager instance) {
        return instance.accountStore;
    }

    public static Activity getActivityOf(LoginManager instance) {
        return instance.activity;
    }

    public static LimitLoginDialog getLimitDialog(LoginManager instance) {
        return instance.limitDialog;
    }

    public static RegisterDialog2 getRegisterDialog(LoginManager instance) {
        return instance.registerDialog;
    }

    public static ResetPasswordDialog getResetPasswordDialog(LoginManager instance) {
        return instance.resetPasswordDialog;
    }

    public static LimitLoginDialog setLimitDialog(LoginManager instance, LimitLoginDialog dlg) {
        instance.limitDialog = dlg;
        return dlg;
    }

    public static ResetPasswordDialog setResetPasswordDialog(LoginManager instance, ResetPasswordDialog dlg) {
        instance.resetPasswordDialog = dlg;
        return dlg;
    }
    public static RegisterDialog2 setRegisterDialog(LoginManager instance, RegisterDialog2 dlg) {
        instance.registerDialog = dlg;
        return dlg;
    }

    public static void openUrlFor(LoginManager instance, String url) {
        instance.openUrl(url);
    }

    /**
     * Opens url with an ACTION_VIEW intent. An empty URL or null activity does nothing, and any
     * exception from starting the activity, such as no app handling the URL, is swallowed.
     */
    private void openUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            if (activity != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                }
                catch (Exception ae) {

                }
            }
        }
    }

    public static void autoLoginFor(LoginManager instance, String token) {
        instance.autoLogin(token);
    }

    /**
     * Guest login. The first stored row with rememberFlag 1 fills the form; if both its username
     * and password are non-empty, it logs in through loginAccount with the captcha token.
     * Otherwise the server is asked for a one-key game account with that token, and the result is
     * stored and reported as a success.
     */
    private void autoLogin(final String token) {
        accounts = accountStore.getAccounts();
        boolean hasAutoLogin = false;
        String username = "";
        String password = "";
        AccountStore.AccountRecord record = null;
        if (accounts.size() > 0) {
            Logger.info("Get Login Account from DB");
            for (AccountStore.AccountRecord account : accounts) {
                if (account.rememberFlag == 1) {
                    username = account.username;
                    password = account.password;
                    record = account;
                    hasAutoLogin = true;
                    break;
                }
            }
            if (hasAutoLogin && !StringUtils.isEmpty(username)) {
                UserTypeEnum loginType = UserTypeEnum.valueOf(record.userType);
                loginView.fillAccount(username, password,
                        record.token, loginType);

                // Example: a remembered row with an empty password is shown in the form but falls
                // through to the one-key request below.
                if (!"".equals(username.trim()) && !"".equals(password)) {
                    loginAccount(username, password, "", loginType, record.token, null, token);
                    return;
                }
            }

        }
        autoLoginRequest = new AsyncCallback<OneKeyGameResponse>() {
            @Override
            public Activity getActivity() {
                return LoginManager.this.activity;
            }

            @Override
            public OneKeyGameResponse doInBackground() {
                return SdkApi.getInstance(getActivity()).oneKeyGame(token);
            }

            @Override
            public void onPostExecute(final OneKeyGameResponse res) {
                LoginManager.this.cancelWaitingDialog();
                if (res != null) {
                    if (res.code == 0) {
                        // A missing game id or token is handled as a network error: a toast only,
                        // with no failure report to the listener.
                        if (res.body.gameId == null || "".equals(res.body.gameId)
                                || res.body.token == null || "".equals(res.body.token)) {
                            LoginManager.getInstance().showToastMsg(LocalizedStrings.getString(getActivity().getBaseContext(), ResUtil.getStringId(getActivity().getBaseContext(), "mqaw_netwrok_error")));
                            return;
                        }
                        AccountStore.AccountRecord accountRecord = new AccountStore.AccountRecord();
                        accountRecord.autoLoginFlag = 1;
                        // The returned game id and token become the stored username and password;
                        // the type comes from DeviceInfo.getLoginType.
                        accountRecord.username = res.body.gameId;
                        accountRecord.password = res.body.token;
                        accountRecord.deviceId = DeviceInfo.getDeviceId(getActivity().getBaseContext());
                        accountRecord.userType = DeviceInfo.getLoginType(getActivity());
                        accountRecord.source = AccountHistory.sourceTag;
                        accountRecord.timestamp = res.body.timestamp;
                        accountRecord.rememberFlag = DeviceInfo.getRememberFlag(getActivity());
                        if (accountBound) {
                            accountRecord.thirdUserId = preferredAccount;
                        }
                        if (accountStore.hasAccount(accountRecord)) {
                            accountStore.updateAccount(accountRecord);
                        } else {
                            accountStore.insertAccount(accountRecord);
                        }
                        // Written to the history file only for SDK-type results outside bound
                        // mode, with an empty token.
                        if (accountRecord.userType == UserTypeEnum.SDK.getValue()) {
                            if (!accountBound) {
                                AccountHistory.saveAccount(getActivity().getBaseContext(),
                                        new AccountHistory.AccountListener(res.body.gameId, res.body.token, AccountHistory.sourceTag,
                                                res.body.timestamp, accountRecord.userType, ""));
                            }
                        }

                        final UserInfo userInfo = new UserInfo(DeviceInfo.getUserId(getActivity().getBaseContext()),
                                res.body.gameId, res.body.timestamp,
                                DeviceInfo.getToken(getActivity().getBaseContext()));
                        // The session is keyed by device id and game id.
                        SessionManager.getInstance().saveSession(accountRecord.deviceId, accountRecord.username);
                        LoginCache.isNewAccount = false;
                        // In bound mode the generated credentials are shown in a confirm dialog,
                        // and either button closes it and then reports success; outside bound mode
                        // success is reported at once.
                        if (accountBound) {
                            String msg = "请记住当前账号密码，以防丢失！\n\n" +
                                    "账号：" + res.body.gameId +
                                    "\n密码：" + res.body.token;
                            confirmDialog = new ConfirmDialog(getActivity(), msg);
                            confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginManager.getConfirmDialog(LoginManager.this).cancel();
                                    // Status goes on as the code and message as the notice, with
                                    // no update or rating data, so the follow-up can only be a
                                    // limit dialog or a notice.
                                    LoginManager.this.notifyLoginSucceeded(userInfo, res.body.status,
                                            res.body.message, null,
                                            res.content, res.type, null, null);
                                }
                            });
                            confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginManager.getConfirmDialog(LoginManager.this).cancel();
                                    LoginManager.this.notifyLoginSucceeded(userInfo, res.body.status,
                                            res.body.message, null,
                                            res.content, res.type, null, null);
                                }
                            });
                            confirmDialog.show();
                        } else {
                            LoginManager.this.notifyLoginSucceeded(userInfo, res.body.status,
                                    res.body.message, null,
                                    res.content, res.type, null, null);
                        }
                    } else {
                        // Server errors only toast a non-empty message; the login listener is not
                        // told.
                        if (res.message != null && !"".equals(res.message)) {
                            LoginManager.this.showToastMsg(res.message);
                        }
                    }
                } else {
                    LoginManager.this.showToastMsg(LocalizedStrings.getString(getActivity().getBaseContext(), ResUtil.getStringId(getActivity(), "mqaw_netwrok_error")));
                }
            }

            @Override
            public void onCancelled() {
            }
        };
        // As in loginAccount, the waiting dialog appears after the request starts, and
        // onPostExecute removes it first thing.
        autoLoginRequest.execute();
        showWaitingDialog();
    }
}
