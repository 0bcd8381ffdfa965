/*
 * Waits in the background for the saved daily time window to open, then hands over to MyService.
 * onCreate reads the window from the "speech" and "speech1" preference keys, takes a screen-dim
 * wake lock and starts mPollTask. That task reposts itself every 200 ms and calls callForHelp
 * while the service is listed as running. callForHelp compares the current time of day with the
 * window; once the time lies inside, it stops this service and starts MyService, which does the
 * reverse when the window closes. No camera or sound input is used here.
 */
package bramevia.smart_flashlight_onclap;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Servicemain extends Service {
    private static final String PREFS = "SETTINGS";
    private static final int POLL_INTERVAL = 200;
    public static SharedPreferences settings1;
    /**
     * Last half of the day seen by callForHelp: 0 for AM, 1 for PM.
     */
    int ampm;
    private PowerManager.WakeLock mWakeLock;
    private Handler mHandler = new Handler();
    private boolean mRunning = false;
    /**
     * Hold "From Time" and "To Time" until the preferences contain real "hh:mm aa" values.
     */
    String fromTime;
    String toTime;
    int value;
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            start();
        }

    };
    private Runnable mPollTask = new Runnable() {

        public void run() {

            // Acts only while ActivityManager still lists this service, so polls that run after
            // stopService and before onDestroy just reschedule.
            if (ServiceStatus(Servicemain.class)) {
                callForHelp();
            }
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };


    /**
     * Check if Service is running or Not
     */

    private boolean ServiceStatus(Class<?> c) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Returns true at the first running service whose class name matches.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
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
     * Decides the hand-off only. It rewrites the hour in 12-hour form, so 0 becomes 12 AM and 13
     * becomes 1 PM, then runs the PM or AM comparison. Outside the window nothing happens and the
     * next poll tries again.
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


        // Reference comparison that works because am only holds interned literals, as in
        // MyService.
        if (am == "PM") {
            try {
                Date dt = new Date();
                // All three values are parsed with the same pattern onto one base date, so only
                // hour and minute are compared.
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                String sysTime = sdf.format(dt);
                // Text that doesn't fit the pattern, such as the "From Time" default, throws
                // ParseException and skips the check for this poll.
                Date d1 = sdf.parse(fromTime);
                Date d2 = sdf.parse(toTime);
                Date d3 = sdf.parse(sysTime);


                // For 9:00 PM to 5:00 AM the end moves to the next day, so 9:30 PM falls inside;
                // without this shift no evening time could be before 5:00 AM.
                if (d2.before(d1)) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d2);
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                    d2.setTime(cal.getTimeInMillis());
                }


                // The bounds are strict: at exactly the start minute nothing happens, and the
                // hand-off fires from the following minute.
                if (d3.after(d1) && d3.before(d2)) {
                    // stopService leads to onDestroy, which removes the pending poll, while
                    // MyService starts and takes over.
                    stopService(new Intent(Servicemain.this, Servicemain.class));
                    startService(new Intent(getApplicationContext(), MyService.class));

                }


            } catch (ParseException e) {


            }
        }

        // Covers 12:00 AM to 11:59 AM; any exception is printed and the next poll carries on.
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

                // For a wrapped window, the end and a current time before the start move a day
                // ahead; if the current minute equals the start, the start minute counts as inside.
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
                    stopService(new Intent(Servicemain.this, Servicemain.class));
                    startService(new Intent(getApplicationContext(), MyService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Only the wake lock and the first poll; there is no sound meter to start here.
     */
    private void start() {
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }


    @Override
    public void onCreate() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NoiseAlert");

        // settings1 is static and is read again in onStart, which runs only after onCreate.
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
        // Cancelling the pending poll ends the loop; without this it would keep reposting after
        // the service is gone.
        mHandler.removeCallbacks(mPollTask);
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }


    @Override
    public void onStart(Intent intent, int startId) {


        // When the static SoundSettings.time flag is set, the window is reloaded and the flag
        // cleared; the fields are then written back with commit on every start request.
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
