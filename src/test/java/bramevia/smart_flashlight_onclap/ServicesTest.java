/*
 * Robolectric tests of the background services, the boot broadcast and the time-window settings
 * screen. setUp borrows NoiseAlertTest's silent fake microphone and opens the SETTINGS
 * preferences. window() writes the active period into these preferences as two 12-hour clock
 * strings relative to the current time. running() makes the shadow ActivityManager list one
 * service as running. Each service test starts a service, makes noise or lets time pass, then
 * checks the torch mode and the queue of started and stopped services.
 */
package bramevia.smart_flashlight_onclap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private Application app;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        // This installs the same fake audio source and resets its sample value to silence.
        new NoiseAlertTest().setUp();
        app = RuntimeEnvironment.getApplication();
        // The name and mode 0 (MODE_PRIVATE) must match the preferences the app reads.
        settings = app.getSharedPreferences("SETTINGS", 0);
        // The static flag is cleared so each test starts with it false, as the settings test
        // checks it turns true.
        SoundSettings.time = false;
    }

    private void window(int fromHoursFromNow, int toHoursFromNow) {
        // commit() writes synchronously, so the service sees the window as soon as it is created.
        settings.edit().putString("speech", clock(fromHoursFromNow)).putString("speech1", clock(toHoursFromNow)).commit();
    }

    private static String clock(int hoursFromNow) {
        Calendar time = Calendar.getInstance();
        // Negative hours move back in time, and crossing midnight changes the date, which the
        // format drops: at 23:00, window(-2, 2) stores 09:00 PM to 01:00 AM, a window spanning
        // midnight.
        time.add(Calendar.HOUR_OF_DAY, hoursFromNow);
        // A time of 14:05 formats as 02:05 PM, the same form the settings screen saves.
        return new SimpleDateFormat("hh:mm aa").format(time.getTime());
    }

    /** Lists the service as running, as the OS would. */
    private void running(Class<?> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service);
        // The list is replaced, not added to, so only the given service is reported as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    private String nextStartedService() {
        // Each call takes the next started-service intent in order, so repeated calls see
        // successive starts.
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void myServiceInsideTheWindowTogglesTheTorchOnClaps() {
        // The window runs from two hours ago to two hours ahead, so now falls inside it.
        window(-2, 2);
        running(MyService.class);
        // The arguments are start flags 0 and start id 1.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        NoiseAlertTest.clap();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, NoiseAlertTest.flashMode());
        // Letting 400 ms of silence pass keeps the two claps in separate polls, so they toggle the
        // torch twice.
        FrontActivityTest.idle(400);
        NoiseAlertTest.clap();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, NoiseAlertTest.flashMode());
    }

    @Test
    public void myServiceOutsideTheWindowHandsOverToServicemain() {
        // The window starts two hours from now, so now falls outside it.
        window(2, 4);
        running(MyService.class);
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        NoiseAlertTest.clap();
        // The check only requires that the torch is not on, whatever other mode is reported.
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, NoiseAlertTest.flashMode());
        // Outside the window, MyService starts Servicemain instead of acting on the clap.
        assertEquals(Servicemain.class.getName(), nextStartedService());
        service.destroy();
        assertStoppedPolling();
    }

    /** The destroyed service lets the screen sleep and polls no more. */
    private static void assertStoppedPolling() {
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // A zero duration means nothing is left queued on the main looper, so no further poll is
        // scheduled.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void servicemainInsideTheWindowStartsMyService() {
        window(-2, 2);
        running(Servicemain.class);
        ServiceController<Servicemain> service = Robolectric.buildService(Servicemain.class).create().startCommand(0, 1);
        // A 200 ms wait gives Servicemain time for one check of the window.
        FrontActivityTest.idle(200);
        assertEquals(MyService.class.getName(), nextStartedService());
        // Servicemain stops itself after starting MyService.
        assertEquals(Servicemain.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertStoppedPolling();
    }

    @Test
    public void bootStartsServicemain() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling for zero time runs the broadcast delivery and any work it queued.
        FrontActivityTest.idle(0);
        assertEquals(Servicemain.class.getName(), nextStartedService());
    }

    @Test
    public void soundSettingsSavesPickedTimesAndRestartsTheWindow() {
        SoundSettings screen = Robolectric.buildActivity(SoundSettings.class).setup().get();
        Button from = screen.findViewById(R.id.fromTime);
        Button to = screen.findViewById(R.id.toTime);
        // Before any pick, the buttons show their default labels.
        assertEquals("From Time", from.getText().toString());
        assertEquals("To Time", to.getText().toString());

        pick(from, 14, 5);
        // Picking 14:05 saves it in the 12-hour form that window() also writes.
        assertEquals("02:05 PM", settings.getString("speech", null));
        assertEquals("02:05 PM", from.getText().toString());
        assertTrue(SoundSettings.time);
        // Saving a time starts Servicemain again so the new window takes effect.
        assertEquals(Servicemain.class.getName(), nextStartedService());

        pick(to, 6, 30);
        assertEquals("06:30 AM", settings.getString("speech1", null));
    }

    private static void pick(Button button, int hourOfDay, int minute) {
        button.performClick();
        // The click opens a TimePickerDialog, taken here as the most recent dialog shown.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hourOfDay, minute);
        // Pressing the positive button delivers the chosen time to the screen's listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
