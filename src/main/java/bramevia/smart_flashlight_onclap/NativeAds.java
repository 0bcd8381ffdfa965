/*
 * Plain holder for one Google Mobile Ads native app-install ad and one native content ad, each
 * paired with a loaded flag and exposed only through getters and setters. Each flag is set apart
 * from its ad, so callers must set both; nothing here checks that a flag set to true comes with a
 * non-null ad.
 */
package bramevia.smart_flashlight_onclap;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Returns details of native ad.
 */

public class NativeAds
{
    NativeAppInstallAd nativeAppInstallAd;
    NativeContentAd nativeContentAd;
    boolean isNativeAppInstallAdLoaded;
    boolean isNativeContentAdLoaded;

    public NativeAppInstallAd getNativeAppInstallAd() {
        return nativeAppInstallAd;
    }

    public NativeContentAd getNativeContentAd() {
        return nativeContentAd;
    }

    public boolean isNativeAppInstallAdLoaded() {
        return isNativeAppInstallAdLoaded;
    }

    public boolean isNativeContentAdLoaded() {
        return isNativeContentAdLoaded;
    }

    public void setNativeAppInstallAd(NativeAppInstallAd nativeAppInstallAd) {
        this.nativeAppInstallAd = nativeAppInstallAd;
    }

    public void setNativeAppInstallAdLoaded(boolean nativeAppInstallAdLoaded) {
        isNativeAppInstallAdLoaded = nativeAppInstallAdLoaded;
    }

    public void setNativeContentAd(NativeContentAd nativeContentAd) {
        this.nativeContentAd = nativeContentAd;
    }

    public void setNativeContentAdLoaded(boolean nativeContentAdLoaded) {
        isNativeContentAdLoaded = nativeContentAdLoaded;
    }

}
