/*
 * Stand-in for TapTap's login SDK (com.taptap.sdk), which the registry here does not serve:
 * why a TapTap sign-in failed, as supplied through TapLoginHelper.supplyLoginError.
 */
package com.taptap.sdk;

public class AccountGlobalError {
    private final int code;
    private final String message;

    public AccountGlobalError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
