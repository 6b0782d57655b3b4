/*
 * start claims the URL in a process-wide set, posts onPrepare and starts a worker thread; the
 * worker runs download, which picks the target file and calls fetch once per attempt, and frees
 * the URL when it ends. fetch streams the reply into the file, posting progress and checking the
 * activity before each write. Every listener call goes through post to the main looper, so
 * callbacks arrive on the UI thread in the order they were posted. setHttpClient and setListener
 * must be called before start, since start and the worker use both without null checks.
 */
package com.cyvalio.sdk.updater;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.cyvalio.sdk.core.download.DownloadListener;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.updater.http.HttpClientProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads the file of an UpdateRequest (its URL, headers and timeout) with the updater's HTTP
 * client into the app's download folder, on a worker thread, and reports to its listener on the
 * main thread. A URL is downloaded once at a time; a failed attempt is tried again up to the
 * request's retry count; the download stops and reports onCancel when the activity goes away.
 */
public class DownloadTask {
    /**
     * Shared by every task; an add that returns false means another task already holds that URL.
     */
    private static final Set<String> RUNNING = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Bound to the main looper, so runnables posted from the worker run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final UpdateRequest request;
    private HttpClientProvider httpClient;
    private DownloadListener listener;

    public DownloadTask(Activity activity, UpdateRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public DownloadTask setHttpClient(HttpClientProvider httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** onPrepare too comes from the main looper, after the caller's click has been handled. */
    public void start() {
        final String url = request.getApkUrl();
        // A single add on the synchronized set both claims the URL and reports whether it was
        // free, so two starts racing on one URL cannot both go on to download.
        final boolean running = !RUNNING.add(url);
        post(new Runnable() {
            @Override
            public void run() {
                // running true tells the listener that this call starts no download.
                listener.onPrepare(running);
            }
        });
        if (running) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                } finally {
                    // The finally frees the URL however download ends, even on an exception, so a
                    // later start can try it again.
                    RUNNING.remove(url);
                }
            }
        }, "mqaw-update-download").start();
    }

    private void download(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(url);
            }
        });
        // getExternalFilesDir returns null when external storage is not available; the app's
        // internal files folder is used instead.
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (folder == null) {
            folder = activity.getFilesDir();
        }
        // The result of mkdirs is not checked: if the folder is missing, opening the file throws
        // and that attempt counts as failed.
        folder.mkdirs();
        String name = Uri.parse(url).getLastPathSegment();
        // Named after the URL's last path segment, so ".../v2/game.apk" is saved as "game.apk"; a
        // URL with no path segment falls back to "update.apk".
        final File file = new File(folder, name == null || name.length() == 0 ? "update.apk" : name);
        Exception error = null;
        // Attempts run from 0 through the retry count inclusive, so a count of 2 allows three
        // tries; each try rewrites the file from its start.
        for (int attempt = 0; attempt <= request.getRetryCount(); attempt++) {
            try {
                if (fetch(url, file)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(file);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancel();
                        }
                    });
                }
                // Both success and cancel end the loop; only an exception moves on to the next
                // attempt.
                return;
            } catch (IOException | RuntimeException e) {
                Logger.error("download " + url + " failed (attempt " + (attempt + 1) + "): " + e);
                error = e;
            }
        }
        // Holds the last attempt's exception; with a negative retry count no attempt runs and
        // onError receives null.
        final Exception cause = error;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(cause);
            }
        });
    }

    /** Writes the reply to file; false when the activity went away first (the file is dropped). */
    private boolean fetch(String url, File file) throws IOException {
        HttpURLConnection connection = httpClient.open(url, request.getHeaders(), request.getTimeout());
        try {
            int status = connection.getResponseCode();
            // Any status but 200, such as 206 or 404, throws and is retried like a network error.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            // -1 when the server sends no length, which switches the step below to 64 KiB units
            // and makes onProgress report the size as unknown.
            final long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                long reported = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked before each write, so leaving the activity stops the download within
                    // one buffer; the stream is closed before the partial file is deleted.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        out.close();
                        file.delete();
                        return false;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // At most one report per percent (or per 64 KiB when the size is unknown).
                    long step = total > 0 ? done * 100 / total : done / 65536;
                    // reported starts at -1, so the first chunk is always reported; for a total of
                    // 1,000,000, 8192 bytes give step 0 and 16384 bytes give step 1, two reports.
                    if (step != reported) {
                        reported = step;
                        progress(done, total);
                    }
                }
            } finally {
                // Runs even when a read or write throws, so the file and stream are closed before
                // the next attempt.
                out.close();
                in.close();
            }
            return true;
        } finally {
            // In the outer finally, so the connection is released even when the status check
            // throws.
            connection.disconnect();
        }
    }

    private void progress(final long current, final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                // The third argument is true only when total is a real size.
                listener.onProgress(current, total, total > 0);
            }
        });
    }

    private void post(Runnable runnable) {
        // Safe to call from any thread; runnables run in the order they were posted, so onStart
        // comes before any progress or end callback of the same download.
        MAIN.post(runnable);
    }
}
