/*
 * Starts a screen by class in one call, with optional extras and launch flags.
 */
package com.dornebex.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Navigation between the user-centre screens.
 */
public class Utils {
    public static void startActivity(Activity activity, Class<?> target, Bundle extras, int flags) {
        Intent intent = new Intent(activity, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The flags are OR-ed into the intent's own, so 0 leaves them as they are.
        intent.addFlags(flags);
        activity.startActivity(intent);
    }
}
