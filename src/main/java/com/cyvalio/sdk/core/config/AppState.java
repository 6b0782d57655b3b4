/*
 * Holds process-wide mutable session and configuration state in public static fields that any
 * class can read and overwrite directly, with no synchronisation or validation. Account
 * credentials, order totals, feature switches and timing values all live here, and the only setup
 * step is a static block that sets two string fields to empty.
 */
package com.cyvalio.sdk.core.config;

public class AppState {
    public static String accountName = "";
    public static String accountPassword = "";
    public static String accountToken = "";
    public static String accountUid = "";
    public static final String WEIBO_HOME_URL = "http://www.sina.com";
    public static final String WEIBO_SCOPES = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog";
    /**
     * Both flags are false until some caller sets them.
     */
    public static boolean isEnabled;
    public static boolean isInitialized;
    /**
     * A plain int with no range check; callers read whatever was last assigned.
     */
    public static int timeoutSeconds = 30;
    public static int maxRetrySeconds = 180;
    public static String PAY_LABEL = "支付";
    public static final int PAY_TYPE_FIRST = 1;
    public static final int PAY_TYPE_SECOND = 2;
    public static final int PAY_TYPE_THIRD = 3;
    /**
     * Together with lastAmount, this starts empty or zero until a payment flow stores values here.
     */
    public static String lastOrderId = "";
    public static double lastAmount = 0D;
    public static long onlineTimeInterval = 0L;
    public static int captchaLevel = 0;
    public static String captchaUrl = "";
    /**
     * Has no initialiser and is not set in the static block, so it stays null until assigned,
     * unlike the other strings here.
     */
    public static String sessionToken;
    public static String nickName;
    public static String userEmail;
    public static String SIGN_SECRET = "YOUR_SIGN_SECRET";
    public static int walletSwitch = 0;
    public static int chargeCount = 0;
    public static int orderCount = 0;
    public static int activityGiftBagSwitch = 0;
    public static int noticeSwitch = 0;
    public static String channelName = "";
    public static int payMode = 0;
    static {
        nickName = "";
        userEmail = "";
    }
    public static boolean isSdkReady = false;
}
