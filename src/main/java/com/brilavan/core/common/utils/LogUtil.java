/*
 * Passes every message straight to android.util.Log at its level with no filtering; under
 * Robolectric the messages reach ShadowLog.
 */
package com.brilavan.core.common.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; the long names (info, debug, error) and log are the same
 * levels as i, d and e.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * log writes at info level, the same as i.
     */
    public static void log(String tag, String msg) {
        i(tag, msg);
    }
}
