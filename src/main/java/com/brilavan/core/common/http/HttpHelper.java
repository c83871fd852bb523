/*
 * Makes blocking HTTP calls with java.net. request opens a connection on the resolved URL, sends a
 * body when there is one, and reads the whole answer as UTF-8 text. It never throws: an I/O error
 * gives an empty body, and an error status gives the error stream's text. resolve and readAll are
 * shared with ImageLoader, so a base set in the system property redirects images as well.
 */
package com.brilavan.core.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The HTTP client of the framework. When the system property {@link #BASE_URL_PROPERTY} names a
 * base URL (such as the local server in stubs/), every request goes to that base with the path and
 * query of the URL it was given; the URLs in the code stay as they are.
 */
public class HttpHelper {
    public static final String BASE_URL_PROPERTY = "brilavan.http.base";

    /**
     * Sends a GET when the body is empty, else a POST with that body.
     */
    public HttpResponse request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // A null or empty body means GET, the default method, so nothing is written.
            if (body != null && body.length() > 0) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Codes from 400 up carry their body on the error stream, and getInputStream would
            // throw for them. getErrorStream can return null, which gives an empty body.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            return new HttpResponse(in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new HttpResponse("");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String resolve(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return base.replaceAll("/+$", "") + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    public static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Stops when read returns -1 at the end of the stream; try-with-resources closes the
            // caller's stream on the way out, even on error.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
