package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A coupon as the backend lists it, and the tab ("0" unused, "1" used, "2" expired) a wallet
 * request asks for. As part of an order it names the coupon the order uses.
 */
public class ActivityCouponRequest implements JsonModel {
    private String id = "";
    private String name = "";
    private double amount;
    private String type = "";
    private int availableCount;
    private String tab = "";

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    /** "tip": the pay screen asks the user to confirm before it is used. */
    public String getType() {
        return type;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", id);
            json.put("f", tab);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optString("a", "");
        name = json.optString("b", "");
        amount = json.optDouble("c", 0);
        type = json.optString("d", "");
        availableCount = json.optInt("e", 0);
    }

    @Override
    public String getKey() {
        return "Coupon";
    }
}
