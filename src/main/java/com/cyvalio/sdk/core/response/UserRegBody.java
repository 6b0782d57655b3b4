/*
 * Reads the registration reply from the object nested under "UserRegResp", mapping one-letter keys
 * onto message, timestamp, sign, user id and status, and the object under "g" onto a DataBlock.
 * Unlike the other bodies, it fetches nested objects with optJSONObject. A wrong value type is
 * therefore skipped instead of failing a cast.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.DataBlock;
import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONObject;

public class UserRegBody implements JsonModel {
    private final String key = "UserRegResp";
    private final String keyMessage ="a";
    private final String keyTimestamp ="b";
    private final String keySign ="c";
    private final String keyUserId ="d";
    private final String keyStatus ="f";
    private final String keyData ="g";
    public String message ="";
    public long timestamp =0;
    public String sign ="";
    public int status =0;
    public String userId ="";
    public DataBlock data =new DataBlock();
    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // An absent, null or non-object nested value leaves all fields unchanged; missing keys
        // give empty strings or 0.
        JSONObject innerJsonObject = json.optJSONObject(getKey());
        if (innerJsonObject != null) {
            message = innerJsonObject.optString(keyMessage, "");
            timestamp = innerJsonObject.optLong(keyTimestamp, 0);
            sign = innerJsonObject.optString(keySign, "");
            userId = innerJsonObject.optString(keyUserId, "");
            status = innerJsonObject.optInt(keyStatus, 0);
            // optJSONObject gives null for a missing or non-object "g", so data then keeps its
            // earlier contents.
            JSONObject dataJson = innerJsonObject.optJSONObject(keyData);
            if (dataJson != null) {
                data.fromJson(dataJson);
            }
        }
    }

    @Override
    public String getKey() {
        return key;
    }
}
