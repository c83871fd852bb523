/*
 * Opens splash ads for the ad framework. The string form builds a request from its arguments and
 * shows it through a new SplashAdAgent, and the request form hands native loading to the shared
 * NativeAdLoader. All state is static, so every adapter instance shares the latest agent and the
 * one application whose lifecycle is watched. Whenever any activity resumes, the latest agent is
 * resumed, and watchResume registers that callback at most once per application.
 */
package ad.oppo.nativead;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brilavan.ad.common.AdRequest;

import java.util.HashMap;

import ad.core.base.app.context.AppContext;

/**
 * The ad adapter that assets/wbADFiles names for this agent; SplashAdManager creates it by
 * reflection for each open. Each splash gets its own agent, kept so that a splash that was
 * clicked is torn down when the app resumes; the native loader is shared.
 */
public class OppoAdapter {
    /**
     * Holds only the latest splash's agent; opening another replaces it, so earlier agents no
     * longer get resume calls.
     */
    private static SplashAdAgent splashAdAgent;
    private static final NativeAdLoader nativeAdLoader = new NativeAdLoader();
    /**
     * The application that already has the lifecycle callback. It is compared by identity, so
     * opening again does not register a second callback.
     */
    private static Application resumeWatched;

    /**
     * Shows a splash for the framework (request id -1, reported by its code).
     */
    public void openSplash(String code, String sid, String key, String type) {
        HashMap<String, String> params = new HashMap<>();
        // -1 marks a request that the framework reports by its code; AdRequest.getId parses it
        // back to -1.
        params.put("id", "-1");
        params.put("code", code);
        params.put("appid", sid);
        params.put("appkey", key);
        params.put("type", type);
        // Called before the agent is made, so the resume callback is in place before the splash is
        // shown.
        watchResume();
        splashAdAgent = new SplashAdAgent();
        splashAdAgent.show(new AdRequest(params), null);
    }

    /**
     * The native splash: native data is loaded and handed to the request's data listener.
     */
    public void openSplash(AdRequest request, String type) {
        nativeAdLoader.loadAdvanceAd(request);
    }

    private static void watchResume() {
        Application application = AppContext.getInstance().getApplication();
        if (resumeWatched == application) {
            return;
        }
        resumeWatched = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Null until the first string-form openSplash. A resume of any activity, not just
                // the splash's, reaches the agent.
                if (splashAdAgent != null) {
                    splashAdAgent.resume();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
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
}
