/*
 * Form-encodes text as UTF-8 for URL queries, so spaces become "+". The missing-charset case
 * cannot happen for UTF-8 and is rethrown unchecked.
 */
package com.brilavan.core.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CodecUtil {

    /**
     * Makes a value safe to send as a URL query parameter.
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
