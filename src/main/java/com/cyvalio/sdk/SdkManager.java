/*
 * Exposes the SDK to the game as one shared SdkManager whose methods each hand straight to
 * SdkDelegate. Only init and login go through runOnUiThread, which runs the call at once on the UI
 * thread or queues it there from another thread, so init then login from a worker keep their
 * order; every other method runs on the caller's thread. Errors thrown while posting are swallowed
 * in init and logged in login, and neither reports through the listener.
 */
package com.cyvalio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.listener.RealNameInfoListener;

public class SdkManager {
    private static SdkManager instance;

    private SdkManager() {
    }

    /**
     * Lazily created under the class lock.
     */
    public synchronized static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void exit(Activity activity) {
        SdkDelegate.getInstance().exit(activity);
    }

    public String getChannelType() {
        return SdkDelegate.getInstance().getChannelType();
    }

    public void init(final Activity activity, final InitSdkListener listener) {
        try {
            // A null activity throws here and is silently caught, so the listener is never called.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkDelegate.getInstance().initSdk(activity, listener);
                }
            });
        }catch (Exception ex){

        }

    }

    public void login(final Activity activity) {
        try {
            // The UI thread matters because SdkDelegate.login builds a Handler, which needs a
            // Looper.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkDelegate.getInstance().login(activity);
                }
            });
        }catch (Exception ex){
            Log.e("demosdk", "login Exception: "+ex.toString());
        }
    }

    public void logout(Activity activity) {
        // Unlike login, runs on the caller's thread; SdkDelegate.logout is synchronized, so it
        // waits for a running login or init on the delegate.
        SdkDelegate.getInstance().logout(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkDelegate.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onDestroy(Activity activity) {
        SdkDelegate.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        SdkDelegate.getInstance().onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        SdkDelegate.getInstance().onPause(activity);
    }

    public void onRestart(Activity activity) {
        SdkDelegate.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        SdkDelegate.getInstance().onResume(activity);
    }

    public void onStop(Activity activity) {
        SdkDelegate.getInstance().onStop(activity);
    }

    public void openUserManagementCenter(Activity activity) {
        SdkDelegate.getInstance().openUserManagementCenter(activity);
    }

    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener listener) {
        SdkDelegate.getInstance().pay(activity, orderInfo, roleInfo, listener);
    }

    public void realNameInfo(Activity activity, RealNameInfoListener listener) {
        SdkDelegate.getInstance().realNameInfo(activity, listener);
    }

    public void setGameRoleInfo(Activity activity, RoleInfo roleInfo, String ext) {
        SdkDelegate.getInstance().setGameRoleInfo(activity, roleInfo, ext);
    }

    public void setLoginListener(LoginListener listener) {
        SdkDelegate.getInstance().setLoginListener(listener);
    }

    public void setLogoutListener(LogoutListener listener) {
        SdkDelegate.getInstance().setLogoutListener(listener);
    }

    public void userAgreePrivate(Activity activity,boolean isAgree) {
        // Passing false changes nothing.
        SdkDelegate.getInstance().userAgreePrivate(activity,isAgree);
    }
}
