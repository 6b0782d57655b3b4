/*
 * Reads an app id, key and url from keys "a", "b" and "c" of the object it is given, and copies
 * them into static fields of SubConstant. QqLoginResponse passes in the object found under its own
 * key "a". getKey is not used while parsing.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.sub.SubConstant;
import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONObject;

public class QqLoginConfig implements JsonModel {
    private final String key = "QqLoginConfig";

    private final String keyAppId = "a";
    private final String keyAppKey = "b";
    private final String keyAppUrl = "c";

    public String appId = "";
    public String appKey = "";
    public String appUrl = "";

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing key stores an empty string both here and in SubConstant, overwriting any
        // earlier value there.
        appId = json.optString(keyAppId, "");
        appKey = json.optString(keyAppKey, "");
        appUrl = json.optString(keyAppUrl, "");

        //TAP SDK
        SubConstant.TAP_APP_ID= appId;
        SubConstant.TAP_APP_KEY=appKey;
        SubConstant.TAP_APP_URL=appUrl;

    }

    @Override
    public String getKey() {
        return key;
    }

}
