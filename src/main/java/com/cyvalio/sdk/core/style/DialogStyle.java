package com.cyvalio.sdk.core.style;

import android.graphics.Color;

/**
 * The look of the SDK's pages opened from a login dialog ("dialog" pages): status bar colour and
 * the title of the navigator bar. A game may change these before it opens the login.
 */
public class DialogStyle {
    public static int statusBarColor = Color.WHITE;
    /** In sp. */
    public static float titleTextSize = 17;
    public static int titleTextColor = 0xff333333;
}
