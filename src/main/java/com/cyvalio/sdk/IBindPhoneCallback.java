/*
 * Defines the callback for phone binding: a state code (see the constants), a token, a phone and a
 * message.
 */
package com.cyvalio.sdk;

public interface IBindPhoneCallback {
    public final static int BIND_QUIT = -1;
    public final static int BIND_ALREADY = -2;
    public final static int BIND_SUCCEEDED = 0;
    void callback(int state, String token, String phone, String message);
}
