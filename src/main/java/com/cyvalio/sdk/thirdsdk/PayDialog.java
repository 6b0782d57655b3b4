/*
 * Runs one payment: startPayFlow logs the start, shows a loading dialog and launches OrderTask,
 * which builds order and role data in the background and asks SdkApi for a charge order.
 * onPostExecute parses the reply and then does one of three things: it hands a signature to
 * NoticeDialogManager and finishes the activity, reports the order to NoticeDialogManager, or
 * shows a failure tip. payListener later turns a PayEvent into a callback on the PayActivity and
 * starts a PaymentReporter. It reads payToken and orderParams, which OrderTask sets, so it carries
 * the right order only after a successful order request.
 */
package com.cyvalio.sdk.thirdsdk;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.payment.ChargeRequest;
import com.cyvalio.sdk.core.payment.ChargeResponse;
import com.cyvalio.sdk.core.payment.ChargeResult;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PaymentCallbackInfo;
import com.cyvalio.sdk.core.listener.PayListener;
import com.cyvalio.sdk.core.event.PayEvent;
import com.cyvalio.sdk.core.report.PayTracker;
import com.cyvalio.sdk.core.report.PaymentReporter;
import com.cyvalio.sdk.core.util.JsonParser;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.core.dialog.DialogUtil;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.views.BasePayDialog;

public class PayDialog extends BasePayDialog implements View.OnClickListener {
    private OrderTask orderTask;
    /**
     * Set from the charge response's result code in onPostExecute and used as the order id in
     * payListener's ChargeResult.
     */
    private String payToken;
    private PayInfo orderParams;
    /**
     * Created on the first OrderTask run and reused by later runs of this dialog.
     */
    private ChargeRequest paymentSession;


    public PayDialog(PayActivity payActivity, int payType) {
        super(payActivity, payType);
    }


    /**
     * Routes payButton clicks to this dialog's onClick.
     */
    @Override
    public void initViews() {
        bindClickListener();
    }

    /**
     * Use this constructor before startPayFlow: OrderTask reads orderInfo and roleInfo without
     * null checks.
     */
    public PayDialog(PayActivity payActivity, int payType, OrderInfo orderInfo, RoleInfo roleInfo) {
        super(payActivity, payType);
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
    }

    public void bindClickListener() {
        payButton.setOnClickListener(this);
    }

    /**
     * Shows the loading dialog before the task starts; every return path in onPostExecute
     * dismisses it, so the two must stay paired.
     */
    public void startPayFlow() {
        PayTracker.onPayStart(activity, payType);
        loadingDialog = DialogUtil.showLoading(activity);

        orderTask = new OrderTask();
        orderTask.execute();
    }

    @Override
    public void onClick(View v) {

    }

    public PayListener payListener = new PayListener() {
        @Override
        public void onPayResult(PayEvent event) {
            ChargeResult chargeResult = new ChargeResult();
            try {
                chargeResult.setOrderId(payToken);
                chargeResult.setPaymentId(payType);
                chargeResult.setDesc(event.getMessage());
                chargeResult.setResultCode(event.getData());
                PaymentCallbackInfo paymentCallbackInfo = null;
                // Only "0" passes this check; any other code, such as "1" or "-1", counts as a
                // failure.
                if (event.getCode().equalsIgnoreCase("0")) {
                    chargeResult.setStatusCode("0");
                    paymentCallbackInfo = new PaymentCallbackInfo();
                    paymentCallbackInfo.statusCode = PaymentCallbackInfo.CODE_SUCCESS;
                    paymentCallbackInfo.money = orderInfo.getAmount();
                    paymentCallbackInfo.description = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));

                    activity.callback(paymentCallbackInfo);
                } else {
                    chargeResult.setStatusCode("-1");
                    activity.callbackFaild();
                }

            } catch (Exception e) {

            }
            // Runs even if the block above threw, so a report is started for every event, carrying
            // whatever fields were set before the failure.
            PaymentReporter paymentReporter = new PaymentReporter(activity, orderParams, chargeResult);
            paymentReporter.start();
        }
    };


    public class OrderTask extends AsyncCallback<String> {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void onPreExecute() {
        }

        /**
         * Builds a fresh PayInfo from orderInfo on each run and an OrderRequest from roleInfo
         * tagged "order", then makes the charge-order request; its raw reply string goes to
         * onPostExecute.
         */
        @Override
        public String doInBackground() {
            if (orderParams != null) {
                orderParams = null;
            }

            orderParams = new PayInfo();
            orderParams.setExtra(orderInfo.getCallBackInfo());
            orderParams.setStatus(payType);
            orderParams.setAppId(orderInfo.getGoodsID());
            orderParams.setUserId(orderInfo.getGoodsName());
            orderParams.setOrderNo(orderInfo.getCpOrderID());
            orderParams.setPayType(orderInfo.getCount());
            orderParams.setAmount(orderInfo.getAmount());
            orderParams.setFee(orderInfo.getAmount());

            OrderRequest orderRequest = new OrderRequest(roleInfo.getServerID(), roleInfo.getServerName(),
                    roleInfo.getGameRoleName(), roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(), roleInfo.getVipLevel(), "order");


            Logger.log("\u83b7\u53d6\u8ba2\u5355\u53f7");
            if (paymentSession == null) {
                paymentSession = new ChargeRequest();
            }

            paymentSession.setServerId(orderInfo.getGoodsID());
            return SdkApi.getInstance(activity).requestChargeOrderWithRole(orderParams, orderRequest, paymentSession, null);
        }

        /**
         * Worked cases: an empty reply gives the base failure text plus "(10002)". A reply with
         * code 0 and a parsable response ends in one of the three branches below. Anything else,
         * including code 0 whose data does not parse, falls through to the failure tip, with
         * "(10001)" added only when the reply carried a non-empty message.
         */
        @Override
        public void onPostExecute(String result) {
            String failTipMsg = "";
            failTipMsg = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail"));

            if (StringUtils.isEmpty(result)) {
                failTipMsg = failTipMsg + "(10002)";
            } else {
                AuthInfo authInfo = JsonParser.parseObject(AuthInfo.class, result);
                boolean isSuccess = authInfo != null && authInfo.code == 0;
                if (isSuccess) {
                    ChargeResponse chargeResponse = JsonParser.parseData(ChargeResponse.class, result);
                    if (chargeResponse != null) {
                        Logger.log(chargeResponse);
                        payToken = chargeResponse.getResultCode();
                        Logger.log(chargeResponse);
                        payToken = chargeResponse.getResultCode();
                        String orderId = chargeResponse.getOrderId();
                        String notifyUrl = chargeResponse.getNotifyUrl();
                        String signature = chargeResponse.getSignature();
                        // With neither an order id nor a signature there is nothing to go on, so
                        // the flow stops with its own failure tip.
                        if (StringUtils.isEmpty(orderId) && StringUtils.isEmpty(signature)) {
                            DialogUtil.dismiss(loadingDialog);
                            activity.showFailDialogTip("\u652f\u4ed8\u5931\u8d25-2");
                            return;
                        }

                        saveOrder(orderId);
                        String deviceId = DeviceInfo.getDeviceId(activity);
                        // A non-empty signature takes priority over the order id: it goes to
                        // handleMessage and the activity closes. Without one, the order goes to
                        // reportPayment and the activity stays open for onPayActivityAttach.
                        if (!StringUtils.isEmpty(signature)) {
                            NoticeDialogManager.getInstance().handleMessage(signature);
                            DialogUtil.dismiss(loadingDialog);
                            if (activity != null) {
                                activity.finish();
                            }
                        } else {
                            NoticeDialogManager.getInstance().reportPayment(orderId, payToken,
                                    notifyUrl, payType, deviceId, orderParams.getAmount());
                            DialogUtil.dismiss(loadingDialog);
                            NoticeDialogManager.getInstance().onPayActivityAttach(activity);
                        }
                        return;
                    }

                }
                if (authInfo != null) {
                    String errorMsg = authInfo.message;
                    if (errorMsg != null && errorMsg.length() != 0) {
                        failTipMsg = failTipMsg + "(10001)";
                    }
                }
            }
            DialogUtil.dismiss(loadingDialog);
            activity.showFailDialogTip(failTipMsg);
        }
    }
}
