// Stand-in for the mobile-ads SDK's native ad loader (b_2 is its decompiled name): a test network
// with no server. Each load is answered later on the main thread with a test ad, app-install and
// content ads taking turns, starting with an app-install ad in each app process.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.c;
import com.google.android.gms.ads.formats.g;
import com.google.android.gms.ads.formats.h;

import java.util.Collections;

public class b_2 {

    static final long LOAD_DELAY_MILLIS = 500;
    private static final int NO_FILL = 3;

    private static Context loadsApp;
    private static int loads;

    private final a builder;

    private b_2(a builder) {
        this.builder = builder;
    }

    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Context app = builder.context.getApplicationContext();
                if (app != loadsApp) {
                    loadsApp = app;
                    loads = 0;
                }
                boolean appInstall = loads++ % 2 == 0;
                if (appInstall && builder.appInstallListener != null) {
                    builder.appInstallListener.onAppInstallAdLoaded(new g("Test Ad: App install",
                            Collections.singletonList(image(app, Color.rgb(255, 193, 7))),
                            "This is a test app-install ad.", image(app, Color.rgb(33, 150, 243)),
                            "Install", 4.5));
                } else if (!appInstall && builder.contentListener != null) {
                    builder.contentListener.onContentAdLoaded(new h("Test Ad: Content",
                            Collections.singletonList(image(app, Color.rgb(139, 195, 74))),
                            "This is a test content ad.", image(app, Color.rgb(156, 39, 176)),
                            "Open"));
                } else if (builder.listener != null) {
                    builder.listener.onAdFailedToLoad(NO_FILL);
                }
            }
        }, LOAD_DELAY_MILLIS);
    }

    private static c.b image(Context context, int color) {
        Bitmap bitmap = Bitmap.createBitmap(45, 45, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new c.b(new BitmapDrawable(context.getResources(), bitmap));
    }

    public static class a {

        private final Context context;
        private g.a appInstallListener;
        private h.a contentListener;
        private a_2 listener;

        public a(Context context, String adUnitId) {
            this.context = context;
        }

        public a a(g.a appInstallListener) {
            this.appInstallListener = appInstallListener;
            return this;
        }

        public a a(h.a contentListener) {
            this.contentListener = contentListener;
            return this;
        }

        public a a(a_2 listener) {
            this.listener = listener;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
