/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose served build
 * (com.tencent.mm.opensdk:wechat-sdk-android) fails the JVM's bytecode verifier and so does not
 * load on the JVM or under Robolectric: a request WeChat sends to the app.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
