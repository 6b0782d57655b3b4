/*
 * Reads the account id from key "a" of the object nested under "GenerateAccountResp".
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONObject;

public class GenerateAccountBody implements JsonModel {
    private static final String KEY = "GenerateAccountResp";

    public static final String KEY_ACCOUNT_ID = "a";

    public String accountId = "";

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Without the nested object, accountId keeps its previous value. If the object is present
        // but has no "a", accountId becomes an empty string.
        JSONObject innerJsonObject = (JSONObject) json.opt(getKey());
        if (innerJsonObject != null) {
            accountId = innerJsonObject.optString(KEY_ACCOUNT_ID, "");
        }
    }

    @Override
    public String getKey() {
        return KEY;
    }
}
