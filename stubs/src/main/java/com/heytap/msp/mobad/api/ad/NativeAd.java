/* Stand-in for the mobile ad SDK (an ad network that can't be had here); see README, "Stand-ins". */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;

/**
 * A self-rendered ad (see AdData for what the position id gives).
 */
public class NativeAd extends StandInAd {
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (noPosition()) {
                    listener.onAdFailed(new NativeAdError(ERROR_NO_POSITION, "no position id"));
                    return;
                }
                data = new AdData(posId);
                // "nofill" in the id: the network has no ad to give.
                listener.onAdSuccess(posId.contains("nofill") ? Collections.<INativeAdData>emptyList()
                        : Collections.<INativeAdData>singletonList(data));
            }
        });
    }
}
