/* Stand-in for the mobile ad SDK (an ad network that can't be had here); see README, "Stand-ins". */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * Fetches and shows a splash over the activity's content as soon as it is made.
 */
public class SplashAd extends StandInAd {

    public SplashAd(final Activity activity, String posId, final ISplashAdListener listener, final SplashAdParams params) {
        super(posId);
        post(new Runnable() {
            @Override
            public void run() {
                if (noPosition()) {
                    listener.onAdFailed(ERROR_NO_POSITION, "no position id");
                    return;
                }
                showIn(activity, adView(activity, SplashAd.this.posId, params.getBottomArea(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdDismissed();
                    }
                }));
                listener.onAdShow("");
            }
        });
    }
}
