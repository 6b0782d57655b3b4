/*
 * Dialog for an update download. It shows a text message at first and can show a progress bar with
 * a size line and a percentage. Callers may call setMax, setProgress and setMessage before the
 * dialog is created; the values are kept in pending fields and replayed at the end of initViews.
 * Each progress or max change posts a message to a Handler, which reads the bar and rewrites both
 * text lines on the thread that created the dialog.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.response.UserRegResponse;

import java.text.NumberFormat;

/**
 * sdk更新弹窗
 */

public class UpdateDialog extends Dialog {
    public ProgressBar progressBar;
    public LinearLayout progressTextLayout;
    public TextView percentText;
    public TextView numberText;
    /**
     * Takes two megabyte values, each shown with two decimals.
     */
    private String sizeFormat;
    private NumberFormat percentFormat;
    /**
     * Set to true only by the cancel button, just before dismissing.
     */
    private boolean cancelled;
    /**
     * True between onStart and onStop, that is, while the dialog is showing.
     */
    private boolean shown;
    /**
     * Holds values set before the views exist. initViews applies them only when positive (non-null
     * for the message), so a pending 0 is never replayed.
     */
    private int pendingMax;
    private CharSequence pendingMessage;
    private int pendingProgress;
    private Handler handler;
    public WebView webView;
    public TextView cancelButton;
    public TextView contentText;
    public AsyncCallback<UserRegResponse> downloadTask = null;

    public TextView downloadButton;

    private Activity activity;
    private View contentView;


    public UpdateDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_download_dialog"));
        this.activity = activity;
        this.initFormat();
    }

    private void initFormat() {
        this.sizeFormat = "%1.2fM/%2.2fM";
        this.percentFormat = NumberFormat.getPercentInstance();
        // A percent format with no decimals; for example, 0.5 is shown as a whole-number
        // percentage such as "50%" (the exact symbols depend on the locale).
        this.percentFormat.setMaximumFractionDigits(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

    }

    private void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_update_view"), null);
        cancelButton = (TextView) contentView.findViewById(ResUtil.getId(activity, "mqaw_update_cancel_tv"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
                dismiss();
            }
        });
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        // The dialog cannot be closed by the back key or an outside tap; only the cancel button
        // dismisses it.
        setCancelable(false);

        progressBar = (ProgressBar) contentView.findViewById(ResUtil.getId(activity, "mqaw_update_pbar"));
        downloadButton = (TextView) contentView.findViewById(ResUtil.getId(activity, "mqaw_update_down_tv"));
        contentText = (TextView) contentView.findViewById(ResUtil.getId(activity, "mqaw_update_dialog_content"));
        // The dialog opens in message mode: the content text is visible and the progress bar and
        // progress text are hidden.
        progressBar.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);

        progressTextLayout = (LinearLayout) contentView.findViewById(ResUtil.getId(activity, "mqaw_update_progress_text"));
        percentText = (TextView) contentView.findViewById(ResUtil.getId(activity, "mqaw_update_progress_percent"));
        numberText = (TextView) contentView.findViewById(ResUtil.getId(activity, "mqaw_update_progress_number"));
        progressTextLayout.setVisibility(View.GONE);



        // Created with no Looper argument, so messages are handled on the thread that ran
        // onCreate. The message content is ignored, and every message just re-reads the bar.
        this.handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int progress = progressBar.getProgress();
                int max = progressBar.getMax();
                double dProgress = progress;
                double dMax = max;
                // Progress and max are treated as bytes and divided by 1048576 to get megabytes.
                // For example, 5242880 of 10485760 gives "5.00M/10.00M" and a ratio of 0.5.
                double mProgress = dProgress / 1048576.0D;
                double mMax = dMax / 1048576.0D;
                String format;

                format = getSizeFormat(UpdateDialog.this);
                if (format != null) {
                    String s = String.format(format, mProgress, mMax);
                    numberText.setText(s);
                } else {
                    numberText.setText("");
                }

                if (getPercentFormat(UpdateDialog.this) != null) {
                    format = getPercentFormat(UpdateDialog.this).format(dProgress / dMax);
                    SpannableString ss = new SpannableString(format);
                    // The whole percentage string is made bold.
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    percentText.setText(ss);
                } else {
                    percentText.setText("");
                }
            }
        };
        // The Handler must exist before this call, because refreshProgress posts to it. The
        // pending values are replayed after that.
        this.refreshProgress();
        if(this.pendingMessage != null) {
            this.setMessage(this.pendingMessage);
        }

        if(this.pendingMax > 0) {
            this.setMax(this.pendingMax);
        }

        if(this.pendingProgress > 0) {
            this.setProgress(this.pendingProgress);
        }

    }

    public TextView getDownloadButton() {
        return downloadButton;
    }

    private void refreshProgress() {
        // Posts an empty message instead of updating directly; the text refresh runs later on the
        // Handler's thread.
        this.handler.sendEmptyMessage(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.shown = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.shown = false;
    }

    private static String getSizeFormat(UpdateDialog dialog) {
        return dialog.sizeFormat;
    }

    private static NumberFormat getPercentFormat(UpdateDialog dialog) {
        return dialog.percentFormat;
    }

    public void setProgress(int progress) {
        // Before the views exist the value is only stored. After that the bar is updated and a
        // text refresh is posted.
        if(this.progressBar != null) {
            this.progressBar.setProgress(progress);
            this.refreshProgress();
        } else {
            this.pendingProgress = progress;
        }

    }

    public void setMax(int max) {
        if(this.progressBar != null) {
            this.progressBar.setMax(max);
            this.refreshProgress();
        } else {
            this.pendingMax = max;
        }

    }

    public void setIndeterminate(boolean indeterminate) {
        if(this.progressBar != null) {
            // When called before the views exist, this does nothing and is not stored for later.
            this.progressBar.setIndeterminate(indeterminate);
        }

    }

    public void setMessage(CharSequence message) {
        // The message goes into the size text view, and the next Handler refresh overwrites it
        // with the size line.
        if(this.numberText != null) {
            this.numberText.setText(message);
        } else {
            this.pendingMessage = message;
        }

    }

    public TextView getCancelButton () {
        return cancelButton;
    }

    public TextView getContentText () {
        return contentText;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public LinearLayout getProgressTextLayout() {
        return progressTextLayout;
    }

}
