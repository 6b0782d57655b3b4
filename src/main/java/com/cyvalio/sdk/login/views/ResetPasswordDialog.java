/*
 * Runs the reset-password form. onCreate calls initViews, which wires text watchers that show
 * field titles and enable buttons, an eye toggle that reveals the password, a get-code button that
 * opens CaptchaDialog for a valid phone, and a confirm button that calls submitReset. submitReset
 * validates the three fields in order, then runs an AsyncCallback whose doInBackground calls
 * SdkApi.findPassword. On response code 0 the account is written to AccountStore and
 * AccountHistory and a success tip closes the reset view through LoginManager; other outcomes show
 * a toast. Static accessors give the anonymous listeners access to the dialog's private views,
 * store and activity.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.captcha.CaptchaDialog;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.api.AccountHistory;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.api.InputValidator;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.dialog.TipDialog;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.response.FindPasswordBody;
import com.cyvalio.sdk.core.response.FindPasswordResponse;
import com.cyvalio.sdk.core.util.ClickGuard;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;

/**
 * 主界面dialog 为了解决popwindow软键盘布局问题
 */
public class ResetPasswordDialog extends Dialog {
    public static final int REQUEST_CODE = 753951;
    public static boolean sending = false;
    private static final int COUNTDOWN_SECONDS = 60;
    public RelativeLayout backLayout; // 返回按钮
    public MqawEditText phoneEdit; // 手机编辑框
    public MqawEditText codeEdit; // 验证码编辑框
    public MqawEditText passwordEdit;
    public String pendingPhone = "";
    public String pendingCode = "";
    /**
     * A fresh callback replaces this on each submit, so it holds the most recently started
     * request.
     */
    public AsyncCallback<AuthInfo> resetCallback = null;
    private View rootView; // 根视图
    private Button getCodeButton; // 获取验证码按钮
    private Button confirmButton; // 确定按钮
    private Activity activity; // 上下文
    private AccountStore accountStore; // 账户存储
    private TextView phoneTitle; // 手机号码标题
    private TextView codeTitle; // 验证码标题
    private TextView newPasswordTitle;
    private ImageView eyeImage;
    private ImageView eyeAltImage;
    private RelativeLayout eyeLayout;
    /**
     * Assigned only on a successful reset; its own click listener reads this field to cancel
     * itself.
     */
    public TipDialog successDialog;

    /**
     * The style id is resolved by name. The AccountStore used to save the reset account is built
     * here on the activity's base context.
     */
    public ResetPasswordDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        accountStore = new AccountStore(activity.getBaseContext());
    }

    /**
     * This accessor and the ones below expose private members to the anonymous listeners in
     * initViews and submitReset.
     */
    public static TextView getPhoneTitle(ResetPasswordDialog dialog) {
        return dialog.phoneTitle;
    }

    public static Button getGetCodeButton(ResetPasswordDialog dialog) {
        return dialog.getCodeButton;
    }

    public static Button getConfirmButton(ResetPasswordDialog dialog) {
        return dialog.confirmButton;
    }

    public static TextView getCodeTitle(ResetPasswordDialog dialog) {
        return dialog.codeTitle;
    }

    public static ImageView getEyeImage(ResetPasswordDialog dialog) {
        return dialog.eyeImage;
    }

    public static Activity getActivity(ResetPasswordDialog dialog) {
        return dialog.activity;
    }

    /**
     * Lets the confirm listener reach the private submitReset.
     */
    public static void triggerSubmit(ResetPasswordDialog dialog) {
        dialog.submitReset();
    }

    public static AccountStore getAccountStore(ResetPasswordDialog dialog) {
        return dialog.accountStore;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views, watchers and listeners exist only after this runs, so fields such as phoneEdit
        // stay null until the dialog is created.
        initViews();
    }

    /**
     * 提交重置密码表单
     */
    private void submitReset() {
        // Checks run in order phone, code, password. Only the first failure is shown as a toast,
        // and nothing is sent. The validators return InputValidator.OK or a message to display.
        String phone = phoneEdit.getText().toString().trim();
        String checkPhone = InputValidator.validatePhone(phone, getContext());
        if (!checkPhone.equals(InputValidator.OK)) {
            LoginManager.getInstance().showToastMsg(checkPhone);
            return;
        }

        String code = codeEdit.getText().toString().trim();
        String checkCode = InputValidator.validateCode(code, getContext());
        if (!checkCode.equals(InputValidator.OK)) {
            LoginManager.getInstance().showToastMsg(checkCode);
            return;
        }

        // The password is trimmed like the other fields, so surrounding spaces are not validated,
        // sent or stored. validatePassword receives UserTypeEnum.SDK as the account type.
        String password = passwordEdit.getText().toString().trim();
        String checkPassword = InputValidator.validatePassword(UserTypeEnum.SDK, password, getContext());
        if (!checkPassword.equals(InputValidator.OK)) {
            LoginManager.getInstance().showToastMsg(checkPassword);
            return;
        }

        // phone, code and password are effectively final locals, so this anonymous callback
        // captures exactly the values that passed validation.
        resetCallback = new AsyncCallback<AuthInfo>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public FindPasswordResponse doInBackground() {
                // Returns the FindPasswordResponse from SdkApi. onPostExecute receives it typed as
                // AuthInfo and casts it back.
                return SdkApi.getInstance(ResetPasswordDialog.this.getContext()).findPassword(phone, code, password);
            }

            @Override
            public void onPostExecute(AuthInfo authInfo) {
                // The waiting dialog is closed before any branch, so success, a server error and a
                // null result all clear it.
                LoginManager.getInstance().cancelWaitingDialog();
                if (authInfo != null) {
                    FindPasswordResponse response = (FindPasswordResponse) authInfo;
                    FindPasswordBody body = response.body;
                    // Only code 0 counts as success; any other code goes to the message branch
                    // below.
                    if (response.code == 0) {
                        AccountStore.AccountRecord record = new AccountStore.AccountRecord();

                        // 1 marks the account as logged in. userType comes from
                        // AccountHistory.sourceTag, not from the response.
                        record.autoLoginFlag = 1;
                        record.username = body.accountName;
                        // The password comes from the form, while the account name and mobile come
                        // from the response body.
                        record.password = password;
                        record.mobile = body.phoneNumber;
                        record.userType = AccountHistory.sourceTag;
                        // Milliseconds since the epoch, recorded at the moment of success.
                        record.timestamp = System.currentTimeMillis();

                        // hasAccount decides between update and insert, so a matching saved
                        // account is overwritten instead of being added a second time.
                        if (getAccountStore(ResetPasswordDialog.this).hasAccount(record)) {
                            getAccountStore(ResetPasswordDialog.this).updateAccount(record);
                        } else {
                            getAccountStore(ResetPasswordDialog.this).insertAccount(record);
                        }

                        // The same account is also saved to AccountHistory with the current time.
                        // sourceTag is passed in both type positions, since record.userType was
                        // just set to it, and the last argument is empty.
                        AccountHistory.AccountListener listener = new AccountHistory.AccountListener(body.accountName, password, AccountHistory.sourceTag, System.currentTimeMillis(), record.userType, "");
                        AccountHistory.saveAccount(ResetPasswordDialog.this.getContext(), listener);

                        successDialog = new TipDialog(ResetPasswordDialog.getActivity(ResetPasswordDialog.this), false, "密码重置成功！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the tip cancels it first, then LoginManager dismisses
                                // the reset view.
                                successDialog.cancel();
                                LoginManager.getInstance().dismissResetPasswordView();
                            }
                        });
                        successDialog.show();

                    } else {
                        String message = response.message;
                        // A null or empty message shows nothing and keeps the entered code. A
                        // message is shown and also clears the code field, so a new code must be
                        // entered.
                        if (message != null && !"".equals(message)) {
                            LoginManager.getInstance().showToastMsg(response.message);
                            codeEdit.setText(""); // 清空验证码
                        }
                    }
                } else {
                    // A null result is treated as a network failure and shows the localized
                    // mqaw_netwrok_error string.
                    LoginManager.getInstance().showToastMsg(LocalizedStrings.getString(ResetPasswordDialog.this.getContext(), ResUtil.getStringId(ResetPasswordDialog.this.getContext(), "mqaw_netwrok_error")));
                }
            }

            @Override
            public void onCancelled() {
            }
        };
        resetCallback.execute();

        // The waiting dialog is opened right after the task starts and closed in onPostExecute.
        // onCancelled does not close it.
        LoginManager.getInstance().showWaitingDialog();
    }

    private void initViews() {
        // Inflated with no parent; the back view is found on rootView because content is not set
        // until setContentView below.
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_fragment_find_password"), null);
        backLayout = (RelativeLayout) rootView.findViewById(ResUtil.getId(activity, "mqaw_back"));

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses this dialog before LoginManager shows the login view.
                ResetPasswordDialog.this.dismiss();
                LoginManager.getInstance().showLoginView();
            }
        });

        setContentView(rootView);
        setCanceledOnTouchOutside(false); // 界面不可点击其他地方取消显示
        setCancelable(true); // 可取消显示

        // Every id is resolved by name through ResUtil, and these lookups run after setContentView
        // so they search the inflated layout.
        phoneTitle = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_resetPhone")); // 手机号码输入框标题
        phoneEdit = (MqawEditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_phone")); // 手机号码输入框
        codeTitle = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_resetCode")); // 验证码输入框标题
        codeEdit = (MqawEditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_identifying_code")); // 验证码输入框
        newPasswordTitle = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_newCode")); // 新密码
        passwordEdit = (MqawEditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_password")); // 密码
        confirmButton = (Button) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_btn_confirm")); // 确定按钮

        // 手机号码输入框改变监听
        phoneEdit.addTextWatcher(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // The phone title shows while the field has text. "Get code" is enabled and
                // selected only from 11 characters; emptying the field hides the title and turns
                // the button off.
                if (s.length() > 0) {
                    getPhoneTitle(ResetPasswordDialog.this).setVisibility(View.VISIBLE);

                    // For example, 10 digits keep the button off and the 11th turns it on; longer
                    // input also enables it, and the real check runs on click.
                    if (s.length() >= 11) // 需要输入11位以上
                    {
                        getGetCodeButton(ResetPasswordDialog.this).setEnabled(true);
                        getGetCodeButton(ResetPasswordDialog.this).setSelected(true);
                    } else {
                        getGetCodeButton(ResetPasswordDialog.this).setEnabled(false);
                        getGetCodeButton(ResetPasswordDialog.this).setSelected(false);
                    }
                } else {
                    getPhoneTitle(ResetPasswordDialog.this).setVisibility(View.GONE);
                    getGetCodeButton(ResetPasswordDialog.this).setEnabled(false);
                    getGetCodeButton(ResetPasswordDialog.this).setSelected(false);
                }

                // Confirm is enabled only when all three fields are non-empty. Each watcher uses
                // its own new text s and reads the other two fields directly; for example, typing
                // the first phone digit with code and password already filled enables confirm.
                if (s.length() > 0 && !StringUtils.isEmpty(codeEdit.getText()) && !StringUtils.isEmpty(passwordEdit.getText()))
                    getConfirmButton(ResetPasswordDialog.this).setEnabled(true);
                else
                    getConfirmButton(ResetPasswordDialog.this).setEnabled(false);
            }


            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });

        codeEdit.addTextWatcher(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    getCodeTitle(ResetPasswordDialog.this).setVisibility(View.VISIBLE);
                else
                    getCodeTitle(ResetPasswordDialog.this).setVisibility(View.GONE);

                // Same three-field rule as the phone watcher, with s standing for the code field.
                if (s.length() > 0 && !StringUtils.isEmpty(phoneEdit.getText()) && !StringUtils.isEmpty(passwordEdit.getText()))
                    getConfirmButton(ResetPasswordDialog.this).setEnabled(true);
                else
                    getConfirmButton(ResetPasswordDialog.this).setEnabled(false);
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });

        passwordEdit.addTextWatcher(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    newPasswordTitle.setVisibility(View.VISIBLE);
                else
                    newPasswordTitle.setVisibility(View.GONE);

                // Same three-field rule, with s standing for the password field; clearing any one
                // field disables confirm.
                if (s.length() > 0 && !StringUtils.isEmpty(phoneEdit.getText()) && !StringUtils.isEmpty(codeEdit.getText()))
                    getConfirmButton(ResetPasswordDialog.this).setEnabled(true);
                else
                    getConfirmButton(ResetPasswordDialog.this).setEnabled(false);
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });

        eyeLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_find_eye"));
        eyeImage = (ImageView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_eye_img"));
        // Starts unselected with the eye-off icon, matching a masked password, so the first tap
        // reveals it.
        eyeImage.setSelected(false);
        eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_off"));

        eyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image's selected state records whether the password is visible; each tap
                // flips it and swaps the icon and the input type together.
                if (getEyeImage(ResetPasswordDialog.this).isSelected()) { // 当显示密码时
                    getEyeImage(ResetPasswordDialog.this).setSelected(false);
                    getEyeImage(ResetPasswordDialog.this).setBackgroundResource(ResUtil.getDrawableId(getActivity(ResetPasswordDialog.this).getBaseContext(), "mqaw_eye_off")); // 设置图标为不可见
                    // TYPE_CLASS_TEXT is needed with the variation flag, because a text variation
                    // takes effect only within the text class.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else { // 当隐藏密码时
                    getEyeImage(ResetPasswordDialog.this).setSelected(true);
                    getEyeImage(ResetPasswordDialog.this).setBackgroundResource(ResUtil.getDrawableId(getActivity(ResetPasswordDialog.this).getBaseContext(), "mqaw_eye_on"));
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        // 获取验证码
        getCodeButton = (Button) findViewById(ResUtil.getId(getContext(), "mqaw_btn_get_identifying_code"));
        // Stays disabled until the phone watcher sees at least 11 characters.
        getCodeButton.setEnabled(false); // 默认验证码按钮为禁用
        getCodeButton.setSelected(false);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes on only when ClickGuard.isAllowed() returns true; otherwise the
                // tap does nothing.
                if (ClickGuard.isAllowed()) {
                    String mobileNumber = phoneEdit.getText().toString().trim();
                    // The phone is validated again here because the watcher checks only length; 11
                    // characters that fail validatePhone give a toast instead of a captcha.
                    String checkResult = InputValidator.validatePhone(mobileNumber, getActivity(ResetPasswordDialog.this));
                    boolean validResult = false;
                    // A null result is treated as invalid, the same as any message other than OK.
                    if (checkResult != null && checkResult.equals(InputValidator.OK))
                        validResult = true;

                    if (validResult) // 如果手机合法
                    {
                        CaptchaDialog captchaDialog = new CaptchaDialog();
                        // The captcha dialog receives the activity, the validated number, the
                        // literal arguments shown and this get-code button itself.
                        captchaDialog.show(getActivity(ResetPasswordDialog.this), "", mobileNumber, "2", getGetCodeButton(ResetPasswordDialog.this));
                    } else
                        LoginManager.getInstance().showToastMsg(checkResult);
                }
            }
        });

        // 确定按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isAllowed()) {
                    // The button is enabled only when all three fields have text, yet submitReset
                    // still runs the full validation before sending.
                    triggerSubmit(ResetPasswordDialog.this);
                }
            }
        });
    }
}
