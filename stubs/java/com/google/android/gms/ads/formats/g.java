// Stand-in for the mobile-ads SDK's app-install ad (g is its decompiled name): e() is its icon,
// g() its star rating; no ad service here.
package com.google.android.gms.ads.formats;

import java.util.List;

public class g extends NativeAppInstallAd {

    private final Double starRating;

    public g(CharSequence headline, List<c.b> images, CharSequence body, c.b icon,
             CharSequence callToAction, Double starRating) {
        super(headline, images, body, icon, callToAction);
        this.starRating = starRating;
    }

    public Double g() {
        return starRating;
    }

    public interface a {
        void onAppInstallAdLoaded(g ad);
    }
}
