/*
 * Serves two roles with one shape. Parsed from a list entry, it fills its eight fields from the
 * keys "a" to "h". Sent back as a claim, it writes only the id under "a", under the key
 * "ActivityGiftBag". The status is the only field a caller can change after parsing, so a screen
 * can mark the bag as claimed without parsing it again.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity gift bag: what it is, what it asks of the player, and its status ("1" can be
 * claimed, "2" claimed, with its code). Sent back as the claim request.
 */
public class ActivityGiftBagReceiveRequest implements JsonModel {
    private String id = "";
    private String name = "";
    private String shortDesc = "";
    private String description = "";
    private String requireType = "";
    private String iconUrl = "";
    private String status = "";
    private String code = "";

    public String getName() {
        return name;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getDescription() {
        return description;
    }

    public String getRequireType() {
        return requireType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Only the id goes out, so name, status and code are not sent with a claim, whatever
            // they hold.
            json.put("a", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Each missing key gives "". Parsing a second entry into the same object therefore clears
        // fields that entry leaves out instead of keeping the old values.
        id = json.optString("a", "");
        name = json.optString("b", "");
        shortDesc = json.optString("c", "");
        description = json.optString("d", "");
        requireType = json.optString("e", "");
        iconUrl = json.optString("f", "");
        status = json.optString("g", "");
        code = json.optString("h", "");
    }

    @Override
    public String getKey() {
        return "ActivityGiftBag";
    }
}
