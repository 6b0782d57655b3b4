/*
 * Reads a verify code from key "a" of the object nested under "LoginVerifyCode".
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONObject;

public class LoginVerifyCodeBody implements JsonModel {
    private final String key = "LoginVerifyCode";
    public  String verifyCode="";

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // If there is no nested object, verifyCode is left untouched. A nested object without "a"
        // sets it to an empty string.
        JSONObject innerJsonObject = (JSONObject) json.opt(getKey());
        if (innerJsonObject != null) {
            verifyCode = innerJsonObject.optString("a", "");
        }
    }

    @Override
    public String getKey() {
        return key;
    }
}
