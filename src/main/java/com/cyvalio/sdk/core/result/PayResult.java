package com.cyvalio.sdk.core.result;

import java.util.Map;

/**
 * What Alipay's PayTask answered for a payment. resultStatus "9000" is paid, "8000" is being
 * processed, anything else (e.g. "6001" left by the user, "4000" failed) is not paid.
 */
public class PayResult {
    public String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }
}
