/*
 * A gift read from the centre's list, with its id, name, description and coin price under "a" to
 * "d". The same object is sent back as the exchange request, and only its id is written.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gift of the gift-bag centre, bought with gift-bag coins; sent back as the exchange request.
 */
public class GiftBagExchangeRequest implements JsonModel {
    private String id = "";
    private String name = "";
    private String description = "";
    private int price;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPrice() {
        return price;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Only the id leaves the device, so the price is never sent from here.
            json.put("a", id);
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
        description = json.optString("c", "");
        // A missing or non-numeric "d" gives a price of 0.
        price = json.optInt("d", 0);
    }

    @Override
    public String getKey() {
        return "GiftBagExchange";
    }
}
