/*
 * Parses a response that holds only the AuthInfo fields and ignores a null object.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.AuthInfo;

import org.json.JSONObject;

public class DefaultResponse extends AuthInfo {

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) return;
        super.fromJson(json);
    }
}
