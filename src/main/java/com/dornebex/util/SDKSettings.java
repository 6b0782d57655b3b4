package com.dornebex.util;

import android.content.Context;

import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.info.DeviceInfo;

/**
 * The account the user-centre screens work on: the session's user name, token and bound phone
 * (DeviceInfo), and the email of its record in the account store.
 */
public class SDKSettings {
    public static String uname = "";
    public static String token = "";
    public static String phone = "";
    public static String mail = "";

    public static void load(Context context) {
        uname = DeviceInfo.getUserName(context);
        token = DeviceInfo.getToken(context);
        phone = DeviceInfo.getBindPhone(context);
        AccountStore.AccountRecord record = new AccountStore(context).findByAccountId(uname);
        mail = record == null || record.email == null ? "" : record.email;
    }
}
