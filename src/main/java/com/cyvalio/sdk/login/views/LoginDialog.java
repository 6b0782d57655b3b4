/*
 * Builds and drives a login dialog that switches between a username/password form and a
 * phone/verification-code form. initViews runs from onCreate. It inflates the layout, wires focus
 * highlighting, password visibility, the account dropdown and the code request, and picks the
 * starting form from the locally stored accounts. The chosen form is kept in the static userType
 * field, which getUsername reads to decide which input to return. Each arrow click rebuilds the
 * dropdown through buildAccountList. The popup, list view and adapter are created once and then
 * reused. Choosing a row fills the credential fields; deleting one removes it from the store and
 * writes a history entry.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.core.listener.FocusHighlightListener;
import com.cyvalio.sdk.core.util.ClickGuard;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.login.LoginManager;

import java.util.ArrayList;

/**
 * The submit, register, find-password and one-key controls are exposed through public fields and
 * getters, and this class attaches no click listeners to them.
 */
public class LoginDialog extends Dialog {

    private Activity activity;
    //账号存储
    private AccountStore accountStore;
    private View contentView;

    //登录界面相关组件
    public EditText usernameEdit;
    private ImageView userImage;
    public EditText passwordEdit;
    private ImageView passImage;
    private RelativeLayout eyeContainer;
    private ImageView eyeImage;
    private RelativeLayout downContainer;
    private ImageView downArrow;
    public Button submitButton;
    private ImageView codeImage;
    private EditText codeEdit;
    private ImageView phoneImage;
    private EditText phoneEdit;
    private Button getCodeButton;
    private TextView titleText;
    private PopupWindow popup = null;
    private ListView listView = null;
    /**
     * Dropdown rows, cleared and refilled by buildAccountList. The adapter holds this same list
     * object, so a delete inside the adapter removes the entry from this list too.
     */
    public ArrayList<AccountItem> accountItems = new ArrayList<>();
    private AccountAdapter adapter = null;
    /**
     * Read from the username row on each build, but used only when the popup is first created, so
     * later width changes do not resize an existing popup.
     */
    private int dropdownWidth;
    /**
     * Refreshed from the AccountStore in initViews and again in buildAccountList when the history
     * source is empty.
     */
    public ArrayList<AccountStore.AccountRecord> storedAccounts = new ArrayList<>();
    /**
     * Reassigned from AccountHistory on every dropdown build, with the same boolean argument each
     * time.
     */
    public ArrayList<AccountHistory.AccountListener> cachedAccounts = new ArrayList<>();
    public TextView typeText;
    private RelativeLayout userLayout, passLayout, phoneLayout, vcodeLayout;
    /**
     * Static, so every instance of this dialog shares one form choice. initViews resets it from
     * the stored accounts each time the view is built, and the type toggle flips it.
     */
    public static UserTypeEnum userType = UserTypeEnum.SDK;
    public Button oneKeyButton;
    public TextView registerText;
    /**
     * Token of the chosen account. It is set by fillCredentials or a row click, and cleared to an
     * empty string when the row matching the typed username is deleted.
     */
    public String selectedExtra;
    public TextView findPasswordText;

    public TextView getFindPasswordText() {
        return findPasswordText;
    }

    public LoginDialog(Activity activity) {
        // The dialog style is looked up by name at run time through ResUtil, as are all layouts,
        // ids, strings and drawables in this class.
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        //获取本地账号工具类
        accountStore = new AccountStore(activity.getBaseContext());
    }

    /**
     * The fields exist only after this runs. fillCredentials null-checks the edits for that
     * reason, while the other getters assume the dialog has been created.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        this.contentView = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_login_view"), null);
        this.titleText = (TextView) this.contentView.findViewById(ResUtil.getId(activity, "mqaw_dialogTitle"));
        // The content view must be set before the findViewById calls below, which search the
        // dialog window. The title is found on contentView directly, so it can be looked up first.
        this.setContentView(this.contentView);
        this.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes the dialog, so it must be dismissed
        // from code.
        this.setCancelable(false);
        //填充用户名相关控件
        this.userImage = (ImageView) findViewById(ResUtil.getId(activity, "mqaw_login_user_img"));
        this.usernameEdit = (EditText) findViewById(ResUtil.getId(activity, "mqaw_login_username_et"));
        this.usernameEdit.setOnFocusChangeListener(new FocusHighlightListener(this.userImage));
        this.usernameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        //填充密码相关控件
        this.passImage = (ImageView) findViewById(ResUtil.getId(activity, "mqaw_login_pass_img"));
        this.passwordEdit = (EditText) findViewById(ResUtil.getId(activity, "mqaw_login_password_et"));
        this.passwordEdit.setOnFocusChangeListener(new FocusHighlightListener(this.passImage));
        this.passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        //可见密码点击事件
        this.eyeContainer = findViewById(ResUtil.getId(activity, "mqaw_login_eye_img_container"));
        this.eyeImage = findViewById(ResUtil.getId(activity, "mqaw_login_eye_img"));
        // The eye starts unselected with the closed icon, matching the hidden password. Its
        // selected flag is the only record of the toggle state.
        this.eyeImage.setSelected(false);
        this.eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
        eyeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the input type keeps the typed text; the visible-password variation
                // shows the characters, and the password variation masks them again.
                if (eyeImage.isSelected()) {
                    eyeImage.setSelected(false);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeImage.setSelected(true);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_on"));
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        //下拉框点击事件
        this.downContainer = findViewById(ResUtil.getId(activity, "mqaw_login_down_container"));
        downContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt before the check so the popup exists and accountItems is
                // current. If the list is empty, the popup is closed instead of shown. The arrow
                // below repeats this logic.
                buildAccountList();
                if (popup.isShowing() || accountItems.size() == 0) {
                    dismissPopup();
                } else {
                    showPopup();
                }
            }
        });
        this.downArrow = findViewById(ResUtil.getId(activity, "mqaw_login_down"));
        downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildAccountList();
                if (popup.isShowing() || accountItems.size() == 0) {
                    dismissPopup();
                } else {
                    showPopup();
                }
            }
        });
        //登录按钮
        this.submitButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_login_submit_bt"));
        //注册账号
        this.registerText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_register_tv"));
        //找回密码
        this.findPasswordText = findViewById(ResUtil.getId(activity, "mqaw_find_password_tv"));
        //一键按钮
        this.oneKeyButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_onekey_bt"));
        String oneKeyName = SdkConfig.getOneKeyText(activity);
        // An empty one-key text from SdkConfig hides the button entirely; otherwise the configured
        // text becomes its label.
        if (StringUtils.isEmpty(oneKeyName)) {
            oneKeyButton.setVisibility(View.GONE);
        } else {
            oneKeyButton.setText(oneKeyName);
        }
        //手机号
        this.phoneImage = (ImageView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_login_phone_img"));
        this.phoneEdit = (EditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_login_phonenumber_et"));
        // Selects the phone icon only while the field has focus, so the icon mirrors focus state.
        this.phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneImage.setSelected(true);
                } else {
                    phoneImage.setSelected(false);
                }
            }
        });
        //验证码
        this.codeImage = (ImageView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_login_vcode_img"));
        this.codeEdit = (EditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_login_code_et"));
        this.codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeImage.setSelected(true);
                } else {
                    codeImage.setSelected(false);
                }
            }
        });
        this.getCodeButton = (Button) findViewById(ResUtil.getId(getContext(), "mqaw_get_verfiy_code_bt"));
        // Starts enabled and unselected. The button itself is handed to CaptchaDialog together
        // with the validated number.
        this.getCodeButton.setEnabled(true);
        this.getCodeButton.setSelected(false);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code request goes ahead only when ClickGuard allows the click. The phone
                // number is trimmed and validated first. Any result other than OK is shown as a
                // toast and no request is made.
                if (ClickGuard.isAllowed()) {
                    String phoneNumber = phoneEdit.getText().toString().trim();
                    String checkResult = InputValidator.validatePhone(phoneNumber, activity);
                    //校验
                    if (checkResult != null && checkResult.equals(InputValidator.OK)) {
                        new CaptchaDialog().show(activity, "", phoneNumber, "3", getCodeButton);
                    } else {
                        LoginManager.getInstance().showToastMsg(checkResult);
                    }
                }
            }
        });

        this.typeText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_login_type_tv"));
        this.userLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_login_user_layout"));
        this.passLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_login_pass_layout"));
        this.phoneLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_login_phone_layout"));
        this.vcodeLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_login_vcode_layout"));

        //获取本地账号
        storedAccounts = accountStore.getAccounts();
        //登录类型
        if (storedAccounts.size() <= 0) {
            userType = UserTypeEnum.MOBILE;
        } else {
            userType = UserTypeEnum.SDK;
        }
        // An empty store starts on the phone form. For example, with zero records the phone and
        // code rows show; with one or more records the username and password rows show.
        if (userType.equals(UserTypeEnum.MOBILE)) {
            //手机账号
            typeText.setText(LocalizedStrings.getString(getContext(), ResUtil.getStringId(activity, "mqaw_login_type_account")));
            userLayout.setVisibility(View.GONE);
            passLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            vcodeLayout.setVisibility(View.VISIBLE);
        } else {
            //SDK账号
            typeText.setText(LocalizedStrings.getString(getContext(), ResUtil.getStringId(activity, "mqaw_login_type_mobile")));
            userLayout.setVisibility(View.VISIBLE);
            passLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
            vcodeLayout.setVisibility(View.GONE);
        }

        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the static userType also changes which input getUsername returns
                // afterwards.
                if (userType.equals(UserTypeEnum.SDK)) {
                    userType = UserTypeEnum.MOBILE;
                    typeText.setText(LocalizedStrings.getString(getContext(), ResUtil.getStringId(activity, "mqaw_login_type_account")));
                    userLayout.setVisibility(View.GONE);
                    passLayout.setVisibility(View.GONE);
                    phoneLayout.setVisibility(View.VISIBLE);
                    vcodeLayout.setVisibility(View.VISIBLE);
                } else {
                    userType = UserTypeEnum.SDK;
                    typeText.setText(LocalizedStrings.getString(getContext(), ResUtil.getStringId(activity, "mqaw_login_type_mobile")));
                    userLayout.setVisibility(View.VISIBLE);
                    passLayout.setVisibility(View.VISIBLE);
                    phoneLayout.setVisibility(View.GONE);
                    vcodeLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Refills accountItems from the account history when it has entries, in reverse order, so
     * history [a, b, c] yields rows c, b, a. Otherwise it uses the stored records in their own
     * order. Every row gets status 1 and the record's token as its extra. The dropdown container
     * is clickable only when one of the sources had entries. The adapter, list view and popup are
     * created lazily once; divider, hint and background are reapplied on each call.
     */
    private void buildAccountList() {
        //获取下拉框宽度
        RelativeLayout userContainer = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_login_user_layout"));
        // Read at click time, after layout has run; getWidth returns zero before the view is
        // measured.
        dropdownWidth = userContainer.getWidth();
        //填充账号信息
        accountItems.clear();
        //优先获取账号缓存
        cachedAccounts = AccountHistory.readAccounts(activity.getBaseContext(), true);
        if (cachedAccounts.size() > 0) {
            //若存在账号缓存
            //切换账号按钮可点击
            downContainer.setClickable(true);
            AccountHistory.AccountListener acc;
            // Iterates from the last index down to zero, which reverses the history order in the
            // list.
            for (int i = cachedAccounts.size() - 1; i >= 0; i--) {
                //生成显示列表的账号信息
                acc = cachedAccounts.get(i);
                accountItems.add(new AccountItem(acc.username, acc.password, 1, acc.userType, acc.token));
            }
        } else {
            //若不存在账户缓存
            //则获取本地历史记录中的账号信息
            storedAccounts = accountStore.getAccounts();
            if (storedAccounts.size() > 0) {
                //若存在账号本地历史记录
                //切换账号按钮可点击
                downContainer.setClickable(true);
                AccountStore.AccountRecord acc;
                for (int i = 0; i < storedAccounts.size(); i++) {
                    //生成显示列表的账号信息
                    acc = storedAccounts.get(i);
                    accountItems.add(new AccountItem(acc.username, acc.password, 1, acc.userType, acc.token));
                }
            } else {
                //若不存在账户历史记录
                //切换账号按钮不可点击
                downContainer.setClickable(false);
            }
        }
        // On later builds setAccounts receives the same list object it already holds, now
        // refilled.
        if (adapter == null) {
            adapter = new AccountAdapter(accountItems);
        } else {
            adapter.setAccounts(accountItems);
        }

        if (listView == null) {
            listView = new ListView(activity);
        }
        //设置样式
        listView.setDivider(activity.getBaseContext().getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_img_line")));
        listView.setCacheColorHint(0xffefeee8);
        // Setting the adapter again on each build makes the list re-read the refilled items.
        listView.setAdapter(adapter);
        //创建弹窗
        if (popup == null) {
            // The width is fixed here on first creation. A focusable popup takes touches and the
            // back key while it is open.
            popup = new PopupWindow(listView, dropdownWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popup.setFocusable(true);
        // Touches outside the popup dismiss it; a background drawable is set alongside this so the
        // dismissal works.
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(activity.getBaseContext().getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_input_down")));
    }

    //填充账号密码信息
    public void fillCredentials(String username, String pwd, String extra) {
        // Null checks let this run before onCreate has built the views, in which case only
        // selectedExtra is stored.
        if (usernameEdit != null) {
            usernameEdit.setText(username);
        }
        if (passwordEdit != null) {
            passwordEdit.setText(pwd);
        }
        selectedExtra = extra;
    }

    public Button getSubmitButton() {
        return submitButton;
    }

    public Button getOneKeyButton() {
        return oneKeyButton;
    }

    /**
     * Returns the trimmed text, so surrounding spaces are dropped: " abc " gives "abc".
     */
    public String getPassword() {
        String password = passwordEdit.getText().toString();
        if (password == null) {
            password = "";
        }
        return password.trim();
    }

    public TextView getRegisterText() {
        return registerText;
    }

    public String getSelectedExtra() {
        return selectedExtra;
    }

    /**
     * Reads the phone field on the mobile form and the username field otherwise. Because userType
     * is static, the form last chosen in any instance decides which field is read.
     */
    public String getUsername() {
        String username = "";
        if (UserTypeEnum.MOBILE.equals(LoginDialog.userType)) {
            username = phoneEdit.getText().toString();
        } else {
            username = usernameEdit.getText().toString();
        }
        if (username == null) {
            username = "";
        }
        return username.trim();
    }

    /**
     * Trimmed like the other getters: " 1234 " gives "1234".
     */
    public String getVerifyCode() {
        String verifyCode = codeEdit.getText().toString();
        if (verifyCode == null) {
            verifyCode = "";
        }
        return verifyCode.trim();
    }


    /**
     * Requires buildAccountList to have run, because the popup is only created there.
     */
    public void dismissPopup() {
        popup.dismiss();
    }

    /**
     * Anchors the popup under the username row, raised by two pixels. It also swaps the arrow to
     * its selected drawable; nothing in this class swaps it back.
     */
    public void showPopup() {
        RelativeLayout userContainer = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_login_user_layout"));
        if (downArrow != null) {
            downArrow.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_arrow_down_sel"));
        }
        popup.showAsDropDown(userContainer, 0, -2);
    }

    /**
     * Cached in each row view's tag, so recycled rows skip repeated id lookups.
     */
    public class AccountViewHolder {
        public TextView nameText;
        public RelativeLayout deleteLayout;
    }

    /**
     * Reads the list by reference. Removing an item here changes the dialog's accountItems, and
     * notifyDataSetChanged must follow each change.
     */
    public class AccountAdapter extends BaseAdapter {
        public ArrayList<AccountItem> accounts;

        public AccountAdapter(ArrayList<AccountItem> accounts) {
            this.accounts = accounts;
        }

        public void setAccounts(ArrayList<AccountItem> accounts) {
            this.accounts = accounts;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; ids are not stable across deletions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AccountViewHolder viewHolder;
            Log.e("position", "" + position);
            final String username = accounts.get(position).account;
            final String pwd = accounts.get(position).password;
            final int loginType = accounts.get(position).loginType;
            final String extra = accounts.get(position).extra;
            // A row is inflated only when no recycled view is offered; recycled views reuse the
            // holder saved in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_account_list_item"), null);
                viewHolder = new AccountViewHolder();
                viewHolder.nameText = convertView.findViewById(ResUtil.getId(activity, "mqaw_account_name"));
                viewHolder.deleteLayout = convertView.findViewById(ResUtil.getId(activity, "mqaw_account_dele"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AccountViewHolder) convertView.getTag();
            }

            viewHolder.nameText.setText(username);
            // Listeners are reattached on every bind so the captured values match the row
            // currently shown in a recycled view.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills the fields directly rather than through fillCredentials, then closes
                    // the dropdown.
                    usernameEdit.setText(username);
                    passwordEdit.setText(pwd);
                    selectedExtra = extra;
                    dismissPopup();
                }
            });
            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Built before the removal so it keeps the row's values. It carries status 0,
                    // the current time in milliseconds, the login type and the token, and it is
                    // written to the history after the store entry is deleted.
                    AccountHistory.AccountListener entity = new AccountHistory.AccountListener(username, pwd, 0, System.currentTimeMillis(), loginType, extra);
                    accounts.remove(position);
                    // The fields are cleared only when the typed username equals the deleted
                    // account after trimming; other selections are left as they are.
                    if (usernameEdit.getText().toString().trim().equals(entity.username)) {
                        usernameEdit.setText("");
                        passwordEdit.setText("");
                        selectedExtra = "";
                    }
                    accountStore.deleteAccount(username);
                    AccountHistory.saveAccount(activity.getBaseContext(), entity);
                    // Deleting the last row closes the popup, since an empty list has nothing to
                    // show.
                    if (accounts.size() == 0) {
                        dismissPopup();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * One dropdown row. buildAccountList always sets status to 1, loginType to the record's user
     * type, and extra to its token.
     */
    public class AccountItem {
        public String account;
        public String password;
        public int status;
        public int loginType;
        public String extra;

        public AccountItem(String account, String password, int status, int loginType, String extra) {
            this.account = account;
            this.password = password;
            this.status = status;
            this.loginType = loginType;
            this.extra = extra;
        }
    }
}
