/*
 * Parses AuthInfo fields and then an ExtendedData from the same top-level object; a null object
 * changes nothing. fromJson fills whichever ExtendedData instance was last set through setExtra.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.model.ExtendedData;

import org.json.JSONObject;

public class ExtendedResponse extends AuthInfo {
    private ExtendedData extra = new ExtendedData();

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.fromJson(json);
        extra.fromJson(json);
    }

    public ExtendedData getExtra() {
        return extra;
    }

    public void setExtra(ExtendedData extra) {
        this.extra = extra;
    }
}
