/*
 * A payment record that the caller fills through setters and sends as JSON with eight
 * single-letter keys. fromJson is empty, so the getters only ever return what was set locally.
 * Numeric fields default to 0 and string fields to null until set.
 */
package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo implements JsonModel {

    private String appId;
    /**
     * Keys run "a" to "h" in the order the fields are written out by toJson.
     */
    public static final String KEY_APP_ID = "a";

    private String userId;
    public static final String KEY_USER_ID = "b";

    private String orderNo;
    public static final String KEY_ORDER_NO = "c";

    /**
     * 0 until setPayType is called; toJson sends it either way.
     */
    private int payType;
    public static final String KEY_PAY_TYPE = "d";

    private double amount;
    public static final String KEY_AMOUNT = "e";

    private int status;
    public static final String KEY_STATUS = "f";

    private String extra;
    public static final String KEY_EXTRA = "g";

    private double fee;
    public static final String KEY_FEE = "h";

    /**
     * 设置支付类型
     *
     * @param payType 支付类型
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public String getKey() {
        return "Pay";
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // Intentionally empty; values come only from the setters.
        return;
    }

    @Override
    public JSONObject toJson() {
        try {

            JSONObject jsonObject = new JSONObject();
            // The three string fields and extra are dropped from the output when null, because
            // Android's put removes the key for a null value.
            jsonObject.put(KEY_APP_ID, appId);
            jsonObject.put(KEY_USER_ID, userId);
            jsonObject.put(KEY_ORDER_NO, orderNo);
            jsonObject.put(KEY_PAY_TYPE, payType);
            // If amount or fee is NaN or infinite, put throws, and the method returns null instead
            // of a partial object.
            jsonObject.put(KEY_AMOUNT, amount);
            jsonObject.put(KEY_STATUS, status);
            jsonObject.put(KEY_EXTRA, extra);
            jsonObject.put(KEY_FEE, fee);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Callers receive null only after such a failure.
        return null;
    }

    /**
     * 设置订单号
     *
     * @param orderNo 订单号
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * 设置应用ID
     *
     * @param appId 应用ID
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 设置用户ID
     *
     * @param userId 用户ID
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 获取订单号
     *
     * @return 订单号
     */
    public String getOrderNo() {
        return orderNo;
    }

    /**
     * 获取应用ID
     *
     * @return 应用ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public String getUserId() {
        return userId;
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
     * 获取状态
     *
     * @return 状态
     */
    public int getStatus() {
        return status;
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
     * 设置状态
     *
     * @param status 状态
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 获取额外信息
     *
     * @return 额外信息
     */
    public String getExtra() {
        return extra;
    }

    /**
     * 获取支付类型
     *
     * @return 支付类型
     */
    public int getPayType() {
        return payType;
    }

    /**
     * 设置额外信息
     *
     * @param extra 额外信息
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 设置费用
     *
     * @param fee 费用
     */
    public void setFee(double fee) {
        // No range check; a negative fee is sent as given.
        this.fee = fee;
    }

    /**
     * 获取费用
     *
     * @return 费用
     */
    public double getFee() {
        return fee;
    }

}
