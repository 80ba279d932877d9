package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ad SDK's request configuration (see MobileAds). */
public class AdsRequestConfig {
    /**
     * Only test device ids are kept, unlike the SDK's fuller configuration.
     */
    public final List<String> testDeviceIds;

    private AdsRequestConfig(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder {
        private List<String> testDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public AdsRequestConfig build() {
            return new AdsRequestConfig(testDeviceIds);
        }
    }
}
