/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose served build
 * (com.tencent.mm.opensdk:wechat-sdk-android) fails the JVM's bytecode verifier and so does not
 * load on the JVM or under Robolectric: the reply of a WeChat mini program the app opened.
 */
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXLaunchMiniProgram {
    public static final int TYPE = 19;

    public static class Resp extends BaseResp {
        private static final String KEY_EXT_MSG = "wx_resp_ext_msg";

        public String extMsg;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_EXT_MSG, extMsg);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            extMsg = bundle.getString(KEY_EXT_MSG);
        }
    }
}
