/*
 * Runs one pay-channel purchase inside a dialog. showPayView records the start, shows a loading
 * dialog and launches OrderCreateTask. That task builds a PayInfo, a role-based OrderRequest and a
 * ChargeRequest and asks SdkApi for a charge order. onPostExecute parses the reply: on success it
 * stores the order id, passes the order, trade number and amount to NoticeDialogManager and
 * attaches the activity to it; on failure it shows a fail tip. Channel outcomes arrive through
 * paymentListener or handlePayResult, and each builds a ChargeResult and sends it with
 * PaymentReporter. tradeNo and payRequest are written by the task and read by every reporter, so a
 * result reported before the task succeeds carries whatever they hold at that moment.
 */
package com.cyvalio.sdk.pay.channel;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.dialog.DialogUtil;
import com.cyvalio.sdk.core.event.PayEvent;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.listener.PayListener;
import com.cyvalio.sdk.core.payment.ChargeRequest;
import com.cyvalio.sdk.core.payment.ChargeResponse;
import com.cyvalio.sdk.core.payment.ChargeResult;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.PaymentCallbackInfo;
import com.cyvalio.sdk.core.payment.PaymentChannelList;
import com.cyvalio.sdk.core.report.PayTracker;
import com.cyvalio.sdk.core.report.PaymentReporter;
import com.cyvalio.sdk.core.util.JsonParser;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.views.BasePayDialog;
import com.cyvalio.sdk.thirdsdk.NoticeDialogManager;

public class PayChannelView extends BasePayDialog implements View.OnClickListener {
      /**
       * The task from the most recent showPayView call; each call replaces it with a new one.
       */
      private OrderCreateTask orderCreateTask;
      /**
       * Rebuilt on every OrderCreateTask run and handed to every PaymentReporter, so reports
       * describe the latest order request.
       */
      private PayInfo payRequest;
      /**
       * Created on the first task run and then reused, so values set by an earlier run stay unless
       * they are overwritten.
       */
      private ChargeRequest payParams;
      /**
       * Null until onPostExecute parses a successful reply; every ChargeResult copies it as the
       * order id.
       */
      private String tradeNo;

      public PayChannelView(PayActivity activity, int payType) {
            super(activity, payType);
      }

      /**
       * A status of 0 is success. Any other value is a failure, which shows the fail dialog only
       * when the activity is still running and showTip is true; otherwise it uses the failure
       * callback.
       */
      private void handlePayResult(int status, String resultCode, String desc, boolean showTip) {
            ChargeResult result = new ChargeResult();
            result.setOrderId(tradeNo);
            result.setPaymentId(payChannel.getPaymentId());
            result.setResultCode(resultCode);
            // The int status becomes its decimal text, so -1 is stored as "-1".
            result.setStatusCode(status + "");
            if (status == 0) {
                  result.setResultCode(resultCode);
                  result.setStatusCode("0");
                  if (desc != null)
                        result.setDesc(desc);
                  activity.callbackSuccess();

            }else{
                  result.setResultCode(resultCode);
                  result.setStatusCode(status + "");
                  // The failure text is the localized fail string followed by the result code, for
                  // example the fail string plus " 4001" when resultCode is "4001".
                  String failTip = activity.getResources().getString(ResUtil.getStringId(activity,"mqaw_pay_fail"))+ " " + resultCode;
                  if ((activity != null) && (!activity.isFinishing()) && (showTip))
                        activity.showFailDialogTip(failTip);
                  else
                        activity.callbackFaild();
            }
            // Runs for both success and failure, so every handled result is reported along with
            // the current payRequest.
            new PaymentReporter(activity, payRequest, result).start();
      }

      /**
       * Routes taps on payButton to onClick on this view.
       */
      public void bindClickListener() {
            payButton.setOnClickListener(this);
       }

      /**
       * Supplies the order, role and channel that OrderCreateTask and the result handlers
       * dereference, so these must be set before showPayView.
       */
      public PayChannelView(PayActivity activity, int payType, OrderInfo orderInfo, RoleInfo roleInfo, PaymentChannelList payChannel) {
            super(activity, payType);
            this.orderInfo = orderInfo;
            this.roleInfo = roleInfo;
            this.payChannel = payChannel;
      }

      @Override
      public void onClick(View v) {
      }

      /**
       * Sends a report holding only the order id, payment id and result code, with no status code,
       * no dialog and no activity callback.
       */
      public void reportPayResult(int status, String resultCode, String desc, boolean showTip) {
            ChargeResult result = new ChargeResult();
            result.setOrderId(tradeNo);
            result.setPaymentId(payChannel.getPaymentId());
            result.setResultCode(resultCode);

            PaymentReporter helper = new PaymentReporter(activity, payRequest, result);
            helper.start();
      }

      public void showPayView() {
            PayTracker.onPayStart(activity, payType);
            loadingDialog = DialogUtil.showLoading(activity);
            // Every call makes and starts a new task, so two calls issue two charge-order
            // requests.
            this.orderCreateTask = new OrderCreateTask();
            this.orderCreateTask.execute();
      }

      public class OrderCreateTask extends AsyncCallback<String> {

            @Override
            public Activity getActivity() {
                  return activity;
            }

            @Override
            public String doInBackground() {
                  // Drops any earlier request so each run starts from a PayInfo filled only with
                  // this order's and channel's values.
                  if (payRequest != null) {
                        payRequest = null;
                  }
                  payRequest = new PayInfo();
                  payRequest.setExtra(orderInfo.getCallBackInfo());
                  payRequest.setStatus(payChannel.getPaymentId());
                  payRequest.setAppId(orderInfo.getGoodsID());
                  payRequest.setUserId(orderInfo.getGoodsName());

                  payRequest.setOrderNo(orderInfo.getCpOrderID());
                  payRequest.setPayType(orderInfo.getCount());
                  // This amount is also what reportPayment later receives through
                  // payRequest.getAmount().
                  payRequest.setAmount(payChannel.getMaxAmount());
                  payRequest.setFee(orderInfo.getAmount());

                  OrderRequest orderRequest = new OrderRequest(
                          PayChannelView.this.roleInfo.getServerID(),
                          PayChannelView.this.roleInfo.getServerName(),
                          PayChannelView.this.roleInfo.getGameRoleName(),
                          PayChannelView.this.roleInfo.getGameRoleID(),
                          PayChannelView.this.roleInfo.getGameRoleLevel(),
                          PayChannelView.this.roleInfo.getVipLevel(),
                          "order");
                  Logger.print("获取订单号");
                  if (payParams == null) {
                        payParams = new ChargeRequest();
                  }

                  payParams.setServerId(orderInfo.getGoodsID());
                  // Returns the raw reply text; onPostExecute treats an empty result as failure
                  // code 10002.
                  return SdkApi.getInstance(activity).requestChargeOrderWithRole(payRequest, orderRequest, payParams, null);
            }

            @Override
            public void onPostExecute(String result) {
                  String failTip = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail"));
                  if (!StringUtils.isEmpty(result)) {
                        AuthInfo authInfo = JsonParser.parseObject(AuthInfo.class, result);
                        // The reply counts as a success only when it parses and its code is 0;
                        // every other case falls through to the fail tip below.
                        if ((authInfo != null) && (authInfo.code == 0)) {
                              ChargeResponse resp = JsonParser.parseData(ChargeResponse.class, result);
                              if (resp != null) {
                                    Logger.print(resp);
                                    tradeNo = resp.getResultCode();
                                    Logger.print(resp);
                                    tradeNo = resp.getResultCode();
                                    String orderId = resp.getOrderId();
                                    String notifyUrl = resp.getNotifyUrl();
                                    // Without a server order id nothing is saved or reported; the
                                    // loading dialog closes and a fixed fail tip is shown instead.
                                    if (StringUtils.isEmpty(orderId)) {
                                          DialogUtil.dismiss(loadingDialog);
                                          activity.showFailDialogTip("支付失败-2");
                                          return;
                                    }

                                    // The order is saved before NoticeDialogManager is told about
                                    // it, and the loading dialog closes only after that report.
                                    saveOrder(orderId);
                                    String deviceId = DeviceInfo.getDeviceId(activity);
                                    NoticeDialogManager.getInstance().reportPayment(orderId, tradeNo, notifyUrl, payType, deviceId, payRequest.getAmount());
                                    DialogUtil.dismiss(loadingDialog);
                                    NoticeDialogManager.getInstance().onPayActivityAttach(activity);
                                    return;
                              }
                        }
                        // The "(10001)" suffix is added only when the server sent a non-empty
                        // message, so a non-zero code with an empty message shows the bare fail
                        // text. A code-0 reply whose data fails to parse also lands here.
                        if ((authInfo != null) && (authInfo.message != null) && (authInfo.message.length() != 0)) {
                              failTip = failTip + "(10001)";
                        }
                  } else {
                        failTip = failTip + "(10002)";
                  }

                  // Reached on every failure path except the missing-order-id case, which returns
                  // early after its own tip.
                  DialogUtil.dismiss(loadingDialog);
                  activity.showFailDialogTip(failTip);
            }

            @Override
            public void onPreExecute() {

            }
      }

      @Override
      public void initViews() {
            this.bindClickListener();
      }

      /**
       * Turns a channel's PayEvent into an activity callback and a report. A case-insensitive code
       * of "0" is success and reports the channel's max amount as the money; any other code is
       * stored as "-1" and calls callbackFaild.
       */
      public PayListener paymentListener = new PayListener() {

            @Override
            public void onPayResult(PayEvent event) {
                  ChargeResult result = new ChargeResult();
                  try {
                        result.setOrderId(tradeNo);
                        result.setPaymentId(payChannel.getPaymentId());
                        result.setDesc(event.getMessage());
                        result.setResultCode(event.getData());
                        if (event.getCode().equalsIgnoreCase("0")) {
                              // 支付成功
                              result.setStatusCode("0");
                              PaymentCallbackInfo pcInfo = new PaymentCallbackInfo();
                              pcInfo.statusCode = PaymentCallbackInfo.CODE_SUCCESS;
                              pcInfo.money = payChannel.getMaxAmount();
                              pcInfo.description = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
                              activity.callback(pcInfo);
                        } else {
                              // 支付失败
                              result.setStatusCode("-1");
                              activity.callbackFaild();
                        }
                  } catch (Exception e) {
                  }
                  PaymentReporter reporter = new PaymentReporter(activity, payRequest, result);
                  reporter.start();
            }
      };
}
