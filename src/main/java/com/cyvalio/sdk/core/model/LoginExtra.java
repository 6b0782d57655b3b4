package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONObject;

/**
 * The update offer a login reply may carry: where to download, what is new (HTML) and whether
 * the update is forced (type 2).
 */
public class LoginExtra implements JsonModel {
    public String updateUrl = "";
    public String updateContent = "";
    public int updateType = 0;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        updateUrl = json.optString("a", "");
        updateContent = json.optString("b", "");
        updateType = json.optInt("c", 0);
    }

    @Override
    public String getKey() {
        return "LoginExtra";
    }
}
