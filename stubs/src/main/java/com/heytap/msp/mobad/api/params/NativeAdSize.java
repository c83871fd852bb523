/* Stand-in for the mobile ad SDK (an ad network that can't be had here); see README, "Stand-ins". */
package com.heytap.msp.mobad.api.params;

public class NativeAdSize {

    public static class Builder {
        public NativeAdSize build() {
            return new NativeAdSize();
        }
    }
}
