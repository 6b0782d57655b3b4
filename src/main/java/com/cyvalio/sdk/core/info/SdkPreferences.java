package com.cyvalio.sdk.core.info;

import android.content.Context;

/**
 * Values the SDK keeps across launches.
 */
public class SdkPreferences {
    private static final String PREFS = "mqaw_sdk";
    /** "1" once the user has agreed and logged in through the SDK. */
    public static final String KEY_SDK_AVAILABLE = "sdk_available";
    /** The advertising id the OAID service gave. */
    public static final String KEY_OAID = "oaid";

    public static void putString(Context context, String key, String value) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public static boolean isSdkAvailable(Context context) {
        return "1".equals(getString(context, KEY_SDK_AVAILABLE));
    }
}
