/*
 * Forwards OAID setup to a class that is looked up by name at run time. getInstance creates the
 * bridge once. In the same step it resolves that class and its getInstance singleton into static
 * fields. init and initApplication then call init and onCreate on that object. Both return early
 * when the class was not found, and any reflection failure is printed and swallowed.
 */
package com.cyvalio.sdk.core.bridge;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.cyvalio.sdk.sub.listener.SubOaIdListener;

/**
 *
 * 桥接OaId
 *
 */
public class OaIdBridge {

    private static OaIdBridge instance = null;
    private static Class oaIdClass;
    private static Object oaIdInstance;
    private SubOaIdListener listener;
    private OaIdBridge() {

    }

    public static synchronized OaIdBridge getInstance() {
        if (instance == null) {
            instance = new OaIdBridge();
            try {
                oaIdClass = Class.forName("com.cyvalio.sdk.sub.OaId");
                // If the class loads but this call throws, oaIdClass stays set while oaIdInstance
                // is null, so later calls pass the class check and fail inside their own try
                // blocks.
                oaIdInstance = oaIdClass.getMethod("getInstance").invoke(null);
            } catch (ClassNotFoundException e) {
                Log.e("mqaw_sdk","class does.not.exist oaid ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * 初始化oaid
     */
    public void init(final Activity activity, final SubOaIdListener listener) {
        this.listener = listener;
        try {
            //判断类是否存在
            if(oaIdClass==null) {
                return;
            }

            Class[] params = new Class[2];
            params[0] = Activity.class;
            params[1] = SubOaIdListener.class;
            oaIdClass.getMethod("init",params)
                    .invoke(oaIdInstance,activity,listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化app
     */
    public void initApplication(Application application){
        try {
            //判断类是否存在
            if(oaIdClass==null) {
                return;
            }
            Class[] params = new Class[1];
            params[0] = Application.class;
            oaIdClass.getMethod("onCreate",params)
                    .invoke(oaIdInstance,application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
