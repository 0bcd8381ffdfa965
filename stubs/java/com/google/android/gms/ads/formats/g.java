// Stand-in for the mobile-ads SDK's app-install ad (g is its decompiled name); no ad service here.
package com.google.android.gms.ads.formats;

import java.util.List;

public class g extends NativeAppInstallAd {

    private final CharSequence headline;
    private final List<c.b> images;
    private final CharSequence body;
    private final c.b icon;
    private final CharSequence callToAction;
    private final Double starRating;

    public g(CharSequence headline, List<c.b> images, CharSequence body, c.b icon,
             CharSequence callToAction, Double starRating) {
        this.headline = headline;
        this.images = images;
        this.body = body;
        this.icon = icon;
        this.callToAction = callToAction;
        this.starRating = starRating;
    }

    public CharSequence b() {
        return headline;
    }

    public List<c.b> c() {
        return images;
    }

    public CharSequence d() {
        return body;
    }

    public c.b e() {
        return icon;
    }

    public CharSequence f() {
        return callToAction;
    }

    public Double g() {
        return starRating;
    }

    public interface a {
        void onAppInstallAdLoaded(g ad);
    }
}
