/*
 * Single entry point that starts loading the app's ads, currently just the shared interstitial.
 */
package unnamed;

import android.content.Context;

/** Loads the app's ads once the ad SDK is initialised. */
public class AdsManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AdsManager instance = new AdsManager();

    public static AdsManager getInstance() {
        return instance;
    }

    /** Preloads the interstitial shown before the editors open. */
    public void loadAds(Context context) {
        // Passes the application context, so the loaded ad is not tied to the calling activity.
        InterstitialHelper.getInstance().loadAd(context.getApplicationContext());
    }
}
