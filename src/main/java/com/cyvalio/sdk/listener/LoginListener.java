/*
 * LoginManager2 calls it with the UserInfo on success or the failure message.
 */
package com.cyvalio.sdk.listener;

import com.cyvalio.sdk.entity.UserInfo;

public interface LoginListener {
    void onSuccess(UserInfo userInfo);
    void onFailed(String message);
}
