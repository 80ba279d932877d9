/*
 * Base callback for native ad requests; each default only logs, and subclasses override the ones
 * they need.
 */
package unnamed;

import com.blankj.utilcode.util.LogUtils;

/** Told how a native ad request ended: one of the two is called, once. */
public class NativeAdCallback {

    /**
     * Receives the loaded ad; whoever overrides this owns the ad and should later release it.
     */
    public void onAdLoaded(NativeAdData ad) {
        LogUtils.d("Native ad loaded");
    }

    public void onAdFailed() {
        LogUtils.d("Native ad failed to load");
    }
}
