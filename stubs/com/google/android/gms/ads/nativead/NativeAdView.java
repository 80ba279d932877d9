package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.NativeAdData;

/** Stand-in for the ad SDK's native ad view: a frame that holds the ad it is given. */
public class NativeAdView extends FrameLayout {
    public NativeAdData nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAdData nativeAd) {
        // Only stores the ad, while the SDK also tracks clicks and impressions.
        this.nativeAd = nativeAd;
    }
}
