/*
 * Foreground screen that samples a SoundMeter every 200 ms, shows the level in a SoundLevelView
 * and toggles the camera torch whenever a reading passes the threshold of 10. onCreate sets up the
 * views, the wake lock and the camera. onResume starts polling, and onStop turns the torch off and
 * stops it, so sampling runs only between those two calls. When the activity is destroyed it
 * releases the camera and starts MyService, which continues the detection in the background.
 */
package bramevia.smart_flashlight_onclap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

public class NoiseAlert extends AppCompatActivity {

    private PowerManager.WakeLock mWakeLock;

    private static final int POLL_INTERVAL = 200;
    private Handler mHandler = new Handler();
    boolean ampsensor = false;
    private boolean mRunning = false;
    private TextView mStatusView;
    private int mThreshold;
    private SoundLevelView mDisplay;
    private Camera camera;
    private Parameters cameraParameters;
    private boolean isTorchOn = false;
    Button fingerButton;
    AnimationDrawable fingerAnimation;

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            start();
        }
    };
    private Runnable mPollTask = new Runnable() {

        // Each poll updates the status text and level, then toggles on any reading above
        // mThreshold; there is no re-arm level here, so every poll above 10 toggles again.
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay("Clap Once to turn On/Off Flash Light", amp);

            if (amp > mThreshold) {
                callForHelp();
                ampsensor = true;
            }


            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };


    private SoundMeter mSensor;

    /**
     * The torch methods call camera directly, so a failed open shows up here as a printed
     * exception with isTorchOn unchanged.
     */
    private void callForHelp() {
        try {
            if (isTorchOn) {
                turnTorchOff();
            } else {
                turnTorchOn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                cameraParameters = camera.getParameters();
            } catch (RuntimeException e) {

            }
        }
    }

    private void initializeApplicationConstants() {

        // Set Threshold Soundlevel
        mThreshold = 10;


    }

    private void start() {
        mSensor.start(this);
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Undoes start and clears mRunning so the next onResume starts polling again; mSleepTask is
     * removed as well in case it is pending.
     */
    private void stop() {
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        mDisplay.setLevel(0, 0);
        updateDisplay("stopped...", 0.0);
        mRunning = false;
    }

    /**
     * Exceptions, for example from a null camera, reach the caller; isTorchOn changes only after
     * every call succeeds.
     */
    @SuppressLint("NewApi")
    private void turnTorchOff() {
        cameraParameters = camera.getParameters();
        cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
        camera.setParameters(cameraParameters);
        camera.stopPreview();
        isTorchOn = false;
    }

    @SuppressLint("NewApi")
    private void turnTorchOn() {
        cameraParameters = camera.getParameters();
        cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
        camera.setParameters(cameraParameters);
        camera.startPreview();
        isTorchOn = true;
    }

    private void updateDisplay(String status, double signalEMA) {

        mStatusView.setTextColor(Color.WHITE);
        mStatusView.setText(status);
        // The level is truncated to an int, so 12.7 is drawn as 12 against the threshold.
        mDisplay.setLevel((int) signalEMA, mThreshold);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSensor = new SoundMeter();
        mDisplay = (SoundLevelView) findViewById(R.id.volume);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NoiseAlert");
        mStatusView = (TextView) findViewById(R.id.status);


        getCamera();

        fingerButton = (Button) findViewById(R.id.fingerButton);
        fingerButton.setBackgroundResource(R.drawable.finger_button_onpressed);
        // The button background must be an AnimationDrawable resource, or this cast throws.
        fingerAnimation = (AnimationDrawable) fingerButton
                .getBackground();
        fingerAnimation.start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSensor.stop();
        if (camera != null) {
            camera.release();
        }
        // The camera is released before startService, so the Camera.open in MyService's onCreate
        // finds it free.
        startService(new Intent(NoiseAlert.this, MyService.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
        initializeApplicationConstants();
        // The threshold is set before the level view is reset and before polling starts, so the
        // first comparison uses 10.
        mDisplay.setLevel(0, mThreshold);
        if (!mRunning) {
            mRunning = true;
            start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // isTorchOn can only be true after a successful turnTorchOn, so camera is non-null here;
        // the torch goes off before polling stops.
        if (isTorchOn) {

            turnTorchOff();

        }
        stop();

    }


}
