package com.cyvalio.sdk.core.weixin;

import com.cyvalio.sdk.core.info.AuthInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a WeChat charge.
 */
public class WeixinChargeResult extends AuthInfo {
    public void parseJson(JSONObject json) throws JSONException {
        fromJson(json);
    }
}
