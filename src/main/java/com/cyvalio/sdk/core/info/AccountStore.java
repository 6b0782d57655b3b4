package com.cyvalio.sdk.core.info;

import android.content.Context;

/**
 * Account-centre settings from the backend's init reply (GameLoginInfo). version is the protocol
 * version every request URL carries.
 */
public class AccountStore {
    public static final String version = "1";

    public static boolean showAccountInfo = false;
    public static int giftBagSwitch = 0;
    public static String bbsUrl = "";
    public static int userType = 0;

    /** 1 shows the gift-bag menu in the account centre. */
    public static int getGiftBagSwitch(Context context) {
        return giftBagSwitch;
    }

    /** The forum page the float-ball menu opens; "" for none. */
    public static String getBbsUrl(Context context) {
        return bbsUrl;
    }

    /** 1 makes a tap on the float ball open the gift-bag centre. */
    public static int getUserType(Context context) {
        return userType;
    }
}
