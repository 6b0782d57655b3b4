package com.cyvalio.sdk.core.info;

/**
 * The third-party account a login carries to the backend: its type (UserTypeEnum value), the
 * provider's user id and token, and the profile the provider gave.
 */
public class LoginApiCallback {
    private final int type;
    private final String thirdUserId;
    private final String name;
    private final String token;
    private final String email;
    private final String mobile;
    private final String avatar;

    public LoginApiCallback(int type, String thirdUserId, String name, String token, String email,
                            String mobile, String avatar) {
        this.type = type;
        this.thirdUserId = thirdUserId;
        this.name = name;
        this.token = token;
        this.email = email;
        this.mobile = mobile;
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }
}
