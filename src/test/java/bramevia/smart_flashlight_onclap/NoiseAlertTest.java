/*
 * Robolectric tests of the clap-driven torch screen, run against a fake microphone. setUp installs
 * an audio source that fills every read with the static sound value, so a test makes noise by
 * setting sound and letting time pass through FrontActivityTest.idle. clap() and flashMode() are
 * static so ServicesTest can drive and check the torch the same way. The torch state is read back
 * through the flash mode of a freshly opened camera.
 */
package bramevia.smart_flashlight_onclap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import bramevia.smart_flashlight_onclap.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NoiseAlertTest {

    /** What the microphone hears: every sample it records. */
    private static short sound;

    @Before
    public void setUp() {
        // The field is static, so it is zeroed before each test to begin from silence.
        sound = 0;
        // Every AudioRecord read in the test now goes through this source instead of a real
        // microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Only the requested slice is filled, and every sample in it equals sound, so a
                // clap reads as a constant 32767 (Short.MAX_VALUE).
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, sound);
                // Reporting the whole requested size as read means no read ever comes back short.
                return sizeInShorts;
            }
        });
    }

    /** A loud sound heard by one poll of the meter (polls run every 200 ms), then quiet. */
    static void clap() {
        sound = Short.MAX_VALUE;
        // The loud value stays set through one 200 ms stretch, then silence returns so the next
        // poll hears no clap.
        FrontActivityTest.idle(200);
        sound = 0;
    }

    static String flashMode() {
        Camera camera = Camera.open();
        String mode = camera.getParameters().getFlashMode();
        // The camera is released straight away, so this helper holds no camera between calls.
        camera.release();
        return mode;
    }

    @Test
    public void mainScreenOpensNoiseAlertAndSoundSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each click queues one started-activity intent, read back in order by
        // getNextStartedActivity.
        main.findViewById(R.id.clapButton).performClick();
        assertEquals(NoiseAlert.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.timeButton).performClick();
        assertEquals(SoundSettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clapsToggleTheTorchAndLeavingStartsMyService() {
        // setup() takes the screen through create, start and resume, so it is already listening
        // before the first clap.
        ActivityController<NoiseAlert> controller = Robolectric.buildActivity(NoiseAlert.class).setup();
        clap();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        // A steady level of 2000 for 1000 ms, about five polls, must leave the torch on, so this
        // level is not treated as a clap.
        sound = 2000;
        FrontActivityTest.idle(1000);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        // leaving the screen turns the torch off; coming back listens again
        controller.pause().stop();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        controller.restart().resume();
        clap();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        clap();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());

        // leaving with the torch off stops listening and lets the screen sleep
        controller.pause().stop();
        // Once stopped with the torch off, a clap must not reach the torch.
        clap();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        // The screen's wake lock must be released when it stops with the torch off.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.destroy();
        // Only after destroy is MyService expected among the started services.
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }
}
