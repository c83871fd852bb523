/*
 * Holds one response body and never changes it. getBody and body return the same string, which
 * HttpHelper never leaves null.
 */
package com.brilavan.core.common.http;

/**
 * Body of one answer; a request that could not be made has an empty body.
 */
public class HttpResponse {
    private final String body;

    public HttpResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public String body() {
        return body;
    }
}
