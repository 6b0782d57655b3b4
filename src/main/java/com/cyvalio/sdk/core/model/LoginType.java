package com.cyvalio.sdk.core.model;

/**
 * The outside sign-in services SignInActivity hosts. Passed to it as an intent extra, so it is
 * Serializable (as every enum is).
 */
public enum LoginType {
    GOOGLE,
    FACEBOOK,
    HUAWEI_HW
}
