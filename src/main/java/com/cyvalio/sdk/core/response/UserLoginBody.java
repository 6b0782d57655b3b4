/*
 * Reads the login reply from the object nested under "UserLoginResp". Single-letter keys map onto
 * the string and number fields, and the objects under "h" and "o" are passed to LoginExtra and
 * DataBlock. Besides filling its own fields, it sets the global LoginState.initialized, so parsing
 * a reply changes shared state. When the nested object is absent, nothing is changed, including
 * that flag.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.DataBlock;
import com.cyvalio.sdk.core.info.JsonModel;
import com.cyvalio.sdk.core.model.LoginExtra;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.core.info.LoginState;

import org.json.JSONObject;

public class UserLoginBody implements JsonModel {
    private final String key = "UserLoginResp";
    private final String keySupportSmsPrices = "a";
    private final String keyTimestamp = "b";
    private final String keySign = "c";
    private final String keyStatus = "d";
    private final String keyMessage = "e";
    private final String keyCode = "f";
    private final String keyNotice = "g";
    private final String keyExtra = "h";
    private final String keyRatingMessage = "m";
    private final String keyPhone = "n";
    private final String keyData = "o";
    private final String keyRatingUrl = "p";

    public String supportSmsPrices = "";
    public long timestamp = 0;
    public String sign = "";
    public int status = 0;
    public String message = "";
    public int code = 0;
    public String notice = "";
    public String ratingMessage = "";
    public String phone = "";
    public String ratingUrl = "";
    public DataBlock data = new DataBlock();
    public LoginExtra extra = new LoginExtra();

    @Override
    public JSONObject toJson() {

        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // A value under "UserLoginResp" that is not a JSONObject makes this cast throw
        // ClassCastException.
        JSONObject innerJsonObject = (JSONObject) json.opt(getKey());
        if (innerJsonObject != null) {
            supportSmsPrices = innerJsonObject.optString(keySupportSmsPrices, "");
            // A missing or non-numeric timestamp, status or code falls back to 0.
            timestamp = innerJsonObject.optLong(keyTimestamp, 0);
            sign = innerJsonObject.optString(keySign, "");
            status = innerJsonObject.optInt(keyStatus, 0);
            message = innerJsonObject.optString(keyMessage, "");
            // Example: message "ok" sets LoginState.initialized to true, while a missing "e" gives
            // "" and sets it to false.
            if (message != null && !message.equals("")) {
                LoginState.initialized = true;
            } else {
                LoginState.initialized = false;
            }
            code = innerJsonObject.optInt(keyCode, 0);
            notice = innerJsonObject.optString(keyNotice, "");
            // extra and data are refilled only when their keys hold objects. Otherwise they keep
            // what an earlier parse left in them.
            JSONObject extraJson = (JSONObject) innerJsonObject.opt(keyExtra);
            if (extraJson != null) {
                extra.fromJson(extraJson);
            }

            phone = innerJsonObject.optString(keyPhone, "");
            JSONObject dataJson = (JSONObject) innerJsonObject.opt(keyData);
            if (dataJson != null) {
                data.fromJson(dataJson);
            }
            ratingMessage = innerJsonObject.optString(keyRatingMessage, "");
            ratingUrl = innerJsonObject.optString(keyRatingUrl, "");
            Logger.debug("UserLoginRespResult - "
                    + ",supportSmsPrices=" + supportSmsPrices
                    + ",timestamp=" + timestamp
                    + ",sign=" + sign);
        }

    }

    @Override
    public String getKey() {
        return key;
    }
}
