package com.cyvalio.sdk.core.listener;

import android.view.View;
import android.widget.ImageView;

/**
 * Marks a field's icon selected while the field has the focus.
 */
public class FocusHighlightListener implements View.OnFocusChangeListener {
    private final ImageView icon;

    public FocusHighlightListener(ImageView icon) {
        this.icon = icon;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        icon.setSelected(hasFocus);
    }
}
