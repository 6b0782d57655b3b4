/*
 * Reads the gift-bag centre reply: after the envelope, the array under "a" of the body becomes
 * GiftBagExchangeRequest items in the list that getGifts returns.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.util.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts the gift-bag centre offers.
 */
public class GiftBagCenter extends AuthInfo {
    private final List<GiftBagExchangeRequest> gifts = new ArrayList<>();

    public List<GiftBagExchangeRequest> getGifts() {
        return gifts;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.fromJson(json);
        JSONObject body = json.optJSONObject(getKey());
        // With no body, JsonParser.readArray is given a null array.
        JsonParser.readArray(GiftBagExchangeRequest.class, body == null ? null : body.optJSONArray("a"), gifts);
    }

    @Override
    public String getKey() {
        return "GiftBagCenterResp";
    }
}
