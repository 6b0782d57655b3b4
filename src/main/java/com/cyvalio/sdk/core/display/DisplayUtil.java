package com.cyvalio.sdk.core.display;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels of the screen the context is on.
 */
public class DisplayUtil {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
