// Stand-in for the mobile-ads SDK's native ad: holds the assets that app-install and content ads
// share; no ad service here.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class NativeAd {

    private final CharSequence headline;
    private final List<Image> images;
    private final CharSequence body;
    final Image iconOrLogo;
    private final CharSequence callToAction;

    NativeAd(CharSequence headline, List<Image> images, CharSequence body, Image iconOrLogo, CharSequence callToAction) {
        this.headline = headline;
        this.images = images;
        this.body = body;
        this.iconOrLogo = iconOrLogo;
        this.callToAction = callToAction;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public List<Image> getImages() {
        return images;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    // An image of the ad.
    public static class Image {

        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
