// Stand-in for the mobile-ads SDK's app-install ad, with its icon and star rating; no ad service
// here.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {

    private final Double starRating;

    public NativeAppInstallAd(CharSequence headline, List<Image> images, CharSequence body, Image icon,
                              CharSequence callToAction, Double starRating) {
        super(headline, images, body, icon, callToAction);
        this.starRating = starRating;
    }

    public Image getIcon() {
        return iconOrLogo;
    }

    public Double getStarRating() {
        return starRating;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
