/*
 * Gives ad code the application and the current activity, both read from SdkContext on every call
 * rather than kept here.
 */
package ad.core.base.app.context;

import android.app.Activity;
import android.app.Application;

import sdk.core.SdkContext;

public class AppContext {
    private static final AppContext instance = new AppContext();

    public static AppContext getInstance() {
        return instance;
    }

    public Application getApplication() {
        return SdkContext.get().getApplication();
    }

    public Activity getActivity() {
        return SdkContext.get().getActivity();
    }

    /**
     * The top activity is the same one getActivity returns.
     */
    public Activity getTopActivity() {
        return getActivity();
    }
}
