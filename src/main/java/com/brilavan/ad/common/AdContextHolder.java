/*
 * Gives ad code the application, read from SdkContext on each call, through one eagerly made
 * shared instance.
 */
package com.brilavan.ad.common;

import android.app.Application;

import sdk.core.SdkContext;

public class AdContextHolder {
    private static final AdContextHolder instance = new AdContextHolder();

    public static AdContextHolder getInstance() {
        return instance;
    }

    public Application getApplication() {
        return SdkContext.get().getApplication();
    }
}
