/*
 * Runs an Alipay authorization on a worker thread and reports the result in a ConfirmDialog posted
 * through a Handler. It also submits gift bag claim requests in the background. The singleton
 * keeps the Activity passed to the first getInstance call, and later calls with another Activity
 * get the same instance with the first Activity. authorize gets auth info from SdkApi, runs the
 * Alipay AuthTask, then binds the returned auth code and user ID through SdkApi.bindUnbindPhone.
 * Each method shows the LoginManager waiting dialog before its thread starts, and the thread
 * cancels it when its network call returns.
 */
package com.cyvalio.sdk.managementCenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.common.views.ConfirmDialog;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.model.AuthResult;
import com.cyvalio.sdk.core.model.GiftBagItemReceiveRequest;
import com.cyvalio.sdk.core.model.ThirdAuth;
import com.cyvalio.sdk.core.model.ThirdAuthResp;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.login.LoginManager;

import java.util.Map;

/**
 * 支付宝授权
 */
public class AlipayAuthManager {

	private static AlipayAuthManager instance; // 单例对象
	private Activity activity;
	/**
	 * 支付宝授权回调
	 */
	private Handler handler;

	/**
	 * Message code shared by both tip dialogs; handleMessage ignores every other what value.
	 */
	private final int authMessageWhat = 2;

	private AlipayAuthManager(Activity activity) {
		// 初始化支付宝回调监听
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case authMessageWhat:
					String tipString = (String) msg.obj;
					new ConfirmDialog(activity, tipString).show();
					break;

				default:
					break;
				}
			}
		};

		this.activity = activity;
	}

	public static synchronized AlipayAuthManager getInstance(
			Activity activity) {
		if (null == instance) {
			instance = new AlipayAuthManager(activity);
		}
		return instance;
	}

	/**
	 * 页面授权
	 */
	public void authorize() {
		// The whole flow runs off the calling thread because the SdkApi calls and authV2 block;
		// the waiting dialog shown after start covers the first request.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ThirdAuth thirdAuth = new ThirdAuth();

				// 获取auth_info
				ThirdAuthResp thirdAuthResp = SdkApi
						.getInstance(activity).thirdAuth(thirdAuth);
				LoginManager.getInstance().cancelWaitingDialog();
				AuthTask authTask = new AuthTask(activity);
				String authInfo = "";
				if (null != thirdAuthResp) {
					authInfo = thirdAuthResp.getAuthInfo();
				}

				// err keeps this failure text unless an auth code comes back, so empty auth info
				// and an empty auth code both end with "授权失败！".
				String err = "授权失败！";

				if (!StringUtils.isEmpty(authInfo)) {
					Map<String, String> result = authTask.authV2(authInfo,
							true);

					// 新建返回处理对象
					AuthResult authResult = new AuthResult(result,
							true);
					// 取得返回结果
					authResult.getResultStatus();
					// 提取auth_code
					thirdAuth.setAuthCode(authResult.getAuthCode());
					// 用户ID
					thirdAuth.setUserId(authResult.getUserId());

					// On success the tip dialog is posted twice: first with the Alipay result
					// message, then at the end with the bind outcome.
					if (!StringUtils.isEmpty(authResult.getAuthCode())) {
						handler.obtainMessage(authMessageWhat, authResult.getResultMessage()).sendToTarget();
						showToast("授权成功！");

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LoginManager.getInstance().showWaitingDialog();
							}
						});
						AuthInfo bindResult = SdkApi
								.getInstance(activity)
								.bindUnbindPhone(
										DeviceInfo.getUid(activity),
										authResult.getAuthCode(),
										authResult.getUserId(),
										1,
										UserTypeEnum.ALI_PAY.getValue());
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LoginManager.getInstance().cancelWaitingDialog();
							}
						});

						// Outcome mapping: a null response gives "授权失败10！", a nonzero code gives
						// the server message, and code 0 gives "绑定成功！".
						if (null != bindResult) {
							if (0 != bindResult.code) {
								err = bindResult.message;
							} else {

								err = "绑定成功！";
							}
						} else
							err = "授权失败10！";
					}
				}

				// Every path that does not throw reaches this point, so authorize always ends with
				// one dialog carrying err.
				Message msg = new Message();
				msg.what = authMessageWhat;
				msg.obj = err;
				handler.sendMessage(msg);
			}
		}).start();
		LoginManager.getInstance().showWaitingDialog();
	}

	/*
	 * 提交参数
	 */
	public void sendRequest(final GiftBagItemReceiveRequest request) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				new ThirdAuth();

				AuthInfo rsp = SdkApi.getInstance(activity)
						.giftBagItemReceive(request);
				LoginManager.getInstance().cancelWaitingDialog();
				// Null response gives "领取失败！", code 0 gives "领取成功！", and any other code shows the
				// server message.
				showToast(null == rsp ? "领取失败！" : 0 == rsp.code ? "领取成功！" : rsp.message);

			}
		}).start();
		LoginManager.getInstance().showWaitingDialog();
	}

	public static Activity getActivity(AlipayAuthManager manager) {
		return manager.activity;
	}

	public static Handler getHandler(AlipayAuthManager manager) {
		return manager.handler;
	}

	public void showToast(final String message) {
		// Does nothing if the singleton was created with a null Activity.
		if (null == activity) {
			return;
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(AlipayAuthManager.getActivity(AlipayAuthManager.this), message,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
