/*
 * Builds, places and removes the expandable menu of a floating ball as a window-level FrameLayout
 * holding a ball icon and a FloatMenuContainer of item icons. show reads the ball position and
 * size from FloatBallManager, picks a dock position with computeDockPosition, aligns the icon and
 * container with setMenuPosition, toggles the container and adds the view to the WindowManager.
 * hide and hideForce collapse an expanded menu with zero duration and remove the view, and the
 * shown flag stops show and hide from adding or removing twice. A touch release, a cancel, an
 * outside touch or a tap on the ball icon collapses an expanded menu using the hideDelay duration.
 */
package com.cyvalio.sdk.floatball.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.core.floatmenu.FloatItem;
import com.cyvalio.sdk.core.floatmenu.FloatMenuConfig;
import com.cyvalio.sdk.core.floatmenu.FloatMenuContainer;
import com.cyvalio.sdk.floatball.FloatBallManager;

public class FloatBallMenuView extends FrameLayout {
    private FloatMenuContainer childContainer;
    /**
     * Animation length handed to childContainer.toggle by show, the touch handler and
     * collapseIfExpanded; hide and hideForce pass 0 instead.
     */
    private int hideDelay = 250;
    private FloatBallManager manager;
    private ImageView ballIcon;
    private int childSize;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Side of the square menu: it is the window width and height, the container size, and the
     * offset computeDockPosition uses to keep the window on screen.
     */
    private int menuSize;
    private FloatMenuConfig menuConfig;
    public static final int POSITION_RIGHT_TOP = 3;
    public static final int POSITION_LEFT_MIDDLE = 4;
    public static final int POSITION_CENTER = 5;
    public static final int POSITION_RIGHT_MIDDLE = 6;
    public static final int POSITION_LEFT_BOTTOM = 7;
    public static final int POSITION_CENTER_BOTTOM = 8;
    public static final int POSITION_RIGHT_BOTTOM = 9;
    /**
     * Holds one of the POSITION_ constants; show sets it from computeDockPosition and
     * expandAndDock passes it to toggle.
     */
    private int position;
    private int ballSize;
    /**
     * True from a completed show until a hide, so repeated show or hide calls add or remove the
     * view only once.
     */
    private boolean shown;
    /**
     * Set to true by the constructor; it is passed to SdkConfig.createLayoutParams and decides
     * whether the back-key listener is installed.
     */
    private boolean keyListenerEnabled;
    public static final int POSITION_LEFT_TOP = 1;
    public static final int POSITION_CENTER_TOP = 2;

    public FloatBallMenuView(Context context, FloatBallManager floatBallManager, FloatMenuConfig floatMenuConfig) {
        super(context);
        this.shown = false;
        this.keyListenerEnabled = true;
        this.manager = floatBallManager;
        // With a null config nothing below runs, so childContainer, ballIcon and layoutParams stay
        // null; addMenuItem checks for this, while show, hide and the touch handler need a config.
        if (floatMenuConfig == null) {
            return;
        }
        this.menuConfig = floatMenuConfig;
        this.childSize = this.menuConfig.childSize;
        this.menuSize = this.menuConfig.menuSize;
        initViews(context);
        // Must follow initViews, which creates childContainer.
        this.childContainer.setChildSize(this.childSize);
    }

    /**
     * These static accessors let the anonymous listeners read the manager, position and container
     * of an instance.
     */
    public static FloatBallManager getManager(FloatBallMenuView view) {
        return view.manager;
    }

    public static int getPosition(FloatBallMenuView view) {
        return view.position;
    }

    public static FloatMenuContainer getChildContainer(FloatBallMenuView view) {
        return view.childContainer;
    }

    private void initLayoutParams(Context context) {
        this.layoutParams = SdkConfig.createLayoutParams(context, this.keyListenerEnabled);
    }

    public int getSize() {
        return this.menuSize;
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Lifting, cancelling or touching outside an expanded menu collapses it.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) && this.childContainer.isExpanded()) {
            expandAndDock(this.hideDelay);
        }
        return super.onTouchEvent(motionEvent);
    }

    public void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        // removeOnGlobalLayoutListener exists only from API 16, so older releases call the
        // deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT < 16) {
            getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        } else {
            removeLayoutListenerCompat(getViewTreeObserver(), onGlobalLayoutListener);
        }
    }

    public void hide(WindowManager windowManager) {
        // The container is set GONE here and the next show makes it VISIBLE again through
        // expandAndDock; shown is cleared only after the removal returns.
        if (this.shown) {
            expandAndDock(0);
            this.childContainer.setVisibility(View.GONE);
            if (getContext() instanceof Activity) {
                windowManager.removeViewImmediate(this);
            } else {
                windowManager.removeView(this);
            }
            this.shown = false;
        }
    }

    /**
     * Same steps as hide without the shown check, so the caller must ensure the view is currently
     * added to windowManager.
     */
    public void hideForce(WindowManager windowManager) {
        expandAndDock(0);
        this.childContainer.setVisibility(View.GONE);
        if (getContext() instanceof Activity) {
            windowManager.removeViewImmediate(this);
        } else {
            windowManager.removeView(this);
        }
        this.shown = false;
    }

    public void clearChildren() {
        this.childContainer.removeAllViews();
    }

    private void removeLayoutListenerCompat(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void show(WindowManager windowManager) {
        if (!this.shown) {
            // ballSize is read again because computeDockPosition uses half of it to find the
            // ball's vertical centre.
            this.ballSize = this.manager.getBallSize();
            this.layoutParams.x = this.manager.ballX;
            this.layoutParams.y = this.manager.ballY - (this.menuSize / 2);
            // computeDockPosition writes the window's final x and y into layoutParams and returns
            // the dock position.
            this.position = computeDockPosition(this.layoutParams);
            // Alignment and arc are set before the toggle so that toggle works with this
            // position's arc.
            setMenuPosition(this.position);
            // A positive duration always toggles; before the first layout the width is 0, so the
            // toggle waits for the layout that follows addView.
            expandAndDock(this.hideDelay);
            windowManager.addView(this, this.layoutParams);
            this.shown = true;
        }
    }

    private void initViews(Context context) {
        initLayoutParams(context);
        this.layoutParams.width = this.menuSize;
        this.layoutParams.height = this.menuSize;
        // The container is added before the ball icon, so FrameLayout draws the icon above the
        // item icons.
        initChildContainer(context);
        initBallIcon(context);
        this.ballIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                FloatBallMenuView.this.collapseIfExpanded();
            }
        });
        if (this.keyListenerEnabled) {
            setOnKeyListener(new View.OnKeyListener() {
                @Override // android.view.View.OnKeyListener
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Only the press of back is consumed, and the release is passed on.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        FloatBallManager manager = FloatBallMenuView.getManager(FloatBallMenuView.this);
                        manager.showMenu();
                        return true;
                    }
                    return false;
                }
            });
            // Key events go to the focused view, so this view must be focusable in touch mode for
            // the back listener to fire.
            setFocusableInTouchMode(true);
        }
    }

    private void initChildContainer(Context context) {
        this.childContainer = new FloatMenuContainer(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(this.menuSize, this.menuSize);
        addView(this.childContainer, layoutParams);
        // INVISIBLE keeps the container in layout while hidden; expandAndDock sets it VISIBLE
        // before every toggle.
        this.childContainer.setVisibility(View.INVISIBLE);
    }

    // Toggles the menu; a zero duration only acts while the menu is expanded.
    private void expandAndDock(int duration) {
        // Worked cases: collapsed with 250 toggles (show), expanded with 0 toggles with zero
        // duration (hide), and collapsed with 0 returns without touching the container.
        if (this.childContainer.isExpanded() || duration > 0) {
            this.childContainer.setVisibility(View.VISIBLE);
            // Width 0 means no layout has happened yet; the listener then toggles once on the
            // first global layout, reading position at that moment, and removes itself.
            if (getWidth() == 0) {
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
                    public void onGlobalLayout() {
                        FloatMenuContainer childContainer = FloatBallMenuView.getChildContainer(FloatBallMenuView.this);
                        int position = FloatBallMenuView.getPosition(FloatBallMenuView.this);
                        childContainer.toggle(position, duration);
                        FloatBallMenuView.this.removeLayoutListener(this);
                    }
                });
            } else {
                this.childContainer.toggle(this.position, duration);
            }
        }
    }

    private void initBallIcon(Context context) {
        this.ballIcon = new ImageView(context);
        // the manager made the ball first; show() reads the size again for the dock position
        this.ballSize = this.manager.getBallSize();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.ballSize, this.ballSize);
        addView(this.ballIcon, layoutParams);
    }

    public void collapseIfExpanded() {
        if (this.childContainer.isExpanded()) {
            expandAndDock(this.hideDelay);
        }
    }

    public void addMenuItem(final FloatItem floatItem) {
        if (this.menuConfig == null) {
            return;
        }
        // Each call appends one icon to the container, so items keep call order; clearChildren
        // removes them all.
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundDrawable(floatItem.icon);
        this.childContainer.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Taps while the container animates are dropped, so an item fires only when the
                // menu is not mid-toggle.
                if (!FloatBallMenuView.getChildContainer(FloatBallMenuView.this).isAnimating()) {
                    floatItem.onClick();
                }
            }
        });
    }

    /**
     * Positions 1 to 9 match the POSITION_ constants: each gives the icon and the container one
     * shared gravity and passes an arc pair to setArc, such as 0 and 90 for 1. Any other value
     * leaves the gravities and the arc as they were.
     */
    public void setMenuPosition(int position) {
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) this.childContainer.getLayoutParams();
        FrameLayout.LayoutParams ballParams = (FrameLayout.LayoutParams) this.ballIcon.getLayoutParams();
        switch (position) {
            case 1:
                ballParams.gravity = 51;
                containerParams.gravity = 51;
                this.childContainer.setArc(0.0f, 90.0f, position);
                break;
            case 2:
                ballParams.gravity = 49;
                containerParams.gravity = 49;
                this.childContainer.setArc(0.0f, 180.0f, position);
                break;
            case 3:
                ballParams.gravity = 53;
                containerParams.gravity = 53;
                this.childContainer.setArc(90.0f, 180.0f, position);
                break;
            case 4:
                ballParams.gravity = 19;
                containerParams.gravity = 19;
                this.childContainer.setArc(270.0f, 450.0f, position);
                break;
            case 5:
                ballParams.gravity = 17;
                containerParams.gravity = 17;
                this.childContainer.setArc(0.0f, 360.0f, position);
                break;
            case 6:
                ballParams.gravity = 21;
                containerParams.gravity = 21;
                this.childContainer.setArc(90.0f, 270.0f, position);
                break;
            case 7:
                ballParams.gravity = 83;
                containerParams.gravity = 83;
                this.childContainer.setArc(270.0f, 360.0f, position);
                break;
            case 8:
                ballParams.gravity = 81;
                containerParams.gravity = 81;
                this.childContainer.setArc(180.0f, 360.0f, position);
                break;
            case 9:
                ballParams.gravity = 85;
                containerParams.gravity = 85;
                this.childContainer.setArc(180.0f, 270.0f, position);
                break;
        }
        this.ballIcon.setLayoutParams(ballParams);
        this.childContainer.setLayoutParams(containerParams);
    }

    public boolean isExpanded() {
        return this.childContainer.isExpanded();
    }

    /**
     * Asks the manager to show the ball and marks the container collapsed directly, with no toggle
     * or animation.
     */
    public void collapseMenu() {
        this.manager.showBall();
        this.childContainer.setExpand(false);
    }

    // Snaps the menu to the nearest horizontal edge and returns the matching position constant.
    public int computeDockPosition(WindowManager.LayoutParams layoutParams) {
        int halfBall = this.ballSize / 2;
        int dockPosition = POSITION_RIGHT_MIDDLE;
        int screenWidth = this.manager.screenWidth;
        int screenHeight = this.manager.screenHeight;
        int x = this.manager.ballX;
        // y is the ball's vertical centre, ballY plus half the ball size.
        int y = this.manager.ballY + halfBall;
        // Worked example on a 1080 by 1920 screen with ballSize 100 and menuSize 400: ballX 200 is
        // within the left third (360). ballY 50 gives centre 100, not above 200, so LEFT_TOP with
        // y 50; ballY 1850 gives 1900, above 1720, so LEFT_BOTTOM with y 1550; ballY 900 gives
        // LEFT_MIDDLE with y 750. x then becomes 0.
        int leftThird = screenWidth / 3;
        if (x <= leftThird) {
            int halfMenu = this.menuSize / 2;
            if (y <= halfMenu) {
                dockPosition = POSITION_LEFT_TOP;
                y -= halfBall;
            } else if (y > screenHeight - halfMenu) {
                y = (y - this.menuSize) + halfBall;
                dockPosition = POSITION_LEFT_BOTTOM;
            } else {
                y -= halfMenu;
                dockPosition = POSITION_LEFT_MIDDLE;
            }
            x = 0;
        } else if (x >= (screenWidth * 2) / 3) {
            int halfMenu = this.menuSize / 2;
            // The window's right side meets the screen edge, for example 1080 − 400 = 680.
            x = screenWidth - this.menuSize;
            if (y <= halfMenu) {
                dockPosition = POSITION_RIGHT_TOP;
                y -= halfBall;
            } else if (y > screenHeight - halfMenu) {
                y = (y - this.menuSize) + halfBall;
                dockPosition = POSITION_RIGHT_BOTTOM;
            } else {
                dockPosition = POSITION_RIGHT_MIDDLE;
                y -= halfMenu;
            }
        }
        // With ballX in the middle third neither branch runs: x stays ballX, y stays the ball
        // centre and the default RIGHT_MIDDLE is returned.
        layoutParams.x = x;
        layoutParams.y = y;
        return dockPosition;
    }
}
