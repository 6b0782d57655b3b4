/*
 * Parses AuthInfo fields from the top-level object, then the FindPasswordBody nested under its own
 * key.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.AuthInfo;

import org.json.JSONObject;

public class FindPasswordResponse extends AuthInfo {
    public FindPasswordBody body = new FindPasswordBody();

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.fromJson(json);
        body.fromJson(json);
    }
}
