package unnamed;

/** Stand-in for the ad SDK's native ad (see MobileAds: none is served). */
public interface NativeAdData {
    void destroy();
}
