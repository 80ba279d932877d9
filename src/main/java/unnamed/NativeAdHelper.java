package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.selridex.photocollage.R;

/** Loads, shows and releases native ads. */
public final class NativeAdHelper {

    private NativeAdHelper() {
    }

    /**
     * Requests a native ad. When a container is given, the loaded ad is shown in it, and the
     * container is hidden when the request fails.
     */
    public static void loadNativeAd(Context context, ViewGroup container, String adUnitId,
                                    NativeAdCallback callback) {
        MobileAds.load(context, adUnitId, new AdLoadCallback<NativeAdData>() {
            @Override
            public void onAdLoaded(NativeAdData ad) {
                if (container != null) {
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(context)
                            .inflate(R.layout.layout_small_native_ads, container, false);
                    populateNativeAdView(ad, adView);
                    container.removeAllViews();
                    container.addView(adView);
                }
                callback.onAdLoaded(ad);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
                callback.onAdFailed();
            }
        });
    }

    public static void populateNativeAdView(NativeAdData ad, NativeAdView adView) {
        adView.setNativeAd(ad);
    }

    public static void destroyAd(NativeAdData ad) {
        if (ad != null) {
            ad.destroy();
        }
    }
}
