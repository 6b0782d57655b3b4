package com.dornebex.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox while a screen waits for a code: when a message arrives, the first 4 to 6
 * digit number in the newest one is sent to the handler as message 10000. Reading SMS needs the
 * READ_SMS permission; without it nothing is sent.
 */
public class SmsContentObserver extends ContentObserver {
    public static final int MSG_CODE = 10000;
    private static final Pattern CODE = Pattern.compile("(?<![0-9])[0-9]{4,6}(?![0-9])");

    private final Activity activity;
    private final Handler handler;

    public SmsContentObserver(Activity activity, Handler handler) {
        super(handler);
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                Matcher matcher = CODE.matcher(cursor.getString(0));
                if (matcher.find()) {
                    handler.obtainMessage(MSG_CODE, matcher.group()).sendToTarget();
                }
            }
        } catch (SecurityException e) {
            // No READ_SMS: the user types the code.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
