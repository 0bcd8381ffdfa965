// Stand-in for the mobile-ads SDK's ad request; no ad service here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        // The test network serves every device the same test ads, so the device is not kept.
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
