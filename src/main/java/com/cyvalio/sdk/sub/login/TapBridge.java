/*
 * Forwards login, payment, role reporting and Activity lifecycle calls to an optional class named
 * in tapCsiClassName. That class is reached only through reflection, so nothing here depends on it
 * at compile time. The constructor resolves the class and its static getInstance object once; each
 * instance method then looks up a public method by name and parameter types and invokes it on the
 * stored object. If the class is absent or the user type is not TAP_TAP, tapClass stays null, the
 * void methods return at once and both getters return null. Exceptions, including those thrown
 * inside the target, are caught and printed, so callers never see a failure.
 */
package com.cyvalio.sdk.sub.login;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.enums.ChannelSdkTypeEnum;
import com.cyvalio.sdk.enums.PaymentIdEnum;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.sub.listener.SubLoginListener;
import com.cyvalio.sdk.sub.listener.SubLogoutListener;
import com.cyvalio.sdk.sub.listener.SubPayResultListener;

import java.lang.reflect.Method;

public class TapBridge {
    /**
     * Read only by the constructor, so changing it affects later instances only; the named class
     * needs a public static no-argument getInstance.
     */
    public static String tapCsiClassName = "com.cyvalio.sdk.sub.TapCsi";
    private Class tapClass = null;
    private Object tapInstance = null;

    /**
     * Only TAP_TAP loads anything; other values leave both fields null. A null argument makes the
     * switch throw NullPointerException, which the generic catch prints.
     */
    public TapBridge(UserTypeEnum userTypeEnum) {

        try {
            switch (userTypeEnum) {
                case TAP_TAP:
                    tapClass = Class.forName(tapCsiClassName);
                    Method method = tapClass.getMethod("getInstance");
                    // Invoked with a null receiver, so getInstance has to be static.
                    tapInstance = method.invoke(null);
                    break;
            }


        } catch (ClassNotFoundException e) {
            Log.e("mqaw_sdk", "class does.not.exist tapCsi ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True once Class.forName succeeds, false on any Exception such as ClassNotFoundException; a
     * successful load also runs the class's static initializer.
     */
    public static boolean isClassPresent(String className) {
        boolean result = false;
        try {
            Class.forName(className);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Calls the target's no-argument pt and casts the result. With no target class the lookup
     * throws NullPointerException, caught here, so null is returned; a result of another type
     * fails the cast and also gives null.
     */
    public PaymentIdEnum getPaymentId() {
        PaymentIdEnum paymentIdEnum = null;
        try {
            Class[] paramClasses = new Class[0];
            Method method = tapClass.getMethod("pt", paramClasses);
            paymentIdEnum = (PaymentIdEnum) method.invoke(tapInstance);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return paymentIdEnum;
    }


    /**
     * Each method name and parameter list must match a public method on the target class
     * exactly. Otherwise getMethod throws and the call is skipped.
     */
    public void logout(Activity activity) {
        try {
            // Returns silently when the optional class was not loaded; every void method below
            // opens with this guard.
            if (tapClass == null) {
                return;
            }
            Method method = tapClass.getMethod("logout", Activity.class);
            method.invoke(tapInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The target's method names drop the Activity prefix: onDestroy here, and onPause, onRestart,
     * onResume and onStop below.
     */
    public void onActivityDestroy(Activity activity) {
        try {
            if (tapClass == null) {
                return;
            }
            Method method = tapClass.getMethod("onDestroy", Activity.class);
            method.invoke(tapInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityPause(Activity activity) {
        try {
            if (tapClass == null) {
                return;
            }
            Method method = tapClass.getMethod("onPause", Activity.class);
            method.invoke(tapInstance, activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onActivityRestart(Activity activity) {
        try {
            if (tapClass == null) {
                return;
            }
            Method method = tapClass.getMethod("onRestart", Activity.class);
            method.invoke(tapInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResume(Activity activity) {
        try {
            if (tapClass == null) {
                return;
            }
            Method method = tapClass.getMethod("onResume", Activity.class);
            method.invoke(tapInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityStop(Activity activity) {
        try {
            if (tapClass == null) {
                return;
            }
            Method method = tapClass.getMethod("onStop", Activity.class);
            method.invoke(tapInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void openTapMoment(Activity activity) {
        try {
            if (tapClass == null) {
                return;
            }
            Method method = tapClass.getMethod("openTapMoment", Activity.class);
            method.invoke(tapInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same pattern as getPaymentId, for the no-argument cst; returns null when the class is absent
     * or the call fails.
     */
    public ChannelSdkTypeEnum getChannelSdkType() {
        ChannelSdkTypeEnum channelSdkTypeEnum = null;
        try {
            Class[] paramClasses = new Class[0];
            Method method = tapClass.getMethod("cst", paramClasses);
            channelSdkTypeEnum = (ChannelSdkTypeEnum) method.invoke(tapInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelSdkTypeEnum;
    }


    /**
     * Returns nothing and passes no listener; within this class only setLoginListener hands a
     * SubLoginListener to the target.
     */
    public void login(Activity activity) {
        try {
            if (tapClass == null) {
                return;
            }
            Method method = tapClass.getMethod("login", Activity.class);
            method.invoke(tapInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps to the target's onApplicationCreate(Application); initSdk is the separate step that
     * calls the target's init with an Activity and a listener.
     */
    public void init(Application application) {
        try {
            if (tapClass == null) {
                return;
            }
            Method method = tapClass.getMethod("onApplicationCreate", Application.class);
            method.invoke(tapInstance, application);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the class is missing or the call throws, this class never calls the listener, so
     * onSuccess and onFailed may never arrive.
     */
    public void initSdk(Activity activity, SubInitSdkListener listener) {
        try {
            if (tapClass == null) {
                return;
            }
            Method method = tapClass.getMethod("init", Activity.class, SubInitSdkListener.class);
            method.invoke(tapInstance, activity, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoginListener(SubLoginListener listener) {
        try {
            if (tapClass == null) {
                return;
            }
            Method method = tapClass.getMethod("setLoginListener", SubLoginListener.class);
            method.invoke(tapInstance, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setLogoutListener(SubLogoutListener listener) {
        try {
            if (tapClass == null) {
                return;
            }
            Method method = tapClass.getMethod("setLogoutListener", SubLogoutListener.class);
            method.invoke(tapInstance, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments pass through unchanged and unchecked; when the lookup or the call fails, this
     * class does not call the SubPayResultListener.
     */
    public void pay(Activity activity, String orderId, String userId, OrderInfo orderInfo, RoleInfo roleInfo, String payType,
                    String payUrl, String payParams, SubPayResultListener listener) {
        try {
            if (tapClass == null) {
                return;
            }
            // The parameter types must follow the same order as the arguments passed to invoke
            // below: nine in total, with payType before payUrl and payParams.
            Method method = tapClass.getMethod("pay", Activity.class, String.class, String.class, OrderInfo.class, RoleInfo.class, String.class, String.class, String.class, SubPayResultListener.class);
            method.invoke(tapInstance, activity, orderId, userId, orderInfo, roleInfo, payType, payUrl, payParams, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reaches the target's reportRole with its arguments ordered activity, role, user id.
     */
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, String userId) {
        try {
            if (tapClass == null) {
                return;
            }
            Method method = tapClass.getMethod("reportRole", Activity.class, RoleInfo.class, String.class);
            method.invoke(tapInstance, activity, roleInfo, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reaches the target's openMoment(Activity), a different method from the one that
     * openTapMoment calls.
     */
    public void openUserCenter(Activity activity) {
        try {
            if (tapClass == null) {
                return;
            }
            Method method = tapClass.getMethod("openMoment", Activity.class);
            method.invoke(tapInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
