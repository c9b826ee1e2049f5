// Stand-in for the ad SDK's interstitial: no ad service runs here, so a load reports failure to
// the listener, no ad is ever loaded and show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener = new AdListener();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
