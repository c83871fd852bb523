/*
 * Runs a task on the main thread after at least the given delay, through the shared main-looper
 * handler.
 */
package com.brilavan.core.common.utils;

import com.brilavan.core.common.HandlerHolder;

public class TaskUtil {

    public static void postDelayed(Runnable task, long delayMillis) {
        HandlerHolder.getHandler().postDelayed(task, delayMillis);
    }
}
