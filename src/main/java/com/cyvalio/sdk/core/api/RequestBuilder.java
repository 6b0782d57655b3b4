/*
 * Turns each backend call into a JSON body made of a "common" block plus the call's own fields.
 * The device and game part of that block is collected into a shared JSONObject when the singleton
 * is created, and again on init. For every request, body copies that block, adds the session's uid
 * and token at that moment, then appends the name, value pairs, turning any JsonModel into its
 * JSON. Each build method only chooses the pairs, so getInstance or init must have run with a
 * Context before any of them.
 */
package com.cyvalio.sdk.core.api;

import android.content.Context;
import android.os.Build;

import com.cyvalio.sdk.core.config.AppConfig;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.info.JsonModel;
import com.cyvalio.sdk.core.info.LoginApiCallback;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.info.SdkPreferences;
import com.cyvalio.sdk.core.model.ActivityCouponRequest;
import com.cyvalio.sdk.core.model.ActivityGiftBagReceiveRequest;
import com.cyvalio.sdk.core.model.ExchangeCodeRequest;
import com.cyvalio.sdk.core.model.GiftBagExchangeRequest;
import com.cyvalio.sdk.core.model.GiftBagItemReceiveRequest;
import com.cyvalio.sdk.core.model.NoticeRequest;
import com.cyvalio.sdk.core.model.ThirdAuth;
import com.cyvalio.sdk.core.payment.OrderListInfo;
import com.cyvalio.sdk.core.request.GameLoginRequest;
import com.cyvalio.sdk.core.request.GameQuitRequest;
import com.cyvalio.sdk.core.request.LoginRequest;
import com.cyvalio.sdk.core.request.OnlineTimeRequest;
import com.cyvalio.sdk.core.util.ClickGuard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body of each backend request: the "common" block (this device, the game and
 * the session) plus the call's own fields, or a model under its key.
 */
public class RequestBuilder {
    /** The game's id at the backend, from the manifest meta-data. */
    public static final String KEY_APP_ID = "mqaw_app_id";

    /**
     * The one instance, made on the first getInstance call; a Context passed to later getInstance
     * calls is not used to collect anything.
     */
    private static RequestBuilder instance;
    /**
     * Replaced whole by collect and read only through a copy in body, so requests never change it.
     */
    private JSONObject device = new JSONObject();

    private RequestBuilder(Context context) {
        collect(context);
    }

    public static synchronized RequestBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new RequestBuilder(context);
        }
        return instance;
    }

    /** Collects the device and game data again, as after consent or a new OAID. */
    public static synchronized void init(Context context) {
        getInstance(context).collect(context);
    }

    /**
     * Fills a new object and assigns it at the end; collect and body lock the same instance, so
     * body reads either the old block or the new one. If readConfig yields no app id, getString
     * throws, the fields after it are skipped, and the partial object still replaces the old one.
     */
    private synchronized void collect(Context context) {
        JSONObject data = new JSONObject();
        try {
            data.put("deviceId", DeviceInfo.getDeviceId(context));
            data.put("oaid", SdkPreferences.getString(context, SdkPreferences.KEY_OAID));
            data.put("appId", ClickGuard.readConfig(context, KEY_APP_ID));
            // Mirrors the app id into AppConfig for the sign-in providers, refreshed on every
            // collect.
            AppConfig.appId = data.getString("appId");
            data.put("channelId", ClickGuard.getChannelId(context));
            data.put("packageName", context.getPackageName());
            data.put("model", Build.MODEL);
            data.put("os", "android " + Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        device = data;
    }

    /** A body with the common block and the given fields, given as name, value pairs. */
    synchronized JSONObject body(Object... fields) {
        JSONObject json = new JSONObject();
        try {
            // Copied through its string form so the uid and token added below go into this request
            // only, never into the shared device block.
            JSONObject common = new JSONObject(device.toString());
            // Read on every call, so a body built after login carries the new session even though
            // the device data changes only on init.
            common.put("uid", DeviceInfo.getUserId(null));
            common.put("token", DeviceInfo.getToken(null));
            json.put("common", common);
            // fields alternate name and value: body("type", 1) gives {"common":{...},"type":1},
            // and body() gives the common block alone.
            for (int i = 0; i < fields.length; i += 2) {
                Object value = fields[i + 1];
                if (value instanceof JsonModel) {
                    value = ((JsonModel) value).toJson();
                }
                // With org.json, putting a null value removes the name, so a null field is left
                // out of the body rather than sent as null.
                json.put((String) fields[i], value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildGameLoginParams(GameLoginRequest request) {
        return body("type", request.getType());
    }

    public JSONObject buildGameQuitParams(GameQuitRequest request) {
        return body("value", request.getValue());
    }

    public JSONObject buildUserLoginParams(LoginRequest request, LoginApiCallback third, String token) {
        // Stays null when there is no third-party sign-in, so the "third" key below is then left
        // out of the body.
        JSONObject thirdJson = null;
        if (third != null) {
            thirdJson = new JSONObject();
            try {
                thirdJson.put("type", third.getType());
                thirdJson.put("userId", third.getThirdUserId());
                thirdJson.put("name", third.getName());
                thirdJson.put("token", third.getToken());
                thirdJson.put("email", third.getEmail());
                thirdJson.put("mobile", third.getMobile());
                thirdJson.put("avatar", third.getAvatar());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return body("account", request.getAccount(), "password", request.getPassword(),
                "userType", request.getUserType(), "code", request.getCode(),
                "accessToken", request.getAccessToken(), "third", thirdJson, "loginToken", token);
    }

    public JSONObject buildRegisterParams(String account, String password, String passwordMd5, String code) {
        return body("account", account, "password", password, "passwordMd5", passwordMd5, "code", code);
    }

    public JSONObject buildOneKeyGameParams(String captchaToken) {
        return body("captchaToken", captchaToken);
    }

    public JSONObject buildGenerateAccountParams() {
        return body();
    }

    public JSONObject buildAccountVerifyCodeParams() {
        return body();
    }

    /** type: "1" bind phone, "2" reset password, "3" phone login, "4" unbind phone. */
    public JSONObject buildVerifyCodeParams(String account, String phone, String type, String other) {
        return body("account", account, "phone", phone, "type", type, "other", other);
    }

    public JSONObject buildModifyPasswordParams(String account, String password, String newPassword) {
        return body("account", account, "password", password, "newPassword", newPassword);
    }

    public JSONObject buildFindPasswordParams(String phone, String code, String newPassword) {
        return body("phone", phone, "code", code, "newPassword", newPassword);
    }

    /**
     * version and userType are ints, so they are sent as JSON numbers, unlike the string fields.
     */
    public JSONObject buildBindPhoneParams(String account, String phone, String code, int version, int userType) {
        return body("account", account, "phone", phone, "code", code, "version", version, "userType", userType);
    }

    public JSONObject buildRealNameAuthParams(String realName, String idCard) {
        return body("realName", realName, "idCard", idCard);
    }

    /**
     * The model goes under the name it reports for itself, and body turns it into JSON through
     * toJson.
     */
    public JSONObject buildRoleInfoParams(OrderRequest role) {
        return body(role.getKey(), role);
    }

    public JSONObject buildOnlineTimeParams(OnlineTimeRequest request) {
        return body();
    }

    public JSONObject buildThirdAuthParams(ThirdAuth request) {
        return body(request.getKey(), request);
    }

    public JSONObject buildGiftBagItemReceiveParams(GiftBagItemReceiveRequest request) {
        return body(request.getKey(), request);
    }

    public JSONObject buildGiftBagExchangeParams(GiftBagExchangeRequest request) {
        return body(request.getKey(), request);
    }

    public JSONObject buildGiftBagCenterParams() {
        return body();
    }

    public JSONObject buildGiftBagBalanceParams() {
        return body();
    }

    public JSONObject buildActivityGiftBagListParams() {
        return body();
    }

    public JSONObject buildActivityGiftBagReceiveParams(ActivityGiftBagReceiveRequest request) {
        return body(request.getKey(), request);
    }

    public JSONObject buildActivityCouponParams(ActivityCouponRequest request) {
        return body(request.getKey(), request);
    }

    public JSONObject buildExchangeCodeParams(ExchangeCodeRequest request) {
        return body(request.getKey(), request);
    }

    public JSONObject buildQueryChargeResultParams(OrderListInfo request) {
        return body(request.getKey(), request);
    }

    public JSONObject buildNoticeParams(NoticeRequest request) {
        return body(request.getKey(), request);
    }
}
