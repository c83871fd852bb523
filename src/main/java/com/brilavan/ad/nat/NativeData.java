/*
 * Carries a request's native ad from ad code to the host. Ad code sets an optional SDK view and
 * listeners, and the host calls registerAd with its container and clickable views. registerAd
 * places the SDK view first, then tells the register listener and then the bind listener, so both
 * see the view already in the container.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.brilavan.ad.common.AdRequest;

import java.util.List;

/**
 * Native ad data as the host gets it. The host registers its container and clickable views
 * through {@link #registerAd}, which hands them to the ad code's listeners.
 */
public class NativeData {
    private final AdRequest request;
    /**
     * Null unless setAdView was called; registerAd then adds this view to the container.
     */
    private View adView;
    private RegisterListener registerListener;
    private OnBindListener bindListener;

    public interface RegisterListener {
        void onRegister(NativeAdContainer view, List<View> clickView, FrameLayout.LayoutParams params);
    }

    public interface OnBindListener {
        void bind(NativeViewHolder viewHolder, List<View> clickableViews, FrameLayout.LayoutParams params);
    }

    /**
     * The context is the caller's; the data keeps only the request.
     */
    public NativeData(Context context, AdRequest request) {
        this.request = request;
    }

    public AdRequest getRequest() {
        return request;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public void setRegisterListener(RegisterListener listener) {
        registerListener = listener;
    }

    public void setClickListener(OnBindListener listener) {
        bindListener = listener;
    }

    /**
     * Puts the ad's own view, if it has one, into the container, then tells the listeners.
     */
    public void registerAd(NativeAdContainer container, List<View> clickViews, FrameLayout.LayoutParams params) {
        if (adView != null) {
            // addView throws when adView already has a parent, so registering the same data again,
            // or into another container, needs ViewHelper.recycle first.
            container.addView(adView, params);
        }
        if (registerListener != null) {
            registerListener.onRegister(container, clickViews, params);
        }
        if (bindListener != null) {
            // Each registration wraps the container in a new NativeViewHolder.
            bindListener.bind(new NativeViewHolder(container), clickViews, params);
        }
    }
}
