/*
 * Sends one JSON POST per call over HttpURLConnection with 15 second connect and read timeouts,
 * and returns the body decoded as UTF-8 only on status 200. post() unwraps postForResponse() into
 * the plain body string. Any non-200 status, I/O error or runtime error is logged and turned into
 * null, so callers only have to check for null.
 */
package com.cyvalio.sdk.common.utils;

import android.content.Context;

import com.cyvalio.sdk.core.info.HttpResponse;
import com.cyvalio.sdk.core.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body to the backend and returns what it answered. Every failure (no host, no
 * connection, an HTTP error status) gives null.
 */
public class HttpClient {
    private static final int TIMEOUT_MS = 15000;
    /**
     * Created on the first getInstance call; the synchronized getter keeps two concurrent first
     * calls from making two instances.
     */
    private static HttpClient instance;

    private HttpClient() {
    }

    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public String post(String url, String jsonBody) {
        HttpResponse response = postForResponse(url, jsonBody);
        return response == null ? null : response.getBody();
    }

    public HttpResponse postForResponse(String url, String jsonBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            out.close();
            // getResponseCode sends the request and waits for the status line; anything but 200,
            // other 2xx codes such as 204 included, counts as failure.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Logger.error("post " + url + " answered " + status);
                return null;
            }
            return new HttpResponse(read(connection.getInputStream()));
        } catch (IOException | RuntimeException e) {
            Logger.error("post " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, the early null returns included, so no connection is left open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        // Reads in 4 KB chunks until end of stream, then decodes once at the end, so a multibyte
        // UTF-8 character split across two chunks is still decoded correctly.
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
