package com.cyvalio.sdk.core.result;

import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.model.ActivityGiftBagReceiveRequest;

import org.json.JSONObject;

/**
 * The claim reply: the gift bag as it now stands, with its code once claimed.
 */
public class GiftBagResult extends AuthInfo {
    public ActivityGiftBagReceiveRequest giftBag;

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.fromJson(json);
        JSONObject item = json.optJSONObject("ActivityGiftBag");
        if (item != null) {
            giftBag = new ActivityGiftBagReceiveRequest();
            giftBag.fromJson(item);
        }
    }
}
