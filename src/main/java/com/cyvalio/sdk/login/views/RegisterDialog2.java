/*
 * Shows the account sign-up dialog: a username field, a password field with a show/hide toggle,
 * and a user-agreement checkbox. initViews wires the widgets when the dialog is created. A
 * register tap runs performRegister, which validates both inputs and, if the app state asks for
 * one, runs a captcha page first. sendRegister then calls the register API on a background task.
 * On success it saves the account, updates the session and reports the login through LoginManager.
 * LoginManager also owns the waiting dialog, the toasts and switching back to the login view.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.api.AccountHistory;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.api.InputValidator;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.callback.LoginCallback;
import com.cyvalio.sdk.core.event.PayEvent;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.core.listener.PayListener;
import com.cyvalio.sdk.core.response.UserRegResponse;
import com.cyvalio.sdk.core.session.SessionManager;
import com.cyvalio.sdk.core.config.AppState;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.pay.WebViewActivity;

import java.util.ArrayList;

/**
 * 通过账号注册弹窗
 * 
 */
public class RegisterDialog2 extends Dialog {

    private Activity activity;
    private View contentView;
    private MqawEditText usernameInput;
    private MqawEditText passwordInput;
    private TextView usernameTitle;
    private TextView passwordTitle;
    private Button registerButton;
    private RelativeLayout eyeButton;
    private ImageView eyeIcon;
    private LinearLayout termsLayout;
    private TextView userAgreementText;
    private TextView privacyText;
    private CheckBox agreeCheck;
    public RelativeLayout backButton;
    /**
     * Self-reference used inside the anonymous listeners, where a bare this would mean the
     * listener.
     */
    private RegisterDialog2 dialog = this;
    /**
     * Holds the task most recently started by sendRegister; it is reassigned on every register
     * attempt.
     */
    public AsyncCallback<UserRegResponse> registerTask = null;

    /**
     * Saved accounts loaded in initViews. Whether this list is empty decides if the agreement box
     * starts ticked.
     */
    public ArrayList<AccountStore.AccountRecord> records = new ArrayList<AccountStore.AccountRecord>();
    private AccountStore accountStore;


    public RegisterDialog2(Activity activity) {
        // The dialog theme is looked up by resource name at run time, so a missing style name
        // shows up here.
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        // The account store is built from the activity's base context and is shared by initViews
        // and the success path of sendRegister.
        this.accountStore = new AccountStore(activity.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_fragment_account_register"), null);

        // Back closes this dialog and reopens the login view, unlike the system back key, which
        // only cancels the dialog.
        backButton = (RelativeLayout) contentView.findViewById(ResUtil.getId(activity, "mqaw_back"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LoginManager.getInstance().showLoginView();
            }
        });
        setContentView(contentView);
        // An outside tap does not close the dialog, but the back key does (setCancelable(true))
        // without returning to the login view.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // 初始化输入框等视图
        usernameInput = (MqawEditText) findViewById(ResUtil.getId(activity, "mqaw_register_username"));
        passwordInput = (MqawEditText) findViewById(ResUtil.getId(activity, "mqaw_register_password"));
        usernameTitle = (TextView) findViewById(ResUtil.getId(activity, "mqaw_ed_title_rgst_account"));
        passwordTitle = (TextView) findViewById(ResUtil.getId(activity, "mqaw_ed_title_rgst_pwd"));
        registerButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_register"));
        eyeButton = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_regist_eye"));
        eyeIcon = (ImageView) findViewById(ResUtil.getId(activity, "mqaw_regist_eye_img"));
        termsLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_register_terms_layout"));
        userAgreementText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_tv_user_agreement"));
        privacyText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_tv_user_private"));
        agreeCheck = (CheckBox) findViewById(ResUtil.getId(activity, "mqaw_regist_agreement_check"));
        
        // Each watcher sees only its own field, so it also reads the other field. The button is
        // enabled only when both are non-empty; for example, username "a" with an empty password
        // leaves it disabled.
        usernameInput.addTextWatcher(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // The small field title appears only while the field has text.
                if (sequence.length() > 0) {
                    usernameTitle.setVisibility(View.VISIBLE);
                } else {
                    usernameTitle.setVisibility(View.GONE);
                }
                if (sequence.length() > 0 && !StringUtils.isEmpty(passwordInput.getText())) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }

            @Override

            public void afterTextChanged(Editable editable) {

            }
        });

        passwordInput.addTextWatcher(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (sequence.length() > 0) {
                    passwordTitle.setVisibility(View.VISIBLE);
                } else {
                    passwordTitle.setVisibility(View.GONE);
                }
                if (sequence.length() > 0 && !StringUtils.isEmpty(usernameInput.getText())) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }

            @Override

            public void afterTextChanged(Editable editable) {

            }
        });

        // The icon's selected state is the single record of whether the password is visible. It
        // starts unselected to match the masked input type.
        eyeIcon.setSelected(false);
        eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the input type between the password and visible-password variations
                // toggles masking without changing the entered text.
                if (eyeIcon.isSelected()) {
                    eyeIcon.setSelected(false);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeIcon.setSelected(true);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_on"));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查是否勾选用户协议
                if(agreeCheck.isChecked()) {
                    // 点击注册按钮处理
                    performRegister();
                }else {
                    // An unticked agreement box blocks registration and only shows a toast; no
                    // validation or request runs.
                    LoginManager.getInstance().showToastMsg("请先阅读并同意用户协议和隐私政策");
                }
            }
        });

        // 判断是否需要阅读并同意用户协议,隐私政策
        String infoUrl = SdkConfig.getUserAgreementUrl(activity);
        // Both URLs are read once here and captured by the click listeners below, so later config
        // changes are not seen until the dialog is rebuilt.
        String privacyUrl = SdkConfig.getPrivacyUrl(activity);
        termsLayout.setVisibility(View.VISIBLE);
        records = accountStore.getAccounts();
        // The box is pre-ticked only when the agreement state is 1 and at least one account is
        // already stored. In every other case it keeps its layout default.
        if(SdkConfig.getAgreementState(activity) == 1) {
            if(records.size() >= 1) {
                if (agreeCheck != null) {
                    agreeCheck.setChecked(true);
                }
            }
        }

        userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement dialog drives the checkbox: success ticks it, failure unticks it,
                // and cancel leaves it as it was.
                new AgreementDialog(activity, "用户协议", infoUrl, new LoginCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        if (agreeCheck != null) {
                            agreeCheck.setChecked(true);
                        }
                    }

                    @Override
                    public void onCancel(String msg) {

                    }

                    @Override
                    public void onFailed(String msg) {
                        if (agreeCheck != null) {
                            agreeCheck.setChecked(false);
                        }
                    }
                }).show();
            }
        });
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same tick and untick handling as the user-agreement link, but for the privacy
                // policy URL.
                new AgreementDialog(activity, "隐私政策", privacyUrl, new LoginCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        if (agreeCheck != null) {
                            agreeCheck.setChecked(true);
                        }
                    }

                    @Override
                    public void onCancel(String msg) {

                    }

                    @Override
                    public void onFailed(String msg) {
                        if (agreeCheck != null) {
                            agreeCheck.setChecked(false);
                        }
                    }
                }).show();
            }
        });
    }

    private void performRegister() {
        // Both values are trimmed, so leading or trailing spaces in the password are dropped
        // before validation and storage.
        final String account = usernameInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();

        String valid;
        final UserTypeEnum userType = UserTypeEnum.SDK;
        // 检测账号合法性 传入空
        valid = InputValidator.validateUsername(userType, account, getContext(), null);
        if (valid.equals(InputValidator.OK)) {
            // 检测输入的密码
            String pwdValid = InputValidator.validatePassword(userType, password, getContext());
            if (pwdValid.equals(InputValidator.OK)) {
                // Captcha result handler: only code "0" continues, passing the event's token to
                // sendRegister as the verification code. Any other code toasts the event's
                // message, and a null event toasts the localized captcha-failure string.
                PayListener listener = new PayListener() {
                    @Override
                    public void onPayResult(PayEvent event) {
                        if (event != null) {
                            if (!StringUtils.isEmpty(event.getCode()) && event.getCode().equals("0")) {
                                // 注册
                                sendRegister(account, password, event.getToken());
                            } else {
                                LoginManager.getInstance().showToastMsg(event.getMessage());
                            }
                        } else {
                            String msg = LocalizedStrings.getString(activity, ResUtil.getStringId(activity, "mqaw_login_vcode_fail"));
                            LoginManager.getInstance().showToastMsg(msg);
                        }
                    }

                };
                // A captcha page is shown only when the captcha level is at least 1 and a captcha
                // URL is set. Otherwise registration goes straight out with a null verification
                // code.
                if (AppState.captchaLevel >= 1 && !StringUtils.isEmpty(AppState.captchaUrl)) {
                    WebViewActivity.start(activity, listener, AppState.captchaUrl, null, "", 1001);
                }
                else {
                    // 注册
                    sendRegister(account, password, null);
                }
            } else {
                LoginManager.getInstance().showToastMsg(pwdValid);
            }
        } else {
            LoginManager.getInstance().showToastMsg(valid);
        }
    }

    public MqawEditText getUsernameInput() {
        return usernameInput;
    }

    public MqawEditText getPasswordInput() {
        return passwordInput;
    }

    public Button getRegisterButton() {
        return registerButton;
    }

    private void sendRegister(final String account, final String password, final String vcode) {
        // The background step calls the register API. onPostExecute runs afterwards and always
        // first closes the waiting dialog opened below.
        registerTask = new AsyncCallback<UserRegResponse>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public UserRegResponse doInBackground() {
                return SdkApi.getInstance(RegisterDialog2.this.getContext()).userRegister(account, password, "", vcode);
            }

            @Override
            public void onPostExecute(UserRegResponse response) {
                LoginManager.getInstance().cancelWaitingDialog();
                if (response != null) {
                    // Code 0 means success. The account is saved with auto-login set and the
                    // response timestamp, and is updated if it already exists or inserted if it is
                    // new.
                    if (response.code == 0) {
                        // 注册成功
                        AccountStore.AccountRecord record = new AccountStore.AccountRecord();
                        record.autoLoginFlag = 1;
                        record.username = account;
                        record.password = password;
                        record.deviceId = DeviceInfo.getDeviceId(activity.getBaseContext());
                        record.userType = DeviceInfo.getLoginType(activity);
                        record.source = AccountHistory.sourceTag;
                        record.timestamp = response.body.timestamp;
                        record.rememberFlag = DeviceInfo.getRememberFlag(activity);

                        // When LoginManager reports a bound account, its preferred account is
                        // stored as the third-party id. The separate account-history save below is
                        // skipped in that case.
                        if (LoginManager.getInstance().accountBound) {
                            record.thirdUserId = LoginManager.getInstance().preferredAccount;
                        }

                        if (accountStore.hasAccount(record)) {
                            accountStore.updateAccount(record);
                        } else {
                            accountStore.insertAccount(record);
                        }

                        if (!LoginManager.getInstance().accountBound) {
                            AccountHistory.saveAccount(activity.getBaseContext(), new AccountHistory.AccountListener(account, password, AccountHistory.sourceTag, response.body.timestamp, UserTypeEnum.SDK.getValue(), ""));
                        }

                        // Toast提示
                        LoginManager.getInstance().showToastMsg(LocalizedStrings.getString(activity.getBaseContext(), ResUtil.getStringId(activity, "mqaw_reg_succeeded")));

                        // 更新session
                        SessionManager.getInstance().saveSession(DeviceInfo.getUserId(activity), record.username);

                        // 初始化用户信息
                        UserInfo userInfo = new UserInfo(DeviceInfo.getUserId(activity), DeviceInfo.getUserName(activity), response.body.timestamp, DeviceInfo.getToken(activity.getBaseContext()));

                        // 登录成功后的统一操作
                        SdkConfig.guestMode = false;
                        LoginManager.getInstance().notifyLoginSucceeded(userInfo, response.body.status, null, null, response.content, response.type, null, null);

                        // dismiss
                        LoginManager.getInstance().dismissRegisterView();
                    } else {
                        // A failure with a null or empty message shows nothing; the waiting dialog
                        // is still closed above.
                        if (response.message != null && !"".equals(response.message)) {
                            // Toast提示错误
                            LoginManager.getInstance().showToastMsg(response.message);
                        }
                    }
                } else {
                    // 提示网络异常
                    LoginManager.getInstance().showToastMsg(LocalizedStrings.getString(RegisterDialog2.this.getContext(), ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                }

            }

            @Override
            public void onCancelled() {

            }
        };
        registerTask.execute();

        // The waiting dialog is shown right after the task starts; onPostExecute is the only place
        // in this file that closes it.
        LoginManager.getInstance().showWaitingDialog();
    }

}
