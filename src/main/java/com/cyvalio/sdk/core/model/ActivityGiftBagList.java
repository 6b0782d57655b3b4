/*
 * Reads the activity gift-bag list reply. AuthInfo takes the envelope, and the array under "a" of
 * the body is parsed into ActivityGiftBagReceiveRequest items in the list that getGiftBags
 * returns.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.util.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity gift bags the player can see.
 */
public class ActivityGiftBagList extends AuthInfo {
    private final List<ActivityGiftBagReceiveRequest> giftBags = new ArrayList<>();

    public List<ActivityGiftBagReceiveRequest> getGiftBags() {
        return giftBags;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.fromJson(json);
        JSONObject body = json.optJSONObject(getKey());
        // With no body, null goes to JsonParser.readArray as the array.
        JsonParser.readArray(ActivityGiftBagReceiveRequest.class, body == null ? null : body.optJSONArray("a"), giftBags);
    }

    @Override
    public String getKey() {
        return "ActivityGiftBagListResp";
    }
}
