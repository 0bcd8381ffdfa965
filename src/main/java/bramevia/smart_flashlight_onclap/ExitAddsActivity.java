/*
 * Shows a grid of other apps to promote when the user exits, and reports whether the exit was
 * confirmed. onCreate reads a JSON list from a text file on external storage if a storage
 * permission is granted and parses it with getAdsArrayListData. Otherwise it builds a fixed list
 * of nine entries, and either list is handed to a GridAdapter. A scheduled task then polls
 * FrontActivity.isExitThreadCompleted every two seconds; once that is true it rereads the file on
 * the UI thread, rebuilds the grid if the file has content, and stops the executor. Tapping a cell
 * opens that entry's store link, and the yes button and the back key return RESULT_OK before
 * finishing.
 */
package bramevia.smart_flashlight_onclap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import bramevia.smart_flashlight_onclap.data.AdsData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAddsActivity extends Activity {
    /**
     * JSON keys read from each element of the "exit_ads" array in getAdsArrayListData.
     */
    String KEY_APP_NAME="app_name";
    String KEY_APP_PLAY_STORE_LINK="app_play_store_link";
    String KEY_APP_ICON_LINK="app_icon_link";
    String KEY_VERSION_NUMBER="version_number";

    /**
     * Optional key; an entry without it keeps a null icon path, which makes GridAdapter fall back
     * to bundled drawables.
     */
    String KEY_LOCAL_PATH_FOR_APP_ICON="local_path_for_app_icon";

    /**
     * Backs both the grid and the click listener; it is reassigned whenever the file is reparsed,
     * so clicks always index the list currently shown.
     */
    private ArrayList<AdsData> exitAdsDataFromPhoneArrayList;

    String selectedAdsDataFromPhoneString;


    /**
     * The same file is read once in onCreate and again by the polling task after FrontActivity
     * reports completion.
     */
    String pathForStoringExitAdsInPhone = Environment.getExternalStorageDirectory() + "/.BrameVia/exitAds.txt";


    private Animation anim1;



    /**
     * Shared by the polling task, which shuts itself down after one reload, and by the buttons,
     * back key and onDestroy, which stop it early.
     */
    ScheduledExecutorService scheduleTaskExecutor;

    /**
     * Entries are appended in array order. A missing required key or a wrong type throws
     * JSONException, which ends the loop and returns only the entries parsed before the bad one.
     * Input that is not valid JSON yields an empty list.
     */
    private ArrayList<AdsData> getAdsArrayListData(String adsContents) {


        ArrayList<AdsData> arrayList = new ArrayList<AdsData>();
        JSONObject json = null;
        try {

            json = new JSONObject(adsContents);


            // Parsing json
            if (json != JSONObject.NULL) {

                JSONArray Exit_Ads = json.getJSONArray("exit_ads");
                if (Exit_Ads != null && Exit_Ads.length() > 0) {
                    for (int i = 0; i < Exit_Ads.length(); i++) {
                        JSONObject c = Exit_Ads.getJSONObject(i);
                        if (c != JSONObject.NULL) {
                            AdsData adsData = new AdsData();

                            adsData.setAppName(c.getString(KEY_APP_NAME));
                            adsData.setAppIconServerLink(c.getString(KEY_APP_ICON_LINK));

                            // The icon path has its own try block so that a missing key skips only
                            // that field and the entry is still added.
                            try {

                                String pathOfAppIcon = c.getString(KEY_LOCAL_PATH_FOR_APP_ICON);
                                if (pathOfAppIcon != null) {
                                    adsData.setPhonePathForAppIcon(pathOfAppIcon);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            adsData.setAppPlayStoreLink(c.getString(KEY_APP_PLAY_STORE_LINK));
                            // The version number must be an int or convertible to one, or the
                            // whole parse stops here.
                            adsData.setVersionNumber(c.getInt(KEY_VERSION_NUMBER));
                            arrayList.add(adsData);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }



    /**
     * A new adapter is built over the given list on every call rather than updating the old one,
     * so the grid always shows exactly the list passed in.
     */
    private void setGridViewContents(GridView gridView,ArrayList<AdsData> adsList){
        GridAdapter gridAdapter= new GridAdapter(getApplicationContext(),adsList,0);
        gridAdapter.notifyDataSetChanged();
        gridView.setAdapter(gridAdapter);
    }



    /**
     * Returns the file's lines concatenated with no separators, or an empty string if the file
     * does not exist. An IOException partway through discards what was read, so callers see either
     * the whole file or nothing.
     */
    public String getSelectedAdsDataFromPhone(){
        StringBuilder text = new StringBuilder();

        File file = new File(pathForStoringExitAdsInPhone);
        if (file.exists()) {



            BufferedReader br = null;
            try {

                br = new BufferedReader(new FileReader(file));



                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(text.length()>0) {
                    text.delete(0, text.length());
                }


            }
            finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text.toString();
    }
    /**
     * Behaves like the yes button: the caller receives RESULT_OK, and polling is stopped so no
     * reload runs after finishing.
     */
    @Override
    public void onBackPressed(){
        setResult(RESULT_OK);
        finish();
        if(scheduleTaskExecutor!=null){
            scheduleTaskExecutor.shutdownNow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(scheduleTaskExecutor!=null){
            scheduleTaskExecutor.shutdownNow();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_adds_layout);


        final GridView gridView = (GridView) findViewById(R.id.gridView);

        exitAdsDataFromPhoneArrayList = new ArrayList<>();

        // Either permission is enough to attempt the read. With neither granted, the string stays
        // null and the fixed list below is used.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            selectedAdsDataFromPhoneString = getSelectedAdsDataFromPhone();
        }

        if(selectedAdsDataFromPhoneString!=null && selectedAdsDataFromPhoneString.length()>0){
            exitAdsDataFromPhoneArrayList = getAdsArrayListData(selectedAdsDataFromPhoneString);
        }
        else{
            // The loop runs for i = 6 through 14, giving nine entries at list positions 0–8. None
            // of them sets an icon path, so GridAdapter shows drawables e1 to e9 for them.
            for (int i = 6; i < 15; i++) {

                AdsData adsData = new AdsData();
                if (i == 6) {
                    adsData.setAppName("Nature Photo Editor");
                    adsData.setAppPlayStoreLink("market://details?id=com.sampledev.nature.photo.editor.background.changer.eraser.nature.photo.frames");
                } else if (i == 7) {
                    adsData.setAppName("Birthday Video Maker");
                    adsData.setAppPlayStoreLink("market://details?id=com.sampledev.birthdayvideomakerwithmusic.birthday.video.maker.music.slideshow.editor");
                } else if (i == 8) {
                    adsData.setAppName("Photo Art Editor");
                    adsData.setAppPlayStoreLink("market://details?id=com.sampledev.photo.name.art.photo.editor.live.wallpaper");
                } else if (i == 9) {
                    adsData.setAppName("Mobile Location Tracker");
                    adsData.setAppPlayStoreLink("market://details?id=sampledev.maps_navigation.friends_mobile_location_tracker");
                } else if (i == 10) {
                    adsData.setAppName("All Photo Frames");
                    adsData.setAppPlayStoreLink("market://details?id=sampledev.happy_new_year_2017_celebrations_photo_frames_greetings_and_messages");
                } else if (i == 11) {
                    adsData.setAppName("Photo Clock");
                    adsData.setAppPlayStoreLink("market://details?id=s.hd_live_wallpaper.photo_clock_live_wallpaper");
                } else if (i == 12) {
                    adsData.setAppName("Caller Name Announcer");
                    adsData.setAppPlayStoreLink("market://details?id=sampledev.smart_caller_name_announcer");
                } else if (i == 13) {
                    adsData.setAppName("LED Flashlight");
                    adsData.setAppPlayStoreLink("market://details?id=sampledev.smart_led_flashlight");
                } else if (i == 14) {
                    adsData.setAppName("Love Photo Frames");
                    adsData.setAppPlayStoreLink("market://details?id=com.sampledev.happy.valentine.gifs.photo.frames.greetings.wishes");
                }
                exitAdsDataFromPhoneArrayList.add(adsData);
            }
        }
        setGridViewContents(gridView,exitAdsDataFromPhoneArrayList);



        // Polling starts at once (initial delay 0) and repeats every 2 seconds until the task
        // shuts the executor down.
        scheduleTaskExecutor = Executors.newScheduledThreadPool(5);

        // This schedules a task to run every 2 seconds:
        scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                try {
                    if (FrontActivity.isExitThreadCompleted()) {

                        System.out.println("AAAA loaded exit");
                        // The grid is touched only from the UI thread. The Handler is created
                        // inside this runnable so that it posts to the main looper.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the file is still empty, the current grid is kept;
                                        // the executor is shut down either way, so there is no
                                        // second attempt.
                                        String s = getSelectedAdsDataFromPhone();
                                        System.out.println("AAAA  length="+s.length());
                                        if (s.length() > 0) {
                                            System.out.println("AAAA  length>0");
                                            exitAdsDataFromPhoneArrayList = getAdsArrayListData(s);
                                            setGridViewContents(gridView, exitAdsDataFromPhoneArrayList);
                                        }
                                        scheduleTaskExecutor.shutdownNow();

                                    }
                                }, 500);

                            }
                        });


                    } else {
                        System.out.println("AAAA  run exit");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 0, 2, TimeUnit.SECONDS);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The position is looked up in the activity's list, not through the adapter, whose
                // getItem always returns null.
                Uri playStoreUri = Uri.parse(exitAdsDataFromPhoneArrayList.get(position).getAppPlayStoreLink());
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(playStoreUri);
                startActivity(i);
            }
        });


        Button btnyes = (Button) findViewById(R.id.btnyes);
        Button btnno = (Button) findViewById(R.id.btnno);

        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
                if(scheduleTaskExecutor!=null){
                    scheduleTaskExecutor.shutdownNow();
                }

            }
        });


        // Finishes without setResult, so the caller gets the default RESULT_CANCELED.
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if(scheduleTaskExecutor!=null){
                    scheduleTaskExecutor.shutdownNow();
                }

            }
        });

    }

}
