package com.cyvalio.sdk.core.info;

import org.json.JSONObject;

/**
 * A model that the protocol writes and reads as JSON. getKey names the object it sits under in a
 * request or a reply.
 */
public interface JsonModel {
    JSONObject toJson();

    void fromJson(JSONObject json);

    String getKey();
}
