/*
 * Adds nothing to NativeData; the SDK's view is set through setAdView and placed by registerAd.
 */
package com.brilavan.ad.nat;

import android.content.Context;

import com.brilavan.ad.common.AdRequest;

/**
 * Native data of a template ad: the SDK's ready view.
 */
public class NativeAdData extends NativeData {

    public NativeAdData(Context context, AdRequest request) {
        super(context, request);
    }
}
