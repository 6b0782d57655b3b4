/*
 * Parses AuthInfo fields, then the GenerateAccountBody nested under its own key, from one
 * top-level object.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.AuthInfo;

import org.json.JSONObject;

public class GenerateAccountResponse extends AuthInfo {
    public GenerateAccountBody body = new GenerateAccountBody();

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) return;
        super.fromJson(json);
        body.fromJson(json);
    }
}
