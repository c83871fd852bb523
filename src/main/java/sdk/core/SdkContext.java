/*
 * Process-wide holder. SdkApplication sets the application through the package-private setter.
 * setActivity is public, so AppConfig.setupActivity can also make an activity current.
 */
package sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Holds the application and the current activity; the other context holders read them here.
 */
public class SdkContext {
    private static final SdkContext instance = new SdkContext();
    private Application application;
    private Activity activity;

    public static SdkContext get() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    void setApplication(Application application) {
        this.application = application;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        // The application serves as the context, so this is null until
        // SdkApplication.attachBaseContext has run.
        return application;
    }
}
