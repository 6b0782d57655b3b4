package com.cyvalio.sdk.core.info;

import org.json.JSONObject;

/**
 * The envelope of every backend reply: code 0 is success, message the text to show, and a
 * non-zero type with its content asks for a limit or notice dialog.
 */
public class AuthInfo implements JsonModel {
    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CONTENT = "content";

    public int code = -1;
    public String message = "";
    public int type = 0;
    public String content = "";

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        code = json.optInt(KEY_CODE, -1);
        message = json.optString(KEY_MESSAGE, "");
        type = json.optInt(KEY_TYPE, 0);
        content = json.optString(KEY_CONTENT, "");
    }

    @Override
    public String getKey() {
        return "";
    }
}
