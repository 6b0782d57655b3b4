/*
 * Stores one SQLite row per user name in a single table keyed by username. insert doesn't replace
 * an existing row and update changes nothing for a missing one, so a caller picks between them,
 * for example with hasAccount. getAccounts returns all rows, the newest timestamp first. Every
 * database method except hasAccount is synchronized on the instance, and hasAccount goes through
 * the synchronized findByAccountId.
 */
package com.cyvalio.sdk.core.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The accounts that logged in on this device, one row per user name, newest first.
 */
public class AccountStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "mqaw_sdk_account_db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "mqaw_account";
    /**
     * The query projection; read() takes values by position, so this order must match it, with
     * index 0 as username and 13 as mobile.
     */
    private static final String[] COLUMNS = {"username", "password", "token", "user_type", "device_id",
            "source", "timestamp", "auto_login", "remember", "third_user_id", "nickname", "avatar",
            "email", "mobile"};

    /**
     * One row in memory; the string fields start as "", so a record stored before they are filled
     * writes empty strings, not nulls.
     */
    public static class AccountRecord {
        public int autoLoginFlag;
        public String username = "";
        public String password = "";
        public String token = "";
        public int userType;
        public String deviceId = "";
        public int source;
        public long timestamp;
        public int rememberFlag;
        public String thirdUserId = "";
        public String nickname = "";
        public String avatar = "";
        public String email = "";
        public String mobile = "";
    }

    public AccountStore(Context context) {
        // Keeps the application context, so the helper holds no activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE + " (username text primary key, password text,"
                + " token text, user_type integer, device_id text, source integer, timestamp integer,"
                + " auto_login integer, remember integer, third_user_id text, nickname text, avatar text,"
                + " email text, mobile text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the create statement again; its "if not exists" makes it do nothing when the table
        // is already there.
        onCreate(db);
    }

    public synchronized ArrayList<AccountRecord> getAccounts() {
        ArrayList<AccountRecord> records = new ArrayList<>();
        // Sorted by timestamp descending, so the account with the largest timestamp comes first.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "timestamp desc");
        try {
            while (cursor.moveToNext()) {
                records.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /** The record of that user name, or null. */
    public synchronized AccountRecord findByAccountId(String username) {
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "username=?", new String[]{username},
                null, null, null);
        try {
            // username is the primary key, so at most one row can match.
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public boolean hasAccount(AccountRecord record) {
        return findByAccountId(record.username) != null;
    }

    public synchronized void insertAccount(AccountRecord record) {
        // With username as primary key, inserting a name already stored fails and leaves the old
        // row as it was.
        getWritableDatabase().insert(TABLE, null, values(record));
    }

    public synchronized void updateAccount(AccountRecord record) {
        getWritableDatabase().update(TABLE, values(record), "username=?", new String[]{record.username});
    }

    public synchronized void deleteAccount(String username) {
        getWritableDatabase().delete(TABLE, "username=?", new String[]{username});
    }

    private static ContentValues values(AccountRecord r) {
        ContentValues values = new ContentValues();
        values.put("username", r.username);
        values.put("password", r.password);
        values.put("token", r.token);
        values.put("user_type", r.userType);
        values.put("device_id", r.deviceId);
        values.put("source", r.source);
        values.put("timestamp", r.timestamp);
        values.put("auto_login", r.autoLoginFlag);
        values.put("remember", r.rememberFlag);
        values.put("third_user_id", r.thirdUserId);
        values.put("nickname", r.nickname);
        values.put("avatar", r.avatar);
        values.put("email", r.email);
        values.put("mobile", r.mobile);
        return values;
    }

    private static AccountRecord read(Cursor c) {
        AccountRecord r = new AccountRecord();
        r.username = c.getString(0);
        r.password = c.getString(1);
        r.token = c.getString(2);
        r.userType = c.getInt(3);
        r.deviceId = c.getString(4);
        r.source = c.getInt(5);
        r.timestamp = c.getLong(6);
        r.autoLoginFlag = c.getInt(7);
        r.rememberFlag = c.getInt(8);
        r.thirdUserId = c.getString(9);
        r.nickname = c.getString(10);
        r.avatar = c.getString(11);
        r.email = c.getString(12);
        r.mobile = c.getString(13);
        return r;
    }
}
