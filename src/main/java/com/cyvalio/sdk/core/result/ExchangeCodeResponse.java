/*
 * Reads the exchange-code reply. After the fields its parent AuthInfo reads, it takes the
 * ExchangeCodeResp object, if present, and keeps its three texts in a Result held in common.
 */
package com.cyvalio.sdk.core.result;

import com.cyvalio.sdk.core.info.AuthInfo;

import org.json.JSONObject;

/**
 * The exchange-code reply: what the code gave, as HTML texts for the dialog.
 */
public class ExchangeCodeResponse extends AuthInfo {
    public Result common;

    @Override
    public void fromJson(JSONObject json) {
        // A null reply changes nothing, so common keeps any value an earlier call set.
        if (json == null) {
            return;
        }
        super.fromJson(json);
        JSONObject body = json.optJSONObject("ExchangeCodeResp");
        // Without the ExchangeCodeResp object common is not replaced, so on a fresh instance it
        // stays null and callers must check it; a key missing inside the object becomes ""
        // instead.
        if (body != null) {
            common = new Result(body.optString("a", ""), body.optString("b", ""), body.optString("c", ""));
        }
    }

    public static class Result {
        private final String resultCode;
        private final String resultMessage;
        private final String resultUrl;

        Result(String resultCode, String resultMessage, String resultUrl) {
            this.resultCode = resultCode;
            this.resultMessage = resultMessage;
            this.resultUrl = resultUrl;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getResultMessage() {
            return resultMessage;
        }

        public String getResultUrl() {
            return resultUrl;
        }
    }
}
