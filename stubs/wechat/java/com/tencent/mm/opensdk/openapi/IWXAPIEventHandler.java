/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose served build
 * (com.tencent.mm.opensdk:wechat-sdk-android) fails the JVM's bytecode verifier and so does not
 * load on the JVM or under Robolectric: where IWXAPI.handleIntent delivers WeChat's messages.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
