/*
 * Parses AuthInfo fields and then fills the public ExtraInfo from the same top-level object. A
 * null object is skipped.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.model.ExtraInfo;

import org.json.JSONObject;

public class ExtraInfoResponse extends AuthInfo {

    // extra data
    public ExtraInfo extra = new ExtraInfo();

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) return;
        super.fromJson(json);
        extra.fromJson(json);
    }
}
