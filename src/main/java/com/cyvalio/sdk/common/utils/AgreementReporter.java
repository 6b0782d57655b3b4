package com.cyvalio.sdk.common.utils;

import android.app.Activity;
import android.content.Context;

import com.cyvalio.sdk.core.info.SdkPreferences;

/**
 * What the user chose on an agreement page, kept in the SDK's preferences under the page's key
 * ("agreementCheck": "1" accepted, "0" refused); and the lookup of the v2 pages' resources, which
 * they name as "R.type.name".
 */
public class AgreementReporter {

    public static void report(Activity activity, String key, String value) {
        SdkPreferences.putString(activity, key, value);
    }

    /** The id of "R.type.name" in the app's package; 0 when there is none. */
    public static int getResourceId(Context context, String name) {
        String[] parts = name.split("\\.");
        if (parts.length != 3) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
