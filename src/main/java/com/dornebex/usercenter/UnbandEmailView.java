package com.dornebex.usercenter;

/**
 * The screen for unbinding the account's email, as its presenter answers it: code 0 is done, the
 * others are the screen's failure codes; data is the reply's message.
 */
public interface UnbandEmailView {
    void receiveUserUnBandEmail(int code, String data);
}
