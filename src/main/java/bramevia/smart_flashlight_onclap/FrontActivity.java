/*
 * Shows the launch screen: a start button that, after a bounce animation, checks four runtime
 * permissions and then opens MainActivity, sometimes only after an interstitial held by
 * SplashScreenActivity has been shown and closed; a grid of promoted apps; and a native-ad popup.
 * The grid is filled in onCreate from a JSON file on external storage, or from six built-in
 * entries when that file yields nothing. It is refilled when AdsFunctionality reports through
 * ThreadCompleteListener that its main thread completed. refreshAd stores one loaded native ad in
 * fields that the popup's click handler later renders into an overlay, and closing that overlay
 * loads another. Back goes to ExitAddsActivity, whose OK result finishes this activity.
 */
package bramevia.smart_flashlight_onclap;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bramevia.smart_flashlight_onclap.activity.MainActivity;
import bramevia.smart_flashlight_onclap.data.AdsData;
import bramevia.smart_flashlight_onclap.functionality.AdsFunctionality;
import bramevia.smart_flashlight_onclap.listener.ThreadCompleteListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrontActivity extends AppCompatActivity {


    public static String URL_SERVER = "https://ads-storage.example/ads/TextFiles/allapps.txt";
    public static String URL_NUMBERS_SERVER="https://ads-storage.example/ads/TextFiles/selectedapps.txt";
    public static String URL_PNG_IMAGES_SERVER = "https://images.example/ads/PngImages/";
    public static String URL_WEBP_IMAGES_SERVER = "https://images.example/ads/WebpImages/";
    /**
     * JSON keys read from each element of the "main_ads" array in getAdsArrayListData; all five
     * are looked up there.
     */
    String KEY_APP_NAME = "app_name";
    String KEY_APP_PLAY_STORE_LINK = "app_play_store_link";
    String KEY_APP_ICON_LINK = "app_icon_link";
    String KEY_VERSION_NUMBER = "version_number";
    String KEY_LOCAL_PATH_FOR_APP_ICON = "local_path_for_app_icon";
    /**
     * Built once per instance from the external storage root; getSelectedAdsDataFromPhone reads
     * this file, and onCreate only reads it when a storage permission is already granted.
     */
    String pathForStoringMainAdsInPhone = Environment.getExternalStorageDirectory() + "/.BrameVia/mainAds.txt";
    Toolbar toolbar;
    /**
     * Set to 0 just before requestPermission runs, and requestPermission only writes the custom
     * dialog text when it is 0.
     */
    private int permissionval;
    /**
     * Backs the grid, and the item click handler indexes into it by position, so it must stay in
     * step with the adapter currently set on expandableGridView.
     */
    ArrayList<AdsData> mainAdsDataFromPhoneArrayList;
    DisplayMetrics displayMetrics;
    ImageButton opendrawer;
    MyGridView expandableGridView;
    /**
     * Static flags that the listener sets when AdsFunctionality reports its share and exit threads
     * done; they are read through the static getters at the end of the class and are never reset
     * in this class.
     */
    static boolean shareThreadCompleted;
    static boolean exitThreadCompleted;
    private ThreadCompleteListener listener;
    String selectedAdsDataFromPhoneString;
    private Intent intent;
    AdsFunctionality functionality;


    LinearLayout start;
    private Dialog dialog;
    Animation animFadein;

    private NativeAppInstallAd nativeAppInstallAd;
    private NativeContentAd nativeContentAd;
    /**
     * True while the native-ad overlay is open, so a second tap on the popup button cannot inflate
     * another ad view on top; the close buttons and the back key set it false again.
     */
    private boolean IsNativeAdVisible = false;
    /**
     * Records which kind of ad refreshAd loaded last, so the popup click handler picks the
     * matching layout and the matching stored ad field.
     */
    boolean isNativeInstall;
    RelativeLayout layoutContainer;
    Animation animation;
    private LinearLayout requestPopup;
    FrameLayout frameLayout;
    ImageView popUpImageView;
    private TextView ad_hint;
    private GridView gridView;
    private Uri uri;

    ScheduledExecutorService scheduleTaskExecutor;

    /**
     * Parses the stored JSON into AdsData objects. A JSONException anywhere, such as a missing
     * "main_ads" array or a missing required key, stops parsing and returns the entries built so
     * far. A missing local icon path is caught per entry, so only that field is skipped. An empty
     * array gives an empty list.
     */
    private ArrayList<AdsData> getAdsArrayListData(String data) {
        ArrayList<AdsData> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject != null && jsonObject != JSONObject.NULL) {
                JSONArray jsonArray = jsonObject.getJSONArray("main_ads");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject adObject = jsonArray.getJSONObject(i);
                        if (adObject != null && adObject != JSONObject.NULL) {
                            AdsData ads_data = new AdsData();
                            ads_data.setAppName(adObject.getString(KEY_APP_NAME));
                            ads_data.setAppIconServerLink(adObject.getString(KEY_APP_ICON_LINK));
                            try {
                                String string = adObject.getString(KEY_LOCAL_PATH_FOR_APP_ICON);
                                if (string != null) {
                                    ads_data.setPhonePathForAppIcon(string);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            ads_data.setAppPlayStoreLink(adObject.getString(KEY_APP_PLAY_STORE_LINK));
                            // getInt also throws for a missing or non-numeric version, which ends
                            // the whole loop through the outer catch.
                            ads_data.setVersionNumber(adObject.getInt(KEY_VERSION_NUMBER));
                            list.add(ads_data);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Reads the stored ads file into one string, joining lines with no separator; the JSON parser
     * does not need the line breaks. Returns the empty string when the file does not exist or when
     * a read fails. The caller treats a zero length as no data.
     */
    public String getSelectedAdsDataFromPhone() {
        String f = "";
        StringBuilder text = new StringBuilder();
        File file = new File(pathForStoringMainAdsInPhone);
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
                // discard partially read data
                if (text.length() > 0) {
                    text.delete(0, text.length());
                }
                f = text.toString();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the catch as well, so the result is whatever the builder holds, which
                // after an IOException is the empty string because the catch cleared it.
                f = text.toString();
            }
        }
        return f;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 pairs with onBackPressed; only an OK result from ExitAddsActivity closes
        // this screen, and any other result leaves the user here.
        if (requestCode == 10) {
            if(resultCode == RESULT_OK){
                finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; it always opens the exit screen and waits for
        // its result.
        startActivityForResult(new Intent(getApplicationContext(), ExitAddsActivity.class),10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // supportRequestWindowFeature must run before setContentView, or AppCompat throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_front);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        initNativeAdvanced();
        // Asks for all four permissions on every creation with request code 0;
        // onRequestPermissionsResult does nothing with the outcome, so the grant is checked again
        // when the start animation ends.
        ActivityCompat.requestPermissions(FrontActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 0);
        start = (LinearLayout) findViewById(R.id.start);
        // The start button plays this bounce and the listener's onAnimationEnd does the real work,
        // so the navigation happens only after the animation has finished.
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        animFadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override

            public void onAnimationEnd(Animation animation) {
                // On API 23 and above, if any one of the four permissions is missing, no activity
                // is opened; the user is steered to grant them and must tap start again.
                if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                    permissionval = 0;
                    requestPermission();
                } else {
                    // The onAdClosed listener has to be registered before show() can be called
                    // below, because it is what opens MainActivity, bumps adCount, restarts the
                    // timer and requests the next interstitial.
                    if(SplashScreenActivity.interstitial != null){
                        SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Intent intent = new Intent(FrontActivity.this, MainActivity.class);
                                startActivity(intent);
                                SplashScreenActivity.adCount++;
                                SplashScreenActivity.mCountDownTimer.start();
                                SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);

                            }
                        });
                    }else{
                        Intent intent = new Intent(FrontActivity.this, MainActivity.class);
                        startActivity(intent);
                        return;
                    }

                    // Chooses whether to show the interstitial. With timeCompleted false and
                    // adCount 0, which is the first tap, it is shown. Once an ad has closed,
                    // adCount is 1, and while the timer has not completed the else branch opens
                    // MainActivity directly. After the timer sets timeCompleted, adCount greater
                    // than 0 allows another show.
                    if((!SplashScreenActivity.timeCompleted) && SplashScreenActivity.adCount == 0 || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)){
                        if(SplashScreenActivity.interstitial == null){
                            return;
                        }
                        // When isLoaded() is true and show() runs, MainActivity is not started
                        // here; the onAdClosed listener registered above is then the only path to
                        // it.
                        if(SplashScreenActivity.interstitial.isLoaded()){
                            SplashScreenActivity.interstitial.show();
                        }else{
                            Intent intent = new Intent(FrontActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }else {
                        Intent intent = new Intent(FrontActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start.startAnimation(animFadein);

            }
        });
        expandableGridView = (MyGridView) findViewById(R.id.gridView);
        mainAdsDataFromPhoneArrayList = new ArrayList<>();
        // The background fetch is started only when a connected network exists; without one the
        // grid relies on the stored file or the defaults below.
        if(isNetworkAvailable(getApplicationContext())) {
            listener = new ThreadCompleteListener() {
                @Override
                public void notifyOfMainThreadComplete() {
                    // Called when AdsFunctionality's main thread finishes, which is taken to mean
                    // the stored ads file has been rewritten; the file is then read again and the
                    // grid rebuilt.
                    System.out.println("AAAA  completed main thread");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Handler handler = new Handler();
                            // Waits 500 ms on the UI thread before reading the file again; if the
                            // read gives an empty string, the grid built during onCreate is left
                            // as it is.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String selectedAdsDataFromPhone = getSelectedAdsDataFromPhone();
                                    if (selectedAdsDataFromPhone.length() > 0) {
                                        // Replaces the list object rather than refilling it, so
                                        // the item click handler, which reads this field, indexes
                                        // the same list as the new adapter.
                                        mainAdsDataFromPhoneArrayList = getAdsArrayListData(selectedAdsDataFromPhone);
                                        GridAdapter gridAdapter = new GridAdapter(getApplicationContext(), mainAdsDataFromPhoneArrayList,1);
                                        gridAdapter.notifyDataSetChanged();
                                        expandableGridView.setAdapter(gridAdapter);
                                        setGridViewHeight();
                                    }
                                }
                            }, 500);
                        }
                    });
                }

                @Override
                public void notifyOfShareThreadComplete() {
                    shareThreadCompleted = true;
                }

                @Override
                public void notifyOfExitThreadComplete() {
                    exitThreadCompleted = true;
                }
            };
            // Either storage permission is enough here, so the fetch can start with only one of
            // read or write granted.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                functionality = new AdsFunctionality(getApplicationContext(), listener);
                functionality.start();
            }
        }
        if (ContextCompat.checkSelfPermission(getApplicationContext(),  Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(getApplicationContext(),  Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            selectedAdsDataFromPhoneString = getSelectedAdsDataFromPhone();
        }
        // Stays null when neither storage permission is granted, which sends control to the
        // default entries just as an empty or missing file does.
        if (selectedAdsDataFromPhoneString != null && selectedAdsDataFromPhoneString.length() > 0) {
            mainAdsDataFromPhoneArrayList = getAdsArrayListData(selectedAdsDataFromPhoneString);
        }
        else{
            // default entries when no stored ads are available
            AdsData adsData;
            // Builds six fallback entries that carry only a name and a store link, with no icon
            // link, local icon path or version number.
            for(int i = 0;i<6;i++){
                adsData = new AdsData();
                if(i == 0){
                    adsData.setAppPlayStoreLink("market://details?id=com.example.photo.art.editor");
                    adsData.setAppName("Photo Art");
                }
                else if(i == 1){
                    adsData.setAppPlayStoreLink("market://details?id=com.example.photo.video.maker");
                    adsData.setAppName("Photo Video");
                }
                else if(i==2){
                    adsData.setAppPlayStoreLink("market://details?id=com.example.cell.phone.location");
                    adsData.setAppName("Cell Phone Location");
                }
                else if(i==3){
                    adsData.setAppPlayStoreLink("market://details?id=com.example.greeting.cards");
                    adsData.setAppName("Birthday Greeting");
                }
                else if(i==4){
                    adsData.setAppPlayStoreLink("market://details?id=com.example.love.calculator");
                    adsData.setAppName("Love Calculator");
                }
                else if(i==5){
                    adsData.setAppPlayStoreLink("market://details?id=com.example.photo.background.changer");
                    adsData.setAppName("Photo Background");
                }
                mainAdsDataFromPhoneArrayList.add(adsData);
            }
        }
        // Six entries or fewer makes setGridViewHeight expand the grid to its full height, so the
        // defaults never get the fixed half-screen height.
        GridAdapter gridAdapter = new GridAdapter(getApplicationContext(), mainAdsDataFromPhoneArrayList,1);
        gridAdapter.notifyDataSetChanged();
        expandableGridView.setAdapter(gridAdapter);
        setGridViewHeight();
        expandableGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the entry's store link with ACTION_VIEW; the stored string is parsed as
                // given, so an entry parsed from JSON must carry a link the system can resolve.
                Uri uri = Uri.parse(mainAdsDataFromPhoneArrayList.get(position).getAppPlayStoreLink());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });



    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so holding the key does not repeat it. When the
        // native-ad overlay is showing, back closes it, clears the visible flag and loads a fresh
        // ad. Otherwise the event goes to the superclass, which leads to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (layoutContainer == null || layoutContainer.getVisibility() != View.VISIBLE) {
                return super.onKeyDown(keyCode, event);
            }
            refreshAd();
            frameLayout.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            IsNativeAdVisible = false;
            return false;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reports whether a connected active network exists; with no active network
     * getActiveNetworkInfo gives null and the result is false.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Called only from onAnimationEnd when some permission is missing. If the platform says any of
     * the four needs a rationale, a custom dialog is shown whose continue button asks again for
     * all four. Otherwise the app's system settings page opens with a toast telling the user to
     * allow the permissions there.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permissions_dialog);
            TextView cancel = (TextView) dialog.findViewById(R.id.notnow);
            TextView text = (TextView) dialog.findViewById(R.id.dialogtext);
            if (permissionval == 0) {
                // The app name is read from resources so the dialog text follows the application
                // label; when permissionval is not 0 the layout's own text stays.
                text.setText("Allow " + getResources().getString(R.string.app_name) + " to Access Permissions");
            }
            TextView yes = (TextView) dialog.findViewById(R.id.continue1);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ActivityCompat.requestPermissions(FrontActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 0);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // permissions permanently denied: send the user to the app settings
            Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
            myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
            // Sets the same package URI that the constructor was given, so the settings screen
            // still opens this app's details page.
            myAppSettings.setData(Uri.parse("package:" + getPackageName()));
            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(myAppSettings);
            Toast.makeText(this, "Click on Permissions and Allow Permissions", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Lets the grid grow to show every item when there are six or fewer. For more, it caps the
     * grid at the screen height divided by 2.25, so it scrolls inside that box. For example, a
     * 1920-pixel screen gives 1920 / 2.25 = 853.33, truncated to 853 pixels.
     */
    private void setGridViewHeight() {
        if(mainAdsDataFromPhoneArrayList.size() <= 6){
            expandableGridView.setExpanded(true);
        }
        else{
            expandableGridView.setExpanded(false);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            float y = height / 2.25f;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)y);
            expandableGridView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Requests one native ad that can be either an app-install ad or a content ad. Whichever
     * callback fires stores the ad, sets isNativeInstall and shows the popup button. A real icon
     * or logo makes the button pulse with the infinitely repeating scale animation. With no
     * bitmap, the button shows the drawable resource "ad" as a frame animation. A failed load
     * leaves the button as it was.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),getString(R.string.admob_content_unit_id));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                isNativeInstall = true;
                Bitmap loadBitmap = getIcon(appInstallAd);
                if (loadBitmap != null) {
                    popUpImageView.setImageBitmap(loadBitmap);
                    ad_hint.setVisibility(View.VISIBLE);
                    requestPopup.startAnimation(animation);
                }
                else {
                    popUpImageView.setImageResource(R.drawable.ad);
                    requestPopup.clearAnimation();
                    ad_hint.setVisibility(View.GONE);
                    ((AnimationDrawable) popUpImageView.getDrawable()).start();
                }
                nativeAppInstallAd = appInstallAd;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                isNativeInstall = false;
                Bitmap loadLogoForContent = getLogo(contentAd);
                if (loadLogoForContent == null) {
                    requestPopup.clearAnimation();
                    popUpImageView.setImageResource(R.drawable.ad);
                    ad_hint.setVisibility(View.GONE);
                    ((AnimationDrawable) popUpImageView.getDrawable()).start();
                }
                else {
                    popUpImageView.setImageBitmap(loadLogoForContent);
                    requestPopup.startAnimation(animation);
                    ad_hint.setVisibility(View.VISIBLE);
                }

                nativeContentAd = contentAd;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
    }


    /**
     * Must run after setContentView, because it looks up the popup views; onCreate calls it right
     * after fetching the toolbar. It initialises the ads SDK, wires the popup button and loads the
     * first ad.
     */
    private void initNativeAdvanced() {
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        frameLayout = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        layoutContainer = (RelativeLayout) findViewById(R.id.layoutContainer);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
        ad_hint = (TextView) findViewById(R.id.ad_hint);
        // swallow clicks so they don't reach views behind the ad overlay
        layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Starts hidden, so onKeyDown, which checks for VISIBLE, lets back through until the popup
        // is opened.
        layoutContainer.setVisibility(View.INVISIBLE);

        requestPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the overlay once. The pulsing animation is stopped and the button hidden
                // and disabled before the ad view is inflated, so a second tap cannot reach this
                // point again until a close resets the flag.
                if (!IsNativeAdVisible) {
                    animation.cancel();
                    animation.reset();
                    requestPopup.clearAnimation();
                    requestPopup.setVisibility(View.GONE);
                    requestPopup.setEnabled(false);
                    layoutContainer.setVisibility(View.VISIBLE);
                    IsNativeAdVisible = true;
                    if (layoutContainer.getVisibility() == View.VISIBLE) {
                        // Renders the ad type that was loaded last; each type has its own layout
                        // and its own field, and the content ad is handled by falling through.
                        if (isNativeInstall) {
                            View inflateNativeInstall = getLayoutInflater().inflate(R.layout.native_wall_ad_app_install_popup, null);
                            NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) inflateNativeInstall.findViewById(R.id.ad);
                            populateAppInstallAdView(nativeAppInstallAd, nativeAppInstallAdView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(inflateNativeInstall);
                            return;
                        }
                        View inflateNativeContent = getLayoutInflater().inflate(R.layout.native_wall_content_ads, null);
                        NativeContentAdView nativeContentAdView = (NativeContentAdView) inflateNativeContent.findViewById(R.id.ad);
                        showNativeContentAd(nativeContentAd, nativeContentAdView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(inflateNativeContent);
                    }
                }
            }
        });
        // Set before the first refreshAd, so the popup pulses until clearAnimation stops it.
        animation.setRepeatCount(Animation.INFINITE);
        refreshAd();
    }
    /**
     * Maps the content-ad layout's child views onto the ad view's asset slots, fills them from the
     * ad, and sizes the logo. setNativeAd is called last, after every asset view is registered.
     * The close button empties the overlay, hides it, resets the visible flag and loads a
     * replacement ad.
     */
    private void showNativeContentAd(NativeContentAd contentAd, NativeContentAdView nativeContentAdView) {
        nativeContentAdView.setHeadlineView(nativeContentAdView.findViewById(R.id.contentAdsTitle));
        nativeContentAdView.setBodyView(nativeContentAdView.findViewById(R.id.contentAdsBody));
        nativeContentAdView.setImageView(nativeContentAdView.findViewById(R.id.contentAdsImage));
        nativeContentAdView.setCallToActionView(nativeContentAdView.findViewById(R.id.contentAction));
        nativeContentAdView.setLogoView(nativeContentAdView.findViewById(R.id.contentAdsLogo));
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // size the logo at 1.5x the bounds of the maximize image
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the image's dimensions are decoded and no bitmap is allocated; outWidth and
        // outHeight then give the bounds that are scaled.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(),R.mipmap.maximize_image,opts);
        // A 48 by 48 pixel maximize image, for example, gives a 72 by 72 logo; the cast truncates,
        // so 33 pixels becomes 49.
        layoutParams1.width = (int)(opts.outWidth * 1.5);
        layoutParams1.height = (int)(opts.outHeight * 1.5);
        nativeContentAdView.findViewById(R.id.contentAdsLogo).setLayoutParams(layoutParams1);
        nativeContentAdView.findViewById(R.id.close_ad_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameLayout.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                refreshAd();
            }
        });
        ((TextView) nativeContentAdView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) nativeContentAdView.getBodyView()).setText(contentAd.getBody());
        nativeContentAdView.getCallToActionView().setVisibility(View.VISIBLE);
        ((TextView) nativeContentAdView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) nativeContentAdView.getCallToActionView()).setText(contentAd.getCallToAction());
        NativeAd.Image logo = contentAd.getLogo();
        // A content ad may carry no logo, so its view is hidden instead of shown empty.
        if (logo == null) {
            nativeContentAdView.getLogoView().setVisibility(View.GONE);
        }
        else {
            ((ImageView) nativeContentAdView.getLogoView()).setImageDrawable(logo.getDrawable());
            nativeContentAdView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Only the first image of the ad is shown; with no images the image view keeps its layout
        // default.
        if (contentAd.getImages().size() > 0) {
            ((ImageView) nativeContentAdView.getImageView()).setImageDrawable(contentAd.getImages().get(0).getDrawable());
        }
        nativeContentAdView.setNativeAd(contentAd);
    }

    /**
     * Gives the logo bitmap used as the popup button's picture, or null when the ad has no logo or
     * the logo has no drawable, which makes refreshAd fall back to the frame animation. A non-null
     * drawable is assumed to be a BitmapDrawable.
     */
    private Bitmap getLogo(NativeContentAd contentAd) {
        NativeAd.Image logo = contentAd.getLogo();
        if (logo == null) {
            return null;
        }
        Drawable drawable = logo.getDrawable();
        if (drawable == null) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Does for app-install ads what showNativeContentAd does for content ads, and also shows a
     * star rating. After layout it resizes the outer container to the image height plus the bottom
     * bar. As before, setNativeAd comes after every asset view is registered.
     */
    private void populateAppInstallAdView(NativeAppInstallAd appInstallAd, NativeAppInstallAdView nativeAppInstallAdView) {
        nativeAppInstallAdView.setHeadlineView(nativeAppInstallAdView.findViewById(R.id.popup_appinstall_headline));
        nativeAppInstallAdView.setImageView(nativeAppInstallAdView.findViewById(R.id.popup_appinstall_image));
        nativeAppInstallAdView.setBodyView(nativeAppInstallAdView.findViewById(R.id.popup_appinstall_body));
        nativeAppInstallAdView.setCallToActionView(nativeAppInstallAdView.findViewById(R.id.popup_appinstall_call_to_action));
        nativeAppInstallAdView.setIconView(nativeAppInstallAdView.findViewById(R.id.popup_appinstall_app_icon));
        nativeAppInstallAdView.setStarRatingView(nativeAppInstallAdView.findViewById(R.id.appinstall_stars));
        nativeAppInstallAdView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameLayout.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                refreshAd();
            }
        });
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
            // Sizes the app icon at one and a half times the maximize image's bounds, read without
            // allocating a bitmap.
            BitmapFactory.decodeResource(this.getResources(),R.mipmap.maximize_image,opts);
            layoutParams1.width = (int)(opts.outWidth * 1.5);
            layoutParams1.height = (int)(opts.outHeight * 1.5);
        nativeAppInstallAdView.findViewById(R.id.popup_appinstall_app_icon).setLayoutParams(layoutParams1);
        final RelativeLayout imageRelative = (RelativeLayout)nativeAppInstallAdView.findViewById(R.id.image_relative);
        final RelativeLayout bottom_lay = (RelativeLayout)nativeAppInstallAdView.findViewById(R.id.bottom_lay);
        final RelativeLayout main_relative = (RelativeLayout)nativeAppInstallAdView.findViewById(R.id.main_relative1);
        ((TextView) nativeAppInstallAdView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) nativeAppInstallAdView.getBodyView()).setText(appInstallAd.getBody());
        nativeAppInstallAdView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) nativeAppInstallAdView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) nativeAppInstallAdView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());

        List<NativeAd.Image> images = appInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) nativeAppInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // INVISIBLE rather than GONE keeps the rating bar's space, so the layout does not shift
        // when a rating is missing.
        if(appInstallAd.getStarRating() == null){
            nativeAppInstallAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        }
        else{
            ((RatingBar)nativeAppInstallAdView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
            nativeAppInstallAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // after layout, size the container to fit the image plus the bottom bar
        imageRelative.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the measurements are read after the layout pass has measured both
                // parts. An image area of 400 pixels and a bottom bar of 120, for example, make
                // the container 520 pixels tall.
                int height = imageRelative.getMeasuredHeight();
                int height1 = bottom_lay.getMeasuredHeight();
                int totalHeight = height + height1;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
                main_relative.setLayoutParams(params);
                main_relative.setVisibility(View.VISIBLE);
                ((ImageView) nativeAppInstallAdView.getImageView()).setMaxHeight(height);
            }
        });
        nativeAppInstallAdView.setNativeAd(appInstallAd);
    }


    /**
     * Gives the app icon bitmap used as the popup button's picture, or null when the ad has no
     * icon or the icon has no drawable; a non-null drawable is assumed to be a BitmapDrawable.
     */
    private Bitmap getIcon(NativeAppInstallAd appInstallAd) {
        NativeAd.Image icon = appInstallAd.getIcon();
        if (icon == null) {
            return null;
        }
        Drawable drawable = icon.getDrawable();
        if (drawable == null) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }
    /**
     * @return true if thread is done
     */
    public static boolean isShareThreadCompleted() {
        return shareThreadCompleted;
    }
    /**
     * Exposes the exit flag set by notifyOfExitThreadComplete; it stays false until that callback
     * runs, and nothing in this class sets it back to false.
     */
    public static boolean isExitThreadCompleted() {
        return exitThreadCompleted;
    }
}
