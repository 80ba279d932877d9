/*
 * Singleton that keeps at most one loaded interstitial and one pending request. show hands over
 * the held ad, continues the caller's flow once it closes, and then asks for the next ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Keeps one interstitial ad, shown between screens: show runs the ad when one is loaded, then
 * calls onContinue once it closes; with none loaded it calls onContinue at once.
 */
public class InterstitialHelper {
    private static final String AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Created on the first getInstance call and shared by every screen.
     */
    private static InterstitialHelper instance;

    private FullScreenAd interstitialAd;
    /**
     * Keeps repeated loadAd calls from starting more than one request.
     */
    private boolean loading;

    public static synchronized InterstitialHelper getInstance() {
        if (instance == null) {
            instance = new InterstitialHelper();
        }
        return instance;
    }

    public void loadAd(Context context) {
        // A pending request or an ad already held makes this a no-op.
        if (loading || interstitialAd != null) {
            return;
        }
        loading = true;
        MobileAds.load(context, AD_UNIT_ID, new AdLoadCallback<FullScreenAd>() {
            @Override
            public void onAdLoaded(FullScreenAd ad) {
                interstitialAd = ad;
                loading = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure nothing is held, so the next show continues at once and starts a
                // retry.
                loading = false;
                LogUtils.d("Interstitial failed to load: " + errorCode);
            }
        });
    }

    public void show(Activity activity, AdCallback callback) {
        FullScreenAd ad = interstitialAd;
        // The application context is taken first, so reloads do not keep the activity.
        Context appContext = activity.getApplicationContext();
        // With no ad held, the flow continues straight away and a load starts for next time.
        if (ad == null) {
            callback.onContinue();
            loadAd(appContext);
            return;
        }
        // The held ad is cleared before showing, so it is never shown twice.
        interstitialAd = null;
        // onContinue runs after the ad closes, then a new ad is requested.
        ad.show(activity, () -> {
            callback.onContinue();
            loadAd(appContext);
        });
    }

    public interface AdCallback {
        void onContinue();
    }
}
