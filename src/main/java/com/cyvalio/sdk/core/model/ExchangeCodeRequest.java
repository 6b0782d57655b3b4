/*
 * Is only ever sent: under "ExchangeCode" it writes the code as "a" and the password as "b", and
 * fromJson reads nothing.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An exchange code, with the password some codes need.
 */
public class ExchangeCodeRequest implements JsonModel {
    private String code = "";
    private String password = "";

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", code);
            // Both fields start as "", so a code with no password is sent with "b" set to "". With
            // org.json, putting null removes the key, so a null from a setter leaves that key out.
            json.put("b", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getKey() {
        return "ExchangeCode";
    }
}
