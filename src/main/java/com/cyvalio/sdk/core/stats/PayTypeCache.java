package com.cyvalio.sdk.core.stats;

import android.content.Context;

import com.cyvalio.sdk.core.info.SdkPreferences;

/**
 * The pay channel the player used last, kept across launches so that the pay screen can
 * preselect it.
 */
public class PayTypeCache {
    private static final String KEY_PAY_TYPE = "last_pay_type";

    /** The channel id used last; 0 when none was saved. */
    public static int getPayType(Context context) {
        try {
            return Integer.parseInt(SdkPreferences.getString(context, KEY_PAY_TYPE));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void savePayType(Context context, int payType) {
        SdkPreferences.putString(context, KEY_PAY_TYPE, String.valueOf(payType));
    }
}
