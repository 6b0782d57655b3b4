/*
 * Looks up the object under key "a" and hands it to QqLoginConfig. A payload shaped like {"a":
 * {"a": id, "b": key, "c": url}} therefore fills the config and the SubConstant fields.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONObject;

public class QqLoginResponse implements JsonModel {
    private final String key ="a";
    public QqLoginConfig qqLoginConfig =new QqLoginConfig();

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Without that nested object, the config keeps its previous values and SubConstant is not
        // touched.
        JSONObject innerJsonObject = (JSONObject) json.opt(key);
        if (innerJsonObject != null) {
            qqLoginConfig.fromJson(innerJsonObject);

        }
    }
    public QqLoginConfig getQqLoginConfig(){
        return qqLoginConfig;
    }
    @Override
    public String getKey() {

        return "";
    }
}
