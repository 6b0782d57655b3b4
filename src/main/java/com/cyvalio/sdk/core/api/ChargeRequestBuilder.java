/*
 * Builds pay request bodies by turning its models into alternating key and model entries and
 * passing them to RequestBuilder's body(), which returns the JSONObject. Each public method only
 * chooses which models go in and in what order; a null model is skipped along with its key.
 */
package com.cyvalio.sdk.core.api;

import android.content.Context;

import com.cyvalio.sdk.core.info.JsonModel;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.model.ActivityCouponRequest;
import com.cyvalio.sdk.core.payment.ChargePayInfo;
import com.cyvalio.sdk.core.payment.ChargeRequest;
import com.cyvalio.sdk.core.payment.ChargeResult;
import com.cyvalio.sdk.core.payment.ChargeStyle;
import com.cyvalio.sdk.core.payment.PayInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the bodies of the pay requests: the common block, then each model under its key; a
 * null model is left out.
 */
public class ChargeRequestBuilder {
    /**
     * The shared instance is created on the first getInstance call; later calls return it and
     * ignore their context.
     */
    private static ChargeRequestBuilder instance;
    private final Context context;

    private ChargeRequestBuilder(Context context) {
        this.context = context;
    }

    public static synchronized ChargeRequestBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new ChargeRequestBuilder(context);
        }
        return instance;
    }

    /**
     * Pairs each model with its own key, e.g. (pay, null, charge) becomes [payKey, pay, chargeKey,
     * charge]; skipping nulls keeps the list in strict key/value pairs.
     */
    private JSONObject body(JsonModel... models) {
        List<Object> fields = new ArrayList<>();
        for (JsonModel model : models) {
            if (model != null) {
                fields.add(model.getKey());
                fields.add(model);
            }
        }
        return RequestBuilder.getInstance(context).body(fields.toArray());
    }

    public JSONObject buildPayListParams(ChargeStyle style, PayInfo pay, OrderRequest role) {
        return body(style, pay, role);
    }

    public JSONObject buildChargeParams(PayInfo pay, ChargeRequest charge) {
        return body(pay, charge);
    }

    public JSONObject buildChargeOrderParams(PayInfo pay, OrderRequest role, ChargeRequest charge,
                                             ActivityCouponRequest coupon) {
        // Like any null model, a null coupon leaves its key out of the body.
        return body(pay, role, charge, coupon);
    }

    public JSONObject buildYysChargeParams(PayInfo pay, ChargePayInfo chargePay) {
        return body(pay, chargePay);
    }

    public JSONObject buildWeixinChargeParams(PayInfo pay, OrderRequest role, ActivityCouponRequest coupon) {
        return body(pay, role, coupon);
    }

    public JSONObject buildChargeReturnParams(PayInfo pay, ChargeResult result, ChargePayInfo chargePay) {
        return body(pay, result, chargePay);
    }
}
