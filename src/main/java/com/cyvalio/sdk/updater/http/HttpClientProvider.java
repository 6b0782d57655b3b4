package com.cyvalio.sdk.updater.http;

import com.cyvalio.sdk.updater.util.SslHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The HTTP client of the updater: opens GET connections with its timeouts, the request's
 * headers, and for https the TLS setup of SslHelper (the system's trusted certificates).
 */
public class HttpClientProvider {
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static HttpClientProvider client;

    private final SSLSocketFactory socketFactory = SslHelper.createTlsSocketFactory();

    private HttpClientProvider() {
    }

    public static synchronized HttpClientProvider getClient() {
        if (client == null) {
            client = new HttpClientProvider();
        }
        return client;
    }

    /** A GET connection to url with these headers (may be null); timeoutMs null keeps the default. */
    public HttpURLConnection open(String url, Map<String, String> headers, Integer timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            if (socketFactory != null) {
                https.setSSLSocketFactory(socketFactory);
            }
            https.setHostnameVerifier(SslHelper.createDefaultHostnameVerifier());
        }
        connection.setConnectTimeout(timeoutMs != null ? timeoutMs : CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(timeoutMs != null ? timeoutMs : READ_TIMEOUT_MS);
        connection.setRequestMethod("GET");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }
}
