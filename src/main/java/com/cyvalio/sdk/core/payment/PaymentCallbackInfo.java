/*
 * Plain carrier for the outcome passed to a payment callback: a status code, a description and an
 * amount, with two named status constants.
 */
package com.cyvalio.sdk.core.payment;

public class PaymentCallbackInfo {

    public int statusCode;
    public String description;
    public double money;
    /**
     * statusCode is a bare int, so values other than these two constants can still be stored.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = -1;

    @Override
    public String toString() {
        return "PaymentCallbackInfo [statusCode=" + statusCode + ", desc="
                + description + ", money=" + money + "]";
    }

}
