/*
 * A single order's status, parsed from and written to a JSON object with single-letter keys.
 * fromJson gives missing or JSON-null values a default, null for strings and 0 for numbers, so a
 * sparse reply still yields a usable object. toJson writes all six fields back under the same
 * keys, so the data survives a write and read back, except that null strings are dropped.
 */
package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResult implements JsonModel {

    /**
     * The same letters are used for reading and writing; changing one breaks both directions for
     * that field.
     */
    private final String keyOrderId = "a";
    private final String keyStatusCode = "b";
    private final String keyAmount = "c";
    private final String keyResultCode = "d";
    private final String keyDesc = "e";
    private final String keyPayStatus = "f";

    private String orderId;
    private int statusCode;
    private double amount;
    private int resultCode;
    private String desc;
    private int payStatus;
    private static final String TYPE_NAME = "OrderResult";

    @Override
    public String getKey() {
        return TYPE_NAME;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // A null input leaves every field unchanged.
        if (jsonObject == null) return;

        try {
            this.orderId = jsonObject.isNull(keyOrderId) ? null : jsonObject.getString(keyOrderId);
            // getInt throws on a non-numeric string, which ends parsing; the fields assigned
            // before it keep their new values.
            this.statusCode = jsonObject.isNull(keyStatusCode) ? 0 : jsonObject.getInt(keyStatusCode);
            // optDouble never throws; a value that cannot be read as a number gives 0 instead of
            // stopping the parse.
            this.amount = jsonObject.isNull(keyAmount) ? 0 : jsonObject.optDouble(keyAmount, 0);
            this.resultCode = jsonObject.isNull(keyResultCode) ? 0 : jsonObject.getInt(keyResultCode);
            // A missing desc stays null, and toJson then leaves "e" out.
            this.desc = jsonObject.isNull(keyDesc) ? null : jsonObject.getString(keyDesc);
            this.payStatus = jsonObject.isNull(keyPayStatus) ? 0 : jsonObject.getInt(keyPayStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Android's put removes the key for a null value, so a null orderId or desc is omitted
            // rather than written as null.
            jsonObject.put(keyOrderId, orderId);
            jsonObject.put(keyStatusCode, statusCode);
            // put(String, double) throws JSONException for NaN or infinity, in which case this
            // method returns null.
            jsonObject.put(keyAmount, amount);
            jsonObject.put(keyResultCode, resultCode);
            jsonObject.put(keyDesc, desc);
            jsonObject.put(keyPayStatus, payStatus);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a JSONException leads here, and the caller then gets null instead of a partial
        // object.
        return null;
    }

    /**
     * 设置结果代码
     *
     * @param resultCode 结果代码
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 获取金额
     *
     * @return 金额
     */
    public double getAmount() {
        return amount;
    }

    /**
     * 获取订单ID
     *
     * @return 订单ID
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 获取状态代码
     *
     * @return 状态代码
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 获取结果代码
     *
     * @return 结果代码
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * 获取描述
     *
     * @return 描述
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 获取支付状态
     *
     * @return 支付状态
     */
    public int getPayStatus() {
        return payStatus;
    }

    /**
     * 设置订单ID
     *
     * @param orderId 订单ID
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 设置金额
     *
     * @param amount 金额
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * 设置支付状态
     *
     * @param payStatus 支付状态
     */
    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * 设置状态代码
     *
     * @param statusCode 状态代码
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * 设置描述
     *
     * @param desc 描述
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

}
