/*
 * Tracks the ads that are showing. AdRequest adds itself to the opened list when shown and removes
 * itself on close or finish. Closing by type goes through that list.
 */
package com.brilavan.ad.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import sdk.core.SdkContext;

/**
 * Knows the current activity and the ads that are showing, and closes them.
 */
public class AdManager {
    private static AdManager instance;
    /**
     * Package-private so that AdRequest can add and remove entries directly; it holds only
     * requests that were shown and not yet closed or finished.
     */
    final List<AdRequest> opened = new ArrayList<>();

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return SdkContext.get().getActivity();
    }

    public void closeAdByType(String type) {
        // Iterates over a copy because closeAd makes the request remove itself from opened, which
        // would otherwise break this loop.
        for (AdRequest request : new ArrayList<>(opened)) {
            if (type.equals(request.getType())) {
                closeAd(request);
            }
        }
    }

    /**
     * onClosed logs CLOSE and drops the request from opened; finish then fires its destroy
     * listener.
     */
    public void closeAd(AdRequest request) {
        request.onClosed();
        request.finish();
    }
}
