package com.cyvalio.sdk.core.style;

import android.graphics.Color;

/**
 * The look of the SDK's pages opened from a full-screen login ("fullscreen" pages): status bar
 * colour, the title of the navigator bar, and an optional background image (a drawable name). A
 * game may change these before it opens the login.
 */
public class FullscreenStyle {
    public static int statusBarColor = Color.WHITE;
    /** In sp. */
    public static float titleTextSize = 17;
    public static int titleTextColor = 0xff333333;
    public static boolean useBackgroundImage = false;
    public static String backgroundImage = "";
}
