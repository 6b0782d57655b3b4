/*
 * Shows an update prompt for a login result and, when the user confirms, downloads the update
 * while showing a progress dialog. The singleton keeps state between calls: showUpdateDialog
 * stores the activity, and the download callbacks and showToast use it later, so showUpdateDialog
 * must run first. When the download is prepared, the listener inflates the progress views and
 * stores them in fields. updateProgress reads those fields. Finishing, cancelling or failing
 * closes the dialog and shows a toast.
 */
package com.cyvalio.sdk.updater;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.download.DownloadListener;
import com.cyvalio.sdk.core.model.LoginExtra;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.dialog.DialogBuilder;
import com.cyvalio.sdk.dialog.DialogManager;
import com.cyvalio.sdk.updater.http.HttpClientProvider;

import java.io.File;

public class UpdateManager {

    /**
     * Created lazily by getInstance, and the class-level lock keeps concurrent first calls from
     * making two instances.
     */
    private static UpdateManager instance = null;
    /**
     * Activity from the latest showUpdateDialog call; download, the listener callbacks and
     * showToast all read it.
     */
    private Activity activity;
    private Toast toast;
    /**
     * Replaced by a new task each time the confirm button is pressed.
     */
    private DownloadTask downloadTask;
    /**
     * Stays null until onPrepare inflates the progress layout, and updateProgress does nothing
     * while either view is null.
     */
    private ProgressBar progressBar;
    private TextView progressText;
    private final Object lock = new Object();

    private UpdateManager() {}

    public static synchronized UpdateManager getInstance() {
        if (instance == null)
            instance = new UpdateManager();
        return instance;
    }

    public void showUpdateDialog(Activity activity, final LoginExtra extra) {
        // The activity is stored before the early return, so a call with no update URL still
        // replaces the activity used by showToast.
        this.activity = activity;
        if (extra == null || StringUtils.isEmpty(extra.updateUrl)) {
            return;
        }
        DialogBuilder dialogBuilder = new DialogBuilder(this.activity);
        dialogBuilder.setTitle("版本更新").setConfirmText("升级").setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download starts before this dialog is dismissed, so onPrepare can show the
                // progress dialog through the same DialogManager.
                download(extra.updateUrl);
                DialogManager.INSTANCE.dismiss();
            }
        });
        dialogBuilder.setMessage(Html.fromHtml(extra.updateContent));
        boolean cancelable = true;
        // update type 2 keeps the dialog from being dismissed
        if (extra.updateType == 2) {
            dialogBuilder.setForced(true);
            cancelable = false;
        }
        // Any updateType other than 2 leaves the prompt cancelable.
        DialogManager.INSTANCE.show(dialogBuilder, cancelable);
    }

    private void download(String url) {
        // The token is the current epoch time in milliseconds as a decimal string, sent as the
        // "token" header.
        String token = System.currentTimeMillis() + "";
        UpdateRequest request = new UpdateRequest();
        request.setApkUrl(url);
        request.putHeader("token", token);
        this.downloadTask = new DownloadTask(activity, request).setHttpClient(HttpClientProvider.getClient()).setListener(new DownloadListener() {
            @Override
            public void onPrepare(boolean isDownloading) {
                // When isDownloading is true, the task reports a download already in progress, so
                // only a toast is shown and no second progress dialog opens.
                if (isDownloading) {
                    showToast("已经在下载中,请勿重复下载。");
                } else {
                    LayoutInflater inflater = LayoutInflater.from(UpdateManager.this.activity);
                    View dialogView = inflater.inflate(ResUtil.getLayoutId(UpdateManager.this.activity, "mqaw_dialog_progress"), null);
                    UpdateManager.this.progressText = (TextView) dialogView.findViewById(ResUtil.getId(UpdateManager.this.activity,"mqaw_dialog_tvProgress"));
                    UpdateManager.this.progressBar = (ProgressBar) dialogView.findViewById(ResUtil.getId(UpdateManager.this.activity,"mqaw_dialog_progressBar"));
                    // Shown non-cancelable; only onFinish, onCancel or onError close it.
                    DialogManager.INSTANCE.show(UpdateManager.this.activity, dialogView, false);
                }
            }

            @Override
            public void onStart(String message) {
                // A current size of 0 makes updateProgress show the start text instead of a
                // percentage.
                updateProgress(0,100);
            }

            @Override
            public void onFinish(File file) {
                DialogManager.INSTANCE.dismiss();
                showToast("下载完成");
            }

            @Override
            public void onCancel() {
                DialogManager.INSTANCE.dismiss();
                showToast("取消下载");
            }

            @Override
            public void onError(Exception e) {
                DialogManager.INSTANCE.dismiss();
                showToast("下载失败");
            }

            @Override
            public void onProgress(long currentSize, long totalSize, boolean isProgress) {
                if (isProgress) {
                    updateProgress(currentSize, totalSize);
                }
            }
        });
        this.downloadTask.start();
    }
    private void updateProgress(long currentSize, long totalSize) {
        if (progressText != null && progressBar != null) {
            // Zero or negative sizes show the start message.
            if (currentSize > 0) {
                // Percentage truncated toward zero; for example 512 of 2048 bytes gives 0.25 × 100
                // = 25, shown as the localized prefix plus "25%".
                int progress = (int) ((float) currentSize * 1.0F / (float)totalSize * 100.0F);
                progressText.setText(LocalizedStrings.getString(this.activity, ResUtil.getStringId(activity,"mqaw_updater_progress_notification_content")) + progress + "%");
                progressBar.setProgress(progress);
                Logger.debug(String.format("onProgress:%d/%d | %d%%", currentSize, totalSize, progress));
            } else {
                progressText.setText(LocalizedStrings.getString(this.activity, ResUtil.getStringId(activity,"mqaw_updater_start_notification_content")));
            }
        }
    }

    public void showToast(String msg) {
        // A single Toast is created, with the first message and the activity of that moment, then
        // reused. Later messages only replace its text, so rapid calls update one toast instead of
        // stacking new ones.
        if (toast == null) {
            synchronized (lock) {
                if (toast == null)
                    toast = Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT);
            }
        }
        toast.setText(msg);
        toast.show();
    }
}
