/*
 * Reads and writes strings and booleans in private SharedPreferences files. The context comes from
 * SdkContext on every call, so SdkContext must be set up first. Writes use commit, which blocks
 * until the value is saved.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.core.SdkContext;

/**
 * Key-value store in the application's SharedPreferences. Calls without a file name use
 * {@link #DEFAULT_FILE}; SpUtil is the same store under another name.
 */
public class PrefsUtil {
    public static final String DEFAULT_FILE = "wb_prefs";

    private static SharedPreferences prefs(String file) {
        return SdkContext.get().getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        putString(DEFAULT_FILE, key, value);
    }

    public static String getString(String key, String defValue) {
        return getString(DEFAULT_FILE, key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // Booleans go only to the default file, and this class has no boolean read.
        prefs(DEFAULT_FILE).edit().putBoolean(key, value).commit();
    }

    public static void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).commit();
    }

    public static String getString(String file, String key, String defValue) {
        // Returns defValue when the key is absent.
        return prefs(file).getString(key, defValue);
    }
}
