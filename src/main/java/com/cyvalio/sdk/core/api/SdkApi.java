/*
 * Wraps each server endpoint as one blocking call that runs on the caller's thread. Every method
 * follows the same path: a builder turns the arguments into a JSONObject (RequestBuilder for
 * account, gift and notice calls; ChargeRequestBuilder for payment calls), a RequestType constant
 * supplies the URL, HttpClient posts the JSON text, and the reply is logged and parsed. Most
 * methods return null when the post yields no body and otherwise hand the text to
 * JsonParser.parseObject for a typed model. The payment methods instead run
 * JsonParser.checkResponse and return the raw string or a self-parsed result. All calls share the
 * static appContext fixed when getInstance first builds the object, so getInstance must run before
 * any request.
 */
package com.cyvalio.sdk.core.api;

import android.content.Context;

import com.cyvalio.sdk.common.utils.HttpClient;
import com.cyvalio.sdk.core.model.ActivityCouponList;
import com.cyvalio.sdk.core.model.ActivityCouponRequest;
import com.cyvalio.sdk.core.model.ActivityGiftBagList;
import com.cyvalio.sdk.core.model.ActivityGiftBagReceiveRequest;
import com.cyvalio.sdk.core.model.ExchangeCodeRequest;
import com.cyvalio.sdk.core.model.GiftBagBalance;
import com.cyvalio.sdk.core.model.GiftBagCenter;
import com.cyvalio.sdk.core.model.GiftBagExchangeRequest;
import com.cyvalio.sdk.core.model.GiftBagItemReceiveRequest;
import com.cyvalio.sdk.core.model.NoticeRequest;
import com.cyvalio.sdk.core.model.NoticeResponse;
import com.cyvalio.sdk.core.model.ThirdAuth;
import com.cyvalio.sdk.core.model.ThirdAuthResp;
import com.cyvalio.sdk.core.config.ApiUrls.RequestType;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.info.GameLoginInfo;
import com.cyvalio.sdk.core.info.HttpResponse;
import com.cyvalio.sdk.core.info.LoginApiCallback;
import com.cyvalio.sdk.core.info.OrderRequest;
import com.cyvalio.sdk.core.payment.ChargePayInfo;
import com.cyvalio.sdk.core.payment.ChargeRequest;
import com.cyvalio.sdk.core.payment.ChargeResult;
import com.cyvalio.sdk.core.payment.ChargeStyle;
import com.cyvalio.sdk.core.payment.OrderListInfo;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.YysChargeResult;
import com.cyvalio.sdk.core.request.GameLoginRequest;
import com.cyvalio.sdk.core.request.GameQuitRequest;
import com.cyvalio.sdk.core.request.LoginRequest;
import com.cyvalio.sdk.core.request.OnlineTimeRequest;
import com.cyvalio.sdk.core.response.BaseInfoResponse;
import com.cyvalio.sdk.core.response.CommonDataResponse;
import com.cyvalio.sdk.core.response.DefaultResponse;
import com.cyvalio.sdk.core.response.ExtendedResponse;
import com.cyvalio.sdk.core.response.ExtraInfoResponse;
import com.cyvalio.sdk.core.response.FindPasswordResponse;
import com.cyvalio.sdk.core.response.GenerateAccountResponse;
import com.cyvalio.sdk.core.response.LoginVerifyCodeResponse;
import com.cyvalio.sdk.core.response.OneKeyGameResponse;
import com.cyvalio.sdk.core.response.UserLoginResponse;
import com.cyvalio.sdk.core.response.UserRegResponse;
import com.cyvalio.sdk.core.result.BindRequest;
import com.cyvalio.sdk.core.result.ExchangeCodeResponse;
import com.cyvalio.sdk.core.result.GiftBagResult;
import com.cyvalio.sdk.core.util.JsonParser;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.core.weixin.WeixinChargeResult;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApi {
    /**
     * The one shared instance. getInstance rebuilds it only when it is still null or when
     * appContext has become null.
     */
    private static SdkApi instance;
    /**
     * Public and static, so every instance and any outside code see and can overwrite the same
     * context. Each request method passes it to RequestBuilder, ChargeRequestBuilder and
     * HttpClient.
     */
    public static Context appContext;
    /**
     * Private so that objects are only created through getInstance. Each construction overwrites
     * the static appContext with the given context.
     */
    private SdkApi(Context context){
        appContext = context;
    }

    /**
     * Synchronized so two threads calling at the same moment cannot both see null and each build
     * an instance. The context argument only matters when a new instance is built: getInstance(a)
     * followed by getInstance(b) returns the first object, and appContext stays a.
     */
    public static synchronized SdkApi getInstance(Context context){
        // Checking appContext as well as instance means that setting the public field to null
        // forces the next call to build a new instance bound to the context passed in.
        if(instance == null || appContext == null)
            instance = new SdkApi(context);
        return instance;
    }

    /**
     * 用户注册
     * @param account       账号
     * @param password      密码
     * @param passwordMD5   密码md5
     * @param regVerifyCode 验证码
     */
    public UserRegResponse userRegister(String account, String password, String passwordMD5, String regVerifyCode) {
         /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildRegisterParams(account, password, passwordMD5, regVerifyCode);

        /* 请求URL */
        String request_Url = RequestType.USER_REGISTER.buildApiUrl();
        // Only the URL is logged before the post. The request JSON, which carries both password
        // forms, is not written to the log here.
        Logger.logTagged("doUserRegister() - Request_Url", request_Url);

        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        // The body goes to JsonParser without the null test the other methods make, so this
        // method's result for a missing body is whatever parseObject returns for null.
        Logger.logTagged("doUserRegister() - Response_Jason_String", response);

        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(UserRegResponse.class,response);
    }

    /**
     * 获取验证码
     * @param account 账号
     * @param phone     电话
     * @param type     类型
     * @param otherParams 其它扩展字段
     */
    public DefaultResponse verifyCode(String account, String phone, String type, String otherParams) {
        /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildVerifyCodeParams(account, phone, type,otherParams);
        // Logs the JSON first and the URL second; the post happens only after both lines are
        // written.
        Logger.logTagged("doVerifyCode() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.GET_VERIFY_CODE.buildApiUrl();
        Logger.logTagged("doVerifyCode() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        // A null body from HttpClient.post ends the call with null. Callers therefore see a
        // network-level failure as null, not as a parsed response carrying an error code.
        if (response == null) return null;
        Logger.logTagged("doVerifyCode() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(DefaultResponse.class,response);
    }


    //用户登录
    public UserLoginResponse userLogin(LoginRequest parame,LoginApiCallback loginApiCallback,String token){
    	 /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildUserLoginParams(parame,loginApiCallback,token);
        // The log shows exactly what buildUserLoginParams produced from the request, the callback
        // and the token.
        Logger.logTagged("doUserLogin() - Request_Jason", request_Jason.toString());
       
        /* 请求URL */
        String request_Url = RequestType.USER_LOGIN.buildApiUrl();
        Logger.logTagged("doUserLogin() - Request_Url", request_Url);

        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        if (response == null) return null;
        Logger.logTagged("doUserLogin() - Response_Jason_String", response);
        
        /* 解析返回接口的参数的Json字符串 */
        UserLoginResponse rsp = JsonParser.parseObject(UserLoginResponse.class,response);
        // The login type is saved only when parsing produced an object and its code is 0. With a
        // non-zero code or an unparsable body the earlier saved type stays as it was.
        if (rsp != null && rsp.code == 0) DeviceInfo.setSavedLoginType(parame.getUserType());
        
        return rsp;
    }

	/*游戏登录*/
	public GameLoginInfo gameLogin(GameLoginRequest parame) {
		/* 请求生成的json串 */
		JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildGameLoginParams(parame);
		// Everything sent comes from the GameLoginRequest through buildGameLoginParams; this
		// method adds no fields of its own.
		Logger.logTagged("doGameLogin() - Request_Jason", request_Jason.toString());

    	/* 请求URL */
		String request_Url = RequestType.GAME_LOGIN.buildApiUrl();
		Logger.logTagged("doGameLogin() - Request_Url", request_Url);

		/* 执行请求以及处理返回数据 */
		String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
		if (response == null) return null;
		Logger.logTagged("doGameLogin() - Response_Jason_String", response);

    	/* 解析返回接口的参数的Json字符串 */
		return JsonParser.parseObject(GameLoginInfo.class,response);
	}


	

    //上传角色信息接口
    public AuthInfo uploadRoleInfo(RoleInfo roleInfo,String token) {
		// Copies the six role fields out of RoleInfo so they can be repacked into an OrderRequest
		// together with the token.
		String serverID = roleInfo.getServerID();//服务器ID
		String serverName = roleInfo.getServerName();//服务器名称
		String roleId = roleInfo.getGameRoleID();//角色ID
		String roleName = roleInfo.getGameRoleName();//角色名称
		String roleLevel = roleInfo.getGameRoleLevel();
		String vipLevel = roleInfo.getVipLevel();
		// The role name is passed before the role id, which is the reverse of the order they were
		// read in. Swapping these arguments changes which OrderRequest field receives which value.
		OrderRequest parame = new OrderRequest(serverID,serverName,roleName,roleId,roleLevel,vipLevel,token);
		/* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildRoleInfoParams(parame);
        // Unlike the other methods, these log tags carry no method name, so these lines cannot be
        // told apart by tag in the log.
        Logger.logTagged("Request_Jason", request_Jason.toString());
        
        /* 请求URL */
        String request_Url = RequestType.GAME_ROLE_INFO.buildApiUrl();
        Logger.logTagged("Request_Url", request_Url);

        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        // With no body, the result is null and nothing about the response is logged.
        if(response == null) return null;
        
        Logger.logTagged("Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(AuthInfo.class, response);
    }

    //自动生成账号时是否获取验证码
    public LoginVerifyCodeResponse getAccountVerifyCode(){
    	 /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildAccountVerifyCodeParams();
       
        /* 请求URL */
        String request_Url = RequestType.GET_ACCOUNT_VERIFY_CODE.buildApiUrl();
        
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        // This method writes no log lines at all. A null body returns null; any other body is
        // parsed as LoginVerifyCodeResponse.
        if (response == null) return null;
    
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(LoginVerifyCodeResponse.class,response);
    }
    
    //改密
    public CommonDataResponse modifyPassword(String gameUciOrPhone,String password,String newPassword){
    	 /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildModifyPasswordParams(gameUciOrPhone, password, newPassword);
        /* 请求URL */
        String request_Url = RequestType.MODIFY_PASSWORD.buildApiUrl();
        // The request JSON holds the old and the new password, and only the URL is logged.
        Logger.logTagged("doModifyPassword() - Request_Url", request_Url);

        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        if (response == null) return null;
        Logger.logTagged("doModifyPassword() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(CommonDataResponse.class,response);
    }
    
  //自动一键注册
    public OneKeyGameResponse oneKeyGame(String verificationCode){
    	 /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildOneKeyGameParams(verificationCode);
        // buildOneKeyGameParams receives just the verification code; all other request fields come
        // from the builder.
        Logger.logTagged("doOneKeyGame() - Request_Jason", request_Jason.toString());
       
        /* 请求URL */
        String request_Url = RequestType.ONE_KEY_GAME.buildApiUrl();
        Logger.logTagged("doOneKeyGame() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        if (response == null) return null;
        Logger.logTagged("doOneKeyGame() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(OneKeyGameResponse.class,response);
    }
    
    //生成游戏账号
    public GenerateAccountResponse generateAccount(){
    	/* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildGenerateAccountParams();
        // buildGenerateAccountParams takes no arguments, so everything in the request is derived
        // inside RequestBuilder.
        Logger.logTagged("doGeneratedAccount() - Request_Jason", request_Jason.toString());
       
        /* 请求URL */
        String request_Url = RequestType.GET_GENERATED_ACCOUNT.buildApiUrl();
        Logger.logTagged("doGeneratedAccount() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        if (response == null) return null;
        Logger.logTagged("doGeneratedAccount() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(GenerateAccountResponse.class,response);
    }
    
    /**
     * 找回密码
     */
    public FindPasswordResponse findPassword(String phone,String verifyCode,String newPassword){
    	/* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildFindPasswordParams(phone, verifyCode, newPassword);
        // The request JSON, which includes the new password, is written to the log in full.
        Logger.logTagged("doFindPassword() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.FIND_PASSWORD.buildApiUrl();
        Logger.logTagged("doFindPassword() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        if (response == null) return null;
        Logger.logTagged("doFindPassword() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(FindPasswordResponse.class,response);
    }
    /**
     * 绑定、解绑
     */
    public BindRequest bindUnbindPhone(String account,String phone,String validateCode,int version,int userId){
    	 /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildBindPhoneParams(account, phone,validateCode,version,userId);
        // version and userId are ints that go straight into the builder; this method checks
        // neither their range nor the strings.
        Logger.logTagged("doBindUnbindPhone() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.BIND_UNBIND_PHONE.buildApiUrl();
        Logger.logTagged("doBindUnbindPhone() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        if (response == null) return null;
        Logger.logTagged("doBindUnbindPhone() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(BindRequest.class,response);
    }
    
    //真实姓名信息收集
    public BaseInfoResponse realNameAuth(String fullName,String idCardNumber){
    	/* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildRealNameAuthParams(fullName,idCardNumber);
        Logger.logTagged("doRealNameAuth() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.REAL_NAME_AUTH.buildApiUrl();
        // The URL line is logged under the doUserLogin tag, while the JSON and response lines use
        // doRealNameAuth.
        Logger.logTagged("doUserLogin() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        if (response == null) return null;
        Logger.logTagged("doRealNameAuth() - Response_Jason_String", response);
        // Unlike the neighbouring methods, this one has no parse comment, but it parses the same
        // way, as BaseInfoResponse.
        return JsonParser.parseObject(BaseInfoResponse.class,response);
    }
    
    /**
     * 退出游戏
     */
    public ExtendedResponse gameQuit(GameQuitRequest gameQuitRequest){
    	/* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildGameQuitParams(gameQuitRequest);
        Logger.logTagged("doGameQuit() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.GAME_QUIT.buildApiUrl();
        Logger.logTagged("doGameQuit() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        HttpResponse rsp = HttpClient.getInstance(appContext).postForResponse(request_Url, request_Jason.toString());
        // Only the HttpResponse object is tested for null. A null body from getBody is still
        // logged and passed to JsonParser.
        if (rsp == null) return null;
        String response = rsp.getBody();
        Logger.logTagged("doGameQuit() - Response_Jason_String", response);
        return JsonParser.parseObject(ExtendedResponse.class,response);
    }

    /**
     * 获取支付列表
     *
     * @param type         支付类型
     * @param orderInfo    订单信息
     * @param orderRequest 角色信息
     */
    public String requestPayList(ChargeStyle type, OrderInfo orderInfo, OrderRequest orderRequest) {
        // Builds a fresh PayInfo on every call, so no field set here carries over from an earlier
        // pay-list request.
        PayInfo payItem = new PayInfo();
        payItem.setExtra(orderInfo.getCallBackInfo());
        // The status is always 0 for a pay-list request. The builder receives no other value from
        // this method.
        payItem.setStatus(0 );
        // Each setter receives the OrderInfo getter on its own line. For example, setAppId gets
        // the goods ID, setUserId the goods name and setPayType the count, and the builder sees
        // exactly this pairing.
        payItem.setAppId(orderInfo.getGoodsID());
        payItem.setUserId(orderInfo.getGoodsName());
        payItem.setOrderNo(orderInfo.getCpOrderID());
        payItem.setPayType(orderInfo.getCount());
        payItem.setAmount(orderInfo.getAmount());
        JSONObject request_Jason = ChargeRequestBuilder.getInstance(appContext).buildPayListParams(type, payItem, orderRequest);
        // These lines go through Logger.print rather than the tagged logger that the account
        // methods use.
        Logger.print("请求支付列表 Request_Jason：" + request_Jason.toString());

        // Payment endpoints take their URL from buildBackupUrl, account endpoints from
        // buildApiUrl, and upOnlineTime from buildSecondaryUrl.
        String request_Url = RequestType.GET_PAYLIST.buildBackupUrl();
        Logger.print("Request_Url:" + request_Url);
        String response =  HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        // The result of checkResponse is not used. The raw response, which may be null, is
        // returned either way, and the caller must parse the pay list itself.
        JsonParser.checkResponse(DeviceInfo.class,response);
        return response;
    }


    /**
     * 获取订单号（非卡类）
     */
    public String requestChargeOrder(PayInfo item, ChargeRequest chargeRequest) {
        // Posts to the same GET_CHARGE URL as requestChargeOrderWithRole, yysCharge and
        // weixinCharge. Only the builder method differs, so the request body decides which kind of
        // charge the server sees.
        JSONObject request_Jason = ChargeRequestBuilder.getInstance(appContext).buildChargeParams(item, chargeRequest);
        Logger.print("非卡类获取订单号 Request_Jason：" + request_Jason.toString());
        String request_Url = RequestType.GET_CHARGE.buildBackupUrl();
        Logger.print("Request_Url：" + request_Url);
        String response =  HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        JsonParser.checkResponse(DeviceInfo.class,response);
        return response;
    }

    /**
     * 请求支付订单
     */
    public String requestChargeOrderWithRole(PayInfo item, OrderRequest role,
                                             ChargeRequest chargeRequest,
                                             ActivityCouponRequest couponRequest) {
        // Compared with requestChargeOrder, the body also carries the role and the coupon request.
        // The return value is still the raw response string.
        JSONObject request_Jason = ChargeRequestBuilder.getInstance(appContext).buildChargeOrderParams(item, role, chargeRequest, couponRequest);
        Logger.print("非卡类获取订单号 Request_Jason：" + request_Jason.toString());
        String request_Url = RequestType.GET_CHARGE.buildBackupUrl();
        Logger.print("Request_Url：" + request_Url);
        String response =  HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        JsonParser.checkResponse(DeviceInfo.class,response);
        return response;
    }

    /**
     * Yys 充值
     */
    public YysChargeResult yysCharge(PayInfo payInfo, ChargePayInfo chargePayInfo) {
        // The body comes from the PayInfo plus ChargePayInfo, and it is posted to the shared
        // GET_CHARGE URL.
        JSONObject request_Jason = ChargeRequestBuilder.getInstance(appContext).buildYysChargeParams(payInfo, chargePayInfo);
        Logger.log("doYysCharge() Request Jason -" + request_Jason.toString());

        String request_Url = RequestType.GET_CHARGE.buildBackupUrl();
        Logger.log("doYysCharge() Request_Url - " + request_Url);
        String response =  HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        // checkResponse runs before the null and empty test below, so it also receives null or
        // empty bodies.
        JsonParser.checkResponse(DeviceInfo.class,response);

        // A null body and an empty string both lead to null. Any other text goes on to JSON
        // parsing.
        if (response != null && !"".equals(response)) {
            Logger.log("doYysCharge() Response Jason -" + response);
            YysChargeResult yysChargeResult = null;
            try {
                // A body that is not a JSON object throws JSONException. Null from this method can
                // therefore mean no body, an empty body, or text that is not JSON.
                JSONObject responseJson = new JSONObject(response);
                yysChargeResult = new YysChargeResult();
                // YysChargeResult fills its own fields from the parsed object; this method reads
                // none of them.
                yysChargeResult.parseJson(responseJson);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return yysChargeResult;
        }
        return null;
    }

    /**
     * 微信充值
     */
    public WeixinChargeResult weixinCharge(PayInfo payInfo, OrderRequest orderRequest,
                                           ActivityCouponRequest couponRequest) {
        // The WeChat body combines the PayInfo, the role data in the OrderRequest and the coupon
        // request, and it also goes to GET_CHARGE.
        JSONObject request_Jason = ChargeRequestBuilder.getInstance(appContext).buildWeixinChargeParams(payInfo, orderRequest, couponRequest);
        Logger.log("doWeixinCharge() Request Jason -" + request_Jason.toString());

        String request_Url = RequestType.GET_CHARGE.buildBackupUrl();
        Logger.log("doWeixinCharge() Request_Url - " + request_Url);
        String response =  HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        JsonParser.checkResponse(DeviceInfo.class,response);

        // Same pattern as yysCharge: a null or empty body returns null before any parsing.
        if (response != null && !"".equals(response)) {
            Logger.log("doWeixinCharge() Response Jason -" + response);
            WeixinChargeResult weixinChargeResult = null;
            try {
                // A malformed body prints a stack trace and returns null instead of a partly
                // filled result.
                JSONObject responseJson = new JSONObject(response);
                weixinChargeResult = new WeixinChargeResult();
                weixinChargeResult.parseJson(responseJson);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return weixinChargeResult;
        }
        return null;
    }

    /**
     * 返回支付结果
     */
    public String queryChargeReturn(PayInfo item, ChargeResult result, ChargePayInfo chargePayInfo) {
        // Reports a finished charge: the PayInfo, the ChargeResult and the ChargePayInfo are
        // combined into one request to RETURN_CHARGERESULT.
        JSONObject request_Jason = ChargeRequestBuilder.getInstance(appContext).buildChargeReturnParams(item, result, chargePayInfo);
        Logger.print("支付返回结果 Request_Jason：" + request_Jason.toString());

        String request_Url = RequestType.RETURN_CHARGERESULT.buildBackupUrl();
        Logger.print("Request_Url：" + request_Url);
        String response =  HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        // The check result is ignored here as well, and the raw string goes back to the caller.
        JsonParser.checkResponse(DeviceInfo.class,response);

        // This is logged after the check and even when the body is null, in which case the text
        // null appears in the log.
        Logger.print("rsp：" + response);
        return response;
    }


    /**
     * 上传在线时长接口
     */
    public ExtraInfoResponse upOnlineTime(OnlineTimeRequest onlineTimeRequest) {
        /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildOnlineTimeParams(onlineTimeRequest);
        // All request content comes from the OnlineTimeRequest via buildOnlineTimeParams.
        Logger.logTagged("upOnlineTime() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.REQ_ONLINE_TIME.buildSecondaryUrl();
        Logger.logTagged("upOnlineTime() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        if (response == null) return null;
        // The response line is logged under the doUserLogin tag, while the other two lines in this
        // method use upOnlineTime.
        Logger.logTagged("doUserLogin() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(ExtraInfoResponse.class,response);
    }

    /**
     * 第三方验证接口
     */
    public ThirdAuthResp thirdAuth(ThirdAuth req) {
        /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildThirdAuthParams(req);
        // The third-party auth request is built entirely by buildThirdAuthParams from the
        // ThirdAuth object.
        Logger.logTagged("thirdAuth() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.REQ_THIRD_AUTH.buildApiUrl();
        Logger.logTagged("thirdAuth() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        // As in the other account calls, null means no body. A body the server sent with an error
        // is still parsed and returned.
        if (response == null) return null;
        Logger.logTagged("thirdAuth() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(ThirdAuthResp.class,response);
    }

    /**
     * 领取礼包物品接口
     */
    public AuthInfo giftBagItemReceive(GiftBagItemReceiveRequest req) {
        /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildGiftBagItemReceiveParams(req);
        Logger.logTagged("giftBagItemReceive() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.REQ_GIFT_BAG_ITEM_RECEIVE.buildApiUrl();
        Logger.logTagged("giftBagItemReceive() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        if (response == null) return null;
        Logger.logTagged("giftBagItemReceive() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(AuthInfo.class,response);
    }

    //礼品兑换接口
    public AuthInfo giftBagExchange(
            GiftBagExchangeRequest giftBagExchangeRequest) {
        /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildGiftBagExchangeParams(giftBagExchangeRequest);
        // Only the GiftBagExchangeRequest feeds the body; the method adds no extra fields.
        Logger.logTagged("giftBagExchange() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.REQ_GIFT_BAG_EXCHANGE.buildApiUrl();
        Logger.logTagged("giftBagExchange() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        if (response == null) return null;
        Logger.logTagged("giftBagExchange() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(AuthInfo.class,response);
    }

    /**
     * 充值结果查询接口
     */
    public OrderListInfo queryChargeResult(OrderListInfo req) {
        /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildQueryChargeResultParams(req);
        // OrderListInfo is both the request and the response type. The returned object comes from
        // parsing the reply, not from req.
        Logger.logTagged("queryChargeResult() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.QUERY_CHARGE_RESULT_.buildApiUrl();
        Logger.logTagged("queryChargeResult() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        if (response == null) return null;
        Logger.logTagged("queryChargeResult() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(OrderListInfo.class,response);
    }

    /**
     * 兑换码领取接口
     */
    public ExchangeCodeResponse doExchangeCode(ExchangeCodeRequest req) {
        /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildExchangeCodeParams(req);
        // The exchange-code request is built from req alone and logged in full before sending.
        Logger.logTagged("doExchangeCode() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.REQ_EXCHANGE_CODE.buildApiUrl();
        Logger.logTagged("doExchangeCode() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        // A missing body returns null before any logging of the response.
        if (response == null) return null;
        Logger.logTagged("doExchangeCode() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(ExchangeCodeResponse.class,response);
    }

    /**
     * 领取活动礼包接口
     */
    public GiftBagResult doActivityGiftBagReceive(ActivityGiftBagReceiveRequest req) {
        /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildActivityGiftBagReceiveParams(req);
        // Activity gift receive returns a GiftBagResult, unlike the item receive and exchange
        // calls, which return AuthInfo.
        Logger.logTagged("doActivityGiftBagReceive() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.REQ_ACTIVITY_GIFT_BAG_RECEIVE.buildApiUrl();
        Logger.logTagged("doActivityGiftBagReceive() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        if (response == null) return null;
        Logger.logTagged("doActivityGiftBagReceive() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(GiftBagResult.class,response);
    }

    /**
     * 活动礼包列表
     */
    public ActivityGiftBagList getActivityGiftBagList() {
        /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildActivityGiftBagListParams();
        // buildActivityGiftBagListParams takes no arguments, so the list request carries only what
        // RequestBuilder supplies itself.
        Logger.logTagged("getActivityGiftBagList() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.REQ_ACTIVITY_GIFT_BAG_LIST.buildApiUrl();
        Logger.logTagged("getActivityGiftBagList() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        if (response == null) return null;
        Logger.logTagged("getActivityGiftBagList() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(ActivityGiftBagList.class,response);
    }

    /**
     * 礼包币余额
     */
    public GiftBagBalance getGiftBagBalance() {
        /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildGiftBagBalanceParams();
        // The balance request likewise has no inputs from the caller.
        Logger.logTagged("getGiftBagBalance() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.REQ_GIFT_BAG_BALANCE.buildApiUrl();
        Logger.logTagged("getGiftBagBalance() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        // A null body returns null; otherwise the text is parsed as GiftBagBalance.
        if (response == null) return null;
        Logger.logTagged("getGiftBagBalance() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(GiftBagBalance.class,response);
    }

    /**
     * 优惠券列表
     */
    public ActivityCouponList getActivityCouponList(ActivityCouponRequest req) {
        /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildActivityCouponParams(req);
        // The same ActivityCouponRequest type is passed to the charge builders in
        // requestChargeOrderWithRole and weixinCharge.
        Logger.logTagged("getActivityCouponList() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.REQ_ACTIVITY_COUPON.buildApiUrl();
        Logger.logTagged("getActivityCouponList() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        if (response == null) return null;
        Logger.logTagged("getActivityCouponList() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(ActivityCouponList.class,response);
    }

    /**
     * 获取礼包中心信息
     */
    public GiftBagCenter getGiftBagCenter() {
        /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildGiftBagCenterParams();
        // These log tags read giftBagCenter, without the get prefix of the method name.
        Logger.logTagged("giftBagCenter() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.REQ_GIFT_BAG_CENTER.buildApiUrl();
        Logger.logTagged("giftBagCenter() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        // A null body returns null; otherwise the text is parsed as GiftBagCenter.
        if (response == null) return null;
        Logger.logTagged("giftBagCenter() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(GiftBagCenter.class,response);
    }

    /**
     * 游戏公告
     */
    public NoticeResponse getNoticeList(NoticeRequest req) {
        /* 请求生成的json串 */
        JSONObject request_Jason = RequestBuilder.getInstance(appContext).buildNoticeParams(req);
        // Notice requests are built from the NoticeRequest and logged in full.
        Logger.logTagged("getNoticeList() - Request_Jason", request_Jason.toString());
        /* 请求URL */
        String request_Url = RequestType.REQ_NOTICE.buildApiUrl();
        Logger.logTagged("getNoticeList() - Request_Url", request_Url);
        /* 执行请求以及处理返回数据 */
        String response = HttpClient.getInstance(appContext).post(request_Url, request_Jason.toString());
        // As with every parseObject-based method except userRegister, a null body ends the call
        // with null before the response is logged.
        if (response == null) return null;
        Logger.logTagged("getNoticeList() - Response_Jason_String", response);
        /* 解析返回接口的参数的Json字符串 */
        return JsonParser.parseObject(NoticeResponse.class,response);
    }

}
