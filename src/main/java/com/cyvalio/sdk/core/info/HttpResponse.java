package com.cyvalio.sdk.core.info;

/**
 * A reply as HttpClient.postForResponse received it.
 */
public class HttpResponse {
    private final String body;

    public HttpResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
