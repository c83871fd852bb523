/*
 * An empty body makes HttpHelper send a GET, so a failure comes back as an empty body rather than
 * an exception.
 */
package com.brilavan.core.common.net;

import com.brilavan.core.common.http.HttpHelper;
import com.brilavan.core.common.http.HttpResponse;

/**
 * GET through the one client, {@link HttpHelper}.
 */
public class HttpClient {

    public HttpResponse get(String url) {
        return new HttpHelper().request(url, "");
    }
}
