/*
 * Lazily makes one Handler bound to the main looper; synchronized so that threads racing to post
 * all get the same handler.
 */
package com.brilavan.core.common;

import android.os.Handler;
import android.os.Looper;

/**
 * The one handler on the main looper.
 */
public class HandlerHolder {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
