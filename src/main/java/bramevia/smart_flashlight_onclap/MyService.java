/*
 * Switches the camera torch on and off in response to loud sound readings in the background, but
 * only inside a daily time window stored under the preference keys "speech" (start) and "speech1"
 * (end) as "hh:mm aa" text. onCreate opens the camera, loads the window and starts mPollTask,
 * which reposts itself every 200 ms. Each poll first calls timer to check the window, then reads
 * the SoundMeter amplitude and calls callForHelp to toggle the torch when the reading passes the
 * threshold. When either check finds the current time outside the window, the torch is switched
 * off, this service stops itself and Servicemain is started to wait for the window to reopen.
 * onDestroy cancels polling and releases the wake lock, meter and camera.
 */
package bramevia.smart_flashlight_onclap;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyService extends Service {
    private static final String PREFS = "SETTINGS";
    public static SharedPreferences settings1;
    private static final int POLL_INTERVAL = 200;
    /**
     * Last half of the day seen by callForHelp or timer: 0 for AM, 1 for PM.
     */
    int ampm;
    /**
     * Set once a reading passes mThreshold; while it is set, a reading below mThreshold - 4
     * restarts the meter and clears it again.
     */
    boolean ampsensor = false;
    private PowerManager.WakeLock mWakeLock;
    private Handler mHandler = new Handler();
    private boolean mRunning = false;
    /**
     * Amplitude trigger level, set to 10 in initializeApplicationConstants before polling starts.
     */
    private int mThreshold;
    private Camera camera;
    private Parameters cameraParameters;
    /**
     * Changes only after a turnTorchOn or turnTorchOff call gets through without an exception.
     */
    private boolean isTorchOn = false;
    /**
     * Hold the placeholders "From Time" and "To Time" until the preferences contain real values.
     */
    String fromTime;
    String toTime;

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            start();
        }
    };
    private Runnable mPollTask = new Runnable() {
        public void run() {
            // The window check and the toggle run only while ActivityManager lists this service as
            // running; the amplitude is still read on every poll.
            if (ServiceStatus(MyService.class)) {
                timer();
            }
            double amp = mSensor.getAmplitude();
            // With mThreshold 10, a reading of 12 toggles the torch; since a reading is taken
            // every 200 ms, a sound that stays above 10 toggles it again on each poll.
            if (amp > mThreshold) {
                if (ServiceStatus(MyService.class)) {
                    callForHelp();
                }
                ampsensor = true;
            }
            // After a trigger, once the level drops below 6 (10 - 4) the meter is stopped and
            // restarted and ampsensor is cleared, so this restart happens once per drop.
            if (((amp < (mThreshold - 4)) && (ampsensor == true))) {
                mSensor.stop();
                ampsensor = false;
                mSensor.start(MyService.this);
            }

            // Reposting here keeps the loop alive; only the removeCallbacks in onDestroy ends it.
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    private SoundMeter mSensor;

    /**
     * Check if Service is running or Not
     */

    private boolean ServiceStatus(Class<?> c) {
        // Compares the class name against each running service ActivityManager reports and returns
        // true at the first match.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (c.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service only runs through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Toggles the torch when the current time lies inside the saved window; otherwise it turns the
     * torch off and hands control to Servicemain. The 24-hour clock is first rewritten as 12-hour
     * text, so 00:05 becomes "12:05 AM", 12:30 becomes "12:30 PM" and 15:07 becomes "3:07 PM". The
     * value of am then picks which of the two comparison branches runs.
     */
    private void callForHelp() {


        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        String am = null;

        if (hour <= 12) {
            if (hour == 0) {
                hour = hour + 12;
                am = "AM";
                ampm = 0;
            } else if (hour == 12) {
                am = "PM";
                ampm = 1;
            } else {
                am = "AM";
                ampm = 0;
            }
        } else {

            hour = hour - 12;
            am = "PM";
            ampm = 1;
        }
        String currentTime = hour + ":" + (minute < 10 ? "0" + minute : minute)
                + " " + am;


        // == compares references; it matches because am is only ever assigned the literals "AM" or
        // "PM", which Java interns.
        if (am == "PM") {
            try {
                Date dt = new Date();
                // Formatting now and parsing all three strings with one pattern puts them on the
                // same base date, so the comparisons below see only hour and minute.
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                String sysTime = sdf.format(dt);
                // parse throws ParseException for text that doesn't fit "hh:mm aa", such as the
                // "From Time" default; the catch then skips the whole check, so nothing is toggled
                // or stopped.
                Date d1 = sdf.parse(fromTime);
                Date d2 = sdf.parse(toTime);
                Date d3 = sdf.parse(sysTime);

                // A window that crosses midnight ends earlier than it starts; moving the end a day
                // ahead makes 10:00 PM to 06:00 AM contain 11:30 PM.
                if (d2.before(d1)) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d2);
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                    d2.setTime(cal.getTimeInMillis());
                }


                // Both bounds are strict and sysTime has no seconds, so during the exact start
                // minute the current time counts as outside.
                if (d3.after(d1) && d3.before(d2)) {
                    if (isTorchOn) {
                        turnTorchOff();
                    } else {
                        turnTorchOn();
                    }

                } else {
                    if (isTorchOn) {
                        turnTorchOff();
                    }
                    // Stopping and then starting Servicemain passes polling to the service that
                    // waits for the window to reopen.
                    stopSelf();
                    startService(new Intent(MyService.this, Servicemain.class));
                }


            } catch (ParseException e) {

            }
        }

        // Covers 12:00 AM to 11:59 AM; unlike in the PM branch, any exception here is printed.
        if (am == "AM") {

            try {
                SimpleDateFormat fmt = new SimpleDateFormat("hh:mm aa");
                Date startTime1 = fmt.parse(fromTime);
                Calendar calstart1 = Calendar.getInstance();
                calstart1.setTime(startTime1);

                Date endTime1 = fmt.parse(toTime);
                Calendar calend1 = Calendar.getInstance();
                calend1.setTime(endTime1);

                // currentTime is parsed with the default locale, so its "AM"/"PM" text must match
                // that locale's markers.
                Date curDT1 = fmt.parse(currentTime);
                Calendar curCal1 = Calendar.getInstance();
                curCal1.setTime(curDT1);

                // For a wrapped window the end moves a day ahead, and so does a current time before
                // the start, so 02:00 sits between 10:00 PM and 06:00 AM the next day.
                if (endTime1.compareTo(startTime1) < 0) {
                    calend1.add(Calendar.DATE, 1);
                    if (curDT1.before(startTime1)) {
                        curCal1.add(Calendar.DATE, 1);
                    }
                } else if (curDT1.compareTo(startTime1) == 0) {
                    calend1.add(Calendar.DATE, 1);
                    curCal1.add(Calendar.DATE, 1);
                }
                Date stTime1 = calstart1.getTime();
                Date ndTime1 = calend1.getTime();
                Date requiredDT1 = curCal1.getTime();

                if (requiredDT1.after(stTime1) && requiredDT1.before(ndTime1)) {
                    if (isTorchOn) {
                        turnTorchOff();
                    } else {
                        turnTorchOn();
                    }
                } else {
                    if (isTorchOn) {
                        turnTorchOff();
                    }

                    stopSelf();
                    startService(new Intent(MyService.this, Servicemain.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @SuppressWarnings("deprecation")
    private void getCamera() {
        // Opens the camera once; if Camera.open throws, camera stays null and the torch methods
        // later fail inside their own try blocks, leaving isTorchOn unchanged.
        if (camera == null) {
            try {
                camera = Camera.open();
                cameraParameters = camera.getParameters();
            } catch (RuntimeException e) {

            }
        }
    }

    private void initializeApplicationConstants() {

        mThreshold = 10;

    }

    /**
     * Starts the meter and holds the screen-dim wake lock so polling continues, then posts the
     * first poll 200 ms later.
     */
    private void start() {
        mSensor.start(this);
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Same window test as callForHelp, run at the start of each poll. Inside the window it does
     * nothing; outside it turns the torch off, stops this service and starts Servicemain. Saved
     * times that cannot be parsed leave the service running.
     */
    private void timer() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        String am = null;
        if (hour <= 12) {
            if (hour == 0) {
                hour = hour + 12;
                am = "AM";
                ampm = 0;
            } else if (hour == 12) {
                am = "PM";
                ampm = 1;
            } else {
                am = "AM";
                ampm = 0;
            }
        } else {

            hour = hour - 12;
            am = "PM";
            ampm = 1;
        }

        String currentTime = hour + ":" + (minute < 10 ? "0" + minute : minute)
                + " " + am;


        if (am == "PM") {
            try {
                Date dt = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                String sysTime = sdf.format(dt);
                Date d1 = sdf.parse(fromTime);
                Date d2 = sdf.parse(toTime);
                Date d3 = sdf.parse(sysTime);


                if (d2.before(d1)) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d2);
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                    d2.setTime(cal.getTimeInMillis());
                }

                // Empty on purpose in effect: inside the window the only action comes from a loud
                // reading in callForHelp.
                if (d3.after(d1) && d3.before(d2)) {
                } else {
                    if (isTorchOn) {
                        turnTorchOff();
                    }

                    stopSelf();
                    startService(new Intent(MyService.this, Servicemain.class));
                }


            } catch (ParseException e) {
            }
        }
        if (am == "AM") {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat("hh:mm aa");
                Date startTime1 = fmt.parse(fromTime);
                Calendar calstart1 = Calendar.getInstance();
                calstart1.setTime(startTime1);
                Date endTime1 = fmt.parse(toTime);
                Calendar calend1 = Calendar.getInstance();
                calend1.setTime(endTime1);


                Date curDT1 = fmt.parse(currentTime);
                Calendar curCal1 = Calendar.getInstance();
                curCal1.setTime(curDT1);


                if (endTime1.compareTo(startTime1) < 0) {
                    calend1.add(Calendar.DATE, 1);
                    if (curDT1.before(startTime1)) {
                        curCal1.add(Calendar.DATE, 1);
                    }
                } else if (curDT1.compareTo(startTime1) == 0) {
                    calend1.add(Calendar.DATE, 1);
                    curCal1.add(Calendar.DATE, 1);
                }
                Date stTime1 = calstart1.getTime();
                Date ndTime1 = calend1.getTime();
                Date requiredDT1 = curCal1.getTime();


                if (requiredDT1.after(stTime1) && requiredDT1.before(ndTime1)) {

                } else {
                    if (isTorchOn) {
                        turnTorchOff();
                    }
                    stopSelf();
                    startService(new Intent(MyService.this, Servicemain.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Uses the camera held since onCreate, opened through getCamera if that failed; on M and later
     * the preview also gets a SurfaceTexture.
     */
    @SuppressLint("NewApi")

    @SuppressWarnings("deprecation")
    private void turnTorchOff() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getCamera();
                Parameters p = camera.getParameters();
                p.setFlashMode(Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                // A fresh SurfaceTexture is attached as the preview target; an IOException while
                // attaching it is ignored and stopPreview still runs.
                SurfaceTexture mPreviewTexture = new SurfaceTexture(0);
                try {
                    camera.setPreviewTexture(mPreviewTexture);
                } catch (IOException ex) {
                }
                camera.stopPreview();

            } else {
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
                camera.stopPreview();

            }

            // Reached only if no call above threw, so isTorchOn stays true when switching off
            // fails.
            isTorchOn = false;
        } catch (Exception e) {

        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void turnTorchOn() {
        try {
            // Same steps as turnTorchOff, with the flash mode set to torch before startPreview.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getCamera();
                Parameters p = camera.getParameters();
                p.setFlashMode(Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
                SurfaceTexture mPreviewTexture = new SurfaceTexture(0);
                try {
                    camera.setPreviewTexture(mPreviewTexture);
                } catch (IOException ex) {
                }
                camera.startPreview();

            } else {
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
                camera.startPreview();
            }

            // Any failure above, including a null camera, is swallowed and leaves the torch marked
            // off.
            isTorchOn = true;
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {

        // The camera is opened before polling starts, so the first loud reading can use it.
        getCamera();

        mSensor = new SoundMeter();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NoiseAlert");

        initializeApplicationConstants();

        // settings1 is static and is read again in onStart, which the system calls only after
        // onCreate.
        settings1 = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        fromTime = settings1.getString("speech", "From Time");
        toTime = settings1.getString("speech1", "To Time");

        if (!mRunning) {
            mRunning = true;
            start();
        }


    }

    @Override
    public void onDestroy() {
        // Removing the pending poll ends the self-reposting loop before the wake lock and hardware
        // are released.
        mHandler.removeCallbacks(mPollTask);
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (mSensor != null) {
            try {

                mSensor.stop();
            } catch (RuntimeException r) {

            }
        }
        if (camera != null) {
            // Releasing lets a later Camera.open, such as NoiseAlert's, succeed.
            camera.release();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {

        // SoundSettings.time is a static flag read and cleared here; when it is set, the window is
        // reloaded from preferences. In either case the current fields are written back to the
        // same keys with commit, which writes synchronously.
        if (SoundSettings.time) {
            intent.getExtras();
            fromTime = settings1.getString("speech", "From Time");
            toTime = settings1.getString("speech1", "To Time");
            SoundSettings.time = false;
        }
        SharedPreferences.Editor editor = settings1.edit();
        editor.putString("speech", fromTime);
        editor.putString("speech1", toTime);
        editor.commit();

    }


}
