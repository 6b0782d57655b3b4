/*
 * Builds and drives a non-cancelable login dialog that offers either account-and-password login or
 * phone-and-verification-code login, plus optional TapTap and try-play icons and a drop-down of
 * previously used accounts. setupViews, run from onCreate, finds every view, wires text watchers
 * that enable the shared login button, and picks the starting form from whether any stored
 * accounts exist. The account drop-down is filled by refreshAccounts from AccountHistory, falling
 * back to AccountStore, and AccountAdapter rows either fill the inputs or delete the entry from
 * both stores. The static login-type fields are shared by all instances, and getAccountName reads
 * whichever input loginUserType selects.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.captcha.CaptchaDialog;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.api.AccountHistory;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.api.InputValidator;
import com.cyvalio.sdk.core.callback.LoginCallback;
import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.core.util.ClickGuard;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.sub.SubConstant;
import com.cyvalio.sdk.sub.login.TapBridge;

import java.util.ArrayList;

/**
 * Views are only looked up in onCreate, so every view field and getter is null until the dialog
 * has been created (shown); the constructor only sets up the theme and account store.
 */
public class LoginDialog2 extends Dialog {
    private Activity activity;
    private View rootView;

    /**
     * Created once, on the first refreshAccounts call, and reused afterwards; dismissPopup and
     * showAccountPopup need refreshAccounts to have run first, or this is still null.
     */
    private PopupWindow accountPopup = null;

    private LinearLayout phoneLoginLayout;
    private LinearLayout accountLoginLayout;

    private ImageView phoneLoginTab;
    private ImageView accountLoginTab;
    /**
     * Shown only when a TapTap app id longer than one character is configured and TapBridge finds
     * its class.
     */
    private ImageView taptapLoginIcon;

    /**
     * Visible only when SdkConfig returns a non-empty try-play token.
     */
    private ImageView tryPlayIcon;

    private ImageView eyeIcon;

    private ImageView arrowIcon;

    //账号
    private MqawEditText accountInput;
    //密码
    private MqawEditText passwordInput;
    //账号-hint
    private TextView accountTitle;
    //密码-hint
    private TextView passwordTitle;
    //点击眼睛设置
    private RelativeLayout eyeLayout;
    //用户协议和隐私政策
    private LinearLayout agreementLayout;
    //提交按钮
    public Button loginButton;
    //注册按钮
    public TextView registerText;
    //忘记密码
    public TextView findPasswordText;
    //用户协议
    private TextView userAgreementText;
    //隐私政策
    private TextView privacyText;
    //服务协议复选框
    private CheckBox agreementCheckBox;
    //手机号
    private MqawEditText phoneInput;
    //验证码
    private MqawEditText codeInput;

    //电话hint
    private TextView phoneTitle;
    //验证码hint
    private TextView codeTitle;
    //获取验证码
    private Button getCodeButton;

    // 本地存储的历史账户
    public ArrayList<AccountStore.AccountRecord> localAccounts = new ArrayList<>();
    // 已保存的历史账户
    public ArrayList<AccountHistory.AccountListener> savedAccounts = new ArrayList<>();

    /**
     * Tapping it rebuilds the account list and toggles the drop-down; it is hidden when neither
     * AccountStore nor AccountHistory has any entry at startup.
     */
    private LinearLayout moreAccountLayout;

    /**
     * Built lazily in refreshAccounts and reused as the popup's content view.
     */
    private ListView accountList = null;
    /**
     * The same list object is handed to AccountAdapter, so removing a row in the adapter also
     * removes it here.
     */
    public ArrayList<AccountInfo> accountInfos = new ArrayList<AccountInfo>();
    /**
     * Created on the first refreshAccounts and then only given the refilled list.
     */
    private AccountAdapter accountAdapter = null;
    // 账户存储
    private AccountStore accountStore;

    /**
     * Static, so the value carries over to later dialogs; it decides whether getAccountName reads
     * the phone input or the account input, and is changed only by the tab buttons and the startup
     * form choice.
     */
    public static UserTypeEnum loginUserType = UserTypeEnum.SDK;
    /**
     * Also static; follows loginUserType on tab changes but is additionally set to the picked
     * account's type by fillAccount and by a drop-down row click.
     */
    public static UserTypeEnum currentUserType = UserTypeEnum.SDK;

    /**
     * Id of the account chosen from the drop-down or passed to fillAccount; cleared to an empty
     * string when the matching row is deleted.
     */
    public String selectedAccount;

    public LoginDialog2(Activity context) {
        // The theme is looked up by resource name at runtime through ResUtil rather than a
        // generated R constant.
        super(context, ResUtil.getStyleId(context, "mqaw_login_dialog"));
        activity = context;

        // Local account store used to pre-check the agreement box, choose the starting form, fill
        // the drop-down and delete entries.
        accountStore = new AccountStore(activity.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All view lookups and listeners are set up here, after super.onCreate, so they exist
        // before the dialog is displayed.
        setupViews();
    }

    private void setupViews() {
        rootView = LayoutInflater.from(getContext())
                .inflate(ResUtil.getLayoutId(activity, "mqaw_fragment_account_login"), null);
        setContentView(rootView);
        // With both flags off, neither the back key nor an outside touch closes the dialog; it
        // must be dismissed in code.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        phoneLoginLayout = findViewById(ResUtil.getId(activity, "mqaw_layout_phoneLogin"));
        accountLoginLayout = findViewById(ResUtil.getId(activity, "mqaw_account_login_fram"));

        phoneLoginTab = findViewById(ResUtil.getId(activity, "mqaw_phone_login"));
        accountLoginTab = findViewById(ResUtil.getId(activity, "mqaw_account_login"));
        taptapLoginIcon = findViewById(ResUtil.getId(activity, "mqaw_taptap_login"));
        tryPlayIcon = findViewById(ResUtil.getId(activity, "mqaw_try_play"));
        accountInput = (MqawEditText) findViewById(ResUtil.getId(activity, "mqaw_ed_account"));
        passwordInput = (MqawEditText) findViewById(ResUtil.getId(activity, "mqaw_ed_password"));
        accountTitle = (TextView) findViewById(ResUtil.getId(activity, "mqaw_ed_title_account"));
        passwordTitle = (TextView) findViewById(ResUtil.getId(activity, "mqaw_ed_title_pwd"));
        loginButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_btn_login"));
        agreementLayout = findViewById(ResUtil.getId(activity, "mqaw_login_agreement"));
        userAgreementText = findViewById(ResUtil.getId(activity, "mqaw_login_agreement_user"));
        privacyText = findViewById(ResUtil.getId(activity, "mqaw_login_agreement_privace"));
        String tapId = SubConstant.TAP_APP_ID;
        // Falls back to the value read through ClickGuard.readConfig under "tap_appid" when the
        // constant is empty.
        if (StringUtils.isEmpty(tapId)) {
            tapId = ClickGuard.readConfig(activity, "tap_appid");
        }
        if (!StringUtils.isEmpty(tapId)
                && tapId.length() > 1
                && TapBridge.isClassPresent(TapBridge.tapCsiClassName)) {
            taptapLoginIcon.setVisibility(View.VISIBLE);
        } else {
            taptapLoginIcon.setVisibility(View.GONE);
        }
        String tryPlayToken = SdkConfig.getTryPlayToken(activity);
        if (StringUtils.isEmpty(tryPlayToken)) {
            tryPlayIcon.setVisibility(View.GONE);
        } else {
            tryPlayIcon.setVisibility(View.VISIBLE);
        }

        // The account and password watchers each check the other field, so the login button is
        // enabled only while both are non-empty; e.g. typing "a" with an empty password leaves it
        // disabled. The hint title above each field is shown only while it holds text.
        accountInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    accountTitle.setVisibility(View.VISIBLE);
                } else {
                    accountTitle.setVisibility(View.GONE);
                }
                if (s.length() > 0 && !StringUtils.isEmpty(passwordInput.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    passwordTitle.setVisibility(View.VISIBLE);
                } else {
                    passwordTitle.setVisibility(View.GONE);
                }
                if (s.length() > 0 && !StringUtils.isEmpty(accountInput.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        eyeLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_login_eye"));
        eyeIcon = findViewById(ResUtil.getId(activity, "mqaw_login_eye_img"));
        // The selected state records whether the password is currently shown, starting hidden with
        // the eye-off image.
        eyeIcon.setSelected(false);
        eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
        eyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between a masked text password and the visible-password input type,
                // swapping the eye image to match.
                if (eyeIcon.isSelected()) {
                    eyeIcon.setSelected(false);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeIcon.setSelected(true);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_on"));
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        phoneInput = (MqawEditText) findViewById(ResUtil.getId(activity, "mqaw_ed_phone"));
        codeInput = (MqawEditText) findViewById(ResUtil.getId(activity, "mqaw_ed_identifying_code"));
        phoneTitle = (TextView) findViewById(ResUtil.getId(activity, "mqaw_ed_title_loginphone"));
        codeTitle = (TextView) findViewById(ResUtil.getId(activity, "mqaw_ed_title_logincode"));
        getCodeButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_btn_get_identifying_code"));

        // Starts disabled until the phone field holds enough characters.
        getCodeButton.setEnabled(false);
        getCodeButton.setSelected(false);

        phoneInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    phoneTitle.setVisibility(View.VISIBLE);
                    // Enables the get-code button once the phone text reaches 11 characters; with
                    // 10 it stays disabled, and clearing the field also disables it and hides the
                    // phone hint.
                    if (s.length() >= 11) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setSelected(true);
                    } else {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setSelected(false);
                    }
                } else {
                    phoneTitle.setVisibility(View.GONE);
                    getCodeButton.setEnabled(false);
                    getCodeButton.setSelected(false);
                }
                // The phone form shares the same login button as the account form, so this watcher
                // and the code watcher enable it only while both phone and code are non-empty.
                if (s.length() > 0 && !StringUtils.isEmpty(codeInput.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    codeTitle.setVisibility(View.VISIBLE);
                } else {
                    codeTitle.setVisibility(View.GONE);
                }
                if (s.length() > 0 && !StringUtils.isEmpty(phoneInput.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getCodeButton.setEnabled(false);
        getCodeButton.setSelected(false);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement box must be ticked before a code can be requested; otherwise a
                // toast asks the user to accept the terms and nothing else happens.
                if (!getAgreementCheckBox().isChecked()) {
                    LoginManager.getInstance().showToastMsg("请先阅读并同意用户协议和隐私政策");
                    return;
                }
                // The request only proceeds when ClickGuard.isAllowed returns true; otherwise the
                // click is silently ignored.
                if (ClickGuard.isAllowed()) {
                    String phone = phoneInput.getText().toString().trim();
                    String ret = InputValidator.validatePhone(phone, activity);
                    // Any result other than InputValidator.OK is shown to the user as the error
                    // text.
                    if (ret != null && ret.equals(InputValidator.OK)) {
                        // On a valid phone number a CaptchaDialog is shown with the trimmed number
                        // and the get-code button passed along to it.
                        CaptchaDialog captchaDialog = new CaptchaDialog();
                        captchaDialog.show(activity, "", phone, "3", getCodeButton);
                    } else {
                        LoginManager.getInstance().showToastMsg(ret);
                    }
                }
            }
        });

        moreAccountLayout = findViewById(ResUtil.getId(activity, "mqaw_more_account"));
        moreAccountLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The list is rebuilt on every tap so deletions and newly saved accounts show up;
                // the popup is closed instead when it is already open or nothing is listed.
                refreshAccounts();
                if (accountPopup.isShowing() || accountInfos.size() == 0) {
                    dismissPopup();
                } else {
                    showAccountPopup();
                }
            }
        });

        registerText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_txt_register_now"));
        findPasswordText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_txt_find_password"));
        String agreement = SdkConfig.getUserAgreementUrl(activity);
        String privacy = SdkConfig.getPrivacyUrl(activity);
        agreementCheckBox = (CheckBox) findViewById(ResUtil.getId(activity, "mqaw_login_agreement_check"));
        // Loaded once here for the agreement pre-check and the starting form; refreshAccounts
        // reloads it later only when AccountHistory is empty.
        localAccounts = accountStore.getAccounts();
        agreementLayout.setVisibility(View.VISIBLE);
        // The agreement box is pre-ticked only when the agreement state is 1 and at least one
        // local account exists; otherwise it starts unticked.
        if (SdkConfig.getAgreementState(activity) == 1 && localAccounts.size() >= 1) {
            if (agreementCheckBox != null) {
                agreementCheckBox.setChecked(true);
            }
        }
        userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AgreementDialog reports back through LoginCallback: success ticks the agreement
                // box, failure unticks it, and cancel leaves it as it was.
                AgreementDialog agreementDialog = new AgreementDialog(activity, "用户协议",
                        agreement, new LoginCallback() {
                    @Override
                    public void onFailed(String msg) {
                        if (agreementCheckBox != null) {
                            agreementCheckBox.setChecked(false);
                        }
                    }

                    @Override
                    public void onSuccess(String accountId) {
                        if (agreementCheckBox != null) {
                            agreementCheckBox.setChecked(true);
                        }
                    }

                    @Override
                    public void onCancel(String msg) {

                    }
                });
                agreementDialog.show();
            }
        });
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementDialog agreementDialog = new AgreementDialog(activity, "隐私政策",
                        privacy, new LoginCallback() {
                    @Override
                    public void onFailed(String msg) {
                        if (agreementCheckBox != null) {
                            agreementCheckBox.setChecked(false);
                        }
                    }

                    @Override
                    public void onSuccess(String accountId) {
                        if (agreementCheckBox != null) {
                            agreementCheckBox.setChecked(true);
                        }
                    }

                    @Override
                    public void onCancel(String msg) {
                    }
                });
                agreementDialog.show();
            }
        });
        // 判断是否有保存过账户
        savedAccounts = AccountHistory.readAccounts(activity.getBaseContext(), true);
        if (localAccounts != null && localAccounts.size() > 0) {
            loginUserType = UserTypeEnum.SDK;
            currentUserType = UserTypeEnum.SDK;
            moreAccountLayout.setVisibility(View.VISIBLE);
        } else if (savedAccounts != null && savedAccounts.size() > 0) {
            loginUserType = UserTypeEnum.SDK;
            currentUserType = UserTypeEnum.SDK;
            moreAccountLayout.setVisibility(View.VISIBLE);
        } else {
            loginUserType = UserTypeEnum.MOBILE;
            currentUserType = UserTypeEnum.MOBILE;
            moreAccountLayout.setVisibility(View.GONE);
        }
        // Only one of the two tab images is visible at a time, and it is the one that switches to
        // the form not currently shown.
        if (loginUserType.equals(UserTypeEnum.MOBILE)) {
            phoneLoginTab.setVisibility(View.GONE);
            accountLoginTab.setVisibility(View.VISIBLE);
            phoneLoginLayout.setVisibility(View.VISIBLE);
            accountLoginLayout.setVisibility(View.GONE);
        } else {
            phoneLoginTab.setVisibility(View.VISIBLE);
            accountLoginTab.setVisibility(View.GONE);
            phoneLoginLayout.setVisibility(View.GONE);
            accountLoginLayout.setVisibility(View.VISIBLE);
        }
        // Switching forms updates both static type fields, so getAccountName then reads from the
        // newly shown input.
        phoneLoginTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginUserType = UserTypeEnum.MOBILE;
                currentUserType = UserTypeEnum.MOBILE;
                phoneLoginTab.setVisibility(View.GONE);
                accountLoginTab.setVisibility(View.VISIBLE);
                phoneLoginLayout.setVisibility(View.VISIBLE);
                accountLoginLayout.setVisibility(View.GONE);
            }
        });

        accountLoginTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginUserType = UserTypeEnum.SDK;
                currentUserType = UserTypeEnum.SDK;
                phoneLoginTab.setVisibility(View.VISIBLE);
                accountLoginTab.setVisibility(View.GONE);
                phoneLoginLayout.setVisibility(View.GONE);
                accountLoginLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Width of the account title view, read on each refreshAccounts call but applied only when the
     * popup is first created.
     */
    private int anchorWidth;

    /**
     * Fills accountInfos with SDK and MOBILE entries only, taking AccountHistory when it has any
     * entries and AccountStore otherwise, then makes sure the adapter, list view and popup exist.
     */
    private void refreshAccounts() {
        View anchor = findViewById(ResUtil.getId(activity, "mqaw_ed_title_account"));
        // getWidth is zero until layout has run, which is why this is read on click rather than
        // during setupViews.
        anchorWidth = anchor.getWidth();
        accountInfos.clear();
        savedAccounts = AccountHistory.readAccounts(activity.getBaseContext(), true);
        if (savedAccounts.size() > 0) {
            moreAccountLayout.setClickable(true);

            // History entries are walked from last to first, so the most recently stored entry is
            // listed first; e.g. history [A, B, C] appears as C, B, A.
            for (int i = savedAccounts.size() - 1; i >= 0; i--) {
                AccountHistory.AccountListener account = savedAccounts.get(i);
                if (account.userType == UserTypeEnum.SDK.getValue()
                        || account.userType == UserTypeEnum.MOBILE.getValue()) {
                    accountInfos.add(new AccountInfo(account.username, account.password,
                            1, account.userType, account.token));
                }
            }
        } else {
            // The local store is consulted only when history is empty, and its entries keep their
            // stored order.
            localAccounts = accountStore.getAccounts();
            if (localAccounts.size() > 0) {
                moreAccountLayout.setClickable(true);
                for (int i = 0; i < localAccounts.size(); i++) {
                    AccountStore.AccountRecord account = localAccounts.get(i);
                    if (account.userType == UserTypeEnum.SDK.getValue()
                            || account.userType == UserTypeEnum.MOBILE.getValue()) {
                        accountInfos.add(new AccountInfo(account.username, account.password,
                                1, account.userType, account.token));
                    }
                }
            } else {
                // With no accounts in either store the control stops reacting to clicks.
                moreAccountLayout.setClickable(false);
            }
        }
        if (accountAdapter == null) {
            accountAdapter = new AccountAdapter(accountInfos);
        } else {
            accountAdapter.setAccounts(accountInfos);
        }
        if (accountList == null) {
            accountList = new ListView(activity);
        }
        accountList.setDivider(activity.getBaseContext().getResources().getDrawable(
                ResUtil.getDrawableId(activity, "mqaw_img_line")));
        accountList.setCacheColorHint(0xffefeee8);
        accountList.setAdapter(accountAdapter);

        if (accountPopup == null) {
            accountPopup = new PopupWindow(accountList, anchorWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        }
        // Focusable and outside-touchable, so a touch outside the drop-down closes it.
        accountPopup.setFocusable(true);
        accountPopup.setOutsideTouchable(true);
        accountPopup.setBackgroundDrawable(activity.getBaseContext().getResources().
                getDrawable(ResUtil.getDrawableId(activity, "mqaw_input_down")));
    }

    /**
     * Can be called before onCreate because the inputs are null-checked; a null user type leaves
     * currentUserType unchanged.
     */
    public void fillAccount(String name, String password, String accountId, UserTypeEnum userTypeEnum) {
        if (accountInput != null) {
            accountInput.setText(name);
        }
        if (passwordInput != null) {
            passwordInput.setText(password);
        }
        selectedAccount = accountId;
        if (null != userTypeEnum) {
            currentUserType = userTypeEnum;
        }

    }

    public Button getLoginButton() {
        return loginButton;
    }

    public CheckBox getAgreementCheckBox() {
        return agreementCheckBox;
    }

    public ImageView getTryPlayIcon() {
        return tryPlayIcon;
    }

    /**
     * Trimmed password text; e.g. " abc " is returned as "abc".
     */
    public String getPassword() {
        String password = passwordInput.getText().toString();
        password = password == null ? "" : password.trim();
        return password;
    }

    public TextView getRegisterText() {
        return registerText;
    }

    public ImageView getTaptapLoginIcon() {
        return taptapLoginIcon;
    }

    public String getSelectedAccount() {
        return selectedAccount;
    }

    /**
     * The source field follows the static loginUserType: on the phone form the phone number is
     * returned, otherwise the account input, trimmed either way.
     */
    public String getAccountName() {
        CharSequence accName = null;
        if (UserTypeEnum.MOBILE.equals(loginUserType)) {
            accName = phoneInput.getText().toString();
        } else {
            accName = accountInput.getText().toString();
        }
        String name = accName == null ? "" : accName.toString();
        name = name.trim();
        return name;
    }

    /**
     * Trimmed verification code from the phone form.
     */
    public String getCode() {
        String captcha = codeInput.getText().toString();
        captcha = captcha == null ? "" : captcha.trim();
        return captcha;
    }


    /**
     * One row of the account drop-down; refreshAccounts always sets infoType to 1 and fills
     * accountId from the stored token.
     */
    public class AccountInfo {
        public String accountName;
        public String password;
        public int infoType;
        public int userType;
        public String accountId;

        public AccountInfo(String accountName, String password, int infoType, int userType, String accountId) {
            this.accountName = accountName;
            this.password = password;
            this.infoType = infoType;
            this.userType = userType;
            this.accountId = accountId;
        }
    }

    /**
     * Caches the row's name text and delete area in the view tag so recycled rows skip the
     * lookups.
     */
    public class AccountViewHolder {
        public TextView nameText;
        public RelativeLayout deleteLayout;
    }

    public class AccountAdapter extends BaseAdapter {

        public ArrayList<AccountInfo> accounts;

        public AccountAdapter(ArrayList<AccountInfo> accountInfos) {
            this.accounts = accountInfos;
        }

        /**
         * Replaces the backing list reference; refreshAccounts passes the same accountInfos list
         * it just refilled.
         */
        public void setAccounts(ArrayList<AccountInfo> accountInfos) {
            this.accounts = accountInfos;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int i) {
            return accounts.get(i);
        }

        /**
         * The position doubles as the item id, so ids are not stable across deletions.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            Log.e("position", position + "");
            // Row values are captured into finals so the click handlers below act on this row's
            // data even after the view is recycled.
            final String accountName = accounts.get(position).accountName;
            final String password = accounts.get(position).password;
            final int userType = accounts.get(position).userType;
            final String accountId = accounts.get(position).accountId;
            AccountViewHolder viewHolder = null;
            if (view == null) {
                view = LayoutInflater.from(getContext()).
                        inflate(ResUtil.getLayoutId(activity, "mqaw_account_list_item"), null);
                viewHolder = new AccountViewHolder();
                viewHolder.nameText = view.findViewById(ResUtil.getId(activity, "mqaw_account_name"));
                viewHolder.deleteLayout = view.findViewById(ResUtil.getId(activity, "mqaw_account_dele"));
                view.setTag(viewHolder);
            } else {
                viewHolder = (AccountViewHolder) view.getTag();
            }
            viewHolder.nameText.setText(accountName);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a row copies its name and password into the account inputs, records
                    // its id and user type, closes the popup and asks LoginManager to load
                    // accounts for that name.
                    accountInput.setText(accountName);
                    passwordInput.setText(password);
                    selectedAccount = accountId;
                    currentUserType = UserTypeEnum.valueOf(userType);
                    dismissPopup();
                    LoginManager.getInstance().loadAccounts(false, accountName);
                }
            });

            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting a row removes it from the shared list, clears the inputs and
                    // selected id when the typed account matches the deleted name, deletes it from
                    // AccountStore and passes a record built with 0 and the current time to
                    // AccountHistory.saveAccount.
                    AccountHistory.AccountListener account = new AccountHistory.AccountListener(accountName, password,
                            0, System.currentTimeMillis(), userType, accountId);
                    accounts.remove(position);
                    if (accountInput.getText().toString().trim()
                            .equals(account.username)) {
                        accountInput.setText("");
                        passwordInput.setText("");
                        selectedAccount = "";
                    }
                    accountStore.deleteAccount(accountName);
                    AccountHistory.saveAccount(activity.getBaseContext(), account);

                    // The popup closes once the last row is gone, and the adapter is told to
                    // redraw the remaining rows.
                    if (accounts.size() == 0) {
                        dismissPopup();
                    }
                    accountAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    public void dismissPopup() {
        accountPopup.dismiss();
    }

    public void showAccountPopup() {
        // The popup is anchored to the account input view and shown 2 pixels higher than a plain
        // drop-down.
        RelativeLayout inputUserLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_ed_account"));
        if (arrowIcon != null) {
            arrowIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_arrow_down_sel"));
        }
        accountPopup.showAsDropDown(inputUserLayout, 0, -2);
    }

    public TextView getFindPasswordText() {
        return findPasswordText;
    }
}
