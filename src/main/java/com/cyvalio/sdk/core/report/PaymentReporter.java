package com.cyvalio.sdk.core.report;

import android.app.Activity;

import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.payment.ChargeResult;
import com.cyvalio.sdk.core.payment.PayInfo;

/**
 * Tells the backend how a payment ended (the charge-return request), off the main thread.
 */
public class PaymentReporter extends Thread {
    private final Activity activity;
    private final PayInfo payInfo;
    private final ChargeResult result;

    public PaymentReporter(Activity activity, PayInfo payInfo, ChargeResult result) {
        this.activity = activity;
        this.payInfo = payInfo;
        this.result = result;
    }

    @Override
    public void run() {
        SdkApi.getInstance(activity).queryChargeReturn(payInfo, result, null);
    }
}
