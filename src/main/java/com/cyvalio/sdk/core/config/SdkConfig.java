package com.cyvalio.sdk.core.config;

import android.content.Context;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.util.LocalizedStrings;

/**
 * Settings the backend sends in its init reply (GameLoginInfo): the try-play token, the agreement
 * pages and whether the agreement box starts checked; and the labels the login screens show for
 * them.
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

    /** The label of the one-key (try-play) button; "" when no try-play token is set. */
    public static String getOneKeyText(Context context) {
        if (StringUtils.isEmpty(tryPlayToken)) {
            return "";
        }
        return LocalizedStrings.getString(context, ResUtil.getStringId(context, "mqaw_onekey_text"));
    }

    /** The title of the terms the user must accept; "" when there is no agreement page. */
    public static String getTermsTitle(Context context) {
        if (StringUtils.isEmpty(userAgreementUrl)) {
            return "";
        }
        return LocalizedStrings.getString(context, ResUtil.getStringId(context, "mqaw_terms_title"));
    }

    /** The text of the link to the terms; "" when there is no agreement page. */
    public static String getProtocolContent(Context context) {
        if (StringUtils.isEmpty(userAgreementUrl)) {
            return "";
        }
        return LocalizedStrings.getString(context, ResUtil.getStringId(context, "mqaw_reg_user_terms"));
    }
}
