package bramevia.smart_flashlight_onclap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher: sets up the interstitial that FrontActivity shows before MainActivity, loads it and
 * opens FrontActivity.
 */
public class SplashScreenActivity extends Activity {

    /**
     * Time between two interstitials, counted from the close of the last one.
     */
    private static final long AD_INTERVAL_MILLIS = 30000;

    public static InterstitialAd interstitial;
    public static AdRequest adRequest;
    public static int adCount;
    public static boolean timeCompleted;
    public static CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
        interstitial = new InterstitialAd();
        interstitial.loadAd(adRequest);
        mCountDownTimer = new CountDownTimer(AD_INTERVAL_MILLIS, AD_INTERVAL_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                timeCompleted = true;
            }
        };
        startActivity(new Intent(this, FrontActivity.class));
        finish();
    }
}
