// Stand-in for the mobile-ads SDK's initialiser; no ad service here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    // The test network needs no set-up.
    public static void initialize(Context context, String appId) {
    }
}
