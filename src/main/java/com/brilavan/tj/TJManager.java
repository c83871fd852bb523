/*
 * Eager singleton whose events go only to the log; the context is ignored, so callers pass null.
 */
package com.brilavan.tj;

import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;

import java.util.Map;

/**
 * Analytics: each event is logged with its values under the tag "tj".
 */
public class TJManager {
    private static final TJManager instance = new TJManager();

    public static TJManager getInstance() {
        return instance;
    }

    public void event(Context context, String event) {
        LogUtil.i("tj", event);
    }

    public void event(Context context, String event, Map<String, String> values) {
        // Logs "event {k=v}" by using the map's toString, which the tests match.
        LogUtil.i("tj", event + " " + values);
    }
}
