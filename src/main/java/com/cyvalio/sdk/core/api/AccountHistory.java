/*
 * Keeps a JSON array of saved accounts in a file in the app's files directory. readAccounts parses
 * the whole file into a list, optionally leaving out entries with source 0. saveAccount reads
 * everything back, drops any entry with the same user name, appends the new one and rewrites the
 * file, so entries run from oldest save to newest and each user name appears once. Both methods
 * synchronize on the class, so no call can interleave with a save's read-modify-write.
 */
package com.cyvalio.sdk.core.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The saved-accounts file the login picker lists, oldest entry first. Saving an account again
 * moves it to the end; saving it with source 0 marks it removed.
 */
public class AccountHistory {
    private static final String FILE_NAME = "mqaw_account_history.json";
    /** The source of an account saved by this SDK. */
    public static final int sourceTag = 1;

    /**
     * One saved entry as stored in the file; source 0 marks it removed.
     */
    public static class AccountListener {
        public String username;
        public String password;
        public int source;
        public long timestamp;
        public int userType;
        public String token;

        public AccountListener(String username, String password, int source, long timestamp, int userType,
                               String token) {
            this.username = username;
            this.password = password;
            this.source = source;
            this.timestamp = timestamp;
            this.userType = userType;
            this.token = token;
        }
    }

    /** The saved accounts; with onlySaved, those marked removed are left out. */
    public static synchronized ArrayList<AccountListener> readAccounts(Context context, boolean onlySaved) {
        ArrayList<AccountListener> accounts = new ArrayList<>();
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return accounts;
        }
        try {
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int n = 0;
                // read may return fewer bytes than asked, so the loop keeps reading until the
                // buffer is full.
                while (n < bytes.length) {
                    n += in.read(bytes, n, bytes.length - n);
                }
            } finally {
                in.close();
            }
            JSONArray array = new JSONArray(new String(bytes, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // optString and optInt give "" and 0 for missing keys, so an entry with no source
                // reads as removed.
                AccountListener account = new AccountListener(o.optString("username"), o.optString("password"),
                        o.optInt("source"), o.optLong("timestamp"), o.optInt("userType"), o.optString("token"));
                // Without onlySaved every entry comes back, which saveAccount needs so that
                // removed entries survive a rewrite.
                if (!onlySaved || account.source != 0) {
                    accounts.add(account);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    public static synchronized void saveAccount(Context context, AccountListener account) {
        ArrayList<AccountListener> accounts = readAccounts(context, false);
        JSONArray array = new JSONArray();
        try {
            for (AccountListener a : accounts) {
                // An exact, case-sensitive match: saving "Bob" keeps an existing "bob". The saved
                // account always goes last, e.g. [a, b, c] with b saved again gives [a, c, b].
                if (!a.username.equals(account.username)) {
                    array.put(toJson(a));
                }
            }
            array.put(toJson(account));
            // FileOutputStream truncates the file, so the array written here replaces the old
            // contents in full.
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
            try {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject toJson(AccountListener a) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("username", a.username);
        o.put("password", a.password);
        o.put("source", a.source);
        o.put("timestamp", a.timestamp);
        o.put("userType", a.userType);
        o.put("token", a.token);
        return o;
    }
}
