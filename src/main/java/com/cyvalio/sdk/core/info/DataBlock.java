package com.cyvalio.sdk.core.info;

import org.json.JSONObject;

/**
 * The free-form data object that login, register and one-key replies may carry; kept as it came.
 */
public class DataBlock implements JsonModel {
    private JSONObject data = new JSONObject();

    @Override
    public JSONObject toJson() {
        return data;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            data = json;
        }
    }

    @Override
    public String getKey() {
        return "data";
    }
}
