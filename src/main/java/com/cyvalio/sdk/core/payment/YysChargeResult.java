package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.AuthInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a carrier (telecom) charge.
 */
public class YysChargeResult extends AuthInfo {
    public void parseJson(JSONObject json) throws JSONException {
        fromJson(json);
    }
}
