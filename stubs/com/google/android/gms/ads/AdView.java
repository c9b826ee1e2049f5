// Stand-in for the ad SDK's banner view: an empty view that can stand in a layout; no ad service
// runs here, so every load reports failure to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener = new AdListener();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
    }
}
