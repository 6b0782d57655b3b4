package com.dornebex.usercenter;

/**
 * The screen for changing the account's password, as its presenter answers it: code 0 is done,
 * the others are the screen's failure codes; data is the reply's message.
 */
public interface ModifyPwdView {
    void receiveUserModifyPwd(int code, String data);
}
