package com.cyvalio.sdk.core.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.util.LocalizedStrings;

/**
 * Settings the backend sends in its init reply (GameLoginInfo): the try-play token, the agreement
 * pages and whether the agreement box starts checked; and the labels the login screens show for
 * them.
 */
public class SdkConfig {
    public static String tryPlayToken = "";
    public static String userAgreementUrl = "";
    public static String privacyUrl = "";
    public static int agreementState = 0;
    /** True until an account is registered: the session is a guest's. */
    public static boolean guestMode = true;
    /** Set once a float ball has been made for the game. */
    public static boolean floatBallEnabled = false;

    public static String getTryPlayToken(Context context) {
        return tryPlayToken;
    }

    public static String getUserAgreementUrl(Context context) {
        return userAgreementUrl;
    }

    public static String getPrivacyUrl(Context context) {
        return privacyUrl;
    }

    /** 1: the agreement box starts checked for a returning user. */
    public static int getAgreementState(Context context) {
        return agreementState;
    }

    /**
     * Window parameters for a float-ball window, placed by x/y from the top left. On an Activity
     * it is a window of that activity; otherwise an overlay, which needs the draw-over-apps
     * permission. A window that listens for keys (the back key) takes focus and hears touches
     * outside it; one that does not leaves the keys to the game.
     */
    public static WindowManager.LayoutParams createLayoutParams(Context context, boolean listenKeys) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (context instanceof Activity) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (listenKeys) {
            params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /** The label of the one-key (try-play) button; "" when no try-play token is set. */
    public static String getOneKeyText(Context context) {
        if (StringUtils.isEmpty(tryPlayToken)) {
            return "";
        }
        return LocalizedStrings.getString(context, ResUtil.getStringId(context, "mqaw_onekey_text"));
    }

    /** The title of the terms the user must accept; "" when there is no agreement page. */
    public static String getTermsTitle(Context context) {
        if (StringUtils.isEmpty(userAgreementUrl)) {
            return "";
        }
        return LocalizedStrings.getString(context, ResUtil.getStringId(context, "mqaw_terms_title"));
    }

    /** The text of the link to the terms; "" when there is no agreement page. */
    public static String getProtocolContent(Context context) {
        if (StringUtils.isEmpty(userAgreementUrl)) {
            return "";
        }
        return LocalizedStrings.getString(context, ResUtil.getStringId(context, "mqaw_reg_user_terms"));
    }
}
