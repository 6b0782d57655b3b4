package com.cyvalio.sdk.core.bridge;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.enums.ChannelSdkTypeEnum;
import com.cyvalio.sdk.enums.PaymentIdEnum;
import com.cyvalio.sdk.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.sub.listener.SubLoginListener;
import com.cyvalio.sdk.sub.listener.SubLogoutListener;
import com.cyvalio.sdk.sub.listener.SubPayResultListener;

/**
 *
 * 
 * 全局桥接类
 *
 */
public class SdkBridge {
    /**
     * Singleton. The reflected class and its instance are static and are set only once, on the
     * first getInstance call.
     */
    private static SdkBridge instance =  null;
    private static Class csiClass;
    private static Object csiInstance;

    private SdkBridge(){

    }

    /**
     * Synchronized, so concurrent first calls build one bridge. TapCsi is looked up by name, so this
     * module runs without it on the classpath. If the class is missing or its getInstance throws,
     * the bridge is still returned. Every later call then fails inside its own try block and only
     * prints a trace.
     */
    public static synchronized SdkBridge getInstance(){
        if(instance==null){
            instance = new SdkBridge();
            try {
                csiClass = Class.forName("com.cyvalio.sdk.sub.TapCsi");
                csiInstance = csiClass.getMethod("getInstance").invoke(null);
            } catch (ClassNotFoundException e) {
                Log.e("mqaw_sdk","class does.not.exist csi ");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Returns null when the class or its "cst" method is unavailable or the call throws, so
     * callers must handle null.
     */
    public ChannelSdkTypeEnum getChannelType(){
        ChannelSdkTypeEnum channelSdkTypeEnum = null;
        try {
            channelSdkTypeEnum = (ChannelSdkTypeEnum) csiClass.getMethod("cst",new Class[]{})
                    .invoke(csiInstance);

        }catch (Exception e){
            e.printStackTrace();
        }
        return channelSdkTypeEnum;
    }

    /**
     * Same null rule as getChannelType, for the method "pt".
     */
    public PaymentIdEnum getPaymentId(){
        PaymentIdEnum paymentIdEnum = null;
        try {
            paymentIdEnum = (PaymentIdEnum) csiClass.getMethod("pt",new Class[]{})
                    .invoke(csiInstance);

        }catch (Exception e){
            e.printStackTrace();
        }
        return paymentIdEnum;
    }

    /**
     * 销毁时调用
     * @param activity
     */
    public void destroy(Activity activity){
        // Each forwarder looks up the method by name and exact parameter types on every call. A
        // mismatch in either is only printed, and the host sees no error.
        try {
            csiClass.getMethod("onDestroy",new Class[]{Activity.class})
                    .invoke(csiInstance,activity);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    
    /**
     * 暂停时调用
     * @param activity
     */
    public void pause(Activity activity){
        try {
            csiClass.getMethod("onPause",new Class[]{Activity.class})
                    .invoke(csiInstance,activity);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 重启时调用
     * @param activity
     */
    public void restart(Activity activity){
        try {
            csiClass.getMethod("onRestart",new Class[]{Activity.class})
                    .invoke(csiInstance,activity);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 恢复时调用
     * @param activity
     */
    public void resume(Activity activity){
        try {
            csiClass.getMethod("onResume",new Class[]{Activity.class})
                    .invoke(csiInstance,activity);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 停止时调用
     * @param activity
     */
    public void stop(Activity activity){
        try {
            csiClass.getMethod("onStop",new Class[]{Activity.class})
                    .invoke(csiInstance,activity);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 全局初始化
     * @param application
     */
    public void init(Application application){
        try {
            csiClass.getMethod("onApplicationCreate",new Class[]{Application.class})
                    .invoke(csiInstance,application);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 渠道登出 (TapCsi.logout)
     * @param activity
     */
    public void logout(Activity activity){
        try {
            csiClass.getMethod("logout",new Class[]{Activity.class})
                    .invoke(csiInstance,activity);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * 初始化sdk
     * @param activity
     * @param listener
     */
    public void initSdk(Activity activity, SubInitSdkListener listener){
        try {
            csiClass.getMethod("init",new Class[]{Activity.class, SubInitSdkListener.class})
                    .invoke(csiInstance,activity,listener);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 登录监听
     * @param listener
     */
    public void setLoginListener(SubLoginListener listener){
        // The outcome is reported only through the listener. If the lookup or the call throws, the
        // listener hears it as a failed login, since no channel login can report to it.
        try {
            csiClass.getMethod("setLoginListener",new Class[]{SubLoginListener.class})
                    .invoke(csiInstance,listener);

        }catch (Exception e){
            e.printStackTrace();
            listener.onFailed(String.valueOf(e));
        }
    }

    /**
     * 渠道登录 (TapCsi.login)
     * @param activity
     */
    public void login(Activity activity){
        try {
            csiClass.getMethod("login",new Class[]{Activity.class})
                    .invoke(csiInstance,activity);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 登出监听
     * @param listener
     */
    public void setLogoutListener(SubLogoutListener listener){
        try {
            csiClass.getMethod("setLogoutListener",new Class[]{SubLogoutListener.class})
                    .invoke(csiInstance,listener);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 支付
     * @param activity
     * @param orderId
     * @param userId
     * @param orderInfo             订单信息
     * @param roleInfo              角色信息
     * @param payType
     * @param payUrl
     * @param payParams
     * @param listener
     */
    public void pay(Activity activity, String orderId, String userId, OrderInfo orderInfo, RoleInfo roleInfo, String payType, String payUrl, String payParams, SubPayResultListener listener){
        try {
            // The Class array order must match the invoke argument order exactly. Several adjacent
            // parameters are Strings, so swapping them still finds the method and silently passes
            // values to the wrong slots.
            csiClass.getMethod("pay",
                    new Class[]{Activity.class, String.class, String.class, OrderInfo.class, RoleInfo.class, String.class, String.class, String.class, SubPayResultListener.class})
                    .invoke(csiInstance,activity,orderId,userId,orderInfo,roleInfo,payType,payUrl,payParams,listener);

        }catch (Exception e){
            e.printStackTrace();
            listener.onFailed(String.valueOf(e));
        }
    }

    /**
     * 提交角色信息
     * @param activity
     * @param roleInfo
     * @param dataType
     */
    public void submitRoleInfo(Activity activity,RoleInfo roleInfo, String dataType){
        try {
            // Same ordering rule as pay. A failure here is printed and nothing reaches the caller.
            csiClass.getMethod("reportRole",
                    new Class[]{Activity.class,RoleInfo.class,String.class})
                    .invoke(csiInstance,activity,roleInfo,dataType);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示浮窗
     * @param activity
     */
    public void showFloatWindow(Activity activity){
        try {
            csiClass.getMethod("openMoment", new Class[]{Activity.class})
                    .invoke(csiInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
