/* Stand-in for the mobile ad SDK (an ad network that can't be had here); see README, "Stand-ins". */
package com.heytap.msp.mobad.api.params;

import android.view.View;

public class SplashAdParams {
    private final View bottomArea;

    private SplashAdParams(View bottomArea) {
        this.bottomArea = bottomArea;
    }

    public View getBottomArea() {
        return bottomArea;
    }

    public static class Builder {
        private View bottomArea;

        /** The stand-in answers from the device at once, so the timeout never runs out. */
        public Builder setFetchTimeout(long timeout) {
            return this;
        }

        public Builder setBottomArea(View view) {
            bottomArea = view;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(bottomArea);
        }
    }
}
