/*
 * Builds a modal notice dialog from resources looked up by name, with a message line and two
 * buttons that, by default, both just cancel it. Because it ignores back presses and outside
 * touches, a button or a caller's dismiss is the only way to close it. The getters let callers
 * replace those click handlers.
 */
package com.cyvalio.sdk.thirdsdk;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;

public class LoadingDialog extends Dialog {

    public View contentView;
    public TextView tipView;
    public TextView cancelButton;
    public TextView ensureButton;

    public LoadingDialog(Context context, String msg) {
        super(context, ResUtil.getStyleId(context, "mqaw_notice_dialog"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        contentView = LayoutInflater.from(context)
                .inflate(ResUtil.getLayoutId(context, "mqaw_dialog_game_load"), null);
        // Must come before the findViewById calls; until a content view is set they find nothing,
        // and setText would then fail.
        setContentView(contentView);
        tipView = (TextView) findViewById(ResUtil.getId(context, "mqaw_dialog_game_load_tip"));
        tipView.setText(msg);

        cancelButton = (TextView) findViewById(ResUtil.getId(context, "mqaw_dialog_game_load_cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.this.cancel();
            }
        });


        ensureButton = (TextView) findViewById(ResUtil.getId(context, "mqaw_dialog_game_load_ensure"));
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.this.cancel();
            }
        });

    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getEnsureButton() {
        return ensureButton;
    }
}
