/*
 * Runs AdsFunctionality against the local AdsServer and checks the JSON files it leaves in the
 * .BrameVia folder on external storage, together with the order of ThreadCompleteListener calls.
 * Each sync runs the work, then waits for the writer threads it spawned, and only then reads the
 * files. The files stay on disk between syncs in one test, so a second sync is measured against
 * what the first one saved. The FrontActivity flags and server URLs are static, so tests reset
 * them before relying on them.
 */
package bramevia.smart_flashlight_onclap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.widget.GridView;

import bramevia.smart_flashlight_onclap.functionality.AdsFunctionality;
import bramevia.smart_flashlight_onclap.listener.ThreadCompleteListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdsFunctionalityTest {

    /**
     * All five files must exist after a first sync; the unreachable-server test compares each one
     * byte for byte.
     */
    private static final String[] FILES = {"allapps.txt", "appsnumbers.txt", "mainAds.txt", "shareAds.txt", "exitAds.txt"};

    private Application app;
    private File folder;
    /**
     * Records callbacks in arrival order; tests clear it before the sync whose calls they check.
     */
    private final List<String> heard = new ArrayList<>();
    private final ThreadCompleteListener listener = new ThreadCompleteListener() {
        @Override
        public void notifyOfMainThreadComplete() {
            heard.add("main");
        }

        @Override
        public void notifyOfShareThreadComplete() {
            heard.add("share");
        }

        @Override
        public void notifyOfExitThreadComplete() {
            heard.add("exit");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before every test, since each one reads and writes the
        // external folder below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStorageDirectory(), ".BrameVia");
    }

    /** Waits for the threads that the sync started to write the files. */
    private static void joinWriters(Set<Thread> before) throws InterruptedException {
        // Any thread absent from the snapshot and carrying a default "Thread-N" name is joined for
        // up to 5 s each; a timeout does not fail here, so a slow writer shows up as a missing or
        // partial file.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(5000);
            }
        }
    }

    private void sync() throws InterruptedException {
        // The snapshot is taken before the work starts, so that only threads it creates are waited
        // on.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // run() is called on the test thread, so its own body has finished before the writer
        // threads are joined.
        new AdsFunctionality(app, listener).run();
        joinWriters(before);
    }

    private JSONObject saved(String name) throws Exception {
        // Throws if the file is missing or is not a JSON object, which fails the calling test.
        return new JSONObject(new String(Files.readAllBytes(new File(folder, name).toPath())));
    }

    private List<String> names(String file, String list) throws Exception {
        // Collects each entry's app_name in saved order, so the asserts check both membership and
        // order.
        JSONArray array = saved(file).getJSONArray(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.getJSONObject(i).getString("app_name"));
        }
        return names;
    }

    @Test
    public void firstSyncWritesListsAndIconsAndTellsFrontActivity() throws Exception {
        // Static flags are cleared first, so their later truth shows that this sync set them.
        FrontActivity.shareThreadCompleted = false;
        FrontActivity.exitThreadCompleted = false;
        FrontActivity front;
        try (AdsServer server = new AdsServer()) {
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            // setup() creates FrontActivity, whose functionality thread is joined before its
            // writers.
            front = Robolectric.buildActivity(FrontActivity.class).setup().get();
            front.functionality.join();
            joinWriters(before);
        }
        assertEquals(1, saved("allapps.txt").getJSONObject("version").getInt("number"));
        assertEquals(9, saved("allapps.txt").getJSONArray("all_ads").length());
        // The ids map to the stub's apps in list order: main 1..6 gives six names starting with
        // Photo Editor (1) and Video Maker (2), and exit 9,1,2 gives Sound Recorder, Photo Editor,
        // Video Maker.
        assertEquals("1,2,3,4,5,6", saved("appsnumbers.txt").getJSONObject("main_ads").getString("app_numbers"));
        assertEquals(List.of("Photo Editor", "Video Maker", "Location Tracker", "Greeting Cards", "Love Calculator",
                "Photo Frames"), names("mainAds.txt", "main_ads"));
        assertEquals(List.of("Caller Announcer", "QR Scanner"), names("shareAds.txt", "share_ads"));
        assertEquals(List.of("Sound Recorder", "Photo Editor", "Video Maker"), names("exitAds.txt", "exit_ads"));
        // The icon of app 9 is saved as apps/9.webp, and the first exit entry's
        // local_path_for_app_icon holds that absolute path.
        File icon = new File(folder, "apps/9.webp");
        assertTrue(icon.length() > 0);
        assertEquals(icon.getAbsolutePath(),
                saved("exitAds.txt").getJSONArray("exit_ads").getJSONObject(0).getString("local_path_for_app_icon"));

        assertTrue(FrontActivity.isShareThreadCompleted());
        assertTrue(FrontActivity.isExitThreadCompleted());
        // After 500 ms of main-looper time, the grid shows the saved first entry, Photo Editor,
        // rather than the built-in Photo Art.
        FrontActivityTest.idle(500);
        assertEquals("Photo Editor", FrontActivityTest.gridText((GridView) front.findViewById(R.id.gridView), 0));
        // Cleared so that later tests see the exit sync as not yet done.
        FrontActivity.exitThreadCompleted = false;
    }

    @Test
    public void secondSyncBringsEachSavedListInLineWithTheServer() throws Exception {
        try (AdsServer server = new AdsServer()) {
            // The first sync writes the baseline that the second one must bring in line.
            sync();
            // main shorter, share longer, exit the same with app 9 at a higher version
            server.replace("selectedapps.txt", "{\"exit_ads\":{\"app_numbers\":\"9,1,2\"},"
                    + "\"main_ads\":{\"app_numbers\":\"1,2,3,4\"},\"share_ads\":{\"app_numbers\":\"7,8,3\"}}");
            // Raising the top-level version from 1 to 2 and the ninth entry's version_number to 2
            // must reach allapps.txt and the saved exit entry.
            JSONObject allApps = new JSONObject(AdsServer.read("allapps.txt"));
            allApps.getJSONObject("version").put("number", 2);
            allApps.getJSONArray("all_ads").getJSONObject(8).put("version_number", 2);
            server.replace("allapps.txt", allApps.toString());
            // Only the second sync's callbacks are counted.
            heard.clear();
            sync();
        }
        // Main drops 5 and 6, share gains id 3 (Location Tracker), exit keeps its names but takes
        // version 2, and all three lists report in the order main, share, exit.
        assertEquals(List.of("Photo Editor", "Video Maker", "Location Tracker", "Greeting Cards"),
                names("mainAds.txt", "main_ads"));
        assertEquals(List.of("Caller Announcer", "QR Scanner", "Location Tracker"), names("shareAds.txt", "share_ads"));
        assertEquals(List.of("Sound Recorder", "Photo Editor", "Video Maker"), names("exitAds.txt", "exit_ads"));
        assertEquals(2, saved("exitAds.txt").getJSONArray("exit_ads").getJSONObject(0).getInt("version_number"));
        assertEquals(2, saved("allapps.txt").getJSONObject("version").getInt("number"));
        assertEquals("7,8,3", saved("appsnumbers.txt").getJSONObject("share_ads").getString("app_numbers"));
        assertEquals(List.of("main", "share", "exit"), heard);
    }

    @Test
    public void unreachableServerLeavesSavedFilesAsTheyWere() throws Exception {
        try (AdsServer server = new AdsServer()) {
            sync();
        }
        // Raw bytes are kept so that any rewrite, even of identical JSON, fails the comparison.
        List<byte[]> before = new ArrayList<>();
        for (String name : FILES) {
            before.add(Files.readAllBytes(new File(folder, name).toPath()));
        }
        AdsServer.pointAtNothing();
        heard.clear();
        sync();
        for (int i = 0; i < FILES.length; i++) {
            assertArrayEquals(FILES[i], before.get(i), Files.readAllBytes(new File(folder, FILES[i]).toPath()));
        }
        // A failed sync calls no listener method at all.
        assertEquals(List.of(), heard);
    }
}
