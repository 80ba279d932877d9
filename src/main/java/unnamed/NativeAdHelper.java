/*
 * Static helpers for the native ad lifecycle: request an ad, attach it to a view, and destroy it
 * afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdView;

/** Loads, shows and releases native ads. */
public final class NativeAdHelper {

    /**
     * Private constructor, so the class is never instantiated.
     */
    private NativeAdHelper() {
    }

    /**
     * Requests a native ad and tells the callback how the request ended. The caller places a
     * loaded ad itself (its only caller passes no container).
     */
    public static void loadNativeAd(Context context, ViewGroup container, String adUnitId,
                                    NativeAdCallback callback) {
        // The outcome arrives later through the SDK callback, which forwards it to the caller's
        // callback.
        MobileAds.load(context, adUnitId, new AdLoadCallback<NativeAdData>() {
            @Override
            public void onAdLoaded(NativeAdData ad) {
                callback.onAdLoaded(ad);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is dropped; the callback only learns that the request failed.
                callback.onAdFailed();
            }
        });
    }

    public static void populateNativeAdView(NativeAdData ad, NativeAdView adView) {
        // Attaches the ad to the given view; the view's layout decides what is shown.
        adView.setNativeAd(ad);
    }

    public static void destroyAd(NativeAdData ad) {
        // Null is ignored, so callers can pass an ad that never loaded.
        if (ad != null) {
            ad.destroy();
        }
    }
}
