package com.cyvalio.sdk.core.floatmenu;

import android.graphics.drawable.Drawable;

/**
 * One entry of the float-ball menu: its icon, and what a tap on it does.
 */
public abstract class FloatItem {
    public Drawable icon;

    public FloatItem(Drawable icon) {
        this.icon = icon;
    }

    public abstract void onClick();
}
