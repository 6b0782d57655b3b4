package com.cyvalio.sdk.core.display;

/**
 * Where the SDK's full-screen pages start: the distance in pixels from the top of the screen that
 * their content keeps clear when a background image fills the page (0: none).
 */
public class DisplayConfig {
    public static int topOffset = 0;
}
