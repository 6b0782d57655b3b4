package com.cyvalio.sdk.login.popup;

import android.widget.PopupWindow;

/**
 * The login popup window while one is open (null otherwise), so that pages opened over it can
 * hold and restore its animation.
 */
public class LoginPopupHolder {
    public static PopupWindow popupWindow;
}
