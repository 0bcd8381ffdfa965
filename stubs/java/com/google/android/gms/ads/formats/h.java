// Stand-in for the mobile-ads SDK's content ad (h is its decompiled name): e() is its logo; no ad
// service here.
package com.google.android.gms.ads.formats;

import java.util.List;

public class h extends NativeContentAd {

    public h(CharSequence headline, List<c.b> images, CharSequence body, c.b logo,
             CharSequence callToAction) {
        super(headline, images, body, logo, callToAction);
    }

    public interface a {
        void onContentAdLoaded(h ad);
    }
}
