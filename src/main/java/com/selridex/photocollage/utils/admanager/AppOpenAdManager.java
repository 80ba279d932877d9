/*
 * Holds at most one loaded app-open ad and at most one load request at a time. showAdIfAvailable
 * either shows the held ad or continues at once; both paths call the listener and then start a
 * fresh load. The two flags keep a load from being requested twice and a second show from starting
 * while one ad is on screen.
 */
package com.selridex.photocollage.utils.admanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Keeps one app-open ad. showAdIfAvailable shows it when one is loaded, else goes straight on;
 * either way the listener is called once, and a new ad is requested.
 */
public class AppOpenAdManager {
    private static final String AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";

    /**
     * Reloads use the application context, so a pending request does not hold on to the activity
     * that showed the ad.
     */
    private final Application application;
    private FullScreenAd appOpenAd;
    /**
     * Keeps a second request from starting while one is still pending.
     */
    private boolean isLoadingAd;
    /**
     * True from the moment show is called until the ad's completion callback runs.
     */
    private boolean isShowingAd;

    public AppOpenAdManager(Application application) {
        this.application = application;
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void loadAd(Context context) {
        // Returns without loading when a request is pending or an ad is already held, so repeated
        // calls are cheap.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        isLoadingAd = true;
        MobileAds.load(context, AD_UNIT_ID, new AdLoadCallback<FullScreenAd>() {
            @Override
            public void onAdLoaded(FullScreenAd ad) {
                appOpenAd = ad;
                isLoadingAd = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // After a failure no ad is held, and the next showAdIfAvailable call starts a new
                // request.
                isLoadingAd = false;
                LogUtils.d("App open ad failed to load: " + errorCode);
            }
        });
    }

    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
        // While an ad is showing, a second call returns without calling its listener.
        if (isShowingAd) {
            return;
        }
        if (!isAdAvailable()) {
            listener.onShowAdComplete();
            // Starts a load so that an ad may be ready for the next call.
            loadAd(application);
            return;
        }
        FullScreenAd ad = appOpenAd;
        // The ad is used once: it is released before it shows.
        appOpenAd = null;
        isShowingAd = true;
        // When the ad finishes, the flag clears before the listener runs, and a new ad is
        // requested.
        ad.show(activity, () -> {
            isShowingAd = false;
            listener.onShowAdComplete();
            loadAd(application);
        });
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }
}
