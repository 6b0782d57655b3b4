package com.cyvalio.sdk.core.result;

import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.DeviceInfo;

import org.json.JSONObject;

/**
 * The bind or unbind reply; its session block carries the phone now bound.
 */
public class BindRequest extends AuthInfo {
    public DeviceInfo common = new DeviceInfo();

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.fromJson(json);
        common.fromJson(json);
    }
}
