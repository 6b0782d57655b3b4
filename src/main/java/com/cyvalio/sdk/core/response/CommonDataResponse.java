/*
 * Parses a response with the same shape as BaseInfoResponse: AuthInfo fields, then DeviceInfo
 * fields from the same object. Null input is ignored.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.DeviceInfo;

import org.json.JSONObject;

public class CommonDataResponse extends AuthInfo {
    public DeviceInfo common = new DeviceInfo();

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) return;
        super.fromJson(json);
        common.fromJson(json);
    }
}
