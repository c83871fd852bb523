/*
 * A plain FrameLayout type that marks where the host puts a native ad for NativeData.registerAd.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The host's container for a native ad.
 */
public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context context) {
        super(context);
    }
}
