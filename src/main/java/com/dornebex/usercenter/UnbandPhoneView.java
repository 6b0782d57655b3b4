package com.dornebex.usercenter;

/**
 * The screen for unbinding the account's phone, as its presenter answers it: code 0 is done, the
 * others are the screen's failure codes; data is the reply's message.
 */
public interface UnbandPhoneView {
    void receiveUserUnBandPhone(int code, String data);

    void receiveUserUnBandPhoneGetCode(int code, String data);
}
