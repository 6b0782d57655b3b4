package com.cyvalio.sdk.core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A screen of the SDK's dialogs and account centre: a view made from one layout, shown by a
 * DialogHost. Its clicks come to onClick; onCancel tells it that it is being taken away.
 */
public abstract class BaseView extends FrameLayout implements View.OnClickListener {

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    @Override
    public void onClick(View view) {
    }

    /** The host is taking this view away; stop its pending work. attached: it is still shown. */
    public void onCancel(boolean attached) {
    }
}
