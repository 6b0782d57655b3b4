/*
 * Creates a charge order for a purchase and hands it to the payment bridge. init stores the order,
 * role, payment id and a listener kept in a static field, shows a loading dialog and runs
 * PayOrderTask. The task builds a PayInfo and an OrderRequest from the order and role, asks the
 * server for a charge order and parses the JSON reply. A status of 0 with a parsable
 * ChargeResponse goes to SdkBridge.pay with a listener that reports the outcome and then notifies
 * the caller. Every other reply ends in onFailed with the server message or a resource text, and
 * the loading dialog is dismissed on both paths.
 */
package com.cyvalio.sdk.sub;

import android.app.Activity;
import android.app.Dialog;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.api.AccountHistory;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.payment.ChargeResponse;
import com.cyvalio.sdk.core.payment.ChargeResult;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.report.PaymentReporter;
import com.cyvalio.sdk.core.util.JsonParser;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.core.dialog.DialogUtil;
import com.cyvalio.sdk.core.bridge.SdkBridge;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.enums.PaymentIdEnum;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.sub.listener.SubPayResultListener;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PayManager {
    private static PayManager instance = null;
    private Activity activity;
    private Stack<Dialog> dialogStack = new Stack<>();
    public ArrayList<AccountStore.AccountRecord> accountList = new ArrayList<>();
    public ArrayList<AccountHistory.AccountListener> listenerList = new ArrayList<>();
    /**
     * Static and replaced by each init. The payment listeners read it when they fire, so an
     * earlier payment's result reaches whichever listener the latest init set.
     */
    private static PayResultListener payListener = null;

    public OrderInfo orderInfo;
    public RoleInfo roleInfo;
    private AccountStore accountStore;
    /**
     * May be null; every read then treats the payment id as 0.
     */
    private PaymentIdEnum paymentId;
    public Dialog waitingDialog = null;

    private ExecutorService executor = Executors.newSingleThreadExecutor();
    public static boolean isProcessing = false;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    private PayManager() {

    }
	
	public static PayResultListener getPayListener() {
		return payListener;
	}


    /**
     * Anything thrown synchronously while storing the fields or starting the request is logged and
     * swallowed, and the listener is not told.
     */
    public void init(Activity activity, OrderInfo orderInfo , RoleInfo roleInfo, PaymentIdEnum paymentId, PayResultListener payResultListener) {
        this.activity = activity;
        accountStore = new AccountStore(this.activity.getBaseContext());
        try {
            this.orderInfo = orderInfo;
            this.roleInfo = roleInfo;
            this.payListener = payResultListener;
            this.paymentId = paymentId;
            requestPayOrder(activity, orderInfo , roleInfo, payResultListener);
        } catch (Exception e) {
           Logger.info("initac error." + e.getMessage());
        }
    }



    /**
     * An inner class, so it reads the manager's orderInfo, roleInfo and paymentId when it runs
     * rather than when it is created.
     */
    public class PayOrderTask extends AsyncCallback<String> {
        /**
         * Kept on the task so both outcome reports send the same PayInfo that was used to request
         * the order.
         */
        public PayInfo paymentRequest = null;

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public String doInBackground() {
            // The order amount fills both amount and fee, and the status field carries the payment
            // id value.
            paymentRequest = new PayInfo();
            paymentRequest.setExtra(orderInfo.getCallBackInfo());
            paymentRequest.setStatus(PayManager.this.paymentId == null ? 0 : PayManager.this.paymentId.getValue().intValue());
            paymentRequest.setAppId(orderInfo.getGoodsID());
            paymentRequest.setUserId(orderInfo.getGoodsName());
            paymentRequest.setOrderNo(orderInfo.getCpOrderID());
            paymentRequest.setPayType(orderInfo.getCount());
            paymentRequest.setAmount(orderInfo.getAmount());
            paymentRequest.setFee(orderInfo.getAmount());
            // Built from the role fields, with the literal "order" as the last argument.
            OrderRequest orderRequest = new OrderRequest(roleInfo.getServerID(),roleInfo.getServerName(),roleInfo.getGameRoleName(),roleInfo.getGameRoleID(),roleInfo.getGameRoleLevel(),roleInfo.getVipLevel(),"order");

            Logger.info("获取订单号");
            SdkApi sdkApi = SdkApi.getInstance(PayManager.this.activity);
            return sdkApi.requestChargeOrderWithRole(paymentRequest,orderRequest,null,null);
        }

        @Override
        public void onPostExecute(String result) {
            // This resource text is the fallback failure message. It is used for an empty reply,
            // an unparsable reply, or a reply whose message is null or empty.
            String failMsg = PayManager.this.activity.getResources().getString(ResUtil.getStringId(PayManager.this.activity, "mqaw_pay_paylist_fail"));

            if (!StringUtils.isEmpty(result)) {
                AuthInfo authInfo = JsonParser.parseObject(AuthInfo.class, result);
                // Only status 0 with a parsable ChargeResponse hands off to payment. Every other
                // path dismisses the waiting dialog and tells the pay listener the error text.
                if (authInfo != null && authInfo.code == 0) {
                    ChargeResponse chargeResponse = JsonParser.parseData(ChargeResponse.class, result);
                    if (chargeResponse != null) {
						Logger.info(chargeResponse);
                        final String orderId = chargeResponse.getOrderId();
                        // The order id and payment id are final copies taken when the reply
                        // arrives, for the listener below to report.
                        final int paymentId = PayManager.this.paymentId == null ? 0 : PayManager.this.paymentId.getValue();
                        final SubPayResultListener subPayResultListener = new SubPayResultListener() {
                            @Override
                            public void onFailed(String desc) {
                                ChargeResult chargeResult = new ChargeResult();
                                chargeResult.setOrderId(orderId);
                                chargeResult.setPaymentId(paymentId);
                                chargeResult.setResultCode("failed");
                                chargeResult.setStatusCode("-1");
                                chargeResult.setDesc(desc);
                                // The result is reported before the caller is told. A failure
                                // carries result "failed", status "-1" and the description; a
                                // success carries "success" and "0" with no description.
                                new PaymentReporter(PayManager.this.activity, paymentRequest, chargeResult).start();
                                if (PayManager.getPayListener() != null) {
                                    PayManager.getPayListener().onFailed(desc);
                                }
                            }

                            @Override
                            public void onSuccess(String desc) {
                                ChargeResult chargeResult = new ChargeResult();
                                chargeResult.setOrderId(orderId);
                                chargeResult.setPaymentId(paymentId);
                                chargeResult.setResultCode("success");
                                chargeResult.setStatusCode("0");
                                new PaymentReporter(PayManager.this.activity, paymentRequest, chargeResult).start();
                                if (PayManager.getPayListener() != null) {
                                    PayManager.getPayListener().onSuccess(desc);
                                }
                            }
                        };
                        String deviceId = DeviceInfo.getDeviceId(PayManager.this.activity);
                        SdkBridge.getInstance().pay(PayManager.this.activity, orderId, deviceId, orderInfo, roleInfo, chargeResponse.getPayType(), chargeResponse.getPayUrl(), chargeResponse.getPayParams(), subPayResultListener);
                        // Dismissed only after the bridge call. The return keeps the fallback
                        // failure below from also firing.
                        DialogUtil.dismiss(PayManager.this.waitingDialog);
                        return;
                    }
                }
                // Also reached when the status is 0 but ChargeResponse could not be parsed; a
                // non-empty server message then replaces the fallback text.
                if (authInfo != null) {
                    String errorResult = authInfo.message;
                    if (errorResult != null) {
                        if (errorResult.length() > 0) {
                            failMsg = errorResult;
                        }
                    }
                }
            }
            DialogUtil.dismiss(PayManager.this.waitingDialog);
            if (PayManager.getPayListener() != null) {
                PayManager.getPayListener().onFailed(failMsg);
            }
        }

        @Override
        public void onCancelled() {
        }
    }

    /**
     * The loading dialog is shown and stored before the task starts, because both ends of the task
     * dismiss the stored dialog.
     */
    private void requestPayOrder(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener payResultListener) {
        waitingDialog = DialogUtil.showLoading(activity);
        new PayOrderTask().execute();
    }
}
