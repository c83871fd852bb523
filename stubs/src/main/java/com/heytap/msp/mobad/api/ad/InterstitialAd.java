/* Stand-in for the mobile ad SDK (an ad network that can't be had here); see README, "Stand-ins". */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd extends StandInAd {
    private final Activity activity;
    private IInterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String posId) {
        super(posId);
        this.activity = activity;
    }

    public void setAdListener(IInterstitialAdListener listener) {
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
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public void showAd() {
        if (!ready) {
            listener.onAdFailed(1002, "ad not ready");
            return;
        }
        ready = false;
        showIn(activity, adView(activity, posId, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyAd();
                listener.onAdClose();
            }
        }));
        listener.onAdShow();
    }
}
