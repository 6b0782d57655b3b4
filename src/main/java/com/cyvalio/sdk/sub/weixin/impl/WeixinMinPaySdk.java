/*
 * Opens a WeChat mini program as a payment path, using a singleton that keeps the IWXAPI and the
 * pay listener between calls. payInit must run first: it creates the API and registers the app
 * only when the installed WeChat's API level supports payment. The three-argument pay then reads
 * the mini program id from the "appId" field of its JSON. It sends a launch request, or reports a
 * "-1" PayEvent when the API is missing or unregistered. The ThirdSdk methods other than payInit
 * return null without acting.
 */
package com.cyvalio.sdk.sub.weixin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cyvalio.sdk.basecommon.sub.ThirdSdk;
import com.cyvalio.sdk.core.event.PayEvent;
import com.cyvalio.sdk.core.listener.InitListener;
import com.cyvalio.sdk.core.listener.LoginListener;
import com.cyvalio.sdk.core.listener.PayListener;
import com.cyvalio.sdk.core.type.ChannelSdkType;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 */
public class WeixinMinPaySdk implements ThirdSdk {

    private static final String TAG = "mqawsdk ===> ";

    private static WeixinMinPaySdk instance = null;

    /**
     * 支付回调监听器
     */
    private PayListener listener;

    private IWXAPI wxApi;

    /**
     * Starts true, and only payInit changes it.
     */
    private boolean isWeiXinPaySupported = true;

    public ChannelSdkType channelSdkType = ChannelSdkType.MQW_SDK;

    /**
     * Synchronized lazy creation, so payInit and the later pay call share wxApi and the support
     * flag.
     */
    public static synchronized WeixinMinPaySdk getInstance() {
        if (instance == null) {
            instance = new WeixinMinPaySdk();
        }
        return instance;
    }

    /**
     * Returns "" when the key is missing, its value is null, or the lookup throws. Any other value
     * is turned into text with toString.
     */
    private static String getStringFromMetaData(Context context, String key) {
        String ret = "";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(key);
            if (value != null) {
                ret = value.toString();
            }
        } catch (Exception e) {
            Log.w("mqaw_sdk", "metadata exception");
        }

        return ret;
    }


    @Override
    public String init(Activity activity, String appInfo, InitListener initListener) {

        return null;
    }

    @Override
    public String setLoginListener(LoginListener listener) {
        return null;
    }

    @Override
    public String login(Activity activity, String type) {


        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String payInit(Activity activity, String codeid, PayListener listener) {
        // Replaces any listener stored earlier. A later pay call replaces it again.
        this.listener = listener;

        // Creates a new API object on every payInit, discarding the previous one.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);

        // Registration happens only when the installed WeChat reports an API level at or above
        // PAY_SUPPORTED_SDK_INT. Otherwise wxApi still exists but is not registered.
        isWeiXinPaySupported = wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;

        if (isWeiXinPaySupported) {
            // 将该 app 注册到微信
            wxApi.registerApp("YOUR_WX_APP_ID");
        }

        return null;
    }

    @Override
    public String pay(Activity activity, String orderInfo, String productName, PayListener listener) {

        return null;
    }

    /**
     * Is not a ThirdSdk override, so callers must hold this class to reach it. It always returns
     * null, and its outcome is seen only through the listener.
     */
    public String pay(Activity activity, String orderInfo, PayListener listener) {
        this.listener = listener;

        try {

            // Malformed JSON, for example "abc", throws JSONException. The exception is printed,
            // nothing is sent and the listener is not called.
            JSONObject paramjson = new JSONObject(orderInfo);

            // optString gives "" when "appId" is absent, so the request is still built with that
            // empty user name.
            String userName = paramjson.optString("appId");

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = "pages/index/index?id=21&name=测试计费";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页

            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
            // wxApi is null until payInit runs, and is not registered when WeChat is too old: then
            // nothing is sent and the listener hears of the failure.
            if (wxApi != null && isWeiXinPaySupported) {
                wxApi.sendReq(req);
            } else if (listener != null) {
                // Reports the failure as code "-1" with a message, and the other three fields
                // empty. No event is sent when the listener is null.
                listener.onPayResult(new PayEvent("-1", "wechat pay unavailable", "", "", ""));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return null;
    }


}
