// Stand-in for Alipay's client SDK (com.alipay.sdk:alipaysdk-android). The served AAR does not
// load under Robolectric here (its classes need the AAR's own R, which the build does not make),
// and no Alipay app or cashier can be reached. Only the members the SDK calls are here.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask: it takes the signed order string and, since no Alipay app or
 * cashier is here to take the payment, answers as Alipay does when the user leaves unpaid
 * (resultStatus "6001").
 */
public class PayTask {
    /** Alipay's status for a payment the user did not complete. */
    private static final String STATUS_NOT_PAID = "6001";

    /** activity: the screen the real SDK shows its cashier over. */
    public PayTask(Activity activity) {
    }

    /**
     * Alipay's answer for orderInfo, as the keys resultStatus, result and memo. Like the real
     * call it must run off the main thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS_NOT_PAID);
        result.put("result", "");
        result.put("memo", "not paid: no Alipay client");
        return result;
    }
}
