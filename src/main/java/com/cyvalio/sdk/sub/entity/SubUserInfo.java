/*
 * Carries a logged-in user's identity to callers, as SubLoginListener.onSuccess does; toString
 * labels its output LoginResult and includes the channel token, but omits email, mobile and
 * avatar.
 */
package com.cyvalio.sdk.sub.entity;

import com.cyvalio.sdk.enums.UserTypeEnum;

public class SubUserInfo {

    public UserTypeEnum thirdAuthType;
    public String thirdUserId;
    public String email;
    public String mobile;
    public String name;
    public String avatar;
    /**
     * 渠道sdk的登录校验token
     */
    public String token;

    @Override
    public String toString() {
        return "LoginResult(" +
                "thirdAuthType=" + thirdAuthType +
                ",thirdUserId=" + thirdUserId +
                ",name=" + name  +
                ",token=" + token +
                ")";
    }

}
