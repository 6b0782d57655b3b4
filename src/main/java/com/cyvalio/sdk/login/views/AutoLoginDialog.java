/*
 * Shows an auto-login countdown dialog with an account name and a seconds counter, which callers
 * update through setSeconds and setUsername. A cancel from the cancel text or from the back key is
 * not returned to a caller; the OnCancelListener only sets LoginManager's autoLoginCancelled flag.
 */
package com.cyvalio.sdk.login.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.login.LoginManager;

public class AutoLoginDialog extends Dialog {
    public View rootView;

    public TextView secondsText;
    public TextView usernameText;
    public TextView cancelText;

    public AutoLoginDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "mqaw_download_dialog"));
        rootView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "mqaw_auto_login_dialog"), null);
        rootView.setBackgroundResource(ResUtil.getDrawableId(context, "mqaw_pay_dailog_shape"));

        // Content must be set before the findViewById calls below, or they would not find the
        // layout's views.
        setContentView(rootView);

        usernameText = this.findViewById(ResUtil.getId(context, "mqaw_autologin_username_tv"));
        secondsText = this.findViewById(ResUtil.getId(context, "mqaw_autologin_seconds_tv"));
        cancelText = this.findViewById(ResUtil.getId(context, "mqaw_autologin_cancel_tv"));
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel(), unlike dismiss(), runs the OnCancelListener, so this tap sets the same
                // flag as the back key.
                cancel();
            }
        });

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoginManager.getInstance().autoLoginCancelled = true;
            }
        });
    }

    public void setSeconds(int seconds) {
        // The value is padded with a leading space and an "s" suffix, so setSeconds(5) shows "
        // 5s".
        secondsText.setText(" " + seconds + "s");
    }

    public void setUsername(String username) {
        usernameText.setText(username);
    }

}
