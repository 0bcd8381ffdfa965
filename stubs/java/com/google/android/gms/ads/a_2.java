// Stand-in for the mobile-ads SDK's ad listener (a_2 is its decompiled name); no ad service here.
package com.google.android.gms.ads;

public abstract class a_2 {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
