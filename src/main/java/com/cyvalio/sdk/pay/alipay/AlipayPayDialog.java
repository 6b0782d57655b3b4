/*
 * Runs an Alipay payment from a confirm tap. A background task asks the SDK server for a charge
 * order. A worker thread passes the returned order string to the Alipay PayTask. A Handler then
 * reads the result map, reports it, and either calls back success into the PayActivity or shows a
 * failure toast. The steps share the fields request, tradeNo and loadingDialog, and orderInfo,
 * roleInfo and payChannel must be set before confirming, because doInBackground dereferences them.
 */
package com.cyvalio.sdk.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.model.ActivityCouponRequest;
import com.cyvalio.sdk.core.payment.ChargeRequest;
import com.cyvalio.sdk.core.payment.ChargeResponse;
import com.cyvalio.sdk.core.payment.ChargeResult;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PaymentCallbackInfo;
import com.cyvalio.sdk.core.payment.PaymentChannelList;
import com.cyvalio.sdk.core.report.ClickReporter;
import com.cyvalio.sdk.core.report.PaymentReporter;
import com.cyvalio.sdk.core.result.PayResult;
import com.cyvalio.sdk.core.util.JsonParser;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.core.dialog.DialogUtil;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.views.BasePayDialog;

import java.util.Map;

/**
 * 支付宝支付dialog：下单后调起支付宝完成支付
 */
public class AlipayPayDialog extends BasePayDialog implements View.OnClickListener {

    /**
     * Holds the most recently started order task; each confirm replaces it with a new one.
     */
    private OrderTask orderTask;

    private static final int MSG_PAY_RESULT = 1;

    public AlipayPayDialog(PayActivity activity, int payType) {
        super(activity, payType);
    }

    @Override
    public void onClick(View v) {
        // The confirm button is matched by looking up its resource id by name, and only that view
        // starts an order.
        if (v.getId() == ResUtil.getId(activity, "mqaw_paydetail_confirm")) {
            ClickReporter.report(activity, reportData);
            loadingDialog = DialogUtil.showLoading(activity);
            orderTask = new OrderTask();
            orderTask.execute();
        }
    }
    /**
     * Does the same work as the click branch, so an order can be started without a view click.
     */
    public void confirmPay(){
        ClickReporter.report(activity, reportData);
        loadingDialog = DialogUtil.showLoading(activity);
        orderTask = new OrderTask();
        orderTask.execute();
    }
    /**
     * payButton is inherited from BasePayDialog, and initViews is where this listener gets
     * attached.
     */
    public void bindConfirmListener() {
        payButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        bindConfirmListener();
    }

    /**
     * Stores the order, role and channel that doInBackground reads; the two-argument constructor
     * leaves these to the base class.
     */
    public AlipayPayDialog(PayActivity activity, int payType, ActivityCouponRequest coupon, OrderInfo orderInfo, RoleInfo roleInfo,
                           PaymentChannelList channelList) {
        super(activity, payType);

        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.payChannel = channelList;

        this.coupon = coupon;
    }


    /**
     * Built in doInBackground and read again by PaymentReporter when the result arrives, so it
     * must survive until then; a new order overwrites it.
     */
    private PayInfo request;

    public class OrderTask extends AsyncCallback<String> {

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public String doInBackground() {
            if (request != null) {
                request = null;
            }
            // Each PayInfo field takes the order or channel value shown below, even where the
            // getter and setter names differ; keep the pairing as it stands.
            request = new PayInfo();
            request.setExtra(orderInfo.getCallBackInfo());
            request.setStatus(payChannel.getPaymentId());
            request.setAppId(orderInfo.getGoodsID());
            request.setUserId(orderInfo.getGoodsName());
            request.setOrderNo(orderInfo.getCpOrderID());
            request.setPayType(orderInfo.getCount());

            // 放最大订单限额
            request.setAmount(payChannel.getMaxAmount());
            // The fee carries the real order amount, while the amount field carries the channel's
            // maximum.
            request.setFee(orderInfo.getAmount());

            // Role fields go in constructor order, followed by the literal tag "order".
            OrderRequest info = new OrderRequest(roleInfo.getServerID(), roleInfo.getServerName(),
                    roleInfo.getGameRoleName(), roleInfo.getGameRoleID(),
                    roleInfo.getGameRoleLevel(), roleInfo.getVipLevel(), "order");

            ChargeRequest chargeRequest = new ChargeRequest();

            Logger.log("获取订单号");

            // Returns the raw response string; an empty or null result is handled in
            // onPostExecute.
            return SdkApi.getInstance(activity).requestChargeOrderWithRole(request, info, chargeRequest, coupon);
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onPostExecute(String result) {
            // Serves as the default message, which a non-empty server message replaces.
            String errorMsg = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_paylist_fail"));
            ChargeResponse chargeResponse = null;
            if (!StringUtils.isEmpty(result)) {
                AuthInfo model = JsonParser.parseObject(AuthInfo.class, result);
                // A response whose code is 0 and whose data parses leads to saving tradeNo,
                // starting PayThread and returning early, leaving the loading dialog for the
                // thread to dismiss. Any other case falls through to dismiss it and show a toast.
                if (model != null && model.code == 0) {
                    chargeResponse = JsonParser.parseData(ChargeResponse.class, result);
                    if (chargeResponse != null) {
                        Logger.log(chargeResponse);
                        // The value taken from getResultCode becomes the order id in every later
                        // payment report.
                        tradeNo = chargeResponse.getResultCode();
                        saveOrder(tradeNo);
                        PayThread payThread = new PayThread(chargeResponse);
                        payThread.start();

                        return;
                    }
                }
                if (model != null && model.message != null && model.message.length() != 0) {
                    errorMsg = model.message;
                }
            }
            DialogUtil.dismiss(loadingDialog);

            showToast(errorMsg);
        }

    }

    public class PayThread extends Thread {

        public ChargeResponse chargeResponse;

        public PayThread(ChargeResponse chargeResponse) {
            this.chargeResponse = chargeResponse;
        }

        @Override
        public void run() {
            // Runs on its own thread because payV2 blocks until the Alipay flow ends; the true
            // argument lets Alipay show its own loading view.
            PayTask alipay = new PayTask(activity);
            DialogUtil.dismiss(loadingDialog);
            Map<String, String> result = alipay.payV2(chargeResponse.getOrderId(), true);

            // Sends the result map to resultHandler, which acts on it and reports it.
            Message msg = new Message();
            msg.what = MSG_PAY_RESULT;
            msg.obj = result;
            resultHandler.sendMessage(msg);
        }

    }

    /**
     * Set once the server order succeeds and read by the result handler; it stays null if no order
     * was created.
     */
    private String tradeNo;

    /**
     * A Handler created without an explicit Looper binds to the looper of the thread that
     * constructs this dialog.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            Map<String, String> resultMap = (Map<String, String>) msg.obj;
            // A null or empty map is reported as "exception" with status -1 and shows a failure
            // toast; no callback is made.
            if (resultMap == null || resultMap.size() == 0) {
                showToast(activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail")));

                ChargeResult chargeResult = new ChargeResult();
                chargeResult.setOrderId(tradeNo);
                chargeResult.setPaymentId(payChannel.getPaymentId());
                chargeResult.setResultCode("exception");
                chargeResult.setStatusCode("-1");

                new PaymentReporter(activity, request, chargeResult).start();
                return;
            }
            PayResult payResult = new PayResult(resultMap);

            switch (msg.what) {
                case MSG_PAY_RESULT:
                    Boolean success = false;
                    // 上报 ，下面上报
                    ChargeResult chargeResult = new ChargeResult();
                    chargeResult.setOrderId(tradeNo);
                    chargeResult.setPaymentId(payChannel.getPaymentId());
                    chargeResult.setResultCode(payResult.resultStatus);
                    // Only "9000" and "8000" count as success and give status "0". Any other
                    // value, such as "6001", gives "-1" and a failure toast.
                    if (payResult.resultStatus.equals("9000") || payResult.resultStatus.equals("8000")) {
                        success = true;
                        chargeResult.setStatusCode("0");
                    } else {
                        chargeResult.setStatusCode("-1");
                    }
                    // The report is sent in every case, before the success callback or the toast.
                    new PaymentReporter(activity, request, chargeResult).start();
                    if (success) {
                        // 支付成功，回调支付结果
                        PaymentCallbackInfo info = new PaymentCallbackInfo();
                        info.statusCode = PaymentCallbackInfo.CODE_SUCCESS;
                        // The amount reported comes from orderInfo, not from the Alipay result
                        // map.
                        info.money = orderInfo.getAmount();
                        info.description = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
                        activity.callback(info);
                    } else {
                        showToast(activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail")));
                    }

                    break;
            }
        }
    };
}
