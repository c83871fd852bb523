/*
 * Takes a view out of its parent so it can be added somewhere else; addView fails on a view that
 * still has a parent.
 */
package com.brilavan.core.common.view;

import android.view.View;
import android.view.ViewGroup;

public class ViewHelper {

    /**
     * Detaches the view from its parent; a null view or one without a parent is left alone.
     */
    public static void recycle(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
