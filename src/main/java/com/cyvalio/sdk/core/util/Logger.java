/*
 * Writes every SDK message to logcat under the single tag mqaw_sdk, at a level chosen by the
 * method called.
 */
package com.cyvalio.sdk.core.util;

import android.util.Log;

/**
 * The SDK's log, written to logcat under one tag.
 */
public class Logger {
    private static final String TAG = "mqaw_sdk";

    /**
     * String.valueOf lets any object be logged, and a null message prints as "null".
     */
    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        // The given tag only prefixes the message; the logcat tag stays TAG.
        Log.d(TAG, tag + ": " + msg);
    }

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    /**
     * Same as info(Object), at info level.
     */
    public static void log(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void print(Object msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Same as debug(String, String).
     */
    public static void logTagged(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }
}
