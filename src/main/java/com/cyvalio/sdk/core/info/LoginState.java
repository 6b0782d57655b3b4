package com.cyvalio.sdk.core.info;

/**
 * Login state shared by the login paths: set while a login reply with a message is being handled.
 */
public class LoginState {
    public static boolean initialized = false;
}
