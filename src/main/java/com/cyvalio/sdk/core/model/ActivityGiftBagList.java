package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AuthInfo;

import org.json.JSONArray;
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
        JSONArray items = body == null ? null : body.optJSONArray("a");
        for (int i = 0; items != null && i < items.length(); i++) {
            ActivityGiftBagReceiveRequest item = new ActivityGiftBagReceiveRequest();
            item.fromJson(items.optJSONObject(i));
            giftBags.add(item);
        }
    }

    @Override
    public String getKey() {
        return "ActivityGiftBagListResp";
    }
}
