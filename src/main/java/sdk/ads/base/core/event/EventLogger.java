/*
 * Forwards an ad event name to TJManager with a null context.
 */
package sdk.ads.base.core.event;

import com.brilavan.tj.TJManager;

public class EventLogger {

    public static void logEvent(String event) {
        TJManager.getInstance().event(null, event);
    }
}
