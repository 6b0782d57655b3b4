/*
 * Reads the one-key game reply from the object nested under "OneKeyGameResp". Keys "a" through "h"
 * map onto the string and number fields, and the object under "i" goes to the DataBlock. Nothing
 * changes when the nested object is absent; inside it, a missing key falls back to an empty string
 * or 0.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.DataBlock;
import com.cyvalio.sdk.core.info.JsonModel;
import com.cyvalio.sdk.core.util.Logger;

import org.json.JSONObject;

public class OneKeyGameBody implements JsonModel {
    private static final String KEY = "OneKeyGameResp";
    private final String keyToken ="a";
    private final String keyGameId ="b";
    private final String keyUserId ="c";
    private final String keyTimestamp ="d";
    private final String keySign ="e";
    private final String keyStatus ="f";
    private final String keyMessage ="g";
    private final String keyNonce ="h";
    private final String keyData ="i";
    public String token ="";
    public String gameId ="";
    public String userId ="";
    public long timestamp =0;
    public String sign ="";
    public String nonce ="";
    public int status =0;
    public String message ="";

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
        // A value under "OneKeyGameResp" that is not a JSONObject makes this cast throw
        // ClassCastException.
        JSONObject innerJsonObject = (JSONObject) json.opt(getKey());
        if (innerJsonObject != null) {

            gameId = innerJsonObject.optString(keyGameId, "");
            token = innerJsonObject.optString(keyToken, "");
            userId = innerJsonObject.optString(keyUserId, "");
            // A missing or non-numeric timestamp stays 0, and status below falls back to 0 in the
            // same way.
            timestamp = innerJsonObject.optLong(keyTimestamp, 0);
            sign = innerJsonObject.optString(keySign, "");
            status = innerJsonObject.optInt(keyStatus, 0);
            message = innerJsonObject.optString(keyMessage, "");
            nonce = innerJsonObject.optString(keyNonce, "");
            // data is refilled only when "i" holds an object, so an absent "i" keeps whatever an
            // earlier parse left in it.
            JSONObject dataJson = (JSONObject) innerJsonObject.opt(keyData);
            if (dataJson != null) {
                data.fromJson(dataJson);
            }
            Logger.debug("OneKeyGameRespResult - "
                    + ",timestamp=" + timestamp
                    + ",sign=" + sign);
        }

    }

    @Override
    public String getKey() {
        return KEY;
    }
}
