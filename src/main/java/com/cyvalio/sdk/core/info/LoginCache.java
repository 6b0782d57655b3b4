package com.cyvalio.sdk.core.info;

import android.content.Context;

/**
 * What the login flow keeps between its steps: how many accounts were stored when the last login
 * started, whether the session is a newly made account, and the notice page the init reply
 * (GameLoginInfo) names for after login.
 */
public class LoginCache {
    public static int accountCount = 0;
    public static boolean isNewAccount = false;
    public static String noticeUrl = "";

    /** The notice page to show after a login whose reply carries none; "" for none. */
    public static String getNoticeUrl(Context context) {
        return noticeUrl;
    }
}
