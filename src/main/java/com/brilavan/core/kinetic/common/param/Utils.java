/*
 * Reads named settings from the application's manifest meta-data, fetched through the package
 * manager on each call. Any value type is turned into text. A missing key, no meta-data or an
 * unknown package gives null, and the named getters only pass their key.
 */
package com.brilavan.core.kinetic.common.param;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import sdk.core.SdkContext;

/**
 * The app's channel configuration: the {@code <meta-data>} values of the manifest's application.
 */
public class Utils {

    /**
     * The configured value as text, or null when it is not set.
     */
    public static String getValue(String key) {
        Context context = SdkContext.get().getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String get_prjid() {
        return getValue("prjid");
    }

    public static String get_imsi() {
        return getValue("imsi");
    }

    public static String get_appid() {
        return getValue("appid");
    }

    public static String getChannel() {
        return getValue("channel");
    }

    /**
     * The ad switch: 0 turns the splash off; unset or unreadable counts as 0.
     */
    public static int getAFlag() {
        try {
            // Integer.parseInt also throws NumberFormatException for null, so an unset key gives
            // 0. Example: "1" gives 1, and "yes" gives 0.
            return Integer.parseInt(getValue("aflag"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
