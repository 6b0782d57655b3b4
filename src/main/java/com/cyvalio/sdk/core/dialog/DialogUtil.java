package com.cyvalio.sdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.cyvalio.sdk.common.utils.ResUtil;

/**
 * The spinning waiting dialog of the pay and login flows.
 */
public class DialogUtil {

    public static Dialog showLoading(Context context) {
        return showLoading(context, null);
    }

    /** With a cancel listener the back key closes it and tells the listener; without, it stays. */
    public static Dialog showLoading(Context context, DialogInterface.OnCancelListener onCancel) {
        Dialog dialog = new Dialog(context, ResUtil.getStyleId(context, "mqaw_waiting_dialog"));
        dialog.setContentView(ResUtil.getLayoutId(context, "mqaw_waiting_dialog"));
        View spinner = dialog.findViewById(ResUtil.getId(context, "mqaw_waiting_img"));
        spinner.startAnimation(AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context, "mqaw_waiting_anim")));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(onCancel != null);
        dialog.setOnCancelListener(onCancel);
        dialog.show();
        return dialog;
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
