/*
 * Parses the server's reply to a charge request from a JSON object with single-letter keys into
 * read-only fields. fromJson is the only way to fill the object; toJson returns null because the
 * reply is never sent back. Absent or JSON-null values become null for most fields. resultCode
 * falls back to an empty string instead, and the four pay fields fall back to an empty string when
 * their key is missing.
 */
package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeResponse implements JsonModel {

    /**
     * Wire keys for the reply; "i" is not among them, so signature is read from "j".
     */
    private final String keyResultCode = "a";
    private final String keyOrderId = "b";
    private final String keyStatusDesc = "c";
    private final String keyExtra = "d";
    private final String keyChannelCode = "e";
    private final String keyServerId = "f";
    private final String keyRoleId = "g";
    private final String keyPayTime = "h";
    private final String keySignature = "j";
    private final String keyNotifyUrl = "k";
    private final String keyPayUrl = "l";
    private final String keyPayParams = "m";
    private final String keyPayExtra = "n";
    private final String keyPayType = "o";
    private String resultCode;
    private String orderId;
    private String statusDesc;
    private String extra;
    private String channelCode;
    private String serverId;
    private String roleId;
    private String payTime;
    private String signature;
    private String notifyUrl;
    private String payUrl;
    private String payParams;
    private String payExtra;
    private String payType;

    /** The page an H5 or order pay opens. */
    public String getPayUrl() {
        return payUrl;
    }

    /**
     * Empty string, not null, when the reply has no "m" key.
     */
    public String getPayParams() {
        return payParams;
    }

    public String getPayExtra() {
        return payExtra;
    }

    public String getPayType() {
        return payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    /**
     * 获取额外数据
     *
     * @return 额外数据
     */
    public String getExtra() {
        return extra;
    }

    /**
     * 获取通知URL
     *
     * @return 通知URL
     */
    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * 获取结果代码
     *
     * @return 结果代码
     */
    public String getResultCode() {
        return resultCode;
    }

    /**
     * 获取角色ID
     *
     * @return 角色ID
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * 获取服务器ID
     *
     * @return 服务器ID
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 获取支付时间
     *
     * @return 支付时间
     */
    public String getPayTime() {
        return payTime;
    }

    /**
     * 获取签名
     *
     * @return 签名
     */
    public String getSignature() {
        return signature;
    }

    /**
     * 获取渠道代码
     *
     * @return 渠道代码
     */
    public String getChannelCode() {
        return channelCode;
    }

    @Override
    public String getKey() {
        return "ChargeResp";
    }

    @Override
    public void fromJson(JSONObject jsonObject) {

        // A null reply leaves every field at its previous value, null on a fresh object.
        if (jsonObject == null) {
            return;
        }

        try {
            // resultCode uses "" as its fallback so callers can compare it without a null check;
            // the other string fields use null.
            resultCode = jsonObject.isNull(keyResultCode) ? "" : jsonObject
                    .getString(keyResultCode);

            // isNull is true both for a missing key and for a JSON null, so either case yields
            // null here.
            orderId = jsonObject.isNull(keyOrderId) ? null : jsonObject
                    .getString(keyOrderId);
            statusDesc = jsonObject.isNull(keyStatusDesc) ? null : jsonObject
                    .getString(keyStatusDesc);
            extra = jsonObject.isNull(keyExtra) ? null : jsonObject
                    .getString(keyExtra);

            channelCode = jsonObject.isNull(keyChannelCode) ? null : jsonObject
                    .getString(keyChannelCode);
            serverId = jsonObject.isNull(keyServerId) ? null : jsonObject
                    .getString(keyServerId);
            roleId = jsonObject.isNull(keyRoleId) ? null : jsonObject
                    .getString(keyRoleId);
            payTime = jsonObject.isNull(keyPayTime) ? null : jsonObject
                    .getString(keyPayTime);
            notifyUrl = jsonObject.isNull(keyNotifyUrl) ? null : jsonObject
                    .getString(keyNotifyUrl);
            signature = jsonObject.isNull(keySignature) ? null : jsonObject
                    .getString(keySignature);
            // optString never throws; a missing key gives "", so these four getters differ from
            // the null-returning ones above.
            payUrl = jsonObject.optString(keyPayUrl, "");
            payParams = jsonObject.optString(keyPayParams, "");
            payExtra = jsonObject.optString(keyPayExtra, "");
            payType = jsonObject.optString(keyPayType, "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public JSONObject toJson() {
        // Always null; this model is never serialised.
        return null;
    }

}
