/*
 * Sends blocking HTTP POSTs with 15-second connect and read timeouts. request form-encodes a map
 * and hands the result to post. post writes the body, turns a non-2xx status into an IOException,
 * and reads the reply as UTF-8 text. Each call opens and closes its own connection, so calls share
 * no state.
 */
package com.beldaza.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP posts; call them off the main thread.
 */
public class HttpUtils {

    public static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";
    public static final String JSON = "application/json; charset=UTF-8";

    private static final int TIMEOUT_MILLIS = 15000;

    /** Posts the parameters form-encoded (UTF-8) and returns the response body. */
    public static String request(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Pairs follow the map's iteration order. For example, a=1 and b="x y" become a=1&b=x+y,
        // because URLEncoder writes a space as a plus sign. A null key or value makes encode throw
        // NullPointerException.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return post(url, body.toString(), FORM);
    }

    /**
     * Posts the body (UTF-8) with the given content type and returns the response body.
     *
     * @throws IOException on a network error or a status outside 2xx
     */
    public static String post(String url, String body, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // getOutputStream requires doOutput to be true, so this must come before the body is
            // written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // For example, 204 passes and returns an empty string, while 404 or 500 throws before
            // any body is read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Copies 4096-byte chunks until read returns -1, so any length works. The text is
                // decoded once at the end, so a multibyte character split across chunks stays
                // intact.
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including the status exception and write failures.
            connection.disconnect();
        }
    }
}
