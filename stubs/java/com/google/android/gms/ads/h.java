// Stand-in for the mobile-ads SDK's initialiser (h is its decompiled name); no ad service here.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    // The test network needs no set-up.
    public static void a(Context context, String appId) {
    }
}
