/*
 * LoginManager2 calls onSuccess after logout, or onFailed with the failure message.
 */
package com.cyvalio.sdk.listener;

public interface LogoutListener {
    void onSuccess();
    void onFailed(String message);
}
