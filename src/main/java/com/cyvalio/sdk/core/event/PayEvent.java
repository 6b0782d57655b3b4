package com.cyvalio.sdk.core.event;

/**
 * What a web page (pay page, captcha) reported back: its code ("0" success), message, data, the
 * token a captcha gives and the pay channel an H5 page chose.
 */
public class PayEvent {
    private final String code;
    private final String message;
    private final String data;
    private final String token;
    private final String payId;

    public PayEvent(String code, String message, String data, String token, String payId) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.token = token;
        this.payId = payId;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public String getToken() {
        return token;
    }

    public String getPayId() {
        return payId;
    }
}
