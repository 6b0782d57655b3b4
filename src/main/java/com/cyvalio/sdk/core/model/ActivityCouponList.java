/*
 * Reads the coupon wallet reply. AuthInfo reads the envelope, then the object named by getKey
 * gives the balance text, the help page and the coupons of the tab that was asked for.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.util.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupon wallet reply: the balance shown on top, the help page and the coupons of one tab.
 */
public class ActivityCouponList extends AuthInfo {
    private String moneyValue = "";
    private String url = "";
    /**
     * getCoupons returns this same list, not a copy.
     */
    private final List<ActivityCouponRequest> coupons = new ArrayList<>();

    public String getMoneyValue() {
        return moneyValue;
    }

    public String getUrl() {
        return url;
    }

    public List<ActivityCouponRequest> getCoupons() {
        return coupons;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.fromJson(json);
        JSONObject body = json.optJSONObject(getKey());
        // If the reply has no body, the values from any earlier parse stay.
        if (body == null) {
            return;
        }
        // Within a body, a missing "a" or "b" gives "" and does not keep the old value.
        moneyValue = body.optString("a", "");
        url = body.optString("b", "");
        // A missing "c" makes optJSONArray return null, and that null goes to
        // JsonParser.readArray.
        JsonParser.readArray(ActivityCouponRequest.class, body.optJSONArray("c"), coupons);
    }

    @Override
    public String getKey() {
        return "ActivityCouponResp";
    }
}
