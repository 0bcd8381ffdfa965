// Stand-in for the mobile-ads SDK's content ad type; its members stand in h, its decompiled name.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends c {
}
