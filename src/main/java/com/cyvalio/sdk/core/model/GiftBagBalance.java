/*
 * Reads the gift-bag coin balance from "a" of the body that follows the envelope.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.AuthInfo;

import org.json.JSONObject;

/**
 * The player's gift-bag coins.
 */
public class GiftBagBalance extends AuthInfo {
    private int balance;

    public int getBalance() {
        return balance;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.fromJson(json);
        JSONObject body = json.optJSONObject(getKey());
        // With no body the balance keeps its previous value, which is 0 on a new object. With a
        // body, a missing "a" gives 0.
        if (body != null) {
            balance = body.optInt("a", 0);
        }
    }

    @Override
    public String getKey() {
        return "GiftBagBalanceResp";
    }
}
