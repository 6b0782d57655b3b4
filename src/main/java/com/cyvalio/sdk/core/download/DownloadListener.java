package com.cyvalio.sdk.core.download;

import java.io.File;

/**
 * What a download reports, on the main thread: onPrepare first (running: the same file is
 * already being downloaded, and nothing more follows), then onStart, onProgress while the bytes
 * come in, and one of onFinish, onCancel or onError.
 */
public interface DownloadListener {
    void onPrepare(boolean running);

    void onStart(String url);

    /** isProgress: the total size is known, so current/total is a share. */
    void onProgress(long currentSize, long totalSize, boolean isProgress);

    void onFinish(File file);

    void onCancel();

    void onError(Exception e);
}
