package com.brilavan.core.common.utils;

/**
 * The same store as {@link PrefsUtil}, under the name the pay code uses.
 */
public class SpUtil extends PrefsUtil {
}
