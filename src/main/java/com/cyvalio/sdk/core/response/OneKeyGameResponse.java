/*
 * Parses AuthInfo fields, then the nested OneKeyGameBody, then DeviceInfo fields, all from the
 * same top-level object.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.DeviceInfo;

import org.json.JSONObject;

public class OneKeyGameResponse extends AuthInfo {

    public DeviceInfo common = new DeviceInfo();
    public OneKeyGameBody body=new OneKeyGameBody();
    @Override
    public void fromJson(JSONObject json) {
        if (json == null) return;
        super.fromJson(json);
        body.fromJson(json);
        common.fromJson(json);
    }
}
