/*
 * Parses the server's list of charge styles: help text, a raw charge-list string, a status code
 * and an optional array of coupons. Each coupon is parsed into its own ActivityCouponRequest and
 * appended to the public couponList. The class is read-only from the wire, so toJson returns null.
 */
package com.cyvalio.sdk.core.payment;

import java.util.ArrayList;

import com.cyvalio.sdk.core.info.JsonModel;
import com.cyvalio.sdk.core.model.ActivityCouponRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeStyleResponse implements JsonModel {

    private String helpInfo;
    public static final String KEY_HELP_INFO = "a";
    private String chargeLists;
    public static final String KEY_CHARGE_LISTS = "b";
    private int code;
    public static final String KEY_CODE = "e";
    private final String keyCouponList = "f";
    /**
     * Public and mutable; fromJson appends to it without clearing, so parsing two replies into one
     * instance keeps the coupons of both.
     */
    public ArrayList<ActivityCouponRequest> couponList = new ArrayList<ActivityCouponRequest>();
    /**
     * Holds the last array seen under "f"; it is reassigned on every fromJson call.
     */
    private JSONArray rawArray = null;

    /**
     * 获取优惠券列表
     *
     * @return 优惠券列表
     */
    public ArrayList<ActivityCouponRequest> getCouponList() {
        return couponList;
    }

    /**
     * 获取充值列表
     *
     * @return 充值列表
     */
    public String getChargeLists() {
        return chargeLists;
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
     * 获取代码
     *
     * @return 代码
     */
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ChargeStyleRespResult ");
        sb.append("[");
        sb.append("helpInfo=" + helpInfo + ", chargeLists=" + chargeLists);
        sb.append("]");

        return sb.toString();
    }

    @Override
    public String getKey() {
        return "ChargeStyleResp";
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        try {
            this.helpInfo = jsonObject.isNull(KEY_HELP_INFO) ? null
                    : jsonObject.getString(KEY_HELP_INFO);
            this.chargeLists = jsonObject.isNull(KEY_CHARGE_LISTS) ? null
                    : jsonObject.getString(KEY_CHARGE_LISTS);
            // A missing or JSON-null "e" gives 0; a non-numeric string makes getInt throw and
            // stops parsing here.
            this.code = jsonObject.isNull(KEY_CODE) ? 0 : jsonObject
                    .getInt(KEY_CODE);
            rawArray = jsonObject.optJSONArray(keyCouponList);
            // A missing key or an empty array adds nothing, and couponList stays as it was.
            if (rawArray != null && rawArray.length() > 0) {
                for (int i = 0, len = rawArray.length(); i < len; i++) {
                    ActivityCouponRequest activityCouponRequest = new ActivityCouponRequest();
                    // getJSONObject throws if an element is not an object; the coupons parsed
                    // before it stay in the list and the rest are dropped.
                    activityCouponRequest.fromJson(rawArray.getJSONObject(i));
                    couponList.add(activityCouponRequest);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // Always null; this response is only parsed.
        return null;
    }

}
