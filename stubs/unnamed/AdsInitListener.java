package unnamed;

/** Stand-in for the ad SDK's initialisation listener (see MobileAds). */
public interface AdsInitListener {
    void onInitialized(AdsInitStatus initializationStatus);
}
