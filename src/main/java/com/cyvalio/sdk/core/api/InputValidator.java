package com.cyvalio.sdk.core.api;

import android.content.Context;

import com.cyvalio.sdk.enums.UserTypeEnum;

/**
 * Checks what the user typed before anything is sent. Each method returns OK, or the message to
 * show.
 */
public class InputValidator {
    public static final String OK = "OK";

    /**
     * An SDK account is 6 to 20 letters, digits or underscores, starting with a letter; a MOBILE
     * account is a phone number; a third-party account only needs an id.
     */
    public static String validateUsername(UserTypeEnum type, String username, Context context, String code) {
        if (username == null || username.length() == 0) {
            return type == UserTypeEnum.MOBILE ? "请输入手机号" : "请输入账号";
        }
        if (type == UserTypeEnum.MOBILE) {
            return validatePhone(username, context);
        }
        if (type == null || type == UserTypeEnum.SDK || type == UserTypeEnum.NULL) {
            if (!username.matches("[A-Za-z][A-Za-z0-9_]{5,19}")) {
                return "账号需为6-20位字母、数字或下划线，且以字母开头";
            }
        }
        return OK;
    }

    /** 6 to 20 characters, none of them blank. */
    public static String validatePassword(UserTypeEnum type, String password, Context context) {
        if (password == null || password.length() == 0) {
            return "请输入密码";
        }
        if (password.length() < 6 || password.length() > 20 || !password.matches("\\S+")) {
            return "密码需为6-20位，不能含空格";
        }
        return OK;
    }

    /** An 11-digit mainland mobile number. */
    public static String validatePhone(String phone, Context context) {
        if (phone == null || phone.length() == 0) {
            return "请输入手机号";
        }
        if (!phone.matches("1[3-9][0-9]{9}")) {
            return "手机号格式不正确";
        }
        return OK;
    }

    /** The 4 to 6 digit SMS code. */
    public static String validateCode(String code, Context context) {
        if (code == null || code.length() == 0) {
            return "请输入验证码";
        }
        if (!code.matches("[0-9]{4,6}")) {
            return "验证码格式不正确";
        }
        return OK;
    }
}
