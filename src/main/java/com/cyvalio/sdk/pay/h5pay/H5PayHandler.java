/*
 * Pays through a web page: startH5Pay opens the channel's pay URL in WebViewActivity. When the
 * page reports back a numeric pay id, resultListener creates a real order for that id through
 * OrderPayHandler and passes the page's data as the extra. startH5Pay saves the payment type and
 * shows a loading dialog. It then either shows a failure tip ending in (-m10) when the URL is
 * empty or launches the web view, and dismisses the loading dialog as soon as that call returns.
 * payChannel, orderInfo and roleInfo must be set, and only the five-argument constructor sets them
 * here.
 */
package com.cyvalio.sdk.pay.h5pay;

import android.view.View;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.listener.PayListener;
import com.cyvalio.sdk.core.event.PayEvent;
import com.cyvalio.sdk.core.payment.ChargeRequest;
import com.cyvalio.sdk.core.payment.ChargeResult;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PaymentChannelList;
import com.cyvalio.sdk.core.stats.PayTypeCache;
import com.cyvalio.sdk.core.dialog.DialogUtil;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.pay.common.utils.OrderDbHelper;
import com.cyvalio.sdk.pay.common.views.BasePayDialog;

public class H5PayHandler extends BasePayDialog implements View.OnClickListener {

	private PayInfo payInfo;

	private static final int H5_PAY_TYPE = 1;

	private OrderDbHelper payHelper;
	private String orderId;

	public H5PayHandler(PayActivity activity, int payType) {
		super(activity, payType);
	}

	public H5PayHandler(PayActivity activity, int payType,
			OrderInfo orderInfo, RoleInfo roleInfo,
			PaymentChannelList payChannel) {
		super(activity, payType);
		this.orderInfo = orderInfo;
		this.roleInfo = roleInfo;
		this.payChannel = payChannel;
	}

	@Override
	public void initViews() {
		bindClick();
	}

	@Override
	public void onClick(View v) {
	}

	public void bindClick() {
		payButton.setOnClickListener(this);
	}

	public void startH5Pay() {
		PayTypeCache.savePayType(activity, payType);
		loadingDialog = DialogUtil.showLoading(activity);
		if (StringUtils.isEmpty(payChannel.getPayUrl())) {
			String failTip = activity.getResources().getString(
					ResUtil.getStringId(activity, "mqaw_pay_paylist_fail"));
			failTip += "(-m10)";
			activity.showFailDialogTip(failTip);
		} else {
			WebViewActivity.start(activity, resultListener, payChannel.getPayUrl(), "",
					"", payType);
		}
		DialogUtil.dismiss(loadingDialog);
	}

	/**
	 * Rewrites the channel's payment id to the reported one before handing the channel on, so the
	 * shared channel object carries the new id afterwards.
	 */
	private void createOrder(int payId, String cpOrderId) {
		ChargeRequest h5Extra = new ChargeRequest();
		h5Extra.setExtraData(cpOrderId);
		payChannel.setPaymentId(payId);
		new OrderPayHandler(activity, payChannel.getPaymentId(), orderInfo, roleInfo,
				payChannel, h5Extra).startPayTask();
	}

	/**
	 * WebView回调
	 */
	public PayListener resultListener = new PayListener() {
		@Override
		public void onPayResult(PayEvent event) {
			ChargeResult result = new ChargeResult();
			result.setOrderId(orderId);
			result.setPaymentId(payChannel.getPaymentId());
			result.setDesc(event.getMessage());
			result.setStatusCode(event.getCode());
			result.setResultCode(event.getData());
			// Only an all-digit pay id leads to an order; an empty, null or non-numeric one
			// reports failure to the activity.
			if (!StringUtils.isEmpty(event.getPayId())
					&& event.getPayId().matches("[0-9]+")) {
				// The page's data string becomes the extra data of the new order request.
				createOrder(Integer.parseInt(event.getPayId()), event.getData());
			} else {
				activity.callbackFaild();
			}
		}
	};
}
