package com.cyvalio.sdk.core.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cyvalio.sdk.common.utils.ResUtil;

/**
 * What a simple dialog shows: the layout, a title, a message and two buttons, with the window
 * DialogManager gives it. The setters chain.
 */
public class ViewDialogBase {
    private final int layoutRes;
    private final int style;

    protected int titleId;
    protected CharSequence titleText;
    protected boolean hideTitle = false;
    protected int messageId;
    protected CharSequence messageText;
    protected int positiveButtonId;
    protected CharSequence positiveText;
    protected View.OnClickListener positiveListener;
    protected boolean hidePositiveButton = false;
    protected int dividerId;
    protected int negativeButtonId;
    protected CharSequence negativeText;
    protected View.OnClickListener negativeListener;
    /** A forced dialog has no negative button: only the positive one leads on. */
    protected boolean forced = false;

    public ViewDialogBase(Context context, int layoutRes) {
        this.layoutRes = layoutRes;
        this.style = ResUtil.getStyleId(context, "mqaw_app_dialog");
        titleId = ResUtil.getId(context, "mqaw_dialog_title");
        messageId = ResUtil.getId(context, "mqaw_dialog_message");
        positiveButtonId = ResUtil.getId(context, "mqaw_dialog_positive");
        dividerId = ResUtil.getId(context, "mqaw_dialog_divider");
        negativeButtonId = ResUtil.getId(context, "mqaw_dialog_negative");
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int getStyle() {
        return style;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public float getWidthRatio() {
        return 0.85f;
    }

    /** The widest the dialog may be; 0 for no limit. */
    public int getWidth() {
        return 0;
    }

    /** The tallest the dialog may be; 0 for no limit. */
    public int getHeight() {
        return 0;
    }

    public ViewDialogBase setTitle(CharSequence title) {
        titleText = title;
        return this;
    }

    public ViewDialogBase setMessage(CharSequence message) {
        messageText = message;
        return this;
    }

    public ViewDialogBase setConfirmText(CharSequence text) {
        positiveText = text;
        return this;
    }

    public ViewDialogBase setConfirmListener(View.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public ViewDialogBase setNegativeText(CharSequence text) {
        negativeText = text;
        return this;
    }

    public ViewDialogBase setForced(boolean forced) {
        this.forced = forced;
        return this;
    }
}
