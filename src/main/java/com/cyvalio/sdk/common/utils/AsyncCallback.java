package com.cyvalio.sdk.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A background task: doInBackground runs on a worker thread, then onPostExecute gets its result
 * on the main thread. A task that was cancelled, or whose activity is gone by then, gets
 * onCancelled instead.
 */
public abstract class AsyncCallback<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled = false;
    private Future<?> future;

    public abstract T doInBackground();

    public void onPreExecute() {
    }

    public void onPostExecute(T result) {
    }

    public void onCancelled() {
    }

    /** The activity the result is for; null when it is for no activity. */
    public Activity getActivity() {
        return null;
    }

    public void execute() {
        onPreExecute();
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = doInBackground();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                final T value = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (cancelled || (activity != null && activity.isDestroyed())) {
                            onCancelled();
                        } else {
                            onPostExecute(value);
                        }
                    }
                });
            }
        });
    }

    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
        }
    }
}
