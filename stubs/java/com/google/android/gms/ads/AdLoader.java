// Stand-in for the mobile-ads SDK's native ad loader: a test network with no server. Each load is
// answered later on the main thread with a test ad, app-install and content ads taking turns,
// starting with an app-install ad in each app process.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;

public class AdLoader {

    static final long LOAD_DELAY_MILLIS = 500;
    private static final int NO_FILL = 3;

    private static Context loadsApp;
    private static int loads;

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request is ignored here, while the SDK builds its ad query from the request it is given.
     */
    public void loadAd(AdRequest request) {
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
                    builder.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd("Test Ad: App install",
                            Collections.singletonList(image(app, Color.rgb(255, 193, 7))),
                            "This is a test app-install ad.", image(app, Color.rgb(33, 150, 243)),
                            "Install", 4.5));
                } else if (!appInstall && builder.contentListener != null) {
                    builder.contentListener.onContentAdLoaded(new NativeContentAd("Test Ad: Content",
                            Collections.singletonList(image(app, Color.rgb(139, 195, 74))),
                            "This is a test content ad.", image(app, Color.rgb(156, 39, 176)),
                            "Open"));
                } else if (builder.listener != null) {
                    builder.listener.onAdFailedToLoad(NO_FILL);
                }
            }
        }, LOAD_DELAY_MILLIS);
    }

    private static NativeAd.Image image(Context context, int color) {
        Bitmap bitmap = Bitmap.createBitmap(45, 45, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new NativeAd.Image(new BitmapDrawable(context.getResources(), bitmap));
    }

    public static class Builder {

        private final Context context;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener listener;

        /**
         * The ad unit ID is dropped in this stub, unlike the SDK, which loads ads for that unit.
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener) {
            this.appInstallListener = appInstallListener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener contentListener) {
            this.contentListener = contentListener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
