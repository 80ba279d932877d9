package com.google.android.gms.ads;

import android.app.Activity;

/** Stand-in for the ad SDK's app-open and interstitial ads (see MobileAds: none is served). */
public interface FullScreenAd {
    /** Shows the ad over the activity; onDismissed runs once it is closed or fails to show. */
    void show(Activity activity, Runnable onDismissed);
}
