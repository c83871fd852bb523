/*
 * Starts the payment stack when the process starts. attachBaseContext publishes the application to
 * SdkContext before the channel's application agent runs. onCreate runs that agent before
 * PayManager builds OppoAgent. A lifecycle callback then keeps SdkContext's current activity up to
 * date and forwards only the game activity's resume and pause.
 */
package sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.oppo.agents.OppoAgent;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;

import sdk.core.base.app.config.AppConfig;

/**
 * The start: holds the application, runs the application agent, has PayManager create and init
 * the pay agent, and hands the game activity's resume and pause on to it.
 */
public class SdkApplication extends Application {
    private final OppoApplicationAgent applicationAgent = new OppoApplicationAgent();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set right after super, so the application agent, and anything it calls, can already read
        // the application from SdkContext.
        SdkContext.get().setApplication(this);
        applicationAgent.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationAgent.onCreate(this);
        // The lifecycle callbacks are registered only after this call, so no activity reaches
        // PayManager before its agent exists.
        PayManager.getInstance().init(this, OppoAgent.class);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resumed activity becomes current, not just the game's, and it stays
                // current after it pauses because nothing here clears it.
                SdkContext.get().setActivity(activity);
                if (isGameActivity(activity)) {
                    PayManager.getInstance().onResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (isGameActivity(activity)) {
                    PayManager.getInstance().onPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The game activity is the one the configuration names (game_activity).
     */
    private static boolean isGameActivity(Activity activity) {
        // Compares the fully qualified class name. If game_activity yields null, equals returns
        // false, so no activity reaches PayManager.
        return activity.getClass().getName().equals(AppConfig.getInstance().getGameActivityName());
    }
}
