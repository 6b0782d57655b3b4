/*
 * Parses AuthInfo fields, then the nested LoginVerifyCodeBody, then DeviceInfo fields, all from
 * the one top-level object passed in.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.DeviceInfo;

import org.json.JSONObject;

public class LoginVerifyCodeResponse extends AuthInfo {
    public LoginVerifyCodeBody body = new LoginVerifyCodeBody();
    public DeviceInfo common = new DeviceInfo();

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) return;
        super.fromJson(json);
        body.fromJson(json);
        common.fromJson(json);
    }
}
