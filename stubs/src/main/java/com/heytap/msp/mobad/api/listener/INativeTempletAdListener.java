/* Stand-in for the mobile ad SDK (an ad network that can't be had here); see README, "Stand-ins". */
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

public interface INativeTempletAdListener {
    void onAdClick(INativeTempletAdView adView);

    void onAdClose(INativeTempletAdView adView);

    void onAdFailed(NativeAdError error);

    void onAdShow(INativeTempletAdView adView);

    void onAdSuccess(List<INativeTempletAdView> list);

    void onRenderFailed(NativeAdError error, INativeTempletAdView adView);

    void onRenderSuccess(INativeTempletAdView adView);
}
