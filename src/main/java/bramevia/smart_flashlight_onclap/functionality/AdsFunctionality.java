/*
 * Keeps three on-device lists of app entries (main, share and exit), their icon images and an
 * all-apps catalogue in step with two server JSON feeds, doing the whole sync on its own thread
 * through run. loadAds reads the cached JSON files from external storage, and when a network is up
 * it downloads the catalogue and the per-list numbers strings and passes everything to
 * compareAdsNumbersArrayListData. That method handles the lists in the order main, share, exit. It
 * turns each comma-separated id into an icon file name, finds the catalogue entry with that name
 * and lets saveLatestDataInPhone refresh the phone entry, downloading icons when needed. Instance
 * flags and snapshot lists carry state between these helpers, and each list save starts a writer
 * thread and then notifies the ThreadCompleteListener.
 */
package bramevia.smart_flashlight_onclap.functionality;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import bramevia.smart_flashlight_onclap.FrontActivity;
import bramevia.smart_flashlight_onclap.data.AdsData;
import bramevia.smart_flashlight_onclap.data.AdsNumbers;
import bramevia.smart_flashlight_onclap.listener.ThreadCompleteListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Thread whose run performs one sync pass. The flags and snapshot lists below are filled during
 * that pass, so they belong to the instance rather than to a single method call.
 */
public class AdsFunctionality extends Thread
{
    /**
     * Receives one callback per list save (exit, main or share). A list that is not saved produces
     * no callback, so the listener cannot count on hearing about all three.
     */
    ThreadCompleteListener listener ;
    Context context ;
    /**
     * The KEY_ strings are the JSON field names used both by the parsers and by the writers, so
     * the files the writers produce can be read back by the same parsers on the next run.
     */
    String KEY_APP_NAME = "app_name" ;
    String KEY_APP_PLAY_STORE_LINK = "app_play_store_link" ;
    String KEY_APP_ICON_LINK = "app_icon_link" ;
    String KEY_VERSION_NUMBER = "version_number" ;
    /**
     * Only the per-list files carry this key. The catalogue writer leaves it out, and the list
     * parsers treat it as optional.
     */
    String KEY_LOCAL_PATH_FOR_APP_ICON = "local_path_for_app_icon" ;
    /**
     * Under this key each list holds its comma-separated id string, such as "3,5,7", in both the
     * server numbers feed and the local numbers file.
     */
    String KEY_APP_NUMBERS = "app_numbers" ;

    /**
     * All cache files sit in one hidden directory on external storage. The get...FromPhone methods
     * read them and the save... methods rewrite them whole.
     */
    String pathForStoringAdsNumbersInPhone = Environment.getExternalStorageDirectory()+"/.BrameVia/appsnumbers.txt" ;
    String pathForStoringMainAdsInPhone = Environment.getExternalStorageDirectory()+"/.BrameVia/mainAds.txt" ;
    String pathForStoringShareAdsInPhone = Environment.getExternalStorageDirectory()+"/.BrameVia/shareAds.txt" ;
    String pathForStoringExitAdsInPhone = Environment.getExternalStorageDirectory()+"/.BrameVia/exitAds.txt" ;
    String pathForStoringAllAppsInPhone = Environment.getExternalStorageDirectory()+"/.BrameVia/allapps.txt" ;
    /**
     * Ends with a separator, so saveImage appends the icon file name directly, giving a path such
     * as <dir>/apps/5.webp.
     */
    String pathForStoringImagesInPhone = Environment.getExternalStorageDirectory()+"/.BrameVia/apps/" ;

    /**
     * Set to true by compareAdsNumbersArrayListData when a numbers string differs, and by
     * saveLatestDataInPhone when an entry changes. Nothing in the class sets them back to false,
     * so once set they stay set for the rest of the instance's life.
     */
    boolean changeLocalMainFile = false ;
    boolean changeLocalShareFile = false ;
    boolean changeLocalExitFile = false ;
    boolean changeNumberFile = false ;

    /**
     * Clones of the phone lists taken at the start of a comparison. saveLatestDataInPhone looks
     * versions up here, so it sees the versions as read from the files and not values it has
     * already written into the live entries.
     */
    ArrayList<AdsData> tempMainAdsArrayList = new ArrayList<>() ;
    ArrayList<AdsData> tempShareAdsArrayList = new ArrayList<>() ;
    ArrayList<AdsData> tempExitAdsArrayList = new ArrayList<>() ;

    /**
     * URL prefix for icon downloads, chosen in loadAds by API level. The full URL is this prefix
     * followed by the id and imageExtension.
     */
    String appIconServerPartialLink ;
    /**
     * ".png" below API 18 and ".webp" otherwise. It is appended to each id to form the icon file
     * name, which also serves as the matching key against the catalogue, so it must be set before
     * any server parsing or comparison.
     */
    String imageExtension ;

    /**
     * Only stores its arguments. No work happens until the thread is started and run calls
     * loadAds.
     */
    public AdsFunctionality(Context context , ThreadCompleteListener listener){
        this.context = context ;
        this.listener = listener ;
    }

    /**
     * Reconciles the phone lists with the server ids. It takes one of two branches: an incremental
     * branch when phone numbers and all three phone lists exist, or a rebuild branch when no
     * numbers are cached or all three lists are empty. In the incremental branch each list is
     * routed by comparing its id count with the phone count: more ids go to WhenServerDataIsMore,
     * fewer go to WhenServerDataIsLess, and an equal count goes to whenDataSizeEqual. Each list is
     * saved only when its flag is set, and the numbers file is rewritten last from server values.
     */
    private void compareAdsNumbersArrayListData(ArrayList<AdsData> allAppsDataFromServerArrayList , AdsNumbers exitAdsNumbersDataFromPhone, AdsNumbers mainAdsNumbersDataFromPhone, AdsNumbers shareAdsNumbersDataFromPhone, AdsNumbers exitAdsNumbersDataFromServer, AdsNumbers mainAdsNumbersDataFromServer, AdsNumbers shareAdsNumbersDataFromServer , ArrayList<AdsData> exitAdsDataFromPhoneArrayList , ArrayList<AdsData> mainAdsDataFromPhoneArrayList , ArrayList<AdsData> shareAdsDataFromPhoneArrayList ,Context context){
        ArrayList<AdsData> changedMainAdsArrayList = null ;
        ArrayList<AdsData> changedShareAdsArrayList = null ;
        ArrayList<AdsData> changedExitAdsArrayList = null ;

        // The phone AdsNumbers are null only when the numbers file was empty, because loadAds
        // parses them only from non-empty text and the parser never returns null. The lists come
        // from loadAds and are never null.
        if((exitAdsNumbersDataFromPhone != null) && (mainAdsNumbersDataFromPhone != null) && (shareAdsNumbersDataFromPhone != null) && (exitAdsNumbersDataFromServer != null) && (mainAdsNumbersDataFromServer != null) && (shareAdsNumbersDataFromServer != null) && (exitAdsDataFromPhoneArrayList.size() > 0) && (mainAdsDataFromPhoneArrayList.size() > 0) && (shareAdsDataFromPhoneArrayList.size() > 0)){
            System.out.println("AAAA   11111111111");
            // Clones are made before any helper mutates entries, so the snapshots keep the
            // pre-sync versions used by getCorrespondingVersionNumberFromPhoneData.
            for(AdsData a : mainAdsDataFromPhoneArrayList){
                tempMainAdsArrayList.add(a.clone(a)) ;
            }

            for(AdsData a : shareAdsDataFromPhoneArrayList){
                tempShareAdsArrayList.add(a.clone(a)) ;
            }

            for(AdsData a : exitAdsDataFromPhoneArrayList){
                tempExitAdsArrayList.add(a.clone(a)) ;
            }

            //comparing main ads numbers String from Server and Phone
            if(!(mainAdsNumbersDataFromPhone.getNumbersString().equals(mainAdsNumbersDataFromServer.getNumbersString()))){
                // A different numbers string always causes the numbers file and the main list to be
                // rewritten with the server values.
                changeNumberFile = true ;
                changeLocalMainFile = true ;
                //if both numbers String are not equal

                ArrayList<String> ar1 = new ArrayList<>(Arrays.asList(mainAdsNumbersDataFromServer.getNumbersString().split(","))) ;
                ArrayList<String> ar2 = new ArrayList<>(Arrays.asList(mainAdsNumbersDataFromPhone.getNumbersString().split(","))) ;

                // Only the counts choose the helper. Ids that differ at the same position are
                // handled inside the helper, which re-fetches the entry at that position.
                if(ar1.size() != ar2.size()){
                    if(ar1.size() > ar2.size()){
                        //From Server
                        changedMainAdsArrayList = WhenServerDataIsMore(allAppsDataFromServerArrayList , ar1 , exitAdsDataFromPhoneArrayList , mainAdsDataFromPhoneArrayList , shareAdsDataFromPhoneArrayList , context , 1) ;
                    }
                    else {
                        //From Phone
                        changedMainAdsArrayList  = WhenServerDataIsLess(allAppsDataFromServerArrayList , ar1 , exitAdsDataFromPhoneArrayList , mainAdsDataFromPhoneArrayList , shareAdsDataFromPhoneArrayList , context , 1) ;
                    }
                }
                else{
                    // from both
                    changedMainAdsArrayList  = whenDataSizeEqual(allAppsDataFromServerArrayList , ar1 , exitAdsDataFromPhoneArrayList , mainAdsDataFromPhoneArrayList , shareAdsDataFromPhoneArrayList , context , 1) ;
                }

            }
            else{
                //if both numbers String are equal

                // both data will be same n index to getting values from both ArrayList
                ArrayList<String> ar = new ArrayList<>(Arrays.asList(mainAdsNumbersDataFromServer.getNumbersString().split(","))) ;

                // This runs even when the strings match, because the catalogue's version or fields
                // may have changed. In that case saveLatestDataInPhone sets changeLocalMainFile,
                // and the list is saved.
                changedMainAdsArrayList  = whenDataSizeEqual(allAppsDataFromServerArrayList , ar , exitAdsDataFromPhoneArrayList , mainAdsDataFromPhoneArrayList , shareAdsDataFromPhoneArrayList , context , 1) ;
            }
            // Set by the numbers check above or by a helper that changed an entry.
            if(changeLocalMainFile){
                // If neither the numbers nor any entry changed, nothing is saved here, and so the
                // listener gets no main callback.
                saveMainAdsDataToPhone(changedMainAdsArrayList);
            }

            //comparing share ads numbers String from Server and Phone
            if(!(shareAdsNumbersDataFromPhone.getNumbersString().equals(shareAdsNumbersDataFromServer.getNumbersString()))){
                // As for main, a differing numbers string forces the list file to be rewritten
                // even if no entry changed.
                changeNumberFile = true ;
                changeLocalShareFile = true ;
                //if both numbers String are not equal

                ArrayList<String> ar1 = new ArrayList<>(Arrays.asList(shareAdsNumbersDataFromServer.getNumbersString().split(","))) ;
                ArrayList<String> ar2 = new ArrayList<>(Arrays.asList(shareAdsNumbersDataFromPhone.getNumbersString().split(","))) ;

                if(ar1.size() != ar2.size()){
                    if(ar1.size() > ar2.size()){
                        //From Server
                        changedShareAdsArrayList = WhenServerDataIsMore(allAppsDataFromServerArrayList , ar1 , exitAdsDataFromPhoneArrayList , changedMainAdsArrayList , shareAdsDataFromPhoneArrayList , context , 2) ;
                    }
                    else {
                        //From Phone
                        changedShareAdsArrayList = WhenServerDataIsLess(allAppsDataFromServerArrayList , ar1 , exitAdsDataFromPhoneArrayList , changedMainAdsArrayList , shareAdsDataFromPhoneArrayList , context , 2) ;
                    }
                }
                else{
                    // from both
                    changedShareAdsArrayList = whenDataSizeEqual(allAppsDataFromServerArrayList , ar1 , exitAdsDataFromPhoneArrayList , changedMainAdsArrayList , shareAdsDataFromPhoneArrayList , context , 2) ;
                }
            }
            else{
                //if both numbers String are equal

                // both data will be same n index to getting values from both ArrayList
                ArrayList<String> ar = new ArrayList<>(Arrays.asList(shareAdsNumbersDataFromServer.getNumbersString().split(","))) ;

                // As for main, the share pass runs over equal strings too, so a catalogue change
                // alone can still set changeLocalShareFile.
                changedShareAdsArrayList = whenDataSizeEqual(allAppsDataFromServerArrayList , ar , exitAdsDataFromPhoneArrayList , changedMainAdsArrayList , shareAdsDataFromPhoneArrayList , context , 2) ;

            }
            if(changeLocalShareFile){
                saveShareAdsDataToPhone(changedShareAdsArrayList);
            }

            //comparing exit ads numbers String from Server and Phone
            if(!(exitAdsNumbersDataFromPhone.getNumbersString().equals(exitAdsNumbersDataFromServer.getNumbersString()))){
                // The exit list is handled last, using the same routing as main and share with
                // type 0.
                changeNumberFile = true ;
                changeLocalExitFile = true ;
                //if both numbers String are not equal

                ArrayList<String> ar1 = new ArrayList<>(Arrays.asList(exitAdsNumbersDataFromServer.getNumbersString().split(","))) ;
                ArrayList<String> ar2 = new ArrayList<>(Arrays.asList(exitAdsNumbersDataFromPhone.getNumbersString().split(","))) ;

                if(ar1.size() != ar2.size()){
                    if(ar1.size() > ar2.size()){
                        //From Server
                        changedExitAdsArrayList = WhenServerDataIsMore(allAppsDataFromServerArrayList , ar1 , exitAdsDataFromPhoneArrayList , changedMainAdsArrayList , changedShareAdsArrayList, context , 0) ;
                    }
                    else {
                        //From Phone
                        changedExitAdsArrayList = WhenServerDataIsLess(allAppsDataFromServerArrayList , ar1 , exitAdsDataFromPhoneArrayList , changedMainAdsArrayList , changedShareAdsArrayList, context , 0) ;
                    }
                }
                else{
                    // from both
                    changedExitAdsArrayList = whenDataSizeEqual(allAppsDataFromServerArrayList , ar1 , exitAdsDataFromPhoneArrayList , changedMainAdsArrayList , changedShareAdsArrayList, context , 0) ;
                }
            }
            else{
                //if both numbers String are equal

                // both data will be same n index to getting values from both ArrayList
                ArrayList<String> ar = new ArrayList<>(Arrays.asList(exitAdsNumbersDataFromServer.getNumbersString().split(","))) ;

                changedExitAdsArrayList = whenDataSizeEqual(allAppsDataFromServerArrayList , ar , exitAdsDataFromPhoneArrayList , changedMainAdsArrayList , changedShareAdsArrayList, context , 0) ;
            }

            if(changeLocalExitFile){
                saveExitAdsDataToPhone(changedExitAdsArrayList);
            }


            // The three server numbers strings are written together, once, after all three lists,
            // if any one of them differed.
            if(changeNumberFile) {
                saveAdsNumbersToPhone(exitAdsNumbersDataFromServer, mainAdsNumbersDataFromServer, shareAdsNumbersDataFromServer);
            }

            // The snapshots are emptied so that a later comparison on this instance starts from
            // fresh clones rather than adding to these.
            tempExitAdsArrayList.clear() ;
            tempMainAdsArrayList.clear() ;
            tempShareAdsArrayList.clear() ;
        }
        else if(((exitAdsNumbersDataFromPhone == null) && (mainAdsNumbersDataFromPhone == null) && (shareAdsNumbersDataFromPhone == null)) || ((exitAdsDataFromPhoneArrayList.size() == 0) && (mainAdsDataFromPhoneArrayList.size() == 0) && (shareAdsDataFromPhoneArrayList.size() == 0))){
            System.out.println("AAAA 2222222");
            // Everything is marked changed, so all three lists and the numbers file are written,
            // each list holding only the server entries.
            changeLocalShareFile = true ;
            changeLocalMainFile = true ;
            changeLocalExitFile = true ;
            changeNumberFile = true ;

            AdsNumbers adsNumbers = new AdsNumbers() ;
            adsNumbers.setNumbersString(mainAdsNumbersDataFromServer.getNumbersString()) ;
            // In this branch each list is rebuilt purely from the server ids. Whatever the phone
            // list held before is discarded by the clear below.
            String s1 = mainAdsNumbersDataFromServer.getNumbersString() ;
            // Example: "3,5,7" splits into ["3","5","7"], and with ".webp" the loop looks up
            // 3.webp, 5.webp and 7.webp.
            ArrayList<String> ar = new ArrayList<>(Arrays.asList(s1.split(","))) ;
            mainAdsDataFromPhoneArrayList.clear() ;
            for(int i = 0 ; i < ar.size() ; i++){
                // The try covers one id at a time, so a failure skips only that entry. The rebuilt
                // list can therefore end up shorter than the id string.
                try {
                    String s = ar.get(i)+imageExtension ;

                    AdsData adsData = new AdsData() ;

                    // findPosition returns 0 when no catalogue entry matches, so an unknown id
                    // takes the first catalogue entry's fields. An empty catalogue makes the get
                    // below throw, and the catch skips the id.
                    int index = findPosition(allAppsDataFromServerArrayList, s);

                    AdsData serverAd = allAppsDataFromServerArrayList.get(index) ;
                    // When offline or on a failed download, the bitmap is null. saveImage then
                    // returns "", so the entry is still added but with an empty icon path.
                    Bitmap bm = downloadImageFromServer(appIconServerPartialLink+s, context);
                    String storedPath = saveImage(bm, s, context);

                    adsData.setPhonePathForAppIcon(storedPath);
                    adsData.setAppName(serverAd.getAppName());
                    // The icon link stored is the file name (id plus extension), not a URL. This
                    // is the form that findPosition and getCorrespondingVersionNumberFromPhoneData
                    // compare against on later runs.
                    adsData.setAppIconServerLink(s);
                    adsData.setAppPlayStoreLink(serverAd.getAppPlayStoreLink());
                    adsData.setVersionNumber(serverAd.getVersionNumber());

                    mainAdsDataFromPhoneArrayList.add(adsData) ;

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            // All flags were set at the top of this branch, so the list is always written when it
            // is non-empty, and the main callback always fires.
            if(changeLocalMainFile) {
                saveMainAdsDataToPhone(mainAdsDataFromPhoneArrayList);
            }

            AdsNumbers adsNumbers1 = new AdsNumbers() ;
            adsNumbers1.setNumbersString(shareAdsNumbersDataFromServer.getNumbersString()) ;
            String s2 = shareAdsNumbersDataFromServer.getNumbersString() ;
            ArrayList<String> ar2 = new ArrayList<>(Arrays.asList(s2.split(","))) ;
            shareAdsDataFromPhoneArrayList.clear() ;
            // The share rebuild follows the same steps as main: an id is skipped if its lookup or
            // download throws, and the entry fields are taken from the matched catalogue entry.
            for(int i = 0 ; i < ar2.size() ; i++){

                try {
                    String s = ar2.get(i)+imageExtension;
                    AdsData adsData = new AdsData() ;
                    int index = findPosition(allAppsDataFromServerArrayList, s);


                    AdsData serverAd = allAppsDataFromServerArrayList.get(index) ;
                    Bitmap bm = downloadImageFromServer(appIconServerPartialLink+s, context);
                    String storedPath = saveImage(bm, s, context);
                    adsData.setPhonePathForAppIcon(storedPath);

                    adsData.setAppName(serverAd.getAppName());
                    adsData.setAppIconServerLink(s);
                    adsData.setAppPlayStoreLink(serverAd.getAppPlayStoreLink());
                    adsData.setVersionNumber(serverAd.getVersionNumber());

                    shareAdsDataFromPhoneArrayList.add(adsData) ;
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(changeLocalShareFile) {
                saveShareAdsDataToPhone(shareAdsDataFromPhoneArrayList);
            }

            AdsNumbers adsNumbers2 = new AdsNumbers() ;
            adsNumbers2.setNumbersString(exitAdsNumbersDataFromServer.getNumbersString()) ;
            String s3 = exitAdsNumbersDataFromServer.getNumbersString() ;
            ArrayList<String> ar3 = new ArrayList<>(Arrays.asList(s3.split(","))) ;
            exitAdsDataFromPhoneArrayList.clear() ;
            // The exit rebuild follows the same steps, one try per id, so a single failing id does
            // not stop the rest.
            for(int i = 0 ; i < ar3.size() ; i++) {
                try {
                    String s = ar3.get(i) + imageExtension;
                    AdsData adsData = new AdsData();


                    int index = findPosition(allAppsDataFromServerArrayList, s);


                    AdsData serverAd = allAppsDataFromServerArrayList.get(index);

                    Bitmap bm = downloadImageFromServer(appIconServerPartialLink + s, context);

                    String storedPath = saveImage(bm, s, context);

                    adsData.setPhonePathForAppIcon(storedPath);
                    adsData.setAppName(serverAd.getAppName());
                    adsData.setAppIconServerLink(s);
                    adsData.setAppPlayStoreLink(serverAd.getAppPlayStoreLink());
                    adsData.setVersionNumber(serverAd.getVersionNumber());

                    exitAdsDataFromPhoneArrayList.add(adsData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(changeLocalExitFile) {
                saveExitAdsDataToPhone(exitAdsDataFromPhoneArrayList);
            }

            if(changeNumberFile){
                // Written last with the server strings, so the next run takes the incremental
                // branch when all three lists were saved non-empty.
                saveAdsNumbersToPhone(exitAdsNumbersDataFromServer , mainAdsNumbersDataFromServer , shareAdsNumbersDataFromServer);//exit , main , share
            }

        }

    }

    /**
     * Returns null when no network is reported, when the connection or read throws an IOException,
     * or when BitmapFactory cannot decode the stream. Callers pass null straight on to saveImage,
     * which returns "" for it.
     */
    private Bitmap downloadImageFromServer(String appIconServerLink , Context context) throws ExecutionException, InterruptedException {
        System.out.println("AAAA  download="+appIconServerLink);
        Bitmap bmp =null;
        HttpURLConnection con = null ;
        InputStream is = null;

        if(isNetworkAvailable(context)) {
            try {
                // The caller builds the full URL from appIconServerPartialLink and the file name,
                // for example prefix + "5.webp".
                con = (HttpURLConnection) new URL(appIconServerLink).openConnection();
                is = null;
                is = con.getInputStream();
                bmp = BitmapFactory.decodeStream(is);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection is disconnected and the stream closed on every exit path. Each
                // close has its own try, so one failing close does not skip the other.
                if (con != null) {
                    try {
                        con.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bmp;
    }

    /**
     * A linear search comparing each catalogue entry's icon link with iconLink, where both are
     * file names such as "5.webp". The first match wins.
     */
    private int findPosition(ArrayList<AdsData> arrylist , String iconLink)
    {
        for (int i = 0 ; i < arrylist.size() ; i++) {

            AdsData objectAtPosition = arrylist.get(i) ;

            if (objectAtPosition.getAppIconServerLink().equals(iconLink))
            {
                return i ;
            }
        }
        // With no match the index is 0. Callers then use the first catalogue entry, and if the
        // catalogue is empty their get(0) throws.
        return 0 ;
    }

    /**
     * Parses a per-list file: type 0 reads "exit_ads", type 1 reads "main_ads", and any other
     * value reads "share_ads". Malformed JSON or a missing array produces an empty list. If an
     * entry lacks a required key, the JSONException ends the loop, and the entries parsed before
     * it are still returned.
     */
    private ArrayList<AdsData> getAdsArrayListData(String dataString , int type){
        if(type == 0){
            AdsData appsData = null ;
            ArrayList<AdsData> adsArrayList = new ArrayList<>() ;

            JSONObject jsonObject = null ;

            try {
                jsonObject = new JSONObject(dataString) ;

                if(jsonObject != JSONObject.NULL){
                    // sending "exit_ads" JSON Array to parse

                    JSONArray adsJSONArray = jsonObject.getJSONArray("exit_ads") ;

                    // An empty array leaves the list empty. loadAds then passes an empty list on,
                    // which counts toward the rebuild branch.
                    if((adsJSONArray != null) && (adsJSONArray.length() > 0)){
                        for(int i = 0 ; i < adsJSONArray.length() ; i++){
                            JSONObject appDataJSONObj = adsJSONArray.getJSONObject(i);

                            if(appDataJSONObj != JSONObject.NULL){
                                appsData = new AdsData() ;

                                //reading ad data
                                appsData.setAppName(appDataJSONObj.getString(KEY_APP_NAME));
                                appsData.setAppIconServerLink(appDataJSONObj.getString(KEY_APP_ICON_LINK) );

                                // The local icon path is optional. When it is missing, getString
                                // throws, the inner catch swallows the exception, and the entry
                                // keeps no phone path while parsing continues.
                                try {
                                    String s = appDataJSONObj.getString(KEY_LOCAL_PATH_FOR_APP_ICON) ;
                                    if(s != null){
                                        appsData.setPhonePathForAppIcon(s);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                appsData.setAppPlayStoreLink(appDataJSONObj.getString(KEY_APP_PLAY_STORE_LINK));
                                // The version is required, and getInt also accepts numeric
                                // strings. When this fails it aborts the remaining entries through
                                // the outer catch.
                                appsData.setVersionNumber(appDataJSONObj.getInt(KEY_VERSION_NUMBER));

                                //adding in Adsarrlylist
                                adsArrayList.add(appsData) ;
                            }


                        }

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return adsArrayList ;
        }
        else if(type == 1){
            AdsData appsData = null ;
            ArrayList<AdsData> adsArrayList = new ArrayList<>() ;

            JSONObject jsonObject = null ;

            try {
                jsonObject = new JSONObject(dataString) ;

                if(jsonObject != JSONObject.NULL){
                    // sending "main_ads" JSON Array to parse

                    JSONArray adsJSONArray = jsonObject.getJSONArray("main_ads") ;

                    if((adsJSONArray != null) && (adsJSONArray.length() > 0)){
                        for(int i = 0 ; i < adsJSONArray.length() ; i++){
                            JSONObject appDataJSONObj = adsJSONArray.getJSONObject(i);

                            if(appDataJSONObj != JSONObject.NULL){
                                appsData = new AdsData() ;

                                //reading ad data
                                appsData.setAppName(appDataJSONObj.getString(KEY_APP_NAME));
                                appsData.setAppIconServerLink(appDataJSONObj.getString(KEY_APP_ICON_LINK) );

                                try {
                                    String s = appDataJSONObj.getString(KEY_LOCAL_PATH_FOR_APP_ICON) ;
                                    if(s != null){
                                        appsData.setPhonePathForAppIcon(s);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                appsData.setAppPlayStoreLink(appDataJSONObj.getString(KEY_APP_PLAY_STORE_LINK));
                                appsData.setVersionNumber(appDataJSONObj.getInt(KEY_VERSION_NUMBER));

                                //adding in Adsarrlylist
                                adsArrayList.add(appsData) ;
                            }


                        }

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return adsArrayList ;
        }
        else{
            AdsData appsData = null ;
            ArrayList<AdsData> adsArrayList = new ArrayList<>() ;

            JSONObject jsonObject = null ;

            try {
                jsonObject = new JSONObject(dataString) ;

                if(jsonObject != JSONObject.NULL){
                    // sending "share_ads" JSON Array to parse

                    JSONArray adsJSONArray = jsonObject.getJSONArray("share_ads") ;

                    if((adsJSONArray != null) && (adsJSONArray.length() > 0)){
                        for(int i = 0 ; i < adsJSONArray.length() ; i++){
                            JSONObject appDataJSONObj = adsJSONArray.getJSONObject(i);

                            if(appDataJSONObj != JSONObject.NULL){
                                appsData = new AdsData() ;

                                //reading ad data
                                appsData.setAppName(appDataJSONObj.getString(KEY_APP_NAME));
                                appsData.setAppIconServerLink(appDataJSONObj.getString(KEY_APP_ICON_LINK) );

                                try {
                                    String s = appDataJSONObj.getString(KEY_LOCAL_PATH_FOR_APP_ICON) ;
                                    if(s != null){
                                        appsData.setPhonePathForAppIcon(s);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                appsData.setAppPlayStoreLink(appDataJSONObj.getString(KEY_APP_PLAY_STORE_LINK));
                                appsData.setVersionNumber(appDataJSONObj.getInt(KEY_VERSION_NUMBER));

                                //adding in Adsarrlylist
                                adsArrayList.add(appsData) ;
                            }


                        }

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return adsArrayList ;
        }
    }

    /**
     * Parses the local numbers file written by saveAdsNumbersToPhone: type 0 reads "exit_ads",
     * type 1 reads "main_ads", and any other value reads "share_ads". It always returns a new
     * AdsNumbers, never null. On malformed JSON or a missing key the numbers string is simply left
     * unset.
     */
    private AdsNumbers getAdsNumbersDataFromPhone(String dataString , int type){

        if(type == 0){
            AdsNumbers adsNumbers = new AdsNumbers() ;

            JSONObject jsonObject = null ;

            try {
                jsonObject = new JSONObject(dataString) ;

                if(jsonObject != JSONObject.NULL){

                    //sending "exit_ads" JSON Object to parse
                    JSONObject admobJSONObj = jsonObject.getJSONObject("exit_ads") ;

                    if(admobJSONObj != JSONObject.NULL){

                        //Storing exit ads numbers
                        adsNumbers.setNumbersString(admobJSONObj.getString(KEY_APP_NUMBERS));

                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // This object is returned even after a JSONException, which is why loadAds sees a
            // non-null value whenever the file had text.
            return adsNumbers ;

        }
        else if(type == 1){
            AdsNumbers adsNumbers = new AdsNumbers() ;

            JSONObject jsonObject = null ;

            try {
                jsonObject = new JSONObject(dataString) ;

                if(jsonObject != JSONObject.NULL){

                    //sending "main_ads" JSON Object to parse
                    JSONObject admobJSONObj = jsonObject.getJSONObject("main_ads") ;

                    if(admobJSONObj != JSONObject.NULL){

                        //Storing main ads numbers
                        adsNumbers.setNumbersString(admobJSONObj.getString(KEY_APP_NUMBERS));

                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return adsNumbers ;

        }
        else{
            AdsNumbers adsNumbers = new AdsNumbers() ;

            JSONObject jsonObject = null ;

            try {
                jsonObject = new JSONObject(dataString) ;

                if(jsonObject != JSONObject.NULL){

                    //sending "share_ads" JSON Object to parse
                    JSONObject admobJSONObj = jsonObject.getJSONObject("share_ads") ;

                    if(admobJSONObj != JSONObject.NULL){

                        //Storing share ads numbers
                        adsNumbers.setNumbersString(admobJSONObj.getString(KEY_APP_NUMBERS));

                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return adsNumbers ;

        }

    }

    /**
     * Applies the same parsing to the server numbers feed. Because the feed and the local file
     * share one shape, saveAdsNumbersToPhone can store the server objects directly.
     */
    private AdsNumbers getAdsNumbersDataFromServer(String dataString , int type){

        if(type == 0){
            AdsNumbers adsNumbers = new AdsNumbers() ;

            JSONObject jsonObject = null ;

            try {
                jsonObject = new JSONObject(dataString) ;

                if(jsonObject != JSONObject.NULL){

                    //sending "exit_ads" JSON Object to parse
                    JSONObject admobJSONObj = jsonObject.getJSONObject("exit_ads") ;

                    if(admobJSONObj != JSONObject.NULL){

                        //Storing exit ads numbers
                        adsNumbers.setNumbersString(admobJSONObj.getString(KEY_APP_NUMBERS));

                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return adsNumbers ;

        }
        else if(type == 1){
            AdsNumbers adsNumbers = new AdsNumbers() ;

            JSONObject jsonObject = null ;

            try {
                jsonObject = new JSONObject(dataString) ;

                if(jsonObject != JSONObject.NULL){

                    //sending "main_ads" JSON Object to parse
                    JSONObject admobJSONObj = jsonObject.getJSONObject("main_ads") ;

                    if(admobJSONObj != JSONObject.NULL){

                        //Storing main ads numbers
                        adsNumbers.setNumbersString(admobJSONObj.getString(KEY_APP_NUMBERS));

                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return adsNumbers ;

        }
        else{
            AdsNumbers adsNumbers = new AdsNumbers() ;

            JSONObject jsonObject = null ;

            try {
                jsonObject = new JSONObject(dataString) ;

                if(jsonObject != JSONObject.NULL){

                    //sending "share_ads" JSON Object to parse
                    JSONObject admobJSONObj = jsonObject.getJSONObject("share_ads") ;

                    if(admobJSONObj != JSONObject.NULL){

                        //Storing share ads numbers
                        adsNumbers.setNumbersString(admobJSONObj.getString(KEY_APP_NUMBERS));

                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return adsNumbers ;

        }

    }

    /**
     * Reads the whole numbers feed from FrontActivity.URL_NUMBERS_SERVER as one string. Lines are
     * joined without separators, so line breaks are dropped, which JSON tolerates.
     */
    private String getAdsNumbersFromServer()
    {
        StringBuilder urlString=new StringBuilder();
        URL url = null;
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        BufferedReader reader = null;

        try {
            url = new URL(FrontActivity.URL_NUMBERS_SERVER);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                urlString.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException the partial text is thrown away and "" is returned. loadAds reads
            // an empty string as no numbers data and skips the comparison.
            if(urlString.length() > 0){
                urlString.delete(0 , urlString.length());
            }
        } finally{
            // The connection, the stream and the reader are released in that order, each guarded
            // against being null if opening failed early.
            if(urlConnection != null)
            urlConnection.disconnect();
            if(in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(reader != null)
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return urlString.toString();

    }

    /**
     * Works like getAdsNumbersFromServer but reads the catalogue feed at FrontActivity.URL_SERVER.
     * It returns "" on failure, so loadAds keeps the phone catalogue.
     */
    private String getAdsStringFromServer()
    {
        StringBuilder urlString=new StringBuilder();
        URL url = null;
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        BufferedReader reader = null;

        try {
            url = new URL(FrontActivity.URL_SERVER);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                urlString.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
            if(urlString.length() > 0){
                urlString.delete(0 , urlString.length());
            }
        } finally{
            if(urlConnection != null)
            urlConnection.disconnect();
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return urlString.toString();

    }

    /**
     * Parses the "all_ads" catalogue array into entries without a local path. Passing
     * "fromServer", in any case, appends imageExtension to each icon link, so a server value "5"
     * becomes "5.webp" and matches the names built from ids. Catalogue files on the phone already
     * hold the extended names, because they are written from server-parsed lists.
     */
    private ArrayList<AdsData> getAllAdsData(String dataString , String fromPhoneOrServer){
        AdsData appsData = null ;
        ArrayList<AdsData> allAdsArrayList = new ArrayList<>() ;

        JSONObject jsonObject = null ;

        try {
            jsonObject = new JSONObject(dataString) ;

            if(jsonObject != JSONObject.NULL){
                // sending "all_ads" JSON Array to parse

                JSONArray allappsJSONArray = jsonObject.getJSONArray("all_ads") ;

                if((allappsJSONArray != null) && (allappsJSONArray.length() > 0)){
                    for(int i = 0 ; i < allappsJSONArray.length() ; i++){
                        JSONObject appDataJSONObj = allappsJSONArray.getJSONObject(i);

                        if(appDataJSONObj != JSONObject.NULL){
                            appsData = new AdsData() ;

                            //reading app data
                            appsData.setAppName(appDataJSONObj.getString(KEY_APP_NAME));
                            String iconLink = appDataJSONObj.getString(KEY_APP_ICON_LINK);
                            // For any other value, such as "fromPhone", the icon link is used as
                            // stored.
                            if(fromPhoneOrServer.equalsIgnoreCase("fromServer")){
                                iconLink = iconLink + imageExtension ;
                            }
                            appsData.setAppIconServerLink(iconLink);
                            appsData.setAppPlayStoreLink(appDataJSONObj.getString(KEY_APP_PLAY_STORE_LINK));
                            appsData.setVersionNumber(appDataJSONObj.getInt(KEY_VERSION_NUMBER));

                            //adding in Adsarrlylist
                            allAdsArrayList.add(appsData) ;
                        }


                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Returns an empty list on malformed JSON or a missing array. A bad entry stops the loop,
        // and the entries before it are kept.
        return allAdsArrayList ;
    }

    /**
     * Reads version.number from a catalogue string and returns 0 on any failure. With no phone
     * catalogue the phone version is 0, so any positive server version triggers a replacement.
     */
    private int getVersionNumberOfAllAppsData(String dataString){
        int versionNumber = 0 ;
        JSONObject jsonObject = null ;

        try {
            jsonObject = new JSONObject(dataString) ;

            if(jsonObject != JSONObject.NULL){
                // sending "version" JSON Object to parse

                JSONObject versionJSONObj = jsonObject.getJSONObject("version") ;

                if(versionJSONObj != JSONObject.NULL){

                    //version number
                    versionNumber = versionJSONObj.getInt("number") ;

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionNumber ;
    }

    /**
     * Reports whether the active network is connected. It says nothing about whether the servers
     * respond, which the fetch methods handle by returning "".
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Drives one sync pass: it reads the cached files, picks the image format, parses the phone
     * data, then fetches and compares the server data when online. Offline, it parses the phone
     * files but saves nothing and triggers no listener callbacks.
     */
    private void loadAds(Context context){
        // Each read returns "" when its file is missing or unreadable, and the parse steps below
        // are skipped for empty text.
        String dataFromPhoneNumber = getAdsNumbersDataFromPhone() ;
        String dataFromPhoneAllapps = getAllAdsDataFromPhone() ;
        String dataFromPhoneMainAds = getSelectedAdsDataFromPhone(1) ;
        String dataFromPhoneShareAds = getSelectedAdsDataFromPhone(2) ;
        String dataFromPhoneExitAds = getSelectedAdsDataFromPhone(0) ;

        ArrayList<AdsData> allAds = new ArrayList<> () ;

        // Build.VERSION.SDK is the API level as a string. Example: on API 17 it parses to 17, so
        // PNG icons are used; on API 18 or above WebP is used.
        int i = Integer.valueOf(Build.VERSION.SDK) ;
        System.out.println("AAAA api level="+i);
        // This must run before getAllAdsData(..., "fromServer") and before any comparison, because
        // both build file names from imageExtension.
        if(i < 18){
            imageExtension = ".png" ;
            appIconServerPartialLink = FrontActivity.URL_PNG_IMAGES_SERVER ;
        }
        else{
            imageExtension = ".webp" ;
            appIconServerPartialLink = FrontActivity.URL_WEBP_IMAGES_SERVER ;

        }


        AdsNumbers adsNumbersFromPhoneExit = null ;
        AdsNumbers adsNumbersFromPhoneMain = null ;
        AdsNumbers adsNumbersFromPhoneShare = null ;
        int versionNumberForAdsInPhone = 0 ;
        ArrayList<AdsData> mainAdsFromPhoneArrayList = new ArrayList<>() ;
        ArrayList<AdsData> shareAdsFromPhoneArrayList = new ArrayList<>() ;
        ArrayList<AdsData> exitAdsFromPhoneArrayList = new ArrayList<>() ;

        String dataFromServer = null  ;
        String dataOfNumbersFromServer = null ;

        int versionNamberForAdsInServer = 0 ;
        AdsNumbers adsNumbersFromServerExit = null ;
        AdsNumbers adsNumbersFromServerMain = null ;
        AdsNumbers adsNumbersFromServerShare = null ;


        // Getting Ads Numbers data from Phone
        if(dataFromPhoneNumber.length() > 0){
            adsNumbersFromPhoneExit = getAdsNumbersDataFromPhone(dataFromPhoneNumber , 0) ;
            adsNumbersFromPhoneMain = getAdsNumbersDataFromPhone(dataFromPhoneNumber , 1) ;
            adsNumbersFromPhoneShare = getAdsNumbersDataFromPhone(dataFromPhoneNumber , 2) ;

        }

        //Getting all apps data from phone

        if(dataFromPhoneAllapps.length() > 0){
            // The phone version defaults to 0 when there is no catalogue file, and allAds then
            // stays empty until the server data replaces it.
            versionNumberForAdsInPhone = getVersionNumberOfAllAppsData(dataFromPhoneAllapps) ;

            //Getting All apps data from all apps data string
            allAds = getAllAdsData(dataFromPhoneAllapps , "fromPhone") ;
        }

        if(dataFromPhoneMainAds.length() > 0){
            //Getting Main Ads from main ads string
            mainAdsFromPhoneArrayList = getAdsArrayListData(dataFromPhoneMainAds , 1) ;
        }

        if(dataFromPhoneShareAds.length() > 0){
            //Getting Share Ads from share ads string
            shareAdsFromPhoneArrayList = getAdsArrayListData(dataFromPhoneShareAds , 2) ;
        }

        if(dataFromPhoneExitAds.length() > 0){
            //Getting Exit Ads from exit ads string
            exitAdsFromPhoneArrayList = getAdsArrayListData(dataFromPhoneExitAds , 0) ;
        }

        /****************  comparing data from phone and server ********************************/

        if(isNetworkAvailable(context)){
            try {

                //Getting All app data from server
                dataFromServer = getAdsStringFromServer() ;
                dataOfNumbersFromServer = getAdsNumbersFromServer() ;

                System.out.println("AAAA  server numbers="+dataOfNumbersFromServer);

                if(dataFromServer.length() > 0){

                    versionNamberForAdsInServer = getVersionNumberOfAllAppsData(dataFromServer) ;

                    // Only a strictly higher server version replaces the catalogue. An equal or
                    // lower version keeps the phone copy for matching.
                    if(versionNamberForAdsInServer > versionNumberForAdsInPhone){
                        allAds.clear();

                        // If All apps data Server version is more than phone version
                        // that means changes has been made in server
                        allAds = getAllAdsData(dataFromServer , "fromServer") ;

                        //Storing server all apps data to phone
                        saveAllAppsDataToPhone(versionNamberForAdsInServer , allAds);

                    }

                }

                // Without numbers data no comparison runs, so no list is saved and the listener
                // receives no callbacks.
                if(dataOfNumbersFromServer.length() > 0){
                    System.out.println("AAAA  number>0");

                    adsNumbersFromServerExit = getAdsNumbersDataFromServer(dataOfNumbersFromServer , 0) ;
                    adsNumbersFromServerMain = getAdsNumbersDataFromServer(dataOfNumbersFromServer , 1) ;
                    adsNumbersFromServerShare = getAdsNumbersDataFromServer(dataOfNumbersFromServer , 2) ;


                    // comparing data from server and phone
                    compareAdsNumbersArrayListData( allAds ,  adsNumbersFromPhoneExit,  adsNumbersFromPhoneMain,  adsNumbersFromPhoneShare,  adsNumbersFromServerExit,  adsNumbersFromServerMain,  adsNumbersFromServerShare,  exitAdsFromPhoneArrayList,  mainAdsFromPhoneArrayList , shareAdsFromPhoneArrayList, context);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps a list type to its callback: 0 is exit, 1 is main and 2 is share. Any other value makes
     * no call.
     */
    private void notifyListeners(ThreadCompleteListener listener , int type){
        System.out.println("AAAA  notifyListeners="+type);
        if(type == 0){
            listener.notifyOfExitThreadComplete();
        }
        else if(type == 1){
            listener.notifyOfMainThreadComplete();

        }
        else if(type == 2){
            listener.notifyOfShareThreadComplete();
        }
    }

    /**
     * Stores the three server numbers strings as
     * {"exit_ads":{"app_numbers":...},"main_ads":...,"share_ads":...}, the shape
     * getAdsNumbersDataFromPhone parses. Nothing is written unless all three are non-null, and the
     * write happens on a separate thread, so the method returns before the file exists.
     */
    private void saveAdsNumbersToPhone(final AdsNumbers exitAdsNumbersFromServer , final AdsNumbers mainAdsNumbersFromServer , final AdsNumbers shareAdsNumbersFromServer ){
        if((exitAdsNumbersFromServer != null) && (mainAdsNumbersFromServer != null) && (shareAdsNumbersFromServer != null)){

            new Thread(new Runnable() {

                @Override
                public void run() {
                    JSONObject allappsDataForStoringInPhone = new JSONObject() ;
                    JSONObject exitJson = null ;
                    JSONObject mainJson = null ;
                    JSONObject shareJson = null ;

                    String jsonString =null ;

                    try {
                        exitJson = new JSONObject() ;
                        exitJson.put(KEY_APP_NUMBERS , exitAdsNumbersFromServer.getNumbersString());

                        mainJson = new JSONObject() ;
                        mainJson.put(KEY_APP_NUMBERS , mainAdsNumbersFromServer.getNumbersString());

                        shareJson = new JSONObject() ;
                        shareJson.put(KEY_APP_NUMBERS , shareAdsNumbersFromServer.getNumbersString());

                        allappsDataForStoringInPhone.put("exit_ads", exitJson) ;
                        allappsDataForStoringInPhone.put("main_ads",mainJson) ;
                        allappsDataForStoringInPhone.put("share_ads",shareJson) ;

                        // jsonString stays null if building the JSON threw, and in that case the
                        // file is not touched.
                        jsonString = allappsDataForStoringInPhone.toString() ;


                        System.out.println("AAAA numbers data="+jsonString);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // saving in phone
                    if(jsonString != null){
                        File place = new File(pathForStoringAdsNumbersInPhone);
                        FileOutputStream fos = null;

                        try {
                            // Creates the cache directory on the first save. Without it the
                            // FileOutputStream below would fail.
                            place.getParentFile().mkdirs();

                            if(place.exists())
                                place.delete();


                            fos = new FileOutputStream(place);
                            // The bytes are written with the platform default charset, and the
                            // readers use FileReader, which decodes with that same default.
                            fos.write(jsonString.getBytes());


                        } catch (Exception e) {
                            e.printStackTrace();

                        } finally {
                            if(fos != null)
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                        }

                    }

                }}).start();


        }

    }

    /**
     * Writes the catalogue as {"version":{"number":n},"all_ads":[...]} on a separate thread,
     * without local paths. An empty or null list writes nothing, so the phone version stays at its
     * old value and the next run compares against that value again.
     */
    private void saveAllAppsDataToPhone(final int versionNumber , final ArrayList<AdsData> allAppsDataArrayList){
        if(allAppsDataArrayList != null && allAppsDataArrayList.size() > 0){

            new Thread(new Runnable() {

                @Override
                public void run() {
                    JSONObject allappsDataForStoringInPhone = new JSONObject() ;
                    JSONObject versionJson = null ;
                    JSONArray allappsJson = new JSONArray() ;
                    JSONObject allappsComponentData = null ;
                    String jsonString =null ;

                    AdsData ad = null ;
                    try {
                        for(int i = 0 ; i < allAppsDataArrayList.size() ; i++){

                            ad = allAppsDataArrayList.get(i) ;

                            allappsComponentData = new JSONObject() ;
                            allappsComponentData.put(KEY_APP_NAME , ad.getAppName());
                            allappsComponentData.put(KEY_APP_ICON_LINK,ad.getAppIconServerLink()) ;
                            allappsComponentData.put(KEY_APP_PLAY_STORE_LINK , ad.getAppPlayStoreLink());
                            allappsComponentData.put(KEY_VERSION_NUMBER , ad.getVersionNumber()) ;

                            // Index i counts up from 0, so put(i, ...) fills the array in list
                            // order, just as an append would.
                            allappsJson.put(i , allappsComponentData) ;

                        }

                        versionJson = new JSONObject() ;
                        versionJson.put("number" , versionNumber);

                        // The version goes under "version" with key "number", which is exactly
                        // where getVersionNumberOfAllAppsData reads it on the next run.
                        allappsDataForStoringInPhone.put("version", versionJson) ;
                        allappsDataForStoringInPhone.put("all_ads",allappsJson) ;

                        jsonString = allappsDataForStoringInPhone.toString() ;

                        System.out.println("AAAA alldata="+jsonString);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // saving in phone
                    if(jsonString != null){
                        File place = new File(pathForStoringAllAppsInPhone);
                        FileOutputStream fos = null;

                        try {
                            place.getParentFile().mkdirs();

                            if(place.exists())
                                place.delete();


                            fos = new FileOutputStream(place);
                            fos.write(jsonString.getBytes());


                        } catch (Exception e) {
                            e.printStackTrace();

                        } finally {
                            if(fos != null)
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                        }

                    }

                }}).start();


        }
    }

    /**
     * Writes the exit list as {"exit_ads":[...]} on a separate thread, including each entry's
     * local icon path. The finally block notifies the exit callback as soon as the thread is
     * started, which can happen before the file is written. The callback also fires when the list
     * is null or empty and nothing is written.
     */
    private void saveExitAdsDataToPhone(final ArrayList<AdsData> exitAdsDataFromPhoneArrayList){
        try {
            if (exitAdsDataFromPhoneArrayList != null && exitAdsDataFromPhoneArrayList.size() > 0) {

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject allappsDataForStoringInPhone = new JSONObject();
                        JSONArray allappsJsonArray = null ;
                        JSONObject allappsJson = null ;
                        String jsonString = null;

                        AdsData ad = null;
                        try {
                            allappsJsonArray = new JSONArray() ;

                            for (int i = 0; i < exitAdsDataFromPhoneArrayList.size(); i++) {

                                ad = exitAdsDataFromPhoneArrayList.get(i);

                                allappsJson = new JSONObject() ;
                                allappsJson.put(KEY_APP_NAME, ad.getAppName());
                                allappsJson.put(KEY_APP_ICON_LINK, ad.getAppIconServerLink());
                                allappsJson.put(KEY_APP_PLAY_STORE_LINK, ad.getAppPlayStoreLink());
                                // Only the per-list files store the local path, and
                                // getAdsArrayListData reads it back as an optional field.
                                allappsJson.put(KEY_LOCAL_PATH_FOR_APP_ICON, ad.getPhonePathForAppIcon());
                                allappsJson.put(KEY_VERSION_NUMBER, ad.getVersionNumber());

                                allappsJsonArray.put(i , allappsJson) ;

                            }

                            allappsDataForStoringInPhone.put("exit_ads",allappsJsonArray);

                            jsonString = allappsDataForStoringInPhone.toString();

                            System.out.println("AAAA selected exit ads data=" + jsonString);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // saving in phone
                        if (jsonString != null) {
                            File place = new File(pathForStoringExitAdsInPhone);
                            FileOutputStream fos = null;

                            try {
                                place.getParentFile().mkdirs();

                                // The old file is removed before the new content is written, so
                                // the file only ever holds the latest serialisation.
                                if (place.exists())
                                    place.delete();


                                fos = new FileOutputStream(place);
                                fos.write(jsonString.getBytes());


                            } catch (Exception e) {
                                e.printStackTrace();

                            } finally {
                                if (fos != null)
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                            }

                        }

                    }
                }).start();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            System.out.println("AAAA Exit Thread Finally");
            // Because this call sits in finally, it runs whether or not the writer thread was
            // created.
            notifyListeners(listener , 0);
        }

    }

    /**
     * Saves a bitmap under the images directory as PNG at quality 100. It returns "" for a null
     * bitmap, the absolute path on success, and null if creating or writing the file throws.
     * Callers store the result directly as the entry's phone path.
     */
    private String saveImage(Bitmap bmp, String fileName, Context context) {
        if(bmp == null ){
            return "";
        }

        File file;
        FileOutputStream fos = null;
        String str = null ;

        try {
            file = new File(pathForStoringImagesInPhone + fileName);
            // Creates the images directory the first time an icon is saved.
            file.getParentFile().mkdirs();

            if (file.exists())
                file.delete();

            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

            // The path is recorded only after compress returns. An exception before this point
            // takes the catch and yields null instead.
            str =file.getAbsolutePath() ;

        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
        finally {
            if(fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return str;
    }

    /**
     * Updates entry ad from its all-apps entry serverAd, where s is the icon file name. With no icon
     * on disk, it downloads the icon and takes every field from serverAd. With an icon on disk and an
     * older phone version, it downloads again. Otherwise it only compares the name and links and
     * copies them without a download. Each case that changes ad sets the flag for its type.
     */
    private void saveLatestDataInPhone(AdsData ad, AdsData serverAd, String s, Context context , int type){
        // isFilePresent checks the same file name that saveImage writes, so an icon saved on an
        // earlier run skips the first download branch.
        if(!(isFilePresent(s))){
            try {
                Bitmap bm = downloadImageFromServer(appIconServerPartialLink+s, context);
                String storedPath = saveImage(bm, s, context);
                ad.setPhonePathForAppIcon(storedPath);

                ad.setAppName(serverAd.getAppName());
                ad.setAppIconServerLink(s);

                ad.setAppPlayStoreLink(serverAd.getAppPlayStoreLink());
                ad.setVersionNumber(serverAd.getVersionNumber());

                if(type == 0){
                    changeLocalExitFile = true ;
                }
                else if(type == 1){
                    changeLocalMainFile = true ;

                }
                else if(type == 2){
                    changeLocalShareFile = true ;

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else{

            // The lookup searches the exit, main and share snapshots in that order and takes the
            // first entry with this file name. It returns 0 when none has it.
            int version = getCorrespondingVersionNumberFromPhoneData(s , tempExitAdsArrayList , tempMainAdsArrayList , tempShareAdsArrayList) ;
            System.out.println("AAAA  server ver="+serverAd.getVersionNumber());
            System.out.println("AAAA   phone ver="+version);

            // a newer server version means the icon has to be downloaded again
            if(version != 0 && serverAd.getVersionNumber() > version){
                System.out.println("AAAA  Version Number");

                try {
                    Bitmap bm = downloadImageFromServer(appIconServerPartialLink+s, context);
                    String storedPath = saveImage(bm, s, context);
                    ad.setPhonePathForAppIcon(storedPath);
                    ad.setAppName(serverAd.getAppName());
                    ad.setAppIconServerLink(s);
                    ad.setAppPlayStoreLink(serverAd.getAppPlayStoreLink());
                    ad.setVersionNumber(serverAd.getVersionNumber());

                    if(type == 0){
                        changeLocalExitFile = true ;
                    }
                    else if(type == 1){
                        changeLocalMainFile = true ;

                    }
                    else if(type == 2){
                        changeLocalShareFile = true ;

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else {
                // The three fields compared are the store link, the name and the icon file name.
                // The version alone never triggers this branch, so a lower server version with
                // otherwise equal fields changes nothing.
                if (!(serverAd.getAppPlayStoreLink().equals(ad.getAppPlayStoreLink())) || !(serverAd.getAppName().equals(ad.getAppName())) || !(serverAd.getAppIconServerLink().equals(ad.getAppIconServerLink()))) {
                    System.out.println("AAAA  Exchanged");

                    ad.setAppName(serverAd.getAppName());
                    // The icon already exists on disk, so the path is rebuilt from the images
                    // directory and the file name without downloading.
                    ad.setPhonePathForAppIcon(pathForStoringImagesInPhone + s);
                    ad.setAppIconServerLink(s);
                    ad.setAppPlayStoreLink(serverAd.getAppPlayStoreLink());
                    ad.setVersionNumber(serverAd.getVersionNumber());
                    if (type == 0) {
                        changeLocalExitFile = true ;
                    } else if (type == 1) {
                        changeLocalMainFile = true ;

                    } else if (type == 2) {
                        changeLocalShareFile = true ;

                    }
                }
            }
        }
    }

    /**
     * Writes the main list as {"main_ads":[...]} on a separate thread, then notifies the main
     * callback from finally immediately after starting the thread. The callback also fires for a
     * null or empty list, in which case nothing is written.
     */
    private void saveMainAdsDataToPhone( final ArrayList<AdsData> mainAdsDataFromPhoneArrayList){
        try {
            if (mainAdsDataFromPhoneArrayList != null && mainAdsDataFromPhoneArrayList.size() > 0) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject allappsDataForStoringInPhone = new JSONObject();
                        JSONArray allappsJsonArray = null ;
                        JSONObject allappsJson = null ;
                        String jsonString = null;

                        AdsData ad = null;
                        try {
                            allappsJsonArray = new JSONArray() ;

                            for (int i = 0; i < mainAdsDataFromPhoneArrayList.size(); i++) {

                                ad = mainAdsDataFromPhoneArrayList.get(i);

                                allappsJson = new JSONObject() ;
                                allappsJson.put(KEY_APP_NAME, ad.getAppName());
                                allappsJson.put(KEY_APP_ICON_LINK, ad.getAppIconServerLink());
                                allappsJson.put(KEY_APP_PLAY_STORE_LINK, ad.getAppPlayStoreLink());
                                allappsJson.put(KEY_LOCAL_PATH_FOR_APP_ICON, ad.getPhonePathForAppIcon());
                                allappsJson.put(KEY_VERSION_NUMBER, ad.getVersionNumber());

                                allappsJsonArray.put(i , allappsJson) ;

                            }

                            // The array sits under "main_ads", which getAdsArrayListData reads
                            // with type 1.
                            allappsDataForStoringInPhone.put("main_ads",allappsJsonArray);

                            jsonString = allappsDataForStoringInPhone.toString();

                            System.out.println("AAAA selected Main ads data=" + jsonString);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // saving in phone
                        if (jsonString != null) {
                            File place = new File(pathForStoringMainAdsInPhone);
                            FileOutputStream fos = null;

                            try {
                                place.getParentFile().mkdirs();

                                if (place.exists())
                                    place.delete();


                                fos = new FileOutputStream(place);
                                fos.write(jsonString.getBytes());


                            } catch (Exception e) {
                                e.printStackTrace();

                            } finally {
                                if (fos != null)
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                            }

                        }

                    }
                }).start();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            System.out.println("AAAA Main Thread Finally");
            notifyListeners(listener , 1);
        }
    }

    /**
     * Writes the share list as {"share_ads":[...]} on a separate thread and notifies the share
     * callback from finally, with the same timing as the main and exit saves.
     */
    private void saveShareAdsDataToPhone(final ArrayList<AdsData> shareAdsDataFromPhoneArrayList){
        try {
            if (shareAdsDataFromPhoneArrayList != null && shareAdsDataFromPhoneArrayList.size() > 0) {

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject allappsDataForStoringInPhone = new JSONObject();
                        JSONArray allappsJsonArray = null ;
                        JSONObject allappsJson = null ;
                        String jsonString = null;

                        AdsData ad = null;
                        try {
                            allappsJsonArray = new JSONArray() ;

                            for (int i = 0; i < shareAdsDataFromPhoneArrayList.size(); i++) {

                                ad = shareAdsDataFromPhoneArrayList.get(i);

                                allappsJson = new JSONObject() ;
                                allappsJson.put(KEY_APP_NAME, ad.getAppName());
                                allappsJson.put(KEY_APP_ICON_LINK, ad.getAppIconServerLink());
                                allappsJson.put(KEY_APP_PLAY_STORE_LINK, ad.getAppPlayStoreLink());
                                allappsJson.put(KEY_LOCAL_PATH_FOR_APP_ICON, ad.getPhonePathForAppIcon());
                                allappsJson.put(KEY_VERSION_NUMBER, ad.getVersionNumber());

                                allappsJsonArray.put(i , allappsJson) ;

                            }

                            // The array sits under "share_ads", which getAdsArrayListData reads
                            // with any type other than 0 or 1.
                            allappsDataForStoringInPhone.put("share_ads",allappsJsonArray);

                            jsonString = allappsDataForStoringInPhone.toString();

                            System.out.println("AAAA selected share ads data=" + jsonString);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // saving in phone
                        if (jsonString != null) {
                            File place = new File(pathForStoringShareAdsInPhone);
                            FileOutputStream fos = null;

                            try {
                                place.getParentFile().mkdirs();

                                if (place.exists())
                                    place.delete();


                                fos = new FileOutputStream(place);
                                fos.write(jsonString.getBytes());


                            } catch (Exception e) {
                                e.printStackTrace();

                            } finally {
                                if (fos != null)
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                            }

                        }

                    }
                }).start();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            System.out.println("AAAA Share Thread Finally");
            notifyListeners(listener , 2);
        }
    }

    /**
     * Pairs id i with phone entry i of the list chosen by type (0 exit, 1 main, otherwise share)
     * and refreshes that entry in place. It requires the chosen list to hold at least ar.size()
     * entries; otherwise get(i) throws, and the exception reaches loadAds's catch. It returns the
     * same list object it was given.
     */
    private ArrayList<AdsData> whenDataSizeEqual(ArrayList<AdsData> allAppsDataFromServerArrayList , ArrayList<String> ar , ArrayList<AdsData> exitAdsDataFromPhoneArrayList , ArrayList<AdsData> mainAdsDataFromPhoneArrayList , ArrayList<AdsData> shareAdsDataFromPhoneArrayList , Context context , int type){
        AdsData ad = null ;
        AdsData serverAd = null ;

        for(int i = 0 ; i < ar.size() ; i++){
            if(type == 0)
            {
                ad = exitAdsDataFromPhoneArrayList.get(i) ;
            }
            else if(type == 1){
                ad = mainAdsDataFromPhoneArrayList.get(i) ;
            }
            else{
                ad = shareAdsDataFromPhoneArrayList.get(i) ;
            }

            // Example: id "5" with ".png" gives "5.png". This name is both the catalogue key and
            // the icon file name.
            String s = ar.get(i) + imageExtension ;

            // An id missing from the catalogue falls back to index 0, so the entry takes the first
            // catalogue entry's fields.
            int index = findPosition(allAppsDataFromServerArrayList, s);
            serverAd = allAppsDataFromServerArrayList.get(index);
            saveLatestDataInPhone(ad, serverAd, s, context, type);

        }

        if(type == 0){
            return exitAdsDataFromPhoneArrayList ;
        }
        else if(type == 1){
            return mainAdsDataFromPhoneArrayList ;
        }
        else{
            return shareAdsDataFromPhoneArrayList ;
        }
    }

    /**
     * Used when the server lists more ids than the phone. Positions the phone already has are
     * refreshed in place, and each extra position gets a new blank AdsData appended to the
     * caller's list, which saveLatestDataInPhone then fills. Example: 2 phone entries and ids
     * "3,5,7" leave entries 0 and 1 refreshed and a third entry created for 7.
     */
    private ArrayList<AdsData> WhenServerDataIsMore(ArrayList<AdsData> allAppsDataFromServerArrayList , ArrayList<String> ar , ArrayList<AdsData> exitAdsDataFromPhoneArrayList , ArrayList<AdsData> mainAdsDataFromPhoneArrayList , ArrayList<AdsData> shareAdsDataFromPhoneArrayList , Context context , int type){
        AdsData ad = null ;
        AdsData serverAd = null ;

        for(int i = 0 ; i < ar.size() ; i++){
            if(type == 0)
            {
                if(i < exitAdsDataFromPhoneArrayList.size()){
                    ad = exitAdsDataFromPhoneArrayList.get(i);
                }
                else{
                    // The blank entry is added before it is filled, so the list keeps the id order
                    // even if filling it fails partway.
                    ad = new AdsData() ;
                    exitAdsDataFromPhoneArrayList.add(ad) ;
                }

            }
            else if(type == 1){
                if(i < mainAdsDataFromPhoneArrayList.size()){
                    ad = mainAdsDataFromPhoneArrayList.get(i);
                }
                else{
                    ad = new AdsData() ;
                    mainAdsDataFromPhoneArrayList.add(ad) ;
                }
            }
            else{
                if(i < shareAdsDataFromPhoneArrayList.size()){
                    ad = shareAdsDataFromPhoneArrayList.get(i);
                }
                else{
                    ad = new AdsData() ;
                    shareAdsDataFromPhoneArrayList.add(ad) ;
                }
            }

            String s = ar.get(i) + imageExtension ;

            int index = findPosition(allAppsDataFromServerArrayList, s);
            serverAd = allAppsDataFromServerArrayList.get(index);

            saveLatestDataInPhone(ad, serverAd, s, context, type);
        }

        if(type == 0){
            return exitAdsDataFromPhoneArrayList ;
        }
        else if(type == 1){
            return mainAdsDataFromPhoneArrayList ;
        }
        else{
            return shareAdsDataFromPhoneArrayList ;
        }
    }

    /**
     * Used when the server lists fewer ids. The first ar.size() entries are refreshed, and every
     * entry after them is removed from the caller's list. Example: 4 phone entries and ids "3,5"
     * leave 2 entries.
     */
    private ArrayList<AdsData> WhenServerDataIsLess(ArrayList<AdsData> allAppsDataFromServerArrayList , ArrayList<String> ar , ArrayList<AdsData> exitAdsDataFromPhoneArrayList , ArrayList<AdsData> mainAdsDataFromPhoneArrayList , ArrayList<AdsData> shareAdsDataFromPhoneArrayList , Context context , int type){
        AdsData ad = null ;
        AdsData serverAd = null ;

        if(type == 0){
            for(int i=0 ; i < exitAdsDataFromPhoneArrayList.size() ; i++){
                if(i < ar.size()){
                    ad = exitAdsDataFromPhoneArrayList.get(i) ;

                    String s = ar.get(i) + imageExtension;

                    int index = findPosition(allAppsDataFromServerArrayList, s);

                    serverAd = allAppsDataFromServerArrayList.get(index);

                    saveLatestDataInPhone(ad, serverAd, s, context, type);
                }
                else {
                    // After a removal, i-- keeps the index in place, so the entry that shifted
                    // into slot i is checked next. In the example above, index 2 is removed twice,
                    // until the size equals ar.size().
                    exitAdsDataFromPhoneArrayList.remove(i) ;
                    i-- ;
                }
            }
        }
        else if(type == 1){
            for(int i=0 ; i < mainAdsDataFromPhoneArrayList.size() ; i++){
                if(i < ar.size()){
                    ad = mainAdsDataFromPhoneArrayList.get(i) ;

                    String s = ar.get(i) + imageExtension;

                    int index = findPosition(allAppsDataFromServerArrayList, s);

                    serverAd = allAppsDataFromServerArrayList.get(index);

                    saveLatestDataInPhone(ad, serverAd, s, context, type);
                }
                else {
                    mainAdsDataFromPhoneArrayList.remove(i) ;
                    i-- ;
                }
            }
        }
        else{
            for(int i=0 ; i < shareAdsDataFromPhoneArrayList.size() ; i++){
                if(i < ar.size()){
                    ad = shareAdsDataFromPhoneArrayList.get(i) ;

                    String s = ar.get(i) + imageExtension;

                    int index = findPosition(allAppsDataFromServerArrayList, s);

                    serverAd = allAppsDataFromServerArrayList.get(index);

                    saveLatestDataInPhone(ad, serverAd, s, context, type);
                }
                else {
                    shareAdsDataFromPhoneArrayList.remove(i) ;
                    i-- ;
                }
            }
        }

        if(type == 0){
            return exitAdsDataFromPhoneArrayList ;
        }
        else if(type == 1){
            return mainAdsDataFromPhoneArrayList ;
        }
        else{
            return shareAdsDataFromPhoneArrayList ;
        }
    }

    /**
     * Returns the catalogue file as one string with line breaks dropped. It returns "" when the
     * file is missing or reading throws, and loadAds treats that as no catalogue.
     */
    public String getAllAdsDataFromPhone(){
        File logFile = null;
        StringBuilder text = new StringBuilder();

        logFile = new File(pathForStoringAllAppsInPhone);

        if(logFile.exists()) {

            //Read text from file
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(logFile));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(text.length() > 0){
                    text.delete(0 , text.length());
                }
            } finally {
                try {
                    if(br != null){
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

        return text.toString() ;
    }

    /**
     * Returns the version of the first entry whose icon file name equals s, searching exit, then
     * main, then share. It returns 0 when none matches, which saveLatestDataInPhone treats as no
     * known version.
     */
    public int getCorrespondingVersionNumberFromPhoneData(String s , ArrayList<AdsData> exit , ArrayList<AdsData> main , ArrayList<AdsData> share){
        AdsData ad = null ;
        for(int i = 0 ; i < exit.size() ; i++){
            ad = exit.get(i) ;
            System.out.println("AAAA  exit name="+ad.getAppIconServerLink());
            System.out.println("AAAA  exit version="+ad.getVersionNumber());
            if(s.equals(ad.getAppIconServerLink())){
                return ad.getVersionNumber() ;
            }
        }
        for(int i = 0 ; i < main.size() ; i++){
            ad = main.get(i) ;
            System.out.println("AAAA  main name="+ad.getAppIconServerLink());
            System.out.println("AAAA  main version="+ad.getVersionNumber());
            if(s.equals(ad.getAppIconServerLink())){
                return ad.getVersionNumber() ;
            }
        }
        for(int i = 0 ; i < share.size() ; i++){
            ad = share.get(i) ;
            System.out.println("AAAA  share name="+ad.getAppIconServerLink());
            System.out.println("AAAA  share version="+ad.getVersionNumber());
            if(s.equals(ad.getAppIconServerLink())){
                return ad.getVersionNumber() ;
            }
        }
        return 0 ;
    }

    /**
     * Reads the numbers file the same way as the catalogue reader, returning "" when the file is
     * missing or unreadable.
     */
    public String getAdsNumbersDataFromPhone(){
        File logFile = null;
        StringBuilder text = new StringBuilder();

        logFile = new File(pathForStoringAdsNumbersInPhone);

        if(logFile.exists()) {

            //Read text from file
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(logFile));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(text.length() > 0){
                    text.delete(0 , text.length());
                }
            } finally {
                try {
                    if(br != null){
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

        return text.toString() ;
    }

    /**
     * Type 0 reads the exit file, 1 reads main and 2 reads share. Any other type leaves logFile
     * null, and "" is returned without touching the disk.
     */
    public String getSelectedAdsDataFromPhone(int type){
        File logFile =  null;
        StringBuilder text = new StringBuilder();

        if(type == 0){
            logFile = new File(pathForStoringExitAdsInPhone);
        }
        else if(type == 1){
            logFile = new File(pathForStoringMainAdsInPhone);
        }
        else if(type == 2){
            logFile = new File(pathForStoringShareAdsInPhone);
        }


        if(logFile != null && logFile.exists()) {
            //Read text from file
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(logFile));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(text.length() > 0){
                    text.delete(0 , text.length());
                }
            } finally {
                try {
                    if(br != null){
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }


        }

        return text.toString() ;
    }

    /**
     * The images path already ends with a separator, so the path has a doubled slash. java.io.File
     * collapses it, and the name resolves to the same file that saveImage writes.
     */
    public boolean isFilePresent(String str) {
        String path = pathForStoringImagesInPhone + "/" + str;
        File file = new File(path);
        return file.exists();

    }

    /**
     * Any exception escaping loadAds is caught and printed here, so the thread ends without
     * propagating it.
     */
    @Override
    public void run(){
        try {
            loadAds(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
