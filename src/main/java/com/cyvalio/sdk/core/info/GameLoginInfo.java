/*
 * Reads the init reply. It hands the envelope to AuthInfo and the whole reply to a new
 * QqLoginResponse, then copies the settings object named by KEY into static fields of AppState,
 * SdkConfig, AccountStore, LoginCache and ServiceContact, where the rest of the SDK reads them. A
 * reply without that object changes no setting.
 */
package com.cyvalio.sdk.core.info;

import com.cyvalio.sdk.core.config.AppState;
import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.core.response.QqLoginResponse;

import org.json.JSONObject;

/**
 * The init reply. Besides the envelope it carries the SDK's settings under "GameLoginResp", which
 * are applied as they arrive (LoginCache keeps the after-login notice page); the TapTap keys come
 * as QqLoginResponse reads them.
 */
public class GameLoginInfo extends AuthInfo {
    private static final String KEY = "GameLoginResp";

    @Override
    public void fromJson(JSONObject json) {
        // The null check comes before super.fromJson, so a null reply leaves the envelope and
        // every setting as they were.
        if (json == null) {
            return;
        }
        super.fromJson(json);
        new QqLoginResponse().fromJson(json);
        JSONObject settings = json.optJSONObject(KEY);
        if (settings == null) {
            return;
        }
        // Each opt call passes the field's current value as its fallback, so a setting the reply
        // leaves out keeps its value rather than being reset.
        AppState.onlineTimeInterval = settings.optLong("a", AppState.onlineTimeInterval);
        AppState.captchaLevel = settings.optInt("b", AppState.captchaLevel);
        AppState.captchaUrl = settings.optString("c", AppState.captchaUrl);
        AppState.sessionToken = settings.optString("d", AppState.sessionToken);
        SdkConfig.tryPlayToken = settings.optString("e", SdkConfig.tryPlayToken);
        SdkConfig.userAgreementUrl = settings.optString("f", SdkConfig.userAgreementUrl);
        SdkConfig.privacyUrl = settings.optString("g", SdkConfig.privacyUrl);
        SdkConfig.agreementState = settings.optInt("h", SdkConfig.agreementState);
        AccountStore.bbsUrl = settings.optString("i", AccountStore.bbsUrl);
        AccountStore.giftBagSwitch = settings.optInt("j", AccountStore.giftBagSwitch);
        AccountStore.userType = settings.optInt("k", AccountStore.userType);
        // The flag arrives as a number: only 1 gives true, and 0 or 2 give false. The current
        // value is turned back into 1 or 0 as the fallback, so a missing "l" keeps it.
        AccountStore.showAccountInfo = settings.optInt("l", AccountStore.showAccountInfo ? 1 : 0) == 1;
        AppState.walletSwitch = settings.optInt("m", AppState.walletSwitch);
        AppState.activityGiftBagSwitch = settings.optInt("n", AppState.activityGiftBagSwitch);
        AppState.noticeSwitch = settings.optInt("o", AppState.noticeSwitch);
        LoginCache.noticeUrl = settings.optString("q", LoginCache.noticeUrl);
        // Unlike the settings above, each contact field missing from "p" is set to "". Without "p"
        // at all, ServiceContact keeps what it had.
        JSONObject service = settings.optJSONObject("p");
        if (service != null) {
            ServiceContact.qq = service.optString("a", "");
            ServiceContact.hotline = service.optString("b", "");
            ServiceContact.smsNumber = service.optString("c", "");
            ServiceContact.smsContent = service.optString("d", "");
            ServiceContact.serviceTime = service.optString("e", "");
            ServiceContact.serviceHours = service.optString("f", "");
        }
    }
}
