// Stand-in for the ad SDK's request: it carries nothing, since no ad service runs here.
package com.google.android.gms.ads;

public class AdRequest {
    /** Reported to AdListener.onAdFailedToLoad, as no ad network can be reached. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
