/*
 * Wraps the container that NativeData.registerAd hands to the bind listener, so the listener can
 * reach the ad's views.
 */
package com.brilavan.ad.nat;

import android.view.ViewGroup;

public class NativeViewHolder {
    private final ViewGroup viewGroup;

    public NativeViewHolder(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }
}
