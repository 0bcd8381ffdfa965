// Stand-in for the mobile-ads SDK's app-install ad type; g, its decompiled name, is the ad itself.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeAppInstallAd extends c {

    NativeAppInstallAd(CharSequence headline, List<b> images, CharSequence body, b icon, CharSequence callToAction) {
        super(headline, images, body, icon, callToAction);
    }
}
