package com.cyvalio.sdk.core.floatmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvalio.sdk.floatball.menu.FloatBallMenuView;

/**
 * The items of the float-ball menu, laid out on an arc around the ball. The ball sits at one of
 * nine places of the square (position 1..9: left/centre/right of the top, middle and bottom
 * rows, as in FloatBallMenuView); angles are degrees, 0 pointing right and 90 down. Collapsed,
 * the items are drawn back into the ball and hidden. When an animated collapse ends, the menu
 * window holding this container is closed.
 */
public class FloatMenuContainer extends ViewGroup {
    private int childSize;
    private float fromDegrees = 0f;
    private float toDegrees = 360f;
    private int position = FloatBallMenuView.POSITION_CENTER;
    private boolean expanded = false;
    private boolean animating = false;

    public FloatMenuContainer(Context context) {
        super(context);
    }

    public void setChildSize(int childSize) {
        this.childSize = childSize;
        requestLayout();
    }

    public void setArc(float fromDegrees, float toDegrees, int position) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.position = position;
        requestLayout();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Puts the items out on the arc or back into the ball at once, without animation. */
    public void setExpand(boolean expand) {
        expanded = expand;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().cancel();
            place(child, expand);
        }
    }

    /**
     * Expands a collapsed menu or collapses an expanded one, over duration ms. A collapse that
     * was animated (duration above 0) ends by closing the menu window.
     */
    public void toggle(int position, final int duration) {
        this.position = position;
        expanded = !expanded;
        final boolean expand = expanded;
        int count = getChildCount();
        if (duration <= 0 || count == 0) {
            setExpand(expand);
            if (duration > 0) {
                onToggleEnd(expand);
            }
            return;
        }
        animating = true;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final boolean last = i == count - 1;
            float dx = centerX() - (child.getLeft() + child.getWidth() / 2f);
            float dy = centerY() - (child.getTop() + child.getHeight() / 2f);
            child.animate().cancel();
            if (expand) {
                child.setTranslationX(dx);
                child.setTranslationY(dy);
                child.setVisibility(VISIBLE);
            }
            child.animate().translationX(expand ? 0 : dx).translationY(expand ? 0 : dy).setDuration(duration)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            place(child, expand);
                            if (last) {
                                onToggleEnd(expand);
                            }
                        }
                    }).start();
        }
    }

    private void onToggleEnd(boolean expand) {
        animating = false;
        if (!expand && getParent() instanceof FloatBallMenuView) {
            ((FloatBallMenuView) getParent()).collapseMenu();
        }
    }

    /** Expanded: on its place of the arc; collapsed: hidden in the ball. */
    private void place(View child, boolean expand) {
        if (expand) {
            child.setTranslationX(0);
            child.setTranslationY(0);
            child.setVisibility(VISIBLE);
        } else {
            child.setTranslationX(centerX() - (child.getLeft() + child.getWidth() / 2f));
            child.setTranslationY(centerY() - (child.getTop() + child.getHeight() / 2f));
            child.setVisibility(INVISIBLE);
        }
    }

    /** The ball's centre: column and row of the position in the square. */
    private float centerX() {
        int column = (position - 1) % 3;
        return column == 0 ? childSize / 2f : column == 1 ? getWidth() / 2f : getWidth() - childSize / 2f;
    }

    private float centerY() {
        int row = (position - 1) / 3;
        return row == 0 ? childSize / 2f : row == 1 ? getHeight() / 2f : getHeight() - childSize / 2f;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(childSize, childSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childSpec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float cx = centerX();
        float cy = centerY();
        float radius = (Math.min(getWidth(), getHeight()) - childSize) / 2f;
        float sweep = toDegrees - fromDegrees;
        // A full circle spreads the items evenly; an arc puts the first and last on its ends.
        float step = Math.abs(sweep) >= 360f ? sweep / count : count > 1 ? sweep / (count - 1) : 0f;
        float start = count == 1 && Math.abs(sweep) < 360f ? fromDegrees + sweep / 2 : fromDegrees;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double angle = Math.toRadians(start + step * i);
            int x = Math.round(cx + radius * (float) Math.cos(angle) - childSize / 2f);
            int y = Math.round(cy + radius * (float) Math.sin(angle) - childSize / 2f);
            child.layout(x, y, x + childSize, y + childSize);
            if (!animating) {
                place(child, expanded);
            }
        }
    }
}
