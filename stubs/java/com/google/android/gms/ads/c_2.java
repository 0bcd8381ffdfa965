// Stand-in for the mobile-ads SDK's ad request (c_2 is its decompiled name); no ad service here.
package com.google.android.gms.ads;

public class c_2 {

    public static class a {

        // The test network serves every device the same test ads, so the device is not kept.
        public a b(String testDevice) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
