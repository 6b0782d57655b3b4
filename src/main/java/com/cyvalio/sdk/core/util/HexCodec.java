package com.cyvalio.sdk.core.util;

/**
 * Stand-in for the codec that turned the hex literals in ApiUrls into the backend hosts. It
 * decodes nothing: every host is the API host that the system property {@value #API_HOST_PROPERTY}
 * gives (for example http://127.0.0.1:8080), and "" when it is not set.
 */
public class HexCodec {
    public static final String API_HOST_PROPERTY = "cyvalio.api.host";

    public static String decode(String hex) {
        return System.getProperty(API_HOST_PROPERTY, "");
    }
}
