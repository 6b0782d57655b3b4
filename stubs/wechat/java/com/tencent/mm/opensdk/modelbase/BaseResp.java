/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose served build
 * (com.tencent.mm.opensdk:wechat-sdk-android) fails the JVM's bytecode verifier and so does not
 * load on the JVM or under Robolectric: a reply WeChat hands the app. It talks to no WeChat: a
 * reply reaches the app as the extras of the intent that starts its WeChat entry screen, written
 * with toBundle by whoever plays WeChat's part (an example or a test).
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String KEY_TYPE = "wx_resp_type";
    private static final String KEY_ERR_CODE = "wx_resp_err_code";
    private static final String KEY_ERR_STR = "wx_resp_err_str";

    public int errCode;
    public String errStr;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
    }
}
