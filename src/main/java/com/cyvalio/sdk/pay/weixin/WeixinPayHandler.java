package com.cyvalio.sdk.pay.weixin;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.dialog.DialogUtil;
import com.cyvalio.sdk.core.event.PayEvent;
import com.cyvalio.sdk.core.listener.PayListener;
import com.cyvalio.sdk.core.model.ActivityCouponRequest;
import com.cyvalio.sdk.core.payment.ChargeResponse;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PaymentChannelList;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.pay.common.views.BasePayDialog;

/**
 * Pays through WeChat (channel 22): creates the order at the backend, with the coupon, and opens
 * the WeChat cashier page the backend returns for it (payUrl, with its params) in
 * WebViewActivity. The page's code "0" is paid; anything else, or leaving the page, is not.
 */
public class WeixinPayHandler extends BasePayDialog {

    private PayInfo payInfo;

    private String orderId;

    public WeixinPayHandler(PayActivity activity, int payType, ActivityCouponRequest coupon,
                            OrderInfo orderInfo, RoleInfo roleInfo, PaymentChannelList payChannel) {
        super(activity, payType, coupon, orderInfo, roleInfo, payChannel);
    }

    @Override
    protected void onOrderCreated(PayInfo payInfo, ChargeResponse order) {
        this.payInfo = payInfo;
        orderId = order.getOrderId();
        saveOrder(orderId);
        DialogUtil.dismiss(loadingDialog);
        if (StringUtils.isEmpty(order.getPayUrl())) {
            // No cashier page for the order: the same tip as OrderPayHandler's.
            activity.showFailDialogTip(activity.getResources().getString(
                    ResUtil.getStringId(activity, "mqaw_pay_fail")) + "(10003)");
            return;
        }
        WebViewActivity.start(activity, resultListener, order.getPayUrl(), order.getPayParams(),
                order.getPayExtra(), payType);
    }

    /** What the cashier page reported. */
    private final PayListener resultListener = new PayListener() {
        @Override
        public void onPayResult(PayEvent event) {
            endPay(payInfo, orderId, "0".equals(event.getCode()), event.getData(), event.getMessage());
        }
    };
}
