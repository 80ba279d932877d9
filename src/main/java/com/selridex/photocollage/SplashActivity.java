/*
 * Shows a splash screen whose progress bar ticks every 80 ms while consent and ads are set up,
 * then shows an app-open ad if one is ready and opens HomeActivity. Each onResume runs
 * requestConsentThenInit, which starts ads at once when consent already allows requests or gathers
 * consent first. Both paths call initializeAds and post progressRunnable. onPause and onDestroy
 * remove the pending tick, so progress and elapsed carry over when the screen resumes, and
 * isTimeUp decides when ticking stops.
 */
package com.selridex.photocollage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AdsInitListener;
import unnamed.AdsInitStatus;
import unnamed.AdsManager;
import unnamed.AdsRequestConfig;
import unnamed.BaseActivity;
import unnamed.ConsentError;
import unnamed.ConsentManager;

public class SplashActivity extends BaseActivity {

    public ProgressBar progressBar;
    public ConsentManager consentManager;
    /**
     * Makes initializeAds run its setup once per activity instance, even though onResume can call
     * it many times.
     */
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    public Handler handler = new Handler();
    /**
     * Both limits are measured in summed tick intervals in milliseconds, not in wall-clock time.
     */
    public int minimumDuration = 4000;
    public int maximumDuration = 8000;
    public int progress = 0;
    public int elapsed = 0;
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if(isTimeUp()){
                // The tick is not reposted on this branch, and navigation happens in the callback
                // given to the ad manager.
                MyApplication.getInstance().getAppOpenAdManager().showAdIfAvailable(SplashActivity.this, this::navigate);
            }else{
                progress++;
                progressBar.setProgress(progress);
                // With maximumDuration 8000 each tick waits 80 ms and adds 80 to elapsed, so 50
                // ticks reach the 4000 minimum and 100 ticks reach the maximum.
                int interval = maximumDuration / 100;
                elapsed += interval;
                progressBar.setProgress(progress);
                handler.postDelayed(progressRunnable, interval);
            }
        }
        private void navigate(){
            navigateToHomeActivity();
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onSetupActivity(Bundle savedInstanceState) {
        super.onSetupActivity(savedInstanceState);
        requestWindowFeatureCompat(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void bindViews(Bundle savedInstanceState) {
        this.progressBar = findViewById(R.id.progressBar);
    }

    /**
     * The splash ends at the maximum duration, or after the minimum duration when
     * {@code NetworkUtils.isConnected()} is false or the app open ad is available.
     */
    public final boolean isTimeUp() {
        if (elapsed >= maximumDuration) {
            return true;
        }
        if (elapsed >= minimumDuration && !NetworkUtils.isConnected()) {
            return true;
        }
        // Between the two limits with a connection, the splash keeps ticking until the app-open ad
        // has loaded; for example, elapsed 4800 with no ad returns false.
        if ((elapsed < minimumDuration) || !MyApplication.getInstance().getAppOpenAdManager().isAdAvailable()) {
            return false;
        }
        return true;
    }

    public final void navigateToHomeActivity() {
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so Back from the home screen does not
        // return here.
        finish();
    }

    private void onConsentInfoUpdated(ConsentError formError) {
        if (formError != null) {
            LogUtils.d(String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }
        LogUtils.d("Collage initializeMobileAdsSdk");
        initializeAds();
        // Consent-form errors are only logged, and ads are still initialised and ticking still
        // starts.
        if (this.progressRunnable != null && this.handler != null) {
            this.handler.postDelayed(this.progressRunnable, 0);
        }
    }

    public final void initializeAds(){
        // getAndSet returns the previous value, so every call after the first returns here.
        if (adsInitialized.getAndSet(true)) {
            return;
        }
        List<String> testDeviceIds = Arrays.asList("2295937C397BA606D73817C4AA5D4461", "55EB61D3B7F977CFD1990E12B36710AB");
        AdsRequestConfig configuration =
                new AdsRequestConfig.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();
        MobileAds.setRequestConfiguration(configuration);
        // AdsManager loads its ads only after the SDK reports initialisation, while the app-open
        // ad load below starts right away.
        MobileAds.initialize(this, new AdsInitListener() {
            @Override
            public void onInitialized(AdsInitStatus initializationStatus) {
                AdsManager.getInstance().loadAds(SplashActivity.this);
            }
        });
        MyApplication.getInstance().getAppOpenAdManager().loadAd(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the queued tick keeps it from running, and possibly starting HomeActivity,
        // after the activity is destroyed.
        if (this.progressRunnable != null && this.handler != null) {
            this.handler.removeCallbacks(this.progressRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping ticks while paused freezes elapsed, so background time does not count toward
        // either limit.
        if (this.progressRunnable != null && this.handler != null) {
            this.handler.removeCallbacks(this.progressRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestConsentThenInit();
    }

    public final void requestConsentThenInit() {
        this.consentManager = ConsentManager.getInstance(getApplicationContext());
        if(consentManager.canRequestAds()){
            LogUtils.d("Collage initializeMobileAdsSdk");
            initializeAds();
            // A zero delay starts the first tick on the next pass of the main looper.
            if (this.progressRunnable != null && this.handler != null) {
                this.handler.postDelayed(this.progressRunnable, 0);
            }
            return;
        }
        // Consent is gathered asynchronously, and onConsentInfoUpdated later initialises ads and
        // starts ticking.
        this.consentManager.gatherConsent(this, this::onConsentInfoUpdated);
    }
}
