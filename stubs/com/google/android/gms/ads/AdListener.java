// Stand-in for the ad SDK's listener: the callbacks MainActivity overrides, empty by default.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
