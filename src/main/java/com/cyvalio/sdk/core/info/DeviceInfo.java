package com.cyvalio.sdk.core.info;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The logged-in session and this device. As a model it reads the "common" block that login,
 * register, real-name and other replies carry, and keeps it as the current session; the static
 * getters read that session. The device id is made once and kept in the preferences.
 */
public class DeviceInfo implements JsonModel {
    private static final String KEY = "common";
    private static final String PREFS = "mqaw_device";

    private static String userId = "";
    private static String userName = "";
    private static String token = "";
    private static int loginType = 0;
    private static int rememberFlag = 1;
    private static String realName = "";
    private static String idCard = "";
    private static int birthday = 0;
    private static String realNameStatus = "";
    private static String bindPhone = "";
    private static String savedUsername = "";
    private static int savedLoginType = 0;

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Takes the session from the reply's "common" block; fields the block leaves out keep their
     * values, and a reply without the block changes nothing.
     */
    @Override
    public void fromJson(JSONObject json) {
        JSONObject common = json == null ? null : json.optJSONObject(KEY);
        if (common == null) {
            return;
        }
        synchronized (DeviceInfo.class) {
            userId = common.optString("uid", userId);
            userName = common.optString("userName", userName);
            token = common.optString("token", token);
            loginType = common.optInt("userType", loginType);
            rememberFlag = common.optInt("remember", rememberFlag);
            realName = common.optString("realName", realName);
            idCard = common.optString("idCard", idCard);
            birthday = common.optInt("birthday", birthday);
            realNameStatus = common.optString("realNameStatus", realNameStatus);
            bindPhone = common.optString("bindPhone", bindPhone);
            if (userName.length() > 0) {
                savedUsername = userName;
            }
        }
    }

    @Override
    public String getKey() {
        return KEY;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getUserId(Context context) {
        return userId;
    }

    public static String getUserName(Context context) {
        return userName;
    }

    public static String getToken(Context context) {
        return token;
    }

    /** The UserTypeEnum value of the account logged in. */
    public static int getLoginType(Context context) {
        return loginType;
    }

    /** The UserTypeEnum value of the last login made (account, phone, third party), kept across logouts. */
    public static int getSavedLoginType(Context context) {
        return savedLoginType;
    }

    public static void setSavedLoginType(int userType) {
        savedLoginType = userType;
    }

    public static int getRememberFlag(Context context) {
        return rememberFlag;
    }

    /** The user name of the last session, kept across logouts; "" before the first login. */
    public static String getSavedUsername(Context context) {
        return savedUsername;
    }

    public static String getRealName(Context context) {
        return realName;
    }

    public static String getIdCard(Context context) {
        return idCard;
    }

    /** yyyyMMdd, 0 when unknown. */
    public static int getBirthday(Context context) {
        return birthday;
    }

    /** "1" or "true": verified, "2": in review, "3": refused, "": never sent. */
    public static String getRealNameStatus(Context context) {
        return realNameStatus;
    }

    public static String getBindPhone(Context context) {
        return bindPhone;
    }

    /** Ends the session: the user, token and real-name data are forgotten. */
    public static synchronized void clear(Context context) {
        userId = "";
        userName = "";
        token = "";
        loginType = 0;
        realName = "";
        idCard = "";
        birthday = 0;
        realNameStatus = "";
        bindPhone = "";
    }
}
