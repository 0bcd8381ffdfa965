// Stand-in for the mobile-ads SDK's content ad (h is its decompiled name); no ad service here.
package com.google.android.gms.ads.formats;

import java.util.List;

public class h extends NativeContentAd {

    private final CharSequence headline;
    private final List<c.b> images;
    private final CharSequence body;
    private final c.b logo;
    private final CharSequence callToAction;

    public h(CharSequence headline, List<c.b> images, CharSequence body, c.b logo,
             CharSequence callToAction) {
        this.headline = headline;
        this.images = images;
        this.body = body;
        this.logo = logo;
        this.callToAction = callToAction;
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
        return logo;
    }

    public CharSequence f() {
        return callToAction;
    }

    public interface a {
        void onContentAdLoaded(h ad);
    }
}
