/*
 * Only logs an open call's result code and data under the ad-native tag.
 */
package com.brilavan.ad.common;

import com.brilavan.core.common.utils.LogUtil;

/**
 * The game's side of the ad framework: the result of an open call.
 */
public class ADManagerNative {

    public static void openResult(String data, int result) {
        LogUtil.i("ad-native", "openResult " + result + " " + data);
    }
}
