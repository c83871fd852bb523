/*
 * Lets ad code ask its caller for the activity an ad is shown in.
 */
package com.brilavan.ad.common;

import android.app.Activity;

/**
 * Handed in by the caller of an ad: the activity that shows it.
 */
public interface AdCallback {
    Activity getActivity();
}
