/*
 * Drives FrontActivity and ExitAddsActivity under Robolectric with the server URLs pointed at a
 * dead port, so the screens show built-in entries or files the test writes itself. Each test
 * covers one user path: the rotating popup ad, the main grid, the start button through the
 * interstitial or permission checks, and the exit screen with its reload after an exit sync. setUp
 * resets SplashScreenActivity's static ad counters and builds it so that the interstitial, ad
 * request and timer exist before FrontActivity reads them. The static helpers idle, writeAdsFile,
 * gridText and tapGridItem are shared with AdsFunctionalityTest.
 */
package bramevia.smart_flashlight_onclap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bramevia.smart_flashlight_onclap.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FrontActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Any sync the activities start fails to connect and leaves the saved files alone.
        AdsServer.pointAtNothing();
        // adCount and timeCompleted are static and carry over between tests unless reset here.
        SplashScreenActivity.adCount = 0;
        SplashScreenActivity.timeCompleted = false;
        // Building the splash assigns interstitial, adRequest and mCountDownTimer, then finishes
        // it.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
    }

    /**
     * Advances the paused main looper's clock by millis, running every task due in that span.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void writeAdsFile(String name, String json) throws Exception {
        // This is the same folder the sync writes to, so FrontActivity reads the file as if it had
        // been synced; mkdirs covers the first write.
        File file = new File(Environment.getExternalStorageDirectory(), ".BrameVia/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes());
    }

    static String gridText(GridView grid, int position) {
        // A null convertView makes the adapter inflate a fresh item for the given position.
        View item = grid.getAdapter().getView(position, null, grid);
        return ((TextView) item.findViewById(R.id.grid_text)).getText().toString();
    }

    static Intent tapGridItem(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // Fires the grid's item listener; the returned intent is taken off the started list, and
        // is null if nothing was started.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void popupShowsTestAdsInTurnAndCloses() {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        View popup = front.findViewById(R.id.popupButton);
        View overlay = front.findViewById(R.id.layoutContainer);
        // The popup button shows only after 500 ms of looper time, with a bitmap already set as
        // its image.
        idle(500);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertTrue(((ImageView) front.findViewById(R.id.popUpImageView)).getDrawable() instanceof BitmapDrawable);

        // A click shows the overlay and hides the button; the first ad shown is the app-install
        // test ad.
        popup.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals("Test Ad: App install", text(overlay, R.id.popup_appinstall_headline));
        assertEquals("This is a test app-install ad.", text(overlay, R.id.popup_appinstall_body));
        assertEquals("Install", text(overlay, R.id.popup_appinstall_call_to_action));

        overlay.findViewById(R.id.close_ad_popup).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // After closing, the button comes back, and the next click shows the content test ad, so
        // the two kinds alternate.
        idle(500);
        popup.performClick();
        assertEquals("Test Ad: Content", text(overlay, R.id.contentAdsTitle));
        assertEquals("This is a test content ad.", text(overlay, R.id.contentAdsBody));
        assertEquals("Open", text(overlay, R.id.contentAction));

        // Back, sent as a down then an up event, closes an open overlay and empties its
        // placeholder instead of finishing the activity.
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(0, ((android.view.ViewGroup) front.findViewById(R.id.popup_adplaceholder)).getChildCount());
        idle(500);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertFalse(front.isFinishing());
    }

    @Test
    public void gridShowsDefaultAppsAndOpensTheirLinks() {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        GridView grid = front.findViewById(R.id.gridView);
        // With no saved file and no server, the grid holds six built-in entries.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("Photo Art", gridText(grid, 0));
        Intent view = tapGridItem(front, 0);
        // A tap opens the entry's market link with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.photo.art.editor", view.getData().toString());
    }

    @Test
    public void gridShowsSavedMainAdsAtAFixedHeightPastSix() throws Exception {
        // Read permission lets FrontActivity load the saved main list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StringBuilder apps = new StringBuilder();
        // Builds seven entries, Saved App 0 to 6, each with an icon i.webp and a link ending in
        // saved i.
        for (int i = 0; i < 7; i++) {
            apps.append(i == 0 ? "" : ",").append("{\"app_name\":\"Saved App ").append(i).append("\",\"app_icon_link\":\"")
                    .append(i).append(".webp\",\"app_play_store_link\":\"market://details?id=com.example.saved")
                    .append(i).append("\",\"version_number\":1}");
        }
        writeAdsFile("mainAds.txt", "{\"main_ads\":[" + apps + "]}");
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        GridView grid = front.findViewById(R.id.gridView);
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals("Saved App 6", gridText(grid, 6));
        assertEquals("market://details?id=com.example.saved6", tapGridItem(front, 6).getData().toString());
        // Past six entries the grid height is fixed to screen height / 2.25, truncated; for
        // example, 800 px gives 355.
        assertEquals((int) (front.getResources().getDisplayMetrics().heightPixels / 2.25f), grid.getLayoutParams().height);
    }

    @Test
    public void startWithAllPermissionsShowsInterstitialThenMainActivity() {
        // All four permissions are held, so start goes straight to the ad.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        idle(500);
        front.findViewById(R.id.start).performClick();
        idle(1000);
        // One interstitial was counted before MainActivity opened.
        assertEquals(1, SplashScreenActivity.adCount);
        assertEquals(MainActivity.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());

        // with no interstitial, MainActivity opens once
        SplashScreenActivity.interstitial = null;
        // Earlier intents are dropped so that the next two checks see only this click.
        shadowOf(front).clearNextStartedActivities();
        front.findViewById(R.id.start).performClick();
        idle(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
        // A second null proves that MainActivity was started just once.
        assertNull(shadowOf(front).getNextStartedActivity());
    }

    @Test
    public void startWithAPermissionMissingAsksForIt() {
        // CAMERA is withheld.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        // With no rationale to show, start sends the user to this app's details settings page.
        front.findViewById(R.id.start).performClick();
        idle(1000);
        Intent settings = shadowOf(front).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());

        // Once a rationale is due for CAMERA, start shows a dialog with the permission text
        // instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        front.findViewById(R.id.start).performClick();
        idle(1000);
        assertEquals("Allow Flashlight On Clap to Access Permissions",
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.dialogtext));
    }

    @Test
    public void backOpensExitScreenWhoseYesClosesBoth() {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        // Back opens ExitAddsActivity; its intent is reused below as the request when results are
        // delivered.
        front.onBackPressed();
        Intent exitIntent = shadowOf(front).getNextStartedActivity();
        assertEquals(ExitAddsActivity.class.getName(), exitIntent.getComponent().getClassName());

        ExitAddsActivity stay = Robolectric.buildActivity(ExitAddsActivity.class, exitIntent).setup().get();
        // No finishes the exit screen, and its result leaves FrontActivity open; Yes finishes
        // both.
        stay.findViewById(R.id.btnno).performClick();
        assertTrue(stay.isFinishing());
        shadowOf(front).receiveResult(exitIntent, shadowOf(stay).getResultCode(), null);
        assertFalse(front.isFinishing());

        ExitAddsActivity exit = Robolectric.buildActivity(ExitAddsActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.btnyes).performClick();
        assertTrue(exit.isFinishing());
        shadowOf(front).receiveResult(exitIntent, shadowOf(exit).getResultCode(), null);
        assertTrue(front.isFinishing());
    }

    @Test
    public void exitGridShowsDefaultsOpensLinksAndReloadsOnceExitSyncIsDone() throws Exception {
        // False, so the exit grid starts with its built-in entries.
        FrontActivity.exitThreadCompleted = false;
        ExitAddsActivity exit = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        GridView grid = exit.findViewById(R.id.gridView);
        // Nine built-in exit entries, the last one being Love Photo Frames.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("Love Photo Frames", gridText(grid, 8));
        assertEquals("market://details?id=com.sampledev.happy.valentine.gifs.photo.frames.greetings.wishes",
                tapGridItem(exit, 8).getData().toString());

        writeAdsFile("exitAds.txt", "{\"exit_ads\":[{\"app_name\":\"Synced App\",\"app_icon_link\":\"1.webp\","
                + "\"app_play_store_link\":\"market://details?id=com.example.synced\",\"version_number\":1}]}");
        // The saved file is written before the flag is raised, so the reload finds it.
        FrontActivity.exitThreadCompleted = true;
        // Up to 50 rounds, each sleeping 100 ms of real time and then running 100 ms of looper
        // time, stopping once the grid holds the single saved entry.
        for (int i = 0; i < 50 && grid.getAdapter().getCount() != 1; i++) {
            Thread.sleep(100);
            idle(100);
        }
        // Reset before asserting, so that a failure does not leave the static flag set for other
        // tests.
        FrontActivity.exitThreadCompleted = false;
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Synced App", gridText(grid, 0));
        assertEquals("market://details?id=com.example.synced", tapGridItem(exit, 0).getData().toString());
        exit.findViewById(R.id.btnno).performClick();
    }
}
