/*
 * Describes one payment channel from the pay list: identity, help text, type, fee code, URL, icon,
 * amount limits and extra data. It also carries the nested sub-options under "i", parsed into
 * ChargePayInfo items. fromJson fills the server fields and appends each sub-option, logging each
 * one. appId, visibility, selection and payAmount are never read from JSON; the screen code sets
 * them through setters. The object is only parsed from the wire, so toJson returns null.
 */
package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.JsonModel;
import com.cyvalio.sdk.core.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentChannelList implements JsonModel {

    private int paymentId;
    private String paymentName;
    private String helpInfo;
    private int type;
    private String feeCode;
    private String payUrl;
    /**
     * Wire keys; "g" and "h" are not read.
     */
    private final String keyPaymentId = "a";
    private final String keyPaymentName = "b";
    private final String keyHelpInfo = "c";
    private final String keyType = "d";
    private final String keyFeeCode = "e";
    private final String keyPayUrl = "f";
    private final String keyTelecomPays = "i";
    private final String keyPayIcon = "j";
    private final String keyMinAmount = "k";
    private final String keyMaxAmount = "l";
    private final String keyPayExtra = "m";
    private String payIcon;
    /**
     * Both default to 0.0 when "k" or "l" is absent, so a 0 limit can mean either no data or a
     * real zero.
     */
    private double minAmount;
    private double maxAmount;
    private String payExtra;
    /**
     * Replaced by each fromJson call with the "i" array, or with null when that key is missing.
     */
    private JSONArray rawList = null;
    /**
     * Public and appended to by fromJson without clearing, so parsing twice into one instance
     * duplicates the sub-options.
     */
    public ArrayList<ChargePayInfo> telecomPays = new ArrayList<ChargePayInfo>();
    /**
     * Starts as "" and is changed only by setAppId; fromJson leaves it as it is.
     */
    private String appId = "";
    /**
     * False until setVisible is called; fromJson never sets it.
     */
    private boolean visible;
    /** Picked on the pay screen. */
    private boolean selected;
    /** The price after the chosen coupon; set only when a coupon is used. */
    private double payAmount;

    /**
     * 设置原始数据列表
     *
     * @param rawList 原始数据列表
     */
    public void setRawList(JSONArray rawList) {
        this.rawList = rawList;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取最大金额
     *
     * @return 最大金额
     */
    public double getMaxAmount() {
        return maxAmount;
    }

    /**
     * 获取最小金额
     *
     * @return 最小金额
     */
    public double getMinAmount() {
        return minAmount;
    }

    /**
     * 获取支付扩展信息
     *
     * @return 扩展信息
     */
    public String getPayExtra() {
        return payExtra;
    }

    /**
     * 获取费用代码
     *
     * @return 费用代码
     */
    public String getFeeCode() {
        return feeCode;
    }

    /**
     * 获取帮助信息
     *
     * @return 帮助信息
     */
    public String getHelpInfo() {
        return helpInfo;
    }

    /**
     * 获取支付图标
     *
     * @return 支付图标
     */
    public String getPayIcon() {
        return payIcon;
    }

    /**
     * 获取支付ID
     *
     * @return 支付ID
     */
    public int getPaymentId() {
        return paymentId;
    }

    /**
     * 获取支付名称
     *
     * @return 支付名称
     */
    public String getPaymentName() {
        return paymentName;
    }

    /**
     * 获取电信支付列表
     *
     * @return 电信支付列表
     */
    public ArrayList<ChargePayInfo> getTelecomPays() {
        return telecomPays;
    }

    /**
     * 获取原始数据列表
     *
     * @return 原始数据列表
     */
    public JSONArray getRawList() {
        return rawList;
    }

    public int getType() {
        return type;
    }

    public String getPayUrl() {
        return payUrl;
    }

    /**
     * 获取应用ID
     *
     * @return 应用ID
     */
    public String getAppId() {
        return appId;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        sb.append("paymentId=" + paymentId);
        sb.append(", paymentName=" + paymentName);
        sb.append(", helpInfo=" + helpInfo);
        sb.append(", type=" + type);
        sb.append(", feeCode=" + feeCode);
        sb.append("," + "telecomPays=" + telecomPays.toString());
        sb.append(")");

        return sb.toString();
    }

    /**
     * 设置电信支付列表
     *
     * @param telecomPays 电信支付列表
     */
    public void setTelecomPays(ArrayList<ChargePayInfo> telecomPays) {
        this.telecomPays = telecomPays;
    }

    /**
     * 设置费用代码
     *
     * @param feeCode 费用代码
     */
    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    /**
     * 设置帮助信息
     *
     * @param helpInfo 帮助信息
     */
    public void setHelpInfo(String helpInfo) {
        this.helpInfo = helpInfo;
    }

    /**
     * 设置支付图标
     *
     * @param payIcon 支付图标
     */
    public void setPayIcon(String payIcon) {
        this.payIcon = payIcon;
    }

    /**
     * 设置支付名称
     *
     * @param paymentName 支付名称
     */
    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    /**
     * 设置支付URL
     *
     * @param payUrl 支付URL
     */
    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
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
     * 设置支付ID
     *
     * @param paymentId 支付ID
     */
    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    /**
     * 设置最小金额
     *
     * @param minAmount 最小金额
     */
    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }

    /**
     * 设置最大金额
     *
     * @param maxAmount 最大金额
     */
    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    /**
     * 设置扩展信息
     *
     * @param payExtra 扩展信息
     */
    public void setPayExtra(String payExtra) {
        this.payExtra = payExtra;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // A null input leaves every field and the sub-option list unchanged.
        if (jsonObject == null) {
            return;
        }

        try {
            // 0 stands for a missing id; a non-numeric value makes getInt throw and stops parsing
            // here.
            this.paymentId = jsonObject.isNull(keyPaymentId) ? 0 : jsonObject
                    .getInt(keyPaymentId);
            this.paymentName = jsonObject.isNull(keyPaymentName) ? null
                    : jsonObject.getString(keyPaymentName);
            this.helpInfo = jsonObject.isNull(keyHelpInfo) ? null
                    : jsonObject.getString(keyHelpInfo);
            this.type = jsonObject.isNull(keyType) ? 0
                    : jsonObject.getInt(keyType);
            this.feeCode = jsonObject.isNull(keyFeeCode) ? null
                    : jsonObject.getString(keyFeeCode);
            this.payUrl = jsonObject.isNull(keyPayUrl) ? null
                    : jsonObject.getString(keyPayUrl);
            // optString and optDouble never throw, so these four fields always get a value even
            // when the keys are missing.
            this.payIcon = jsonObject.optString(keyPayIcon, "");
            this.minAmount = jsonObject.optDouble(keyMinAmount, 0.0D);
            this.maxAmount = jsonObject.optDouble(keyMaxAmount, 0.0D);
            this.payExtra = jsonObject.optString(keyPayExtra, "");

            // Channel id 22 gets an extra log line with appId. Since fromJson never sets appId,
            // the line shows whatever setAppId stored earlier, or "".
            if (this.paymentId == 22) {
                Logger.log("获取支付列表时 - WeiXin PAY - appid=" + appId);
            }

            // optJSONArray returns null for a missing key or a non-array value, and the loop is
            // then skipped.
            rawList = jsonObject.optJSONArray(keyTelecomPays);
            if (rawList != null && rawList.length() > 0) {

                for (int i = 0, len = rawList.length(); i < len; i++) {

                    ChargePayInfo chargePayInfo = new ChargePayInfo();
                    // An element that is not an object throws; the sub-options added before it
                    // stay in the list.
                    chargePayInfo.fromJson(rawList.getJSONObject(i));
                    telecomPays.add(chargePayInfo);

                    // Each sub-option is logged under a tag built from the channel, e.g. "22-name"
                    // for id 22.
                    Logger.logTagged(paymentId + "-" + paymentName, chargePayInfo.toString());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getKey() {
        // Fixed tag for this model, independent of the channel.
        return "chargeLists";
    }

    /**
     * 设置可见性
     *
     * @param visible 可见性
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    @Override
    public JSONObject toJson() {
        // Always null; channel lists are only parsed, never sent.
        return null;
    }

}
