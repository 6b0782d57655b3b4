package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONObject;

/**
 * Room for extra data in a reply; the SDK reads none of it.
 */
public class ExtendedData implements JsonModel {
    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getKey() {
        return "ExtendedData";
    }
}
