/*
 * Shows a message in a dialog that cannot be cancelled. Its only way out is the OK button, which
 * closes the dialog and finishes the activity it was created with. The content passed to the
 * constructor is stored and applied when onCreate builds the views.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.response.UserRegResponse;

public class LimitFeeDialog extends Dialog {

    private Activity activity;
    private View rootView;

    public AsyncCallback<UserRegResponse> callback = null;
    public WebView webView;
    public Button okButton;
    public TextView contentText;

    private String content;

    /**
     * Returns null until onCreate has run initViews.
     */
    public Button getOkButton() {
        return okButton;
    }

    public LimitFeeDialog(Activity context, String content) {
        super(context, ResUtil.getStyleId(context, "mqaw_download_dialog"));
        activity = context;
        this.content = content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        rootView = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_limit_fee_view"), null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // The back key and outside taps cannot close this dialog, so the OK button is the only
        // exit.
        setCancelable(false);
        okButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_limit_ok_bt"));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LimitFeeDialog.this.dismiss();
                // The dialog is dismissed before finishing the activity it belongs to.
                activity.finish();
            }
        });
        contentText = (TextView) rootView.findViewById(ResUtil.getId(activity, "mqaw_youke_dialog_content"));
        contentText.setVisibility(View.VISIBLE);
        // With null or empty content, the text already in the layout stays.
        if (!StringUtils.isEmpty(content)) {
            contentText.setText(content);
        }
    }

    /**
     * Replaces only the field. The click listener stays on the button found in initViews, and the
     * next onCreate would overwrite this value.
     */
    public void setOkButton(Button okButton) {
        this.okButton = okButton;
    }

    public TextView getContentText() {
        return contentText;
    }
}
