// Stand-in for the mobile-ads SDK's native ad (c is its decompiled name); no ad service here.
// b() headline, c() images, d() body, e() icon or logo, f() call to action.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class c {

    private final CharSequence headline;
    private final List<b> images;
    private final CharSequence body;
    private final b iconOrLogo;
    private final CharSequence callToAction;

    c(CharSequence headline, List<b> images, CharSequence body, b iconOrLogo, CharSequence callToAction) {
        this.headline = headline;
        this.images = images;
        this.body = body;
        this.iconOrLogo = iconOrLogo;
        this.callToAction = callToAction;
    }

    public CharSequence b() {
        return headline;
    }

    public List<b> c() {
        return images;
    }

    public CharSequence d() {
        return body;
    }

    public b e() {
        return iconOrLogo;
    }

    public CharSequence f() {
        return callToAction;
    }

    // An image of the ad.
    public static class b {

        private final Drawable drawable;

        public b(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }
    }
}
