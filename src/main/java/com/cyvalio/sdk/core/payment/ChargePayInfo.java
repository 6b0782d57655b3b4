/*
 * One charge point of a carrier channel. Its fee code, name and price are read from and written to
 * "a", "b" and "c", and toString gives them in a readable form.
 */
package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One charge point of a carrier (telecom) channel: its fee code, name and price.
 */
public class ChargePayInfo implements JsonModel {
    private String feeCode = "";
    private String name = "";
    private double price;

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", feeCode);
            json.put("b", name);
            // org.json rejects a NaN or infinite double with JSONException. The catch then returns
            // the object with only "a" and "b".
            json.put("c", price);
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
        feeCode = json.optString("a", "");
        name = json.optString("b", "");
        price = json.optDouble("c", 0);
    }

    @Override
    public String getKey() {
        return "ChargePay";
    }

    @Override
    public String toString() {
        // For example, fee code X, name Y and price 6 give "(feeCode=X, name=Y, price=6.0)",
        // because a double prints with a decimal.
        return "(feeCode=" + feeCode + ", name=" + name + ", price=" + price + ")";
    }
}
