package com.cyvalio.sdk.floatball.ball;

import android.graphics.drawable.Drawable;

/**
 * How the float ball looks and where it starts: its size in pixels, its icon, the place it docks
 * at, and whether it slides half out of the screen when left alone.
 */
public class BallConfig {
    /** Where the ball is first shown and where resetPosition puts it back. */
    public enum DockPosition {
        RIGHT_CENTER
    }

    public final int size;
    public final Drawable icon;
    public final DockPosition dockPosition;
    public boolean autoHide = false;

    public BallConfig(int size, Drawable icon, DockPosition dockPosition) {
        this.size = size;
        this.icon = icon;
        this.dockPosition = dockPosition;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }
}
