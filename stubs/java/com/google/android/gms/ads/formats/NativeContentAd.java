// Stand-in for the mobile-ads SDK's content ad, with its logo; no ad service here.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {

    public NativeContentAd(CharSequence headline, List<Image> images, CharSequence body, Image logo,
                           CharSequence callToAction) {
        super(headline, images, body, logo, callToAction);
    }

    public Image getLogo() {
        return iconOrLogo;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
