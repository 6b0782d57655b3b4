package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AuthInfo;

import org.json.JSONArray;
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
        JSONArray items = body == null ? null : body.optJSONArray("a");
        for (int i = 0; items != null && i < items.length(); i++) {
            GiftBagExchangeRequest gift = new GiftBagExchangeRequest();
            gift.fromJson(items.optJSONObject(i));
            gifts.add(gift);
        }
    }

    @Override
    public String getKey() {
        return "GiftBagCenterResp";
    }
}
