/*
 * Requests a charge order from the server and opens the returned payment page, then turns the
 * page's result into a success or failure callback on the activity and a payment report.
 * startPayTask saves the payment type, shows a loading dialog and runs OrderTask. The task's
 * background step builds PayInfo and the role's OrderRequest and calls SdkApi; its result step
 * stores the order id and launches WebViewActivity with resultListener. resultListener reads
 * orderId and payInfo, which OrderTask writes, so its results carry order data only after the task
 * has finished.
 */
package com.cyvalio.sdk.pay.h5pay;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.listener.PayListener;
import com.cyvalio.sdk.core.event.PayEvent;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.payment.ChargeRequest;
import com.cyvalio.sdk.core.payment.ChargeResponse;
import com.cyvalio.sdk.core.payment.ChargeResult;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PaymentCallbackInfo;
import com.cyvalio.sdk.core.payment.PaymentChannelList;
import com.cyvalio.sdk.core.stats.PayTypeCache;
import com.cyvalio.sdk.core.report.PaymentReporter;
import com.cyvalio.sdk.core.util.JsonParser;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.core.dialog.DialogUtil;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.pay.common.views.BasePayDialog;

public class OrderPayHandler extends BasePayDialog implements
        View.OnClickListener {

    private PayInfo payInfo;

    /**
     * Set from the server response in onPostExecute and copied into every ChargeResult built here.
     */
    private String orderId;

    private OrderTask orderTask;

    /**
     * Extra request data from the caller, such as the web flow's page data; an empty one is
     * created if none was given.
     */
    private ChargeRequest orderExtra;

    public OrderPayHandler(PayActivity activity, int payType, OrderInfo orderInfo,
            RoleInfo roleinfo, PaymentChannelList payChannel,
            ChargeRequest extra) {
        super(activity, payType);
        this.orderInfo = orderInfo;
        this.roleInfo = roleinfo;
        this.payChannel = payChannel;
        this.orderExtra = extra;
    }

    public OrderPayHandler(PayActivity activity, int payType) {
        super(activity, payType);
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

    /**
     * Builds a ChargeResult for the status and reports it. Status 0 means success and calls
     * callbackSuccess. Any other status prefixes the text with the localized failure message,
     * shows it in a dialog when showToast is set and the activity is still running, and otherwise
     * calls callbackFaild.
     */
    private void sendResult(int status, String statusDes, String content, boolean showToast) {
        ChargeResult result = new ChargeResult();
        result.setOrderId(orderId);
        result.setPaymentId(payChannel.getPaymentId());
        result.setDesc(statusDes);
        result.setStatusCode(status + "");
        if (status == 0) {
            result.setDesc(statusDes);
            result.setStatusCode("0");
            if (content != null) {
                result.setResultCode(content);
            }
            activity.callbackSuccess();
        } else {
            result.setDesc(statusDes);
            result.setStatusCode(status + "");
            statusDes = activity.getResources().getString(
                    ResUtil.getStringId(activity, "mqaw_pay_fail")) + " " + statusDes;
            if (activity != null && !activity.isFinishing() && showToast) {
                activity.showFailDialogTip(statusDes);
            } else {
                activity.callbackFaild();
            }
        }
        new PaymentReporter(activity, payInfo, result).start();
    }

    /**
     * Reports a result that carries only the order id, payment id and description; status and
     * content are not set, and no callback is made.
     */
    public void reportOrder(int status, String statusDes, String content, boolean showToast) {
        ChargeResult result = new ChargeResult();
        result.setOrderId(orderId);
        result.setPaymentId(payChannel.getPaymentId());
        result.setDesc(statusDes);
        // 上报统计
        new PaymentReporter(activity, payInfo, result).start();
    }

    /**
     * 请求选择的支付方式的订单
     */
    public void startPayTask() {
        // The id is cached before the request, so the next payment screen preselects this channel
        // even if the request fails.
        PayTypeCache.savePayType(activity, payType);
        loadingDialog = DialogUtil.showLoading(activity);

        orderTask = new OrderTask();
        orderTask.execute();
    }

    public class OrderTask extends AsyncCallback<String> {

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public String doInBackground() {

            // Each run starts from a fresh PayInfo, so reports use the fields of the latest order.
            if (payInfo != null) {
                payInfo = null;
            }
            payInfo = new PayInfo();
            payInfo.setExtra(orderInfo.getCallBackInfo());
            payInfo.setStatus(payChannel.getPaymentId());
            payInfo.setAppId(orderInfo.getGoodsID());
            payInfo.setUserId(orderInfo.getGoodsName());
            payInfo.setOrderNo(orderInfo.getCpOrderID());
            payInfo.setPayType(orderInfo.getCount());
            // The amount comes from the channel's max amount, and the fee comes from the order's
            // amount.
            payInfo.setAmount(payChannel.getMaxAmount());
            payInfo.setFee(orderInfo.getAmount());

            OrderRequest orderRequest = new OrderRequest(roleInfo.getServerID(),
                    roleInfo.getServerName(),
                    roleInfo.getGameRoleName(),
                    roleInfo.getGameRoleID(),
                    roleInfo.getGameRoleLevel(),
                    roleInfo.getVipLevel(), "order");
            Logger.log("获取订单号");

            // Callers may pass no extra; an empty one is made so that the server id can be set.
            if (orderExtra == null) {
                orderExtra = new ChargeRequest();
            }
            orderExtra.setServerId(orderInfo.getGoodsID());
            // Runs off the main thread and returns the raw JSON response, which onPostExecute
            // parses.
            return SdkApi.getInstance(activity).requestChargeOrderWithRole(payInfo,
                    orderRequest, orderExtra, null);
        }

        @Override
        public void onPostExecute(String authJsonStr) {
            String failTip = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail"));
            if (!StringUtils.isEmpty(authJsonStr)) {
                AuthInfo authInfo = JsonParser.parseObject(AuthInfo.class,
                        authJsonStr);
                // code == 0 marks success. The data part is then parsed on its own into
                // ChargeResponse; if that yields null, the failure path is taken.
                if (authInfo != null && authInfo.code == 0) {
                    ChargeResponse orderResponse = JsonParser.parseData(ChargeResponse.class,
                            authJsonStr);
                    if (orderResponse != null) {
                        Logger.log(orderResponse);
                        orderId = orderResponse.getOrderId();
                        saveOrder(orderId);
                        String payUrl = orderResponse.getPayUrl();
                        if (StringUtils.isEmpty(payUrl)) {
                            String orderFailTip = activity.getResources()
                                    .getString(
                                            ResUtil.getStringId(activity,
                                                    "mqaw_pay_fail"));
                            DialogUtil.dismiss(loadingDialog);
                            orderFailTip += "(10003)";
                            activity.showFailDialogTip(orderFailTip);
                            return;
                        }
                        // The loading dialog is dismissed only after the web view has been
                        // launched; resultListener receives the page's outcome.
                        WebViewActivity.start(activity, resultListener, payUrl,
                                orderResponse.getPayParams(), orderResponse.getPayExtra(), payType);
                        DialogUtil.dismiss(loadingDialog);
                        return;
                    }
                }
                if (authInfo != null && authInfo.message != null
                        && authInfo.message.length() != 0) {
                    failTip += "(10001)";
                }
            } else {
                failTip += "(10002)";
            }
            // Every failure path except a missing pay URL ends here.
            DialogUtil.dismiss(loadingDialog);
            activity.showFailDialogTip(failTip);

        }

        @Override
        public void onCancelled() {
        }
    }

    /**
     * WebView回调
     */
    public PayListener resultListener = new PayListener() {
        @Override
        public void onPayResult(PayEvent event) {
            ChargeResult result = new ChargeResult();
            // Exceptions inside, such as one from a null code, are swallowed, so the report below
            // is still sent with whatever fields were set.
            try {
                result.setOrderId(orderId);
                result.setPaymentId(payChannel.getPaymentId());
                result.setResultCode(event.getData());
                result.setDesc(event.getMessage());
                // A code of "0", compared without case, counts as success, and the money reported
                // to the activity is the channel's max amount; any other code sets status -1 and
                // calls callbackFaild.
                if (event.getCode().equalsIgnoreCase("0")) {
                    result.setStatusCode("0");

                    PaymentCallbackInfo info = new PaymentCallbackInfo();
                    info.statusCode = PaymentCallbackInfo.CODE_SUCCESS;
                    info.money = payChannel.getMaxAmount();
                    info.description = activity.getResources()
                            .getString(
                                    ResUtil.getStringId(activity,
                                            "mqaw_pay_success_des"));
                    activity.callback(info);
                } else {
                    result.setStatusCode("-1");
                    activity.callbackFaild();
                }
            } catch (Exception e) {
            }
            // Reported on every outcome, using the payInfo built by OrderTask.
            new PaymentReporter(activity, payInfo, result).start();
        }
    };

}
