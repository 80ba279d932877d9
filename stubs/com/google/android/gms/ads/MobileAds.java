package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import unnamed.AdsInitListener;
import unnamed.AdsInitStatus;
import unnamed.AdsRequestConfig;

/**
 * Stand-in for the ad SDK, which is not rebuilt here: it serves no ad. load answers every ad
 * request with no fill, on the main thread, as the SDK answers.
 */
public class MobileAds {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static AdsRequestConfig requestConfiguration;

    public static void initialize(Context context, AdsInitListener listener) {
        // Starts no adapter: the listener always gets an empty status on a later main-loop turn,
        // unlike the SDK.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(new AdsInitStatus()));
    }

    public static void setRequestConfiguration(AdsRequestConfig configuration) {
        requestConfiguration = configuration;
    }

    public static <T> void load(Context context, String adUnitId, AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(ERROR_CODE_NO_FILL));
    }
}
