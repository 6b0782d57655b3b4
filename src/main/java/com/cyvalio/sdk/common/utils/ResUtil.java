/*
 * Resolves the SDK's resources at runtime by name and type through Resources.getIdentifier,
 * looking in the host app's package where they are merged. Each public method only fixes the type
 * string.
 */
package com.cyvalio.sdk.common.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the host app's package, where they are merged; 0 when
 * there is none of that name.
 */
public class ResUtil {
    /**
     * Gives 0 when no resource of that name and type exists, e.g. getDrawableId(ctx, "missing") is
     * 0, so callers have to check for 0 before using an id.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }
}
