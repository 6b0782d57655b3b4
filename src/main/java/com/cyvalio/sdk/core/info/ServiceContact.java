/*
 * Holds the customer-service contact that GameLoginInfo writes from the init reply. Each field is
 * "" until then, and each getter returns its field whatever Context it is given.
 */
package com.cyvalio.sdk.core.info;

import android.content.Context;

/**
 * How players reach customer service, as the backend's init reply (GameLoginInfo) gives it.
 */
public class ServiceContact {
    /**
     * The fields are public so that GameLoginInfo can assign them directly.
     */
    public static String qq = "";
    public static String hotline = "";
    public static String smsNumber = "";
    public static String smsContent = "";
    public static String serviceTime = "";
    public static String serviceHours = "";

    public static String getQq(Context context) {
        return qq;
    }

    public static String getHotline(Context context) {
        return hotline;
    }

    public static String getSmsNumber(Context context) {
        return smsNumber;
    }

    public static String getSmsContent(Context context) {
        return smsContent;
    }

    public static String getServiceTime(Context context) {
        return serviceTime;
    }

    public static String getServiceHours(Context context) {
        return serviceHours;
    }
}
