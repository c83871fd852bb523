/* Stand-in for the mobile ad SDK (an ad network that can't be had here); see README, "Stand-ins". */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.Collections;

/**
 * A self-rendered ad bound into the SDK's container (see AdData for what the position id gives).
 */
public class NativeAdvanceAd extends StandInAd {
    private final INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (noPosition()) {
                    listener.onAdFailed(ERROR_NO_POSITION, "no position id");
                    return;
                }
                data = new AdData(posId);
                // "nofill" in the id: the network has no ad to give.
                listener.onAdSuccess(posId.contains("nofill") ? Collections.<INativeAdvanceData>emptyList()
                        : Collections.<INativeAdvanceData>singletonList(data));
            }
        });
    }
}
