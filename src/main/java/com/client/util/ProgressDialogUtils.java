/*
 * Keeps one shared progress dialog for the whole process and rebuilds it whenever a different
 * activity asks for it. show sets the message text and posts the actual show to that activity's UI
 * thread. dismiss hides the dialog, and Destroy drops the reference so the next show builds a new
 * one.
 */
package com.client.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;

public class ProgressDialogUtils {
    private static Dialog progressDialog=null;
    private static Activity activity=null;
    public static void show(final Activity _activity, final String _mesage) {
        // A dialog built for a different activity is dismissed before it is replaced, since a
        // dialog belongs to the window of the activity it was built with.
        if (progressDialog != null) {
            if (_activity != activity) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
        if (progressDialog == null || _activity != activity) {
            activity =_activity;
            progressDialog = new Dialog(_activity, ResourceUtil.getStyleId(_activity, "progress_dialog"));
            progressDialog.setContentView(ResourceUtil.getLayoutId(_activity, "sh_dialog_progress"));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView tv_loadingmsg = (TextView) progressDialog.findViewById(ResourceUtil.getId(_activity, "id_tv_loadingmsg"));
            tv_loadingmsg.setText(_mesage);
        }
        // By this point the held dialog always belongs to _activity, so a reused dialog gets the
        // new message here.
        if (progressDialog != null  && _activity==activity) {

            TextView tv_loadingmsg = (TextView) progressDialog.findViewById(ResourceUtil.getId(_activity, "id_tv_loadingmsg"));

            tv_loadingmsg.setText(_mesage);
        }
        // The runnable reads the static field when it runs, so it shows whichever dialog is held
        // at that moment.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
    }


    public static void dismiss() {
        if(progressDialog != null && activity!=null){
            progressDialog.dismiss();
        }
    }

    public static void Destroy() {
        progressDialog=null;
    }
}
