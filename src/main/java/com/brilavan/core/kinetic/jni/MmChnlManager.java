/*
 * Reads the cLogin manifest meta-data through Utils, so the result is null when it is not set.
 */
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.kinetic.common.param.Utils;

public class MmChnlManager {

    /**
     * The channel's login switch ("0" off), as configured.
     */
    public static String getCLogin() {
        return Utils.getValue("cLogin");
    }
}
