package com.cyvalio.sdk.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;

/**
 * Tells the player that a payment went through: the pay success text on a plain dialog.
 */
public class SuccessDialog extends Dialog {

    public SuccessDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_app_dialog"));
        TextView message = new TextView(activity);
        message.setText(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
        setContentView(message);
    }
}
