package com.cyvalio.sdk.floatball.ball;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.floatball.FloatBallManager;

/**
 * A one-pixel, untouchable window at the top left of the game's window area. Where it lands on
 * the screen tells how high the status bar above the game is (0 for a full-screen game), which
 * the float ball keeps clear of.
 */
public class BallLayout extends View {
    private final WindowManager.LayoutParams layoutParams;
    private boolean attached = false;

    public BallLayout(Activity activity, FloatBallManager manager) {
        super(activity);
        layoutParams = SdkConfig.createLayoutParams(activity, false);
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.width = 1;
        layoutParams.height = 1;
        layoutParams.x = 0;
        layoutParams.y = 0;
    }

    /** The status bar height above the game; before the first layout, the system's value. */
    public int getStatusBarHeight() {
        if (attached && isLaidOut()) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            return location[1];
        }
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void attachToWindow(WindowManager windowManager) {
        if (!attached) {
            windowManager.addView(this, layoutParams);
            attached = true;
        }
    }

    public void detachFromWindow(WindowManager windowManager) {
        if (attached) {
            removeFromWindow(windowManager);
        }
    }

    /** Removes the window whatever this view last recorded, if the window manager holds it. */
    public void removeFromWindow(WindowManager windowManager) {
        if (getParent() != null) {
            windowManager.removeViewImmediate(this);
        }
        attached = false;
    }
}
