/*
 * A send-only request under "GiftBagItemReceive" that names one item by its id under "a"; fromJson
 * reads nothing.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A claim of one gift-bag item by its id.
 */
public class GiftBagItemReceiveRequest implements JsonModel {
    private String itemId = "";

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Before setItemId the id is "", which is still sent. A null from setItemId makes
            // org.json drop the key.
            json.put("a", itemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getKey() {
        return "GiftBagItemReceive";
    }
}
