// Stand-in for the ad SDK's entry point: no ad service runs here, so initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
