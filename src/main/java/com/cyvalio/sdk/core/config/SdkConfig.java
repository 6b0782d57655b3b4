package com.cyvalio.sdk.core.config;

import android.content.Context;

/**
 * Settings the backend sends in its init reply (GameLoginInfo): the try-play token, the agreement
 * pages and whether the agreement box starts checked.
 */
public class SdkConfig {
    public static String tryPlayToken = "";
    public static String userAgreementUrl = "";
    public static String privacyUrl = "";
    public static int agreementState = 0;
    /** True until an account is registered: the session is a guest's. */
    public static boolean guestMode = true;

    public static String getTryPlayToken(Context context) {
        return tryPlayToken;
    }

    public static String getUserAgreementUrl(Context context) {
        return userAgreementUrl;
    }

    public static String getPrivacyUrl(Context context) {
        return privacyUrl;
    }

    /** 1: the agreement box starts checked for a returning user. */
    public static int getAgreementState(Context context) {
        return agreementState;
    }
}
