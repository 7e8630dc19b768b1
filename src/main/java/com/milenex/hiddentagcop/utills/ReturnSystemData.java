/*
 * Gives process-wide access to device and app information through one instance bound to the
 * application context: a download folder, an encrypted install identifier, app version, the
 * resolved UI language, network state, a network alert dialog, country names and a Play Services
 * check. The encrypted identifier is cached in a static field, so every caller in the process sees
 * the same value. Resolving the language also rewrites the locale of the app resources.
 */
package com.milenex.hiddentagcop.utills;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.milenex.hiddentagcop.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class ReturnSystemData {

    public static final String FILE_DOWNLOAD_FOLDER_NAME = "hiddenTag";

    private static String macEnc = "";

    private static String imeiEnc = "";

    private volatile static ReturnSystemData singletonInstance = null;

    private Context context;

    public static ReturnSystemData getInstance(Context context) {
        // The volatile field lets the unlocked first check see a fully built instance, and the
        // second check inside the lock stops two threads from each creating one; the first
        // caller's application context is kept.
        if (singletonInstance == null) {
            synchronized (ReturnSystemData.class) {
                if (singletonInstance == null) {
                    singletonInstance = new ReturnSystemData(context.getApplicationContext());
                }
            }
        }
        return singletonInstance;
    }

    private ReturnSystemData(Context context) {
        this.context = context;
    }

    public String fileDownloadUrl(){

        String downLoadPath;
        // External storage root plus the folder name; the returned path has no trailing separator.
        downLoadPath = Environment.getExternalStorageDirectory().getPath() + File.separator
                + FILE_DOWNLOAD_FOLDER_NAME;

        String filename = downLoadPath + File.separator;

        File fileDir = new File(filename);

        // Creates the folder and any missing parents when absent; the result of mkdirs is not
        // checked.
        if(!fileDir.isDirectory()) {
            fileDir.mkdirs();
        }
        return downLoadPath;
    }

    public String getUniq(){
        return getIMEI(context);
    }

    /** Encrypts a generated UUID once and caches the result. */
    private String getIMEI(Context context) {
        String imei = "";
        // Only the first call in the process encrypts a UUID; if encryption throws, "NULL" is
        // cached and returned from then on, and later calls log an empty imei.
        if(imeiEnc.equals("")){
            imei = getUUID();
            try {
                imeiEnc = AES256Cipher.AES_Encode(imei, context.getString(R.string.aes256key));
            } catch (Exception e) {
                e.printStackTrace();
                imeiEnc = "NULL";
            }
        }
        Log.d("ReturnSystemData", "getIMEI: "+imei);
        return imeiEnc;
    }

    public String getUUID() {
        return UUID.randomUUID().toString();
    }

    public String getDeviceID(){
        // Not cached, so each call yields a new random UUID, unlike getUniq.
        String devID = getUUID();
        Log.d("ReturnSystemData", "getDeviceID: "+devID);
        return devID;
    }

    private String getMacAddress(Context context) {
        // Always yields "NULL" and overwrites the static macEnc with it.
        macEnc = "NULL";

        return macEnc;
    }

    public String getUniqueId(){

        // Builds "1_" + the cached encrypted ID + "_" + "NULL", e.g. "1_<enc>_NULL".
        StringBuffer sb = new StringBuffer();
        sb.append("1_");

        String imeiStr = getIMEI(context);
        sb.append(imeiStr+"_");

        String wifiStr = getMacAddress(context);
        sb.append(wifiStr);

        return sb.toString();
    }

    public String getAppVersion() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public String getSystemLanguage(){
        // Renames two codes from getLanguage: "ja" becomes "jp" and "zh" becomes "cn"; the rest
        // pass through.
        String getSystemLanguage = getLanguage();

        if (getSystemLanguage.equals("ja"))
        {
            getSystemLanguage = "jp";
        }

        if (getSystemLanguage.equals("zh"))
        {
            getSystemLanguage = "cn";
        }

        return getSystemLanguage;
    }

    private String getLanguage(){
        String getLang =  SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context, SmartHologramSharedPrefrerence.SETTING_LANGUAGE);
        // The saved setting wins; the string getter returns "" when unset, and in that case the
        // device locale is used.
        if (getLang == null || getLang == "" || getLang.equals(null) || getLang.equals(""))
        {
            String checkLang = "";
            Locale locale;
            locale =  context.getResources().getConfiguration().locale;
            checkLang = locale.getLanguage();

            Boolean longlang = checkLang.contains("_");
            // Codes containing "_": any with "ja" give "jp"; those with "zh" give "in" only when
            // they lack "hans" and "cn" but contain "in", else "zh"; all others keep the part
            // before the first "_".
            if (longlang)
            {
                String[] str = checkLang.split("_");
                Boolean checklang2 = checkLang.toLowerCase(Locale.US).contains("hans");
                Boolean checklang3 = checkLang.toLowerCase(Locale.US).contains("hant");
                checkLang = checkLang.toLowerCase(Locale.US);

                if (checkLang.contains("ja"))
                {
                    getLang = "jp";
                }
                else if (checkLang.contains("zh"))
                {
                    if (checklang2)
                    {
                        getLang = "zh";
                    }
                    else if (checkLang.contains("cn"))
                    {
                        getLang = "zh";
                    }
                    else if (checkLang.contains("in"))
                    {
                        getLang = "in";
                    }
                    else
                    {
                        getLang = "zh";
                    }
                }
                else
                {
                    getLang = str[0].toLowerCase(Locale.US);
                }
            }
            else
            {
                // Plain codes swap "cn" to "zh" and "jp" to "ja"; anything else is kept.
                if (checkLang.equals("cn"))
                {
                    getLang = "zh";
                }
                else if (checkLang.equals("jp"))
                {
                    getLang = "ja";
                }
                else
                {
                    getLang = checkLang;
                }
            }
        }
        // "jp" becomes "ja", and a code containing none of ko, ja, vi, en, zh, cn or in falls back
        // to "en", so a French device gives "en".
        if (getLang.contains("jp")){
            getLang = "ja";
        }else{
            if (!getLang.contains("ko") && !getLang.contains("ja") && !getLang.contains("vi") &&
                    !getLang.contains("en") && !getLang.contains("zh") && !getLang.contains("cn")
                    && !getLang.contains("in")) {
                getLang = "en";
            }
        }


        PrintLog.PrintDebug("getLang : " + getLang);
        Log.d("Language", getLang);
        // Runs on every lookup, so each call changes the locale used for later resource loads.
        Locale lang = new Locale(getLang);
        Configuration config = context.getResources().getConfiguration();
        config.locale = lang;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return getLang;
    }
    public boolean checkNetwork() {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network this is null, getType throws, and both checks fall to false.
        NetworkInfo mobile = manager.getActiveNetworkInfo();

        boolean isMobileAvailable = false;

        try{
            isMobileAvailable = mobile.getType() == ConnectivityManager.TYPE_MOBILE;
        }catch(Exception e){
            isMobileAvailable = false;
        }

        boolean isWifiAvailable = false;

        try{
            isWifiAvailable = mobile.getType() == ConnectivityManager.TYPE_WIFI;
        }catch(Exception e){
            isWifiAvailable = false;
        }

        // True only when the active network is mobile or Wi-Fi; other types count as unavailable.
        boolean isNetAvailable = (isMobileAvailable || isWifiAvailable);

        return isNetAvailable;

    }

    public void showAlertNetworkDialog(Context mContext){

        AlertDialog.Builder l_dialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        else
            l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);

        l_dialogBuilder.setMessage(R.string.please_chek_network);
        l_dialogBuilder.setTitle(R.string.network_connect_check);
        l_dialogBuilder.setCancelable(false);
        l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        l_dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Failures from show are printed and swallowed, so the caller continues without a dialog.
        try {
            l_dialogBuilder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public String getCountryName(final String p_languageCode) {

        String getLang =  getSystemLanguage();
        if (getLang.contains("jp"))
        {
            getLang = "ja";
        }
        // The argument is the country part of the Locale, and the name is rendered in the app
        // language, e.g. "KR" with "ko" gives the Korean name of Korea; jp is turned back into ja
        // because getSystemLanguage returns jp.
        Locale loc = new Locale(getLang, p_languageCode);
        return loc.getDisplayCountry(loc);
    }

    public boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS, including services that are missing or need an update,
        // yields false.
        return resultCode == ConnectionResult.SUCCESS;
    }
}
