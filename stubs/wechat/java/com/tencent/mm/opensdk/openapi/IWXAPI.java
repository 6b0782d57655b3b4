/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose served build
 * (com.tencent.mm.opensdk:wechat-sdk-android) fails the JVM's bytecode verifier and so does not
 * load on the JVM or under Robolectric: the app's handle on WeChat. Only the members this SDK
 * calls.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the WeChat reply the intent carries to the handler; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
