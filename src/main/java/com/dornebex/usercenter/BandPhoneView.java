package com.dornebex.usercenter;

/**
 * The screen for binding a phone to the account, as its presenter answers it: code 0 is done, the
 * others are the screen's failure codes; data is the reply's message.
 */
public interface BandPhoneView {
    void receiveUserBandPhone(int code, String data);

    void receiveUserBandPhoneGetCode(int code, String data);
}
