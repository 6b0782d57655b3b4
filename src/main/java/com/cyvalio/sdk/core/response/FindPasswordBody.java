/*
 * Reads the account name, phone number and mail address from the object nested under
 * "FindPasswordResp". Each value is stored there under a one-letter key.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONObject;

public class FindPasswordBody implements JsonModel {
    private static final String KEY = "FindPasswordResp";

    public static final String KEY_ACCOUNT_NAME = "a";
    public static final String KEY_PHONE_NUMBER = "b";
    public static final String KEY_MAIL_ADDRESS = "c";

    public String accountName = "";
    public String phoneNumber = "";
    public String mailAddress = "";

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // If the nested object is missing, all three fields keep their previous values; inside it,
        // a missing key gives an empty string. A value under the key that is not a JSONObject
        // makes this cast throw ClassCastException.
        JSONObject innerJsonObject = (JSONObject) json.opt(getKey());
        if (innerJsonObject != null) {
            accountName = innerJsonObject.optString(KEY_ACCOUNT_NAME, "");
            phoneNumber = innerJsonObject.optString(KEY_PHONE_NUMBER, "");
            mailAddress = innerJsonObject.optString(KEY_MAIL_ADDRESS, "");
        }
    }

    @Override
    public String getKey() {
        return KEY;
    }
}
