/*
 * Receives WeChat OpenSDK callbacks by passing each launch intent and each new intent to the
 * IWXAPI held by the WeiXinSdk singleton, with itself as handler. onResp logs every response. It
 * forwards a login response's authorization code to WeiXinSdk.loginCallback and then closes the
 * activity.
 */
package com.cyvalio.sdk.sub.weixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.sub.weixin.impl.WeiXinSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录及小程序回调处理
 */
public class MQAWWXEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI api;
    public TextView msgTv = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The api comes from the WeiXinSdk singleton. If it is null, the incoming intent is not
        // handled and the screen closes.
        api = WeiXinSdk.getInstance().getWxApi();

        if (api != null) {
            api.handleIntent(getIntent(), this);
        } else {
            finish();
        }

    }


    /**
     * setIntent makes getIntent return this newer intent. When api is null, the intent is ignored
     * but the activity is not closed here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.log("onRep() called");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.log("Weixin Pay resultCode = " + baseResp.errCode);//支付返回码
        Logger.log("Weixin Pay ResultStr = " + baseResp.errStr);//支付结果描述
        Logger.log("Weixin Type = " + baseResp.getType());

        // The cast to SendAuth.Resp depends on type 1 being the login response. The code may be
        // null when the user did not authorize, and it is passed on unchanged.
        if (baseResp.getType() == 1) {//登录

            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            String code = authResp.code;

            WeiXinSdk.getInstance().loginCallback(code);

        } else if (baseResp.getType() == 5) {//支付


        } else if (baseResp.getType() == 19) {//小程序
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProResp.extMsg;
        }

        // Runs after every response type, so the activity never stays open once onResp returns.
        finish();


    }


}
