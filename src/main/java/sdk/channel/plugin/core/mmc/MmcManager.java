/*
 * result stays null until init, and that is how addListener tells whether it should post at once.
 * The listener list and the result are shared with the posted runnables.
 */
package sdk.channel.plugin.core.mmc;

import com.brilavan.core.common.HandlerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the channel-config result. init() makes the result current and posts it to every
 * listener on the main looper; a listener added once a result is current gets it in its own post
 * on the main looper as well.
 */
public class MmcManager {
    public static final int RESULT_OK = 0;
    private static MmcManager instance;
    private final List<MmcListener> listeners = new ArrayList<>();
    private Integer result;

    public interface MmcListener {
        void onResult(int code);
    }

    public static synchronized MmcManager getInstance() {
        if (instance == null) {
            instance = new MmcManager();
        }
        return instance;
    }

    /**
     * The channel configuration ships in the manifest, so it is ready as soon as it is asked for.
     */
    public void init() {
        result = RESULT_OK;
        HandlerHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy taken when the post runs, so a listener may add or remove
                // listeners from onResult without a ConcurrentModificationException.
                for (MmcListener listener : new ArrayList<>(listeners)) {
                    listener.onResult(result);
                }
            }
        });
    }

    public void addListener(final MmcListener listener) {
        listeners.add(listener);
        // A listener added before init gets nothing here; only init's post reaches it.
        if (result != null) {
            HandlerHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(result);
                }
            });
        }
    }

    public void removeListener(MmcListener listener) {
        // Removal stops delivery from a later init post, but a post that addListener already
        // queued still calls the listener.
        listeners.remove(listener);
    }
}
