package com.cyvalio.sdk.pay.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.dialog.DialogUtil;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.model.ActivityCouponRequest;
import com.cyvalio.sdk.core.payment.ChargeRequest;
import com.cyvalio.sdk.core.payment.ChargeResponse;
import com.cyvalio.sdk.core.payment.ChargeResult;
import com.cyvalio.sdk.core.payment.OrderListInfo;
import com.cyvalio.sdk.core.payment.OrderResult;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PaymentCallbackInfo;
import com.cyvalio.sdk.core.payment.PaymentChannelList;
import com.cyvalio.sdk.core.report.PaymentReporter;
import com.cyvalio.sdk.core.stats.PayTypeCache;
import com.cyvalio.sdk.core.util.JsonParser;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.utils.OrderDbHelper;

import java.util.ArrayList;

/**
 * The base of the pay handlers: one payment of the game's order through one channel. It holds
 * what is paid for (order, role, channel, coupon), the pay activity the outcome goes to, the
 * waiting dialog, and the steps the handlers share: creating the order at the backend, keeping it
 * in the order table (OrderSyncManager asks the backend about it later), asking the backend how an
 * order stands, and ending the payment (report, then the activity's callback).
 */
public class BasePayDialog {
    /** How many times, and how far apart, a payment at the backend asks whether it was settled. */
    private static final int SETTLE_QUERIES = 3;
    private static final long SETTLE_WAIT_MS = 1000;

    /** The pay activity; its callback, callbackFaild and showFailDialogTip end the payment. */
    protected PayActivity activity;
    /** The pay channel id (PaymentChannelFilter lists them). */
    protected int payType;
    protected PaymentChannelList payChannel;
    protected OrderInfo orderInfo;
    protected RoleInfo roleInfo;
    /** The coupon the order uses; null for none. */
    protected ActivityCouponRequest coupon;
    /** The handler's pay button, when it has one. */
    protected View payButton;
    protected Dialog loadingDialog;
    /** What a click on the pay button is reported with. */
    protected String reportData;

    public BasePayDialog(PayActivity activity, int payType) {
        this.activity = activity;
        this.payType = payType;
        this.reportData = "channel=" + payType;
    }

    /** A handler that pays for orderInfo of roleInfo through payChannel, with coupon (null for none). */
    public BasePayDialog(PayActivity activity, int payType, ActivityCouponRequest coupon,
                         OrderInfo orderInfo, RoleInfo roleInfo, PaymentChannelList payChannel) {
        this(activity, payType);
        this.coupon = coupon;
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.payChannel = payChannel;
    }

    /** Binds the handler's own views (its pay button); a handler that has some overrides it. */
    public void initViews() {
    }

    protected void showToast(String msg) {
        activity.showToastMsg(msg);
    }

    /** The order as the charge request sends it: the channel's max amount, the game's amount as fee. */
    protected PayInfo newPayInfo() {
        PayInfo payInfo = new PayInfo();
        payInfo.setExtra(orderInfo.getCallBackInfo());
        payInfo.setStatus(payChannel.getPaymentId());
        payInfo.setAppId(orderInfo.getGoodsID());
        payInfo.setUserId(orderInfo.getGoodsName());
        payInfo.setOrderNo(orderInfo.getCpOrderID());
        payInfo.setPayType(orderInfo.getCount());
        payInfo.setAmount(payChannel.getMaxAmount());
        payInfo.setFee(orderInfo.getAmount());
        return payInfo;
    }

    /** Creates the order for payInfo, with the coupon, at the backend; the raw reply. Blocks. */
    protected String requestOrder(PayInfo payInfo) {
        OrderRequest orderRequest = new OrderRequest(roleInfo.getServerID(), roleInfo.getServerName(),
                roleInfo.getGameRoleName(), roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(),
                roleInfo.getVipLevel(), "order");
        ChargeRequest chargeRequest = new ChargeRequest();
        chargeRequest.setServerId(orderInfo.getGoodsID());
        return SdkApi.getInstance(activity).requestChargeOrderWithRole(payInfo, orderRequest, chargeRequest, coupon);
    }

    /** The order in a reply of requestOrder; null when there is none or the backend refused it. */
    protected ChargeResponse parseOrder(String reply) {
        if (StringUtils.isEmpty(reply)) {
            return null;
        }
        AuthInfo authInfo = JsonParser.parseObject(AuthInfo.class, reply);
        if (authInfo == null || authInfo.code != 0) {
            return null;
        }
        return JsonParser.parseData(ChargeResponse.class, reply);
    }

    /**
     * For a reply that brought no order: closes the waiting dialog and shows the fail tip, with
     * the backend's message when it sent one ("(10002)" when it sent nothing).
     */
    protected void showOrderFail(String reply) {
        String failTip = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail"));
        if (StringUtils.isEmpty(reply)) {
            failTip += "(10002)";
        } else {
            AuthInfo authInfo = JsonParser.parseObject(AuthInfo.class, reply);
            if (authInfo != null && !StringUtils.isEmpty(authInfo.message)) {
                failTip += " " + authInfo.message;
            }
        }
        DialogUtil.dismiss(loadingDialog);
        activity.showFailDialogTip(failTip);
    }

    /**
     * Writes the order the backend created into the order table, open (status 0), for
     * OrderSyncManager to settle.
     */
    protected void saveOrder(String orderId) {
        OrderDbHelper.OrderRecord record = new OrderDbHelper.OrderRecord();
        record.orderId = orderId;
        record.money = orderInfo.getAmount();
        record.paymentId = payType;
        record.userId = DeviceInfo.getUserId(activity);
        record.serverId = roleInfo.getServerID();
        record.roleId = roleInfo.getGameRoleID();
        record.goodsId = orderInfo.getGoodsID();
        record.goodsName = orderInfo.getGoodsName();
        record.goodsCount = String.valueOf(orderInfo.getCount());
        record.cpOrderId = orderInfo.getCpOrderID();
        OrderDbHelper orderDb = new OrderDbHelper(activity);
        orderDb.insertOrder(record);
        orderDb.close();
    }

    /** How the backend has orderId (result code 3: paid); null when it did not say. Blocks. */
    protected OrderResult queryOrder(String orderId) {
        OrderResult asked = new OrderResult();
        asked.setOrderId(orderId);
        asked.setStatusCode(payChannel.getPaymentId());
        asked.setAmount(payChannel.getMaxAmount());
        asked.setDesc("");
        ArrayList<OrderResult> orders = new ArrayList<OrderResult>();
        orders.add(asked);
        OrderListInfo request = new OrderListInfo();
        request.setOrderResults(orders);
        OrderListInfo answer = SdkApi.getInstance(activity).queryChargeResult(request);
        if (answer == null || answer.getOrderResults() == null) {
            return null;
        }
        for (OrderResult result : answer.getOrderResults()) {
            if (orderId.equals(result.getOrderId())) {
                return result;
            }
        }
        return null;
    }

    /**
     * Starts the payment: saves the channel as the last used, shows the waiting dialog and creates
     * the order at the backend. The order it creates goes to onOrderCreated; a reply without one
     * shows the fail tip.
     */
    public void startPay() {
        PayTypeCache.savePayType(activity, payType);
        loadingDialog = DialogUtil.showLoading(activity);
        new AsyncCallback<String>() {
            private PayInfo payInfo;

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public String doInBackground() {
                payInfo = newPayInfo();
                return requestOrder(payInfo);
            }

            @Override
            public void onPostExecute(String reply) {
                ChargeResponse order = parseOrder(reply);
                if (order == null) {
                    showOrderFail(reply);
                    return;
                }
                onOrderCreated(payInfo, order);
            }
        }.execute();
    }

    /**
     * What the handler does with the order the backend created for payInfo. By default the
     * backend pays it itself (wallet balance, test channel): the order is kept in the order table,
     * then the backend is asked whether it settled it (result code 3), a few times a second apart,
     * since it settles it on its own time. The activity hears paid or not.
     */
    protected void onOrderCreated(final PayInfo payInfo, final ChargeResponse order) {
        new AsyncCallback<OrderResult>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public OrderResult doInBackground() {
                saveOrder(order.getOrderId());
                OrderResult state = null;
                for (int i = 0; i < SETTLE_QUERIES && (state == null || state.getResultCode() != 3); i++) {
                    try {
                        Thread.sleep(i == 0 ? 0 : SETTLE_WAIT_MS);
                    } catch (InterruptedException e) {
                        break;
                    }
                    state = queryOrder(order.getOrderId());
                }
                return state;
            }

            @Override
            public void onPostExecute(OrderResult state) {
                boolean paid = state != null && state.getResultCode() == 3;
                endPay(payInfo, order.getOrderId(), paid, state == null ? "" : String.valueOf(state.getResultCode()),
                        state == null ? "" : state.getDesc());
            }
        }.execute();
    }

    /**
     * Ends the payment of orderId: reports the outcome to the backend, closes the waiting dialog,
     * and tells the activity: paid goes to the game as success, anything else shows the fail tip
     * (with desc), which then ends in the game's failure callback.
     */
    protected void endPay(PayInfo payInfo, String orderId, boolean paid, String resultCode, String desc) {
        ChargeResult result = new ChargeResult();
        result.setOrderId(orderId);
        result.setPaymentId(payChannel.getPaymentId());
        result.setResultCode(resultCode);
        result.setDesc(desc);
        result.setStatusCode(paid ? "0" : "-1");
        new PaymentReporter(activity, payInfo, result).start();

        DialogUtil.dismiss(loadingDialog);
        if (paid) {
            PaymentCallbackInfo info = new PaymentCallbackInfo();
            info.statusCode = PaymentCallbackInfo.CODE_SUCCESS;
            info.money = coupon != null ? payChannel.getPayAmount() : payChannel.getMaxAmount();
            info.description = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
            activity.callback(info);
        } else {
            String failTip = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail"));
            if (!StringUtils.isEmpty(desc)) {
                failTip += " " + desc;
            }
            activity.showFailDialogTip(failTip);
        }
    }
}
