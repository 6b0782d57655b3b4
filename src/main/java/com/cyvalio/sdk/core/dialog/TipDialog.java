/*
 * Shows a one-button tip whose message is rendered from HTML; the button runs the caller's
 * listener or, without one, dismisses the dialog.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;

/**
 * A tip with one OK button: the message is HTML (lines split by &lt;br&gt;). Without a listener
 * the button just closes it.
 */
public class TipDialog extends Dialog {

    public TipDialog(Activity activity, boolean cancelable, String html, View.OnClickListener okListener) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_notice_dialog"));
        setContentView(ResUtil.getLayoutId(activity, "mqaw_tip_dialog"));
        setCancelable(cancelable);
        // Outside taps never close it; the back key can close it only when cancelable is true.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(ResUtil.getId(activity, "mqaw_tip_message"))).setText(Html.fromHtml(html));
        Button okButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_tip_ok"));
        // A given listener replaces the default dismiss, so that listener must close the dialog
        // itself if it should go away.
        if (okListener != null) {
            okButton.setOnClickListener(okListener);
        } else {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
