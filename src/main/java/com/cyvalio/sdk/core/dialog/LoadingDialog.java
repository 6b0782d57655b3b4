package com.cyvalio.sdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;

import com.cyvalio.sdk.common.utils.ResUtil;

/**
 * The spinning waiting dialog shown while a page loads or a sign-in is under way. The back key
 * and outside taps do not close it; its owner dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "mqaw_waiting_dialog"));
        setContentView(ResUtil.getLayoutId(context, "mqaw_waiting_dialog"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Context context = getContext();
        findViewById(ResUtil.getId(context, "mqaw_waiting_img")).startAnimation(
                AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context, "mqaw_waiting_anim")));
    }
}
