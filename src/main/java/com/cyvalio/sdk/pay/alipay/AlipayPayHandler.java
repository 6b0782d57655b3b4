package com.cyvalio.sdk.pay.alipay;

import com.alipay.sdk.app.PayTask;
import com.cyvalio.sdk.core.dialog.DialogUtil;
import com.cyvalio.sdk.core.model.ActivityCouponRequest;
import com.cyvalio.sdk.core.payment.ChargeResponse;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PaymentChannelList;
import com.cyvalio.sdk.core.result.PayResult;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.views.BasePayDialog;

import java.util.Map;

/**
 * Pays through Alipay (channel 14): creates the order at the backend, with the coupon, and hands
 * the signed order string it returns to Alipay's PayTask. "9000" (paid) and "8000" (being
 * processed) count as paid, as in AlipayPayDialog.
 */
public class AlipayPayHandler extends BasePayDialog {

    private PayInfo payInfo;

    /** The backend's trade number; it names the order in the report. */
    private String tradeNo;

    public AlipayPayHandler(PayActivity activity, int payType, ActivityCouponRequest coupon,
                            OrderInfo orderInfo, RoleInfo roleInfo, PaymentChannelList payChannel) {
        super(activity, payType, coupon, orderInfo, roleInfo, payChannel);
    }

    @Override
    protected void onOrderCreated(PayInfo payInfo, ChargeResponse order) {
        this.payInfo = payInfo;
        // As for AlipayPayDialog: the order id carries the signed order string, the result
        // code the trade number.
        tradeNo = order.getResultCode();
        saveOrder(tradeNo);
        DialogUtil.dismiss(loadingDialog);
        new PayThread(order.getOrderId()).start();
    }

    /** PayTask blocks while Alipay takes the payment, so it runs on its own thread. */
    private class PayThread extends Thread {
        private final String orderString;

        PayThread(String orderString) {
            this.orderString = orderString;
        }

        @Override
        public void run() {
            final Map<String, String> result = new PayTask(activity).payV2(orderString, true);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPayResult(result);
                }
            });
        }
    }

    private void onPayResult(Map<String, String> result) {
        PayResult payResult = new PayResult(result);
        boolean paid = "9000".equals(payResult.resultStatus) || "8000".equals(payResult.resultStatus);
        // An empty answer is reported as "exception", as AlipayPayDialog does.
        endPay(payInfo, tradeNo, paid, payResult.resultStatus == null ? "exception" : payResult.resultStatus, "");
    }
}
