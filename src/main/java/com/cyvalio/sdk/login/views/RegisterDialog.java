/*
 * Registers a new account from a username and password entered in a dialog, optionally after a
 * captcha page, then saves the account locally and reports a login success. initView inflates the
 * layout and wires a password visibility toggle. It also ties the submit button to a terms
 * checkbox and fills the terms text from SdkConfig. Submitting validates both inputs with
 * InputValidator, may route through WebViewActivity to get a captcha token, and then register runs
 * an AsyncCallback against SdkApi. On success the account is written to AccountStore, and also to
 * AccountHistory unless LoginManager reports a bound account. LoginManager is then notified and
 * closes the register view.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.cyvalio.sdk.core.listener.PayListener;
import com.cyvalio.sdk.core.config.AppState;
import com.cyvalio.sdk.core.event.PayEvent;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.core.listener.FocusHighlightListener;
import com.cyvalio.sdk.core.response.UserRegResponse;
import com.cyvalio.sdk.core.session.SessionManager;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.pay.WebViewActivity;

import java.util.ArrayList;

/**
 * 注册对话框
 *
 */
public class RegisterDialog extends Dialog {

	/**
	 * 主Activity
	 */
	private Activity activity;

	/**
	 * 注册账号输入框
	 */
	private EditText accountInput;

	/**
	 * 注册密码输入框
	 */
	private EditText passwordInput;

	/**
	 * 查看注册密码按钮
	 */
	private ImageView passwordToggleIcon;

	/**
	 * 查看注册密码按钮容器
	 */
	private RelativeLayout passwordToggleContainer;

	/**
	 * 注册账号提交按钮
	 */
	private Button submitButton;

	/**
	 * 服务条款选择框
	 */
	private CheckBox termsCheckBox;

	/**
	 * 服务条款标题
	 */
	private TextView protocolText;

	/**
	 * 服务条款内容布局
	 */
	private LinearLayout termsLayout;

	/**
	 * 返回登录界面
	 */
	public RelativeLayout backContainer;

	/**
	 * 本地账号存储
	 */
	private AccountStore dataStore;

	/**
	 * 注册界面根视图
	 */
	private View contentView;

	/**
	 * 异步注册任务
	 */
	public AsyncCallback<UserRegResponse> task = null;

	/**
	 * 账号列表
	 */
	public ArrayList<AccountStore.AccountRecord> accountList = new ArrayList<>();

	/**
	 * 构造注册对话框实例
	 * @param activity 主Activity
	 */
	public RegisterDialog(Activity activity) {
		super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
		this.activity = activity;
		// The AccountStore built here is read in initView to decide the default state of the terms
		// checkbox, and written after a successful registration.
		this.dataStore = new AccountStore(activity.getBaseContext());
	}

	@Override
	public  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {

		// 获取注册对话框根视图
		contentView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity,"mqaw_register_view"),null);
		// 返回按钮
		backContainer = (RelativeLayout) contentView.findViewById(ResUtil.getId(activity, "mqaw_back"));

		backContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing here leaves LoginManager state untouched. The system back key, enabled
				// below, closes the dialog the same way.
				dismiss();
			}

		});
		// 设置注册对话框根视图
		setContentView(contentView);
		// Dialog外部不可触碰
		setCanceledOnTouchOutside(false);
		// 物理返回键可以关闭对话框
		setCancelable(true);

		// 返回用户输入的账号信息
		accountInput = (EditText) this.findViewById(ResUtil.getId(activity, "mqaw_reg_user_input"));
		ImageView accountIcon = (ImageView) this.findViewById(ResUtil.getId(activity, "mqaw_reg_img_usericon"));
		accountInput.setOnFocusChangeListener(new FocusHighlightListener(accountIcon));
		// IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the dialog with a full-screen
		// extract editor in landscape.
		accountInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		// 返回用户输入的密码信息
		passwordInput = (EditText) this.findViewById(ResUtil.getId(activity, "mqaw_reg_passwd_input"));
		ImageView passwordIcon = (ImageView) this.findViewById(ResUtil.getId(activity, "mqaw_reg_pass_icon"));
		passwordInput.setOnFocusChangeListener(new FocusHighlightListener(passwordIcon));
		passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		// 查看注册密码按钮
		passwordToggleContainer = (RelativeLayout) this.findViewById(ResUtil.getId(activity, "mqaw_reg_img_see_container"));
		passwordToggleIcon = (ImageView) this.findViewById(ResUtil.getId(activity, "mqaw_reg_img_see"));
		// The icon's selected state is the only record of whether the password is shown. It starts
		// unselected, with the closed-eye image.
		passwordToggleIcon.setSelected(false);
		passwordToggleIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
		passwordToggleContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the selected state and swaps both the image and the input type,
				// between TEXT_VARIATION_PASSWORD (masked) and TEXT_VARIATION_VISIBLE_PASSWORD
				// (plain).
				if (passwordToggleIcon.isSelected()) {
					passwordToggleIcon.setSelected(false);
					passwordToggleIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					passwordToggleIcon.setSelected(true);
					passwordToggleIcon.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_on"));
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

		submitButton = (Button) this.findViewById(ResUtil.getId(activity, "mqaw_reg_submit_bt"));
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submission runs only when the terms box is ticked. Otherwise a toast joining the
				// two localized terms strings is shown and nothing is sent.
				if (termsCheckBox.isChecked()) {
					onSubmit();
				} else {
					String notify = LocalizedStrings.getString(getContext(),
							ResUtil.getStringId(activity, "mqaw_reg_user_terms_please"))
							+ LocalizedStrings.getString(getContext(),
							ResUtil.getStringId(activity, "mqaw_reg_user_terms"));
					LoginManager.getInstance().showToastMsg(notify);
				}
			}
		});

		termsLayout = (LinearLayout)this.findViewById(ResUtil.getId(activity,"mqaw_reg_terms_layout"));
		String termsTitle = SdkConfig.getTermsTitle(activity);
		String protocolContent = SdkConfig.getProtocolContent(activity);
		termsLayout.setVisibility(View.VISIBLE);
		// The terms row stays visible only when SdkConfig returns a non-empty title. A null or
		// empty title hides it with GONE.
		if (termsTitle != null && !"".equals(termsTitle)) {
			termsLayout.setVisibility(View.VISIBLE);
		} else {
			termsLayout.setVisibility(View.GONE);
		}
		protocolText = (TextView) this.findViewById(ResUtil.getId(activity, "mqaw_reg_txt_protocal"));
		// The protocol text is always underlined. It is replaced by the configured content only
		// when that content is non-empty; otherwise the layout's own text stays.
		protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		if( null != protocolContent && !"".equals(protocolContent)) {
			protocolText.setText(protocolContent);
		}
		// 注册模式
		int mode = SdkConfig.getAgreementState(activity);
		// 服务条款选择框
		termsCheckBox = ((CheckBox) this.findViewById(ResUtil.getId(activity, "mqaw_reg_cb_sele")));
		// 获取本地存储的账号信息
		accountList = this.dataStore.getAccounts();
		// 注册模式为1并且本地无账号信息时默认不勾选服务条款
		if (mode == 1 && accountList.size() <= 0) {
			// The greyed background is set by hand because the change listener is attached only
			// afterwards and will not fire for this call. In every other case the checkbox and
			// button keep their layout defaults.
			termsCheckBox.setChecked(false);
			// Padding is reset to zero after each background change because setBackgroundResource
			// applies the drawable's own padding.
			submitButton.setBackgroundResource(ResUtil.getDrawableId(activity,"mqaw_btn_res_no"));
			submitButton.setPadding(0, 0, 0, 0);
		}
		// 服务条款选择框监听
		termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps the button's look in step with the checkbox. The click handler still
				// checks isChecked on its own, so the look does not enable submission.
				if (isChecked) {
					submitButton.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_login_bt_s"));
					submitButton.setPadding(0, 0, 0, 0);
				} else {
					submitButton.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_btn_res_no"));
					submitButton.setPadding(0, 0, 0, 0);
				}
			}

		});
	}

	/**
	 * 注册按钮监听
	 */
	private void onSubmit() {

		// Both fields are trimmed, so leading or trailing spaces in a password are dropped before
		// validation and registration.
		final String account = accountInput.getText().toString().trim();
		final String password = passwordInput.getText().toString().trim();
		// 账号验证
		String validAccount = InputValidator.validateUsername(UserTypeEnum.SDK, account, this.getContext(), null);
		// Each validator returns InputValidator.OK on success, and otherwise a message shown
		// directly as the toast text. The password is checked only after the account passes.
		if (validAccount.equals(InputValidator.OK)) {
			// 密码验证
			String validPassword = InputValidator.validatePassword(UserTypeEnum.SDK, password, this.getContext());
			if (validPassword.equals(InputValidator.OK)) {
				// 核验通过
				PayListener vcodeListener = new PayListener() {
					@Override
					public void onPayResult(PayEvent event) {
						// Registration goes ahead only when the captcha page returns code "0", and
						// it uses that page's token. Any other code shows the event's message, and
						// a null event shows the localized captcha failure text.
						if (event != null) {
							if (!StringUtils.isEmpty(event.getCode()) && event.getCode().equals("0")) {
								register(account, password, event.getToken());
							} else {
								LoginManager.getInstance().showToastMsg(event.getMessage());
							}
						} else {
							String noticeString = LocalizedStrings.getString(activity,
									ResUtil.getStringId(activity, "mqaw_login_vcode_fail"));
							LoginManager.getInstance().showToastMsg(noticeString);
						}
					}
				};
				// 是否需要验证码
				if (AppState.captchaLevel >= 1 && !StringUtils.isEmpty(AppState.captchaUrl)) {
					// 跳转到验证码界面
					WebViewActivity.start(activity, vcodeListener, AppState.captchaUrl, null, "", 1001);
				} else {
					// With captchaLevel below 1 or an empty captcha URL, registration starts at
					// once with a null token. Otherwise WebViewActivity opens the captcha URL with
					// request code 1001, and the listener above continues the flow.
					register(account, password, null);
				}
			} else {
				// 核验不通过,Toast提示用户
				LoginManager.getInstance().showToastMsg(validPassword);
			}
		} else {
			// 核验不通过,Toast提示用户
			LoginManager.getInstance().showToastMsg(validAccount);
		}
	}

	/**
	 * These getters return the inflated views, which are null until onCreate has run initView.
	 */
	public EditText getAccountInput(){
		return accountInput;
	}

	public TextView getProtocolText(){
		return protocolText;
	}

	public Button getSubmitButton(){
		return submitButton;
	}

	/**
	 * 注册用户
	 * @param account 注册账号
	 * @param password 注册密码
	 * @param token 验证码校验Token
	 */
	private void register(String account, String password, String token) {

		this.task = new AsyncCallback<UserRegResponse>() {

			@Override
			public Activity getActivity() {
				return RegisterDialog.this.activity;
			}

			@Override
			public UserRegResponse doInBackground() {
				// account and password come from register's parameters. The third argument is
				// always an empty string.
				return SdkApi.getInstance(RegisterDialog.this.getContext()).userRegister(account, password, "", token);
			}

			@Override
			public void onPostExecute(UserRegResponse result) {

				// Closes the waiting dialog opened in register before the response is handled.
				LoginManager.getInstance().cancelWaitingDialog();

				if (null != result) {
					if (result.code == 0) {

						AccountStore.AccountRecord record = new AccountStore.AccountRecord();

						// The record keeps the username and password as entered, with auto-login
						// on. It adds device id, login type, source tag, server timestamp and
						// remember flag.
						record.autoLoginFlag = 1;
						record.username = account;
						record.password = password;
						record.deviceId = DeviceInfo.getDeviceId(activity.getBaseContext());
						record.userType = DeviceInfo.getLoginType(activity);
						record.source = AccountHistory.sourceTag;
						record.timestamp = result.body.timestamp;
						record.rememberFlag = DeviceInfo.getRememberFlag(RegisterDialog.this.activity);

						// When LoginManager reports a bound account, its preferredAccount is
						// stored as thirdUserId, and the AccountHistory save below is skipped.
						if (LoginManager.getInstance().accountBound) {
							record.thirdUserId = LoginManager.getInstance().preferredAccount;
						}

						if (RegisterDialog.this.dataStore.hasAccount(record)) {
							RegisterDialog.this.dataStore.updateAccount(record);
						} else {
							RegisterDialog.this.dataStore.insertAccount(record);
						}

						// 保存注册账号
						if (!LoginManager.getInstance().accountBound) {
							AccountHistory.AccountListener listener = new AccountHistory.AccountListener(account, password,
									AccountHistory.sourceTag, result.body.timestamp, UserTypeEnum.SDK.getValue(), "");
							AccountHistory.saveAccount(activity.getBaseContext(), listener);
						}

						String success = LocalizedStrings.getString(activity.getBaseContext(),
								ResUtil.getStringId(activity, "mqaw_reg_succeeded"));
						LoginManager.getInstance().showToastMsg(success);

						// The user id, name and token are read back from DeviceInfo rather than
						// from result.body, so they hold whatever DeviceInfo contains once the
						// register call has returned.
						SessionManager.getInstance().saveSession(DeviceInfo.getUserId(activity), record.username);

						UserInfo user = new UserInfo(DeviceInfo.getUserId(activity), DeviceInfo.getUserName(activity),
								result.body.timestamp, DeviceInfo.getToken(activity.getBaseContext()));
						// Guest mode is cleared before the success notification. The dialog is
						// closed last, through LoginManager.dismissRegisterView rather than its
						// own dismiss.
						SdkConfig.guestMode = false;
						LoginManager.getInstance().notifyLoginSucceeded(user, result.body.status, result.body.userId, null,
								result.content, result.type, null, null);
						LoginManager.getInstance().dismissRegisterView();

					} else {

						String error = result.message;
						// A failure with a null or empty message shows nothing and leaves the
						// dialog open for another attempt.
						if (null != error && !"".equals(error)) {
							LoginManager.getInstance().showToastMsg(result.message);
						}

					}
				} else {
					// A null result is reported as a network error.
					LoginManager.getInstance().showToastMsg(LocalizedStrings.getString(RegisterDialog.this.getContext(),
							ResUtil.getStringId(activity, "mqaw_netwrok_error")));
				}

			}

			@Override
			public void onCancelled() {
			}

		};
		// The waiting dialog is shown right after execute and is cancelled in onPostExecute.
		this.task.execute();
		// 注册时候显示“提交中...”
		LoginManager.getInstance().showWaitingDialog();
	}

	public EditText getPasswordInput(){
		return passwordInput;
	}
}
