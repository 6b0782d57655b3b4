/*
 * TapTap settings, empty by default; TapCsi.init uses manifest meta-data for any left empty.
 */
package com.cyvalio.sdk.sub;

public class SubConstant {
    public static String TAP_APP_ID = "";
    public static String TAP_APP_KEY = "";
    public static String TAP_APP_URL = "";
}
