package com.cyvalio.sdk.core.util;

import android.content.Context;

/**
 * Text from the SDK's string resources, in the device's language.
 */
public class LocalizedStrings {
    /** "" for an id of 0, which ResUtil gives for a name that does not exist. */
    public static String getString(Context context, int resId) {
        if (context == null || resId == 0) {
            return "";
        }
        return context.getString(resId);
    }
}
