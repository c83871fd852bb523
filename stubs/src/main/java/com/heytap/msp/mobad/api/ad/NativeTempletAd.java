/* Stand-in for the mobile ad SDK (an ad network that can't be had here); see README, "Stand-ins". */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.Collections;

/**
 * A template ad: the SDK makes the view. A position id holding "noview" gives a template without
 * a view.
 */
public class NativeTempletAd extends StandInAd {
    private final Context context;
    private final INativeTempletAdListener listener;

    /**
     * The size argument is dropped here and never reaches the view, whereas the SDK lays the
     * template ad out to the size it is given.
     */
    public NativeTempletAd(Context context, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        super(posId);
        this.context = context;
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
                listener.onAdSuccess(Collections.<INativeTempletAdView>singletonList(new TempletView()));
            }
        });
    }

    private class TempletView implements INativeTempletAdView {
        private View view;
        private boolean destroyed;

        TempletView() {
            if (!posId.contains("noview")) {
                view = adView(context, posId, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick(TempletView.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClose(TempletView.this);
                    }
                });
            }
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void render() {
            if (destroyed) {
                listener.onRenderFailed(new NativeAdError(1003, "destroyed"), this);
                return;
            }
            listener.onRenderSuccess(this);
            listener.onAdShow(this);
        }

        @Override
        public void destroy() {
            destroyed = true;
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
