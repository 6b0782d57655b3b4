/*
 * Reads key "a" straight from the object passed in, not from an object nested under getKey(). It
 * stores the value in AppState.accountName and sets AppState.isEnabled from whether the value is
 * empty. A missing key therefore stores an empty name and turns the flag off.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.config.AppState;
import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONObject;

public class QqLoginBody implements JsonModel {
    private final String key = "QqLoginConfig";
    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        String toOpenName = json.optString("a", "");
        AppState.accountName = toOpenName;
        // enabled only when a value was delivered
        if (toOpenName != null && !toOpenName.equals("")) {

            AppState.isEnabled = true;
        } else {

            AppState.isEnabled = false;
        }

    }

    @Override
    public String getKey() {
        return key;
    }
}
