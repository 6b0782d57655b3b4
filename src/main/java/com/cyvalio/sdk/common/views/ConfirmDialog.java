/*
 * Builds a non-cancelable message dialog from a layout, a style and view ids looked up by name. It
 * exposes its two buttons so callers can replace the default click listener, which only dismisses
 * the dialog.
 */
package com.cyvalio.sdk.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;

/**
 * A message with a confirm and a cancel button. Until a caller sets its own listener, each
 * button just closes the dialog.
 */
public class ConfirmDialog extends Dialog {
    private final Button confirmButton;
    private final Button cancelButton;

    public ConfirmDialog(Activity activity, String message) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_notice_dialog"));
        setContentView(ResUtil.getLayoutId(activity, "mqaw_confirm_dialog"));
        // Back presses and outside taps don't close it, so the dialog closes only through its
        // buttons or a call to dismiss().
        setCancelable(false);
        ((TextView) findViewById(ResUtil.getId(activity, "mqaw_confirm_message"))).setText(message);
        confirmButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_confirm_ok"));
        cancelButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_confirm_cancel"));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // Both buttons share one listener; a caller's own listener replaces it and must call
        // dismiss() itself if the dialog should close.
        confirmButton.setOnClickListener(close);
        cancelButton.setOnClickListener(close);
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }
}
