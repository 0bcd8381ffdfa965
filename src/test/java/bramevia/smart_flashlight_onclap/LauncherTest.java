/*
 * Starts the app as the home screen would: resolves the manifest's MAIN/LAUNCHER activity, builds
 * it, and checks that it finishes after starting FrontActivity. FrontActivity is then built from
 * that same intent against the local AdsServer and its grid is printed twice, once on open and
 * once after the sync and its follow-up work have had time to finish. Apart from the launch path
 * and the absent action bar, nothing about the grid is asserted.
 */
package bramevia.smart_flashlight_onclap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: resolves the manifest's launcher, launches it and comes to FrontActivity, with the
 * ad server's replacement on 127.0.0.1. It prints what the front screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensFrontActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolving by intent follows whatever class the manifest declares, instead of naming one
        // here.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        try (AdsServer server = new AdsServer()) {
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertTrue(splash.isFinishing());
            assertEquals(FrontActivity.class.getName(), next.getComponent().getClassName());

            FrontActivity front = Robolectric.buildActivity(FrontActivity.class, next).setup().get();
            // A null support action bar means the screen runs without one.
            assertNull(front.getSupportActionBar());
            print("FrontActivity open", front);
            // Joins the sync thread, then gives the writer threads a second of real time and the
            // main looper a second to reload the grid before the second print.
            front.functionality.join();
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            print("after the sync from " + FrontActivity.URL_SERVER, front);
        }
    }

    private static void print(String title, FrontActivity front) {
        // Prints the title, then each grid item's text in brackets, for example "FrontActivity
        // open: [Photo Art] ...".
        GridView grid = front.findViewById(R.id.gridView);
        StringBuilder apps = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            apps.append(" [").append(((TextView) item.findViewById(R.id.grid_text)).getText()).append(']');
        }
        System.out.println(title + ":" + apps);
    }
}
