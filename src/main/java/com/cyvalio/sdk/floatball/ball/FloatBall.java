/*
 * Dragging, docking and hiding all work by changing one WindowManager.LayoutParams and pushing it
 * to the window through update, which also copies x and y into the manager's ballX/ballY.
 * onTouchEvent decides per gesture whether it was a tap or a drag: a tap fires the click listener,
 * a drag or cancel re-docks through refreshPosition. A single Runnable does the auto-hide, and
 * scheduleAutoHide re-arms it only while the ball is attached. So attachToWindow must run before
 * any hide can be posted.
 */
package com.cyvalio.sdk.floatball.ball;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.floatball.FloatBallManager;

/**
 * The float ball: a small window over the game the player can drag; let go, it docks at the
 * nearer side, and with auto-hide it slides half out of the screen after a few idle seconds. A
 * tap tells the manager where the ball is (ballX/ballY, the window's top left) and calls its
 * onBallClick.
 */
public class FloatBall extends ImageView {
    /**
     * Idle time before the half-hide, counted from the latest scheduleAutoHide; every touch down
     * cancels the pending run.
     */
    private static final long AUTO_HIDE_DELAY_MS = 3000;

    private final FloatBallManager manager;
    private final BallConfig config;
    /**
     * The window's size and place; x and y are the ball's top left in the window area and are
     * mirrored into the manager by update and by a click.
     */
    private final WindowManager.LayoutParams layoutParams;
    /**
     * How far the finger must move from its down point, in pixels scaled to the screen density,
     * before the gesture counts as a drag instead of a tap.
     */
    private final int touchSlop;
    private boolean attached = false;
    /**
     * Set only by autoHide; placeAtDock and dock clear it, and a touch down while it is set docks
     * the ball fully back first.
     */
    private boolean halfHidden = false;
    private boolean dragging = false;
    /**
     * Finger position on the screen and window position at ACTION_DOWN; each move puts the window
     * at the down position plus the finger's offset.
     */
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;

    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            halfHidden = true;
            int size = getSize();
            // x <= 0 counts as docked left. With size 120 and screenWidth 1080, a ball at x 0 goes
            // to -60 and one at x 960 goes to 1020, so half of it lies off the screen either way.
            layoutParams.x = layoutParams.x <= 0 ? -size / 2 : manager.screenWidth - size / 2;
            update();
        }
    };

    public FloatBall(Activity activity, FloatBallManager manager, BallConfig config) {
        super(activity);
        this.manager = manager;
        this.config = config;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        setImageDrawable(config.icon);
        setScaleType(ScaleType.FIT_CENTER);
        layoutParams = SdkConfig.createLayoutParams(activity, false);
        layoutParams.width = config.size;
        layoutParams.height = config.size;
        // Runs before the ball is attached, so statusBarHeight falls back to the system's
        // dimension here.
        placeAtDock();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is stored before onBallClick so the manager reads where the ball
                // sits at this tap.
                FloatBall.this.manager.ballX = layoutParams.x;
                FloatBall.this.manager.ballY = layoutParams.y;
                FloatBall.this.manager.onBallClick();
            }
        });
    }

    public int getSize() {
        return config.size;
    }

    /** Back to the configured dock place. */
    public void resetPosition() {
        placeAtDock();
        update();
        scheduleAutoHide();
    }

    /** Docks again at the nearer side and inside the screen, e.g. after the screen turned. */
    public void refreshPosition() {
        dock();
        update();
        scheduleAutoHide();
    }

    public void attachToWindow(WindowManager windowManager) {
        if (!attached) {
            windowManager.addView(this, layoutParams);
            attached = true;
            scheduleAutoHide();
        }
    }

    public void detachFromWindow(WindowManager windowManager) {
        if (attached) {
            removeFromWindow(windowManager);
        }
    }

    /** Removes the window whatever this view last recorded, if the window manager holds it. */
    public void removeFromWindow(WindowManager windowManager) {
        // A pending hide is dropped so it cannot move the ball after removal; attached is reset
        // even when the view had no parent, so a later attachToWindow adds it again.
        removeCallbacks(autoHide);
        if (getParent() != null) {
            windowManager.removeViewImmediate(this);
        }
        attached = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // If the ball was half hidden it is docked fully in view before downX/downY are
                // taken, so a drag starts from the visible position.
                removeCallbacks(autoHide);
                if (halfHidden) {
                    dock();
                    update();
                }
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = layoutParams.x;
                downY = layoutParams.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // With touchSlop 24, a move of (10, 20) is 22.4 px and stays a tap, (20, 20) is
                // 28.3 px and starts a drag; once set, dragging stays true until the next down.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    layoutParams.x = downX + Math.round(dx);
                    layoutParams.y = downY + Math.round(dy);
                    update();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // A drag ends by docking at the nearer side; a tap goes through performClick,
                    // which runs the click listener set in the constructor, and then restarts the
                    // idle timer.
                    refreshPosition();
                } else {
                    performClick();
                    scheduleAutoHide();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is docked like a finished drag, even if the ball never
                // moved.
                refreshPosition();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void placeAtDock() {
        // RIGHT_CENTER, the only dock place there is.
        layoutParams.x = manager.screenWidth - getSize();
        // Centered in the height left under the status bar: screenHeight 1920, status bar 72, size
        // 120 gives y = (1920 - 72 - 120) / 2 = 864.
        layoutParams.y = (manager.screenHeight - statusBarHeight() - getSize()) / 2;
        halfHidden = false;
    }

    private void dock() {
        int size = getSize();
        // The nearer side is judged by the ball's center. With size 120 and width 1080, x 400 has
        // center 460 < 540 and goes to 0; x 500 has center 560 and goes to 960.
        layoutParams.x = layoutParams.x + size / 2 < manager.screenWidth / 2 ? 0 : manager.screenWidth - size;
        int maxY = manager.screenHeight - statusBarHeight() - size;
        // y is clamped to 0..maxY; if the ball is taller than the area, maxY is negative and y
        // becomes 0.
        layoutParams.y = Math.max(0, Math.min(layoutParams.y, maxY));
        halfHidden = false;
    }

    /** The manager's status-bar window exists once the ball is shown; before, the system's value. */
    private int statusBarHeight() {
        if (attached) {
            return manager.getStatusBarHeight();
        }
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private void scheduleAutoHide() {
        // Removing first keeps at most one hide pending, so each call restarts the full delay.
        removeCallbacks(autoHide);
        if (config.autoHide && attached) {
            postDelayed(autoHide, AUTO_HIDE_DELAY_MS);
        }
    }

    private void update() {
        manager.ballX = layoutParams.x;
        manager.ballY = layoutParams.y;
        // Before attachment only the params and the manager's copy change; addView in
        // attachToWindow then uses the params as they stand.
        if (attached && getParent() != null) {
            ((WindowManager) getContext().getSystemService(Activity.WINDOW_SERVICE)).updateViewLayout(this, layoutParams);
        }
    }
}
