// Stand-in for the mobile-ads SDK's content ad type; h, its decompiled name, is the ad itself.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends c {

    NativeContentAd(CharSequence headline, List<b> images, CharSequence body, b logo, CharSequence callToAction) {
        super(headline, images, body, logo, callToAction);
    }
}
