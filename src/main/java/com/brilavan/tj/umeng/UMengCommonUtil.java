/*
 * Forwards an event name to TJManager with a null context.
 */
package com.brilavan.tj.umeng;

import com.brilavan.tj.TJManager;

public class UMengCommonUtil {

    public static void event(String event) {
        TJManager.getInstance().event(null, event);
    }
}
