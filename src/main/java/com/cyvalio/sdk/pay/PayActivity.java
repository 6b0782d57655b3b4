/*
 * Runs the payment screen for one order. start() stores a static result listener and launches the
 * activity with the order and role as serializable extras. In onCreate, when
 * NoticeDialogManager.isSdkReady is set, the whole flow goes to PayDialog. Otherwise a cancelable
 * loading dialog is shown and PayListTask fetches the channel list in the background, then parses
 * it on the UI side. The parsed response, filtered to supported channel ids, is kept in public
 * fields that success() and initView() read. The callback methods and onBackPressed report to the
 * static listener and then finish the activity.
 */
package com.cyvalio.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.common.views.ConfirmDialog;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.dialog.DialogUtil;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.model.ActivityCouponRequest;
import com.cyvalio.sdk.core.payment.ChargeRequest;
import com.cyvalio.sdk.core.payment.ChargeStyle;
import com.cyvalio.sdk.core.payment.ChargeStyleResponse;
import com.cyvalio.sdk.core.payment.PaymentCallbackInfo;
import com.cyvalio.sdk.core.payment.PaymentChannelFilter;
import com.cyvalio.sdk.core.payment.PaymentChannelList;
import com.cyvalio.sdk.core.util.JsonParser;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.core.views.SuccessDialog;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.login.views.LimitFeeDialog;
import com.cyvalio.sdk.login.views.LimitLoginDialog;
import com.cyvalio.sdk.pay.channel.PayChannelView;
import com.cyvalio.sdk.pay.common.views.PayTypeView;
import com.cyvalio.sdk.pay.h5pay.H5PayHandler;
import com.cyvalio.sdk.pay.h5pay.OrderPayHandler;
import com.cyvalio.sdk.pay.test.TestPayHandler;
import com.cyvalio.sdk.thirdsdk.NoticeDialogManager;
import com.cyvalio.sdk.thirdsdk.PayDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PayActivity extends Activity implements OnClickListener {

    /**
     * Intent extra keys that start() uses to pass the order and role; onCreate reads them back
     * with getSerializableExtra.
     */
    public static final String EXTRA_CP_ORDER_PARAM = "cp_order_param";
    public static final String EXTRA_ROLE_INFO_PARAM= "role_info_param";

    private PayListTask payListTask;

    /**
     * Set to this in onCreate. Handlers receive it cast to PayActivity, so it must stay this
     * activity.
     */
    private Activity mContext;

    /**
     * 是否取消显示dialog
     */
    private boolean isCancelDialog = false;

    /**
     * 充值信息
     */
    public OrderInfo orderInfo;

    /**
     * 角色信息
     */
    public RoleInfo roleInfo;

    /**
     * Created fresh in onCreate and passed unchanged to requestPayList.
     */
    private ChargeStyle chargeStyle;

    /**
     * 充值列表信息
     */
    public ChargeStyleResponse chargeStyleRespResult;

    public boolean isVertical = false;

    /**
     * Holds only the channels whose payment id is supported; it is set just before success() runs,
     * which iterates it.
     */
    public List<PaymentChannelList> chargeLists;

    private com.cyvalio.sdk.pay.common.views.PayTypeView payView;

    /**
     * Coupon list copied from the response and passed to PayTypeView in initView.
     */
    public List<ActivityCouponRequest> activityCoupons;

    /**
     * Static so that start() can hand it over without the Intent. Each start() call replaces the
     * previous listener, and it may be null, which every report site checks.
     */
    private static PayResultListener listener;

    /**
     * The loading dialog from onCreate; it stays null when the PayDialog path is taken.
     */
    public Dialog dialog;

    private ConfirmDialog dialogTipView;

    public SuccessDialog successDialog;

    public int type = Integer.MIN_VALUE;

    /**
     * 获取充值列表
     */
    public  class PayListTask extends AsyncCallback<String> {
        @Override
        public Activity getActivity() {
            return PayActivity.this;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground() {
            Logger.log("获取支付列表");
            // Builds the order request from the role fields with the literal tag "order" and
            // publishes it on LoginManager.orderRequest. It then returns the raw response string
            // of the pay-list call.
            OrderRequest requestBean = new OrderRequest(roleInfo.getServerID(),
                    roleInfo.getServerName(), roleInfo.getGameRoleName(),
                    roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(),
                    roleInfo.getVipLevel(), "order");
            LoginManager.orderRequest = requestBean;
            return SdkApi.getInstance(mContext).requestPayList(chargeStyle, orderInfo, requestBean);
        }

        @Override
        public void onPostExecute(String result) {
            // The loading dialog is dismissed before the cancel check, so it closes even when the
            // result is discarded.
            DialogUtil.dismiss(dialog);

            // Set by the loading dialog's cancel listener, which has already reported a cancel and
            // finished the activity, so nothing more is shown.
            if(isCancelDialog) {
                return ;
            }

            // Default failure text, replaced only when the server sends a non-empty error message.
            StringBuffer strFailMsg = new StringBuffer(
                    mContext.getResources().getString(
                            ResUtil.getStringId(mContext, "mqaw_pay_paylist_fail")));

            if (!StringUtils.isEmpty(result)) {
                // 支付列表，判断错误类型
                AuthInfo error = JsonParser.parseObject(AuthInfo.class, result);
                if (error != null && error.code == 0) {
                    chargeStyleRespResult = JsonParser.parseData(ChargeStyleResponse.class, result);

                    if (chargeStyleRespResult != null && !StringUtils.isEmpty(chargeStyleRespResult.getChargeLists())) {
                        activityCoupons = chargeStyleRespResult.getCouponList();
                        Logger.debug(chargeStyleRespResult.getChargeLists());

                        // The channel list arrives as a string and is turned into an array here.
                        PaymentChannelList[] chargeList = JsonParser.parseArray(PaymentChannelList.class, chargeStyleRespResult.getChargeLists());
                        // This is null when the array is null or empty, and an empty list when no
                        // id is supported.
                        List<PaymentChannelList> supportPayTypeList = getSupportChargeLists(chargeList);

                        // A positive type overrides the channel list. Type 21 starts a test
                        // payment at once, and type 22 shows a fee-limit dialog whose OK button
                        // starts the same test payment. Any other positive type only shows the
                        // limit dialog and leaves the activity open.
                        if (error.type > 0) {
                            if (error.type == 21) {
                                // A synthetic channel with payment id 21, capped at the order
                                // amount, for TestPayHandler.
                                PaymentChannelList testCharge = new PaymentChannelList();
                                testCharge.setMaxAmount(orderInfo.getAmount());
                                testCharge.setPaymentId(21);
                                new TestPayHandler((PayActivity) mContext, 21, null, orderInfo, roleInfo, testCharge).startPay();
                                return;
                            }
                            if (error.type == 22) {
                                final LimitFeeDialog dialog = new LimitFeeDialog(mContext, error.content);
                                dialog.show();
                                dialog.getOkButton().setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        PaymentChannelList testCharge = new PaymentChannelList();
                                        testCharge.setMaxAmount(orderInfo.getAmount());
                                        testCharge.setPaymentId(21);
                                        new TestPayHandler((PayActivity) mContext, 21, null, orderInfo, roleInfo, testCharge).startPay();
                                    }
                                });
                                return;
                            }
                            new LimitFeeDialog(mContext, error.content).show();
                            return;
                        }

                        // Reached only with type 0 or below. A null or empty filtered list falls
                        // through to the failure dialog below.
                        if (supportPayTypeList != null && supportPayTypeList.size() != 0) {
                            PayActivity act = PayActivity.this;
                            if (act != null) {
                                act.chargeLists = supportPayTypeList;
                                // The response code picks a channel to open directly; a code of 0
                                // or less shows the list instead (see success).
                                act.success(act.chargeStyleRespResult.getCode()); // 成功
                                return;
                            }
                        }
                    }
                }

                // Error path: a non-empty server message replaces the default text. With a
                // positive type, the limit-login dialog is shown on LoginManager's activity, this
                // screen reports a cancel, and limitShown records that the dialog appeared.
                if (error != null && error.code != 0) {
                    if (error.message != null && error.message.length() != 0) {
                        strFailMsg.delete(0, strFailMsg.length());
                        strFailMsg.append(error.message);
                        if (error.type > 0) {
                            new LimitLoginDialog(LoginManager.getInstance().getActivity(), error.content, error.type).show();
                            onBackPressed();
                            LoginManager.getInstance().limitShown = true;
                            return;
                        }
                        fail(strFailMsg.toString());
                        return;
                    }
                }
                // Reached for an unparseable response, for code 0 with no usable channels, or for
                // a nonzero code without a message.
                fail(strFailMsg.toString());

            } else {
                // An empty response goes straight to the default failure text.
                fail(strFailMsg.toString());
            }

        }

    }

    /**
     * Keeps chargeList's order and drops entries whose payment id is not in PaymentChannelFilter's
     * supported ids. For example, with supported ids [10, 11] and input ids 11, 99, 10, the result
     * is [11, 10]. It returns null, not an empty list, for null or empty input.
     */
    private List getSupportChargeLists(PaymentChannelList[] chargeList) {
        if (null != chargeList && chargeList.length != 0) {
            List<PaymentChannelList> list = new ArrayList<PaymentChannelList>();
            List<Integer> ids = PaymentChannelFilter.getSupportedChannelIds();
            for (PaymentChannelList payType : chargeList) {
                if (ids.contains(payType.getPaymentId())) {
                    list.add(payType);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 充值支付类型选择完成
     */
    private void success(int channelId){
        // Example: channelId 11 with a list entry of id 11 opens H5PayHandler. With no matching
        // entry, or a match whose id is not 10, 11, 21 or 101, isSupport stays false and the
        // failure tip is shown.
        if (channelId > 0) {
            boolean isSupport = false;
            for (PaymentChannelList charge : chargeLists) {
                if (charge.getPaymentId() == channelId) {

                    switch (charge.getPaymentId()) {
                        case 10:
                            ChargeRequest chargeRequest = new ChargeRequest();
                            chargeRequest.setExtraData("");
                            OrderPayHandler chargeTask = new OrderPayHandler(
                                    (PayActivity) mContext, charge.getPaymentId(),
                                    orderInfo, roleInfo, charge, chargeRequest);
                            chargeTask.startPayTask();
                            isSupport = true;
                            break;
                        case 11:
                            new H5PayHandler(
                                    (PayActivity) mContext, charge.getPaymentId(),
                                    orderInfo, roleInfo, charge).startH5Pay();
                            isSupport = true;
                            break;
                        case 21:
                            new TestPayHandler(
                                    (PayActivity) mContext, charge.getPaymentId(),
                                    null, orderInfo, roleInfo, charge).startPay();
                            isSupport = true;
                            break;
                        case 101:
                            new PayChannelView(
                                    (PayActivity) mContext, charge.getPaymentId(),
                                            orderInfo, roleInfo, charge).showPayView();
                            isSupport = true;
                            break;
                    }
                    // Stops at the first entry whose id matches, even when the switch handled
                    // none.
                    break;
                }
            }

            if (!isSupport) {
                String failDialogString = mContext.getResources().getString(
                        ResUtil.getStringId(mContext, "mqaw_pay_paylist_fail"));
                // showFailDialogTip reports a failure to the listener when either button is
                // pressed, unlike fail(), which reports a cancel.
                showFailDialogTip(failDialogString+"(-m9)");
            }
        } else {
            // Non-positive code: if the SDK ready flag is set, the activity finishes without
            // calling the listener; otherwise the channel list is shown.
            if(NoticeDialogManager.isSdkReady) {
                finish();
            } else {
                initView();
            }
        }


    }


    /**
     * Sets the Activity's private mActivityInfo.screenOrientation to -1 (unspecified) by
     * reflection. It returns false if the field cannot be read, which leaves the declared
     * orientation in place.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks the framework whether this activity's theme is translucent or floating. It does so
     * through the internal Window styleable and the hidden ActivityInfo.isTranslucentOrFloating;
     * any reflection failure yields false.
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = this.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The invoked method is static, hence the null receiver; its Boolean result goes
            // through String to parseBoolean.
            isTranslucentOrFloating = Boolean.parseBoolean(String.valueOf(m.invoke(null, ta)));
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only on API 26, and only for translucent or floating themes, the requested orientation
        // is cleared before super.onCreate. That release rejects a fixed orientation for such
        // activities.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O ){
            if(isTranslucentOrFloating()){
                fixOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        // Must come before any setContentView, which here happens later in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mContext = this;
        Intent i = getIntent();
        chargeStyle = new ChargeStyle();
        orderInfo = (OrderInfo) i.getSerializableExtra(EXTRA_CP_ORDER_PARAM);
        roleInfo = (RoleInfo) i.getSerializableExtra(EXTRA_ROLE_INFO_PARAM);

        // When ready, PayDialog runs the flow with the notice state and no list request is made
        // here.
        if(NoticeDialogManager.isSdkReady) {
            PayDialog payDialog = new PayDialog(this, NoticeDialogManager.getInstance().getState(), orderInfo, roleInfo);
            payDialog.startPayFlow();
        } else {
            // Cancelling the loading dialog flags the task so that onPostExecute discards its
            // result, then reports a cancel through onBackPressed.
            dialog = DialogUtil
                    .showLoading(mContext, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            isCancelDialog = true;
                            payListTask.cancel(true);
                            onBackPressed();
                        }
                    });

            payListTask = new PayListTask();
            payListTask.execute();
        }
    }

    /**
     * Reads the fields that PayListTask filled, so it may run only after a successful list
     * response. The view's back button is routed to onClick.
     */
    private void initView() {
        /** 所有类型的支付列表 */
        payView = new PayTypeView(this,
                chargeStyleRespResult,
                chargeLists,
                activityCoupons);

        setContentView(payView);
        int orientation = getResources().getConfiguration().orientation;
        payView.getBackIv().setOnClickListener(this);
    }

    /**
     * Both buttons close the tip and report a payment failure, which also finishes the activity.
     */
    public void showFailDialogTip(String msg) {
        dialogTipView = new ConfirmDialog(PayActivity.this, msg );
        dialogTipView.getConfirmButton().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialogTipView.cancel();
                        callbackFaild();
                    }
                });
        dialogTipView.getCancelButton().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialogTipView.cancel();
                        callbackFaild();
                    }

                });
        dialogTipView.show();
    }

    /**
     * Same dialog as showFailDialogTip, but both buttons go through onBackPressed, so the listener
     * hears a cancel rather than a failure.
     */
    private void fail(String msg) {
        dialogTipView = new ConfirmDialog(PayActivity.this, msg );
        dialogTipView.getConfirmButton().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialogTipView.cancel();
                        onBackPressed() ;
                    }
                });
        dialogTipView.getCancelButton().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialogTipView.cancel();
                        onBackPressed() ;
                    }

                });
        dialogTipView.show();
    }

    /**
     * 充值成功回调
     */
    public void callback(final PaymentCallbackInfo info) {
        // Shows a fixed toast, passes the localized success string to the listener, and finishes.
        DialogUtil.dismiss(dialog);

        String resultMsg = getResources().getString(ResUtil.getStringId(this, "mqaw_pay_success"));

        showToastMsg("充值成功");
        if(listener != null) {
            listener.onSuccess(resultMsg);
        }
        finish();
    }

    /**
     * Reports the localized failure string and finishes; showFailDialogTip's buttons end here.
     */
    public void callbackFaild() {
        DialogUtil.dismiss(dialog);
        String resultMsg = getResources().getString(ResUtil.getStringId(this, "mqaw_pay_fail"));
        if(listener != null) {
            listener.onFailed(resultMsg);
        }
        finish();
    }

    /**
     * Same as callback but without the toast.
     */
    public void callbackSuccess() {
        DialogUtil.dismiss(dialog);
        String msg = getResources().getString(ResUtil.getStringId(this, "mqaw_pay_success"));
        if(listener != null) {
            listener.onSuccess(msg);
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("pay Activity finished ooooooooo");
    }

    /**
     * Reports a cancel, not a failure, then finishes. fail(), the loading cancel listener and the
     * limit-login path all end here, so each of them is reported as a cancel.
     */
    @Override
    public void onBackPressed() {
        String resultMsg = getResources().getString(ResUtil.getStringId(mContext, "mqaw_pay_cancel"));
        if(listener != null) {
            listener.onFailed(resultMsg);
        }
        finish();
    }

    /**
     * 显示Toast消息
     */
    public void showToastMsg(final String msg) {
        // Posting to the UI thread lets any thread call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The pay view's back button and the account close button both cancel the payment. Their ids
     * are resolved by name at run time through ResUtil.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(mContext, "mqaw_pay_back")) {
            onBackPressed();
        }
        if (v.getId() == ResUtil.getId(mContext, "mqaw_account_base_close")) {
            onBackPressed();
        }
    }

    /**
     * The listener goes into a static field because it cannot travel in the Intent.
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a context that is not an activity.
     */
    public static void start(Context context,  OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener listener) {
        Intent intent = new Intent();
        PayActivity.listener = listener;
        intent.putExtra(EXTRA_CP_ORDER_PARAM, orderInfo);
        intent.putExtra(EXTRA_ROLE_INFO_PARAM, roleInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context,PayActivity.class);
        context.startActivity(intent);
    }

}
