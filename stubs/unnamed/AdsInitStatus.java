package unnamed;

/** Stand-in for the ad SDK's initialisation status (see MobileAds): it has no adapters. */
public class AdsInitStatus {
}
