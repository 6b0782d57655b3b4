package com.cyvalio.sdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * The game's SDK settings, read from its manifest meta-data, and the guard against double taps.
 */
public class ClickGuard {
    /** "true" sends init, login, pay and logout through the channel SDK (SdkFacade). */
    public static final String KEY_SUB_SDK_SWITCH = "mqaw_sub_sdk_switch";
    /** The channel this build of the game is published on. */
    public static final String KEY_CHANNEL_ID = "mqaw_channel_id";

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime = 0;

    /** The meta-data value under key as text, "" when absent. */
    public static String readConfig(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSubSdkSwitch(Context context) {
        return readConfig(context, KEY_SUB_SDK_SWITCH);
    }

    public static String getChannelId(Context context) {
        return readConfig(context, KEY_CHANNEL_ID);
    }

    /** False for a tap that comes sooner than half a second after the last one let through. */
    public static synchronized boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
