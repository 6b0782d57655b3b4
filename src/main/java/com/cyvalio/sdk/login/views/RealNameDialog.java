/*
 * Collects a real name and an ID card number in a dialog that cannot be cancelled, then submits
 * them to the server through SdkApi. onCreate builds the view. The submit button runs a local ID
 * card check before it starts an AsyncCallback. A successful result either opens a
 * LimitLoginDialog or moves on to the notice or update step, and LoginManager.limitShown records
 * which path was taken. The mode passed in decides whether the back icon appears.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.api.IdCardValidator;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.response.BaseInfoResponse;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.login.LoginManager;

/**
 * 实名认证对话框
 *
 */
public class RealNameDialog extends Dialog {

	private Activity activity;

	private EditText nameInput;

	private EditText idCardInput;

	private Button submitButton;

	public ImageView backButton;

	private AccountStore dataStore;

	private View contentView;

	public AsyncCallback<BaseInfoResponse> task = null;

	private int mode;

	public RealNameDialog(Activity activity, int mode) {
		super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
		this.activity = activity;
		this.mode = mode;
		this.dataStore = new AccountStore(activity.getBaseContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
	}

	private void initView() {

		contentView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_realname_view"),
				null);

		backButton = (ImageView) contentView.findViewById(ResUtil.getId(activity, "mqaw_back"));

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Backing out clears LoginManager.limitShown, the same flag that the success path
				// sets.
				dismiss();
				LoginManager.getInstance().limitShown = false;
			}

		});

		setContentView(contentView);
		// Dialog外部不可触碰
		setCanceledOnTouchOutside(false);
		// 物理返回键不能关闭对话框
		setCancelable(false);

		// In mode 2 the back icon is hidden and the dialog cannot be cancelled. The only way it
		// closes is a response with code 0.
		if (mode == 2) {
			// 隐藏返回按钮
			backButton.setVisibility(View.GONE);
		}

		nameInput = (EditText) this.findViewById(ResUtil.getId(activity, "mqaw_realname_input"));
		idCardInput = (EditText) this.findViewById(ResUtil.getId(activity, "mqaw_idcard_input"));

		// 提交按钮
		submitButton = (Button) this.findViewById(ResUtil.getId(activity, "mqaw_realname_bt"));

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}

		});
	}

	private void submit() {
		String name = nameInput.getText().toString().trim();
		String idCard = idCardInput.getText().toString().trim();
		// Only the ID card number is checked locally. The name is sent trimmed, even when empty.
		IdCardValidator idCardValidator = new IdCardValidator(idCard);
		int ret = idCardValidator.validateIdCard();
		if (ret == IdCardValidator.VALID) {	// 身份证合格
			task = new AsyncCallback<BaseInfoResponse>() {

				@Override
				public Activity getActivity() {
					return RealNameDialog.this.activity;
				}

				@Override
				public BaseInfoResponse doInBackground() {
					// name and idCard are effectively final locals captured by the task, so edits
					// to the fields after submitting do not change what is sent.
					return SdkApi.getInstance(RealNameDialog.this.getContext()).realNameAuth(name, idCard);
				}

				@Override
				public void onPostExecute(BaseInfoResponse result) {
					// The waiting dialog that submit opened is closed before any result is
					// handled.
					LoginManager.getInstance().cancelWaitingDialog();
					if (result != null) {
						if (result.code == 0) {
							LoginManager.getInstance().showToastMsg(result.message);
							dismiss();
							int limitType = result.type;
							String content = result.content;
							// A positive type opens LimitLoginDialog with the returned content and
							// type, and sets limitShown. Zero or a negative type continues to the
							// notice or update flow and clears the flag.
							if (limitType > 0) {
								LoginManager.getInstance().limitShown = true;
								// 显示超时弹框
								new LimitLoginDialog(activity, content, limitType).show();
							} else {
								// 显示公告或更新
								LoginManager.getInstance().showNoticeOrUpdate();
								LoginManager.getInstance().limitShown = false;
							}
						} else {
							String msg = result.message;
							// A failure with a null or empty message shows nothing and leaves the
							// dialog open for another try.
							if( null != msg && !"".equals(msg)) {
								LoginManager.getInstance().showToastMsg(result.message);
							}
						}
					} else {
						LoginManager.getInstance().showToastMsg(LocalizedStrings.getString(RealNameDialog.this.getContext(),
								ResUtil.getStringId(activity, "mqaw_netwrok_error")));
					}
				}

				@Override
				public void onCancelled() {
				}

			};
			task.execute();
			LoginManager.getInstance().showWaitingDialog();
		} else {
			// 身份证检测出错
			LoginManager.getInstance().showToastMsg("身份证输入不合法");
		}

	}
}
