// Stand-in for the mobile-ads SDK's app-install ad type; its members stand in g, its decompiled name.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends c {
}
