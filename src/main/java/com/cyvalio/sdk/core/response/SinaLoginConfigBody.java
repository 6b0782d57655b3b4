package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.config.AppState;
import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONObject;

public class SinaLoginConfigBody implements JsonModel {
    private final String key = "SinaLoginConfig";

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Reads "a" from the object passed in; absent or empty stores an empty AppState.accountUid
        // and clears AppState.isInitialized.
        String toAppId = json.optString("a", "");
        AppState.accountUid = toAppId;
        // enabled only when a value was delivered
        if (toAppId != null && !toAppId.equals("")) {

            AppState.isInitialized = true;
        } else {
            AppState.isInitialized = false;
        }

    }

    @Override
    public String getKey() {
        return key;
    }
}
