package com.google.android.gms.ads;

/** Stand-in for the ad SDK's load callback (see MobileAds). */
public interface AdLoadCallback<T> {
    void onAdLoaded(T ad);

    void onAdFailedToLoad(int errorCode);
}
