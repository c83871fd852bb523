/*
 * Eager singleton that reads the context and the current activity from SdkContext. It passes
 * result listeners to MmcManager, so they follow its delivery rules: once init has run, each
 * listener gets its own post.
 */
package sdk.core.base.app.manager;

import android.app.Activity;
import android.content.Context;

import sdk.channel.plugin.core.mmc.MmcManager;
import sdk.core.SdkContext;

public class CoreManager {
    private static final CoreManager instance = new CoreManager();

    /**
     * Hears the same channel-config results as an MmcManager listener.
     */
    public interface ResultListener extends MmcManager.MmcListener {
    }

    public static CoreManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return SdkContext.get().getContext();
    }

    public Activity getActivity() {
        return SdkContext.get().getActivity();
    }

    public void addResultListener(ResultListener listener) {
        MmcManager.getInstance().addListener(listener);
    }
}
