/*
 * Records the outcome a client reports for a charge. The caller sets it field by field, it
 * serialises to JSON with single-letter keys, and toString gives a compact form for logs. It is
 * outbound only, so fromJson does nothing.
 */
package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeResult implements JsonModel {

    /**
     * A primitive int defaults to 0, so toJson always sends "a", even if setPaymentId was never
     * called.
     */
    private int paymentId;
    public static final String KEY_PAYMENT_ID = "a";
    private String orderId;
    public static final String KEY_ORDER_ID = "b";
    private String statusCode;
    public static final String KEY_STATUS_CODE = "c";
    private String resultCode;
    public static final String KEY_RESULT_CODE = "d";
    private String desc;
    public static final String KEY_DESC = "e";

    /**
     * 设置支付ID
     * @param paymentId 支付ID
     */
    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    /**
     * 设置订单ID
     * @param orderId 订单ID
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 设置结果代码
     * @param resultCode 结果代码
     */
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 设置状态代码
     * @param statusCode 状态代码
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        sb.append("paymentId=" + paymentId);
        sb.append(",orderId=" + orderId);
        sb.append(",statusCode=" + statusCode);
        sb.append(",resultCode=" + resultCode);
        sb.append(",desc=" + desc);
        sb.append(")");
        return sb.toString();
    }

    /**
     * 设置描述
     * @param desc 描述
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getKey() {
        return "ChargeResult";
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // Intentionally empty; this model is only written, never read.
        return;
    }

    @Override
    public JSONObject toJson() {

        try {

            JSONObject jsonObject = new JSONObject();
            // The int goes through put(String, int), which cannot fail, so any JSONException here
            // comes from the string puts.
            jsonObject.put(KEY_PAYMENT_ID, paymentId);
            // Null strings remove the key on Android's JSONObject, so unset orderId, statusCode,
            // resultCode or desc do not appear in the output.
            jsonObject.put(KEY_ORDER_ID, orderId);
            jsonObject.put(KEY_STATUS_CODE, statusCode);
            jsonObject.put(KEY_RESULT_CODE, resultCode);
            jsonObject.put(KEY_DESC, desc);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException; the caller then receives null.
        return null;
    }

}
