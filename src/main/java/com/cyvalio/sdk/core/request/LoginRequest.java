package com.cyvalio.sdk.core.request;

/**
 * A login: account (or phone, or third-party user id), password, the UserTypeEnum value, the
 * verify code of a phone login and the third-party access token.
 */
public class LoginRequest {
    private final String account;
    private final String password;
    private final int userType;
    private final String code;
    private final String accessToken;

    public LoginRequest(String account, String password, int userType, String code, String accessToken) {
        this.account = account;
        this.password = password;
        this.userType = userType;
        this.code = code;
        this.accessToken = accessToken;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public int getUserType() {
        return userType;
    }

    public String getCode() {
        return code;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
