package com.cyvalio.sdk.core.floatmenu;

/**
 * Sizes of the float-ball menu in pixels: the square the items fan out in, and one item.
 */
public class FloatMenuConfig {
    public int menuSize;
    public int childSize;

    public FloatMenuConfig(int menuSize, int childSize) {
        this.menuSize = menuSize;
        this.childSize = childSize;
    }
}
