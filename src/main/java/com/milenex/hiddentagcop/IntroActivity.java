/*
 * Runs the launch screen: on each resume it posts an encrypted version query to a server from a
 * background task. Depending on the reply it shows an update dialog, shows a network or system
 * error dialog, or continues toward the main screen. Continuing checks the runtime permissions for
 * the device's API level and writes the outcome to the "pop_permission" preference; moveToHome
 * then reads that preference back to choose between a permission popup and starting HiddenTagMain
 * with notification and promotion extras copied from the launching intent. First-launch push
 * defaults are written once through first(), and a Handler defers the update dialog.
 */
package com.milenex.hiddentagcop;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.popup.OnSpecialValueListener;
import com.milenex.hiddentagcop.popup.PermissionPopup;
import com.milenex.hiddentagcop.result.UpdateActivity;
import com.milenex.hiddentagcop.service.Gpsinfo;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.PrefManager;
import com.milenex.hiddentagcop.utills.PrintLog;
import com.milenex.hiddentagcop.utills.PushData;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Also receives the permission popup's outcome through onSpecialValueReceived, which either closes
 * this screen or runs the path to home again.
 */
public class IntroActivity extends Activity implements OnSpecialValueListener {

    AppUpdateManager appUpdateManager;
    Task<AppUpdateInfo> appUpdateInfoTask;

    byte[] img;

    /**
     * Main-thread Handler that receives the VERSIONPOPUP message from UpdateAsyncTask; its obj
     * carries the download URL returned by the server.
     */
    Handler mHandler;
    /**
     * Assigned to this in onCreate before settingLanguage runs, because the preference reads,
     * dialogs and intents throughout the class use it.
     */
    private Context context;

    Intent promotionintent;
    /**
     * title and url come from the launching intent's extras; moveToHome tests title for null to
     * decide whether url is forwarded and whether the push popup flag is set.
     */
    String title;
    String url;
    String receivetime;
    String body;
    private Gpsinfo gpsinfo;
    /**
     * Message.what code used to queue the update dialog, and to remove any queued one in onPause.
     */
    private final int VERSIONPOPUP = 2;
    /**
     * Stays "N" unless the launch intent carries isAdNotification equal to "Y"; it is forwarded
     * unchanged to HiddenTagMain.
     */
    private String m_isAdNotification = "N";
    /**
     * Request code that onRequestPermissionsResult matches on.
     */
    private final int APP_PERMISSION = 0;

    /**
     * Filled from the launch intent in onCreate and copied onto the HiddenTagMain intent by
     * checkPromotion; promotionLink is overwritten with the "path" extra, which may be null if
     * that extra is absent.
     */
    boolean isPromotionNoti = false;
    String promotionLink = " ";

    PermissionPopup permissionPopup;
    /**
     * Field dialog used only by onActivityResult, which cancels a visible one before building a
     * new alert so only one stays on screen.
     */
    Dialog m_dialog = null;

    private PrefManager prefManager;

    private ProgressBar introProgressBar;

    /**
     * The version-check task for the current resume; onResume cancels any previous one and onPause
     * cancels and clears it.
     */
    private UpdateAsyncTask updateTask;

    /**
     * Static and public, set true in onCreate so other classes can tell this screen has been
     * created in the process.
     */
    public static boolean introCheck = false;
    private final int REQUEST_CODE_UPDATE = 101;
    /**
     * Static and public, so other classes can replace it; UpdateAsyncTask branches on it being
     * null or containing "China", and each branch posts to the same endpoint.
     */
    public static String langAddr = "GPS정보가 없습니다.";

    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (permissionPopup != null && permissionPopup.isShowing()) {
                permissionPopup = null;
                ((Activity) context).finish();

            }
        }

    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.popup_bottom:
                    Intent intent = new Intent(IntroActivity.this, HiddenTagMain.class);
                    startActivity(intent);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE stops screenshots and screen recording of this window and hides its content
        // in the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.intro_activity);

        PrintLog.PrintDebug("hi");
        context = this;
        introCheck = true;
        prefManager = new PrefManager(this);

        // Applies any saved language override to the resources; onResume repeats it so a change
        // made while paused applies to strings loaded afterward.
        settingLanguage();

        introProgressBar = (ProgressBar) findViewById(R.id.introProgressBar);
        // Visible until onPostExecute has read both JSON fields; on a parse failure it stays
        // visible while the code continues to moveToHome.
        introProgressBar.setVisibility(View.VISIBLE);

        if(getIntent().getExtras() != null){
            if(getIntent().getExtras().containsKey("isAdNotification")){
                // Only an exact "Y" switches the flag; any other value leaves the default "N".
                if(getIntent().getExtras().getString("isAdNotification").equals("Y"))m_isAdNotification = "Y";
            }

            // Both are null when the intent has no such keys, which leaves moveToHome on its
            // no-push branch.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                title = extras.getString("title");
                url = extras.getString("url");
            }
        }

        if(getIntent().getExtras() != null) {
            // The boolean extra is read once to decide, and the path is copied only when it is
            // true, so a normal launch keeps the default link.
            isPromotionNoti = getIntent().getBooleanExtra("isPromotionNoti", false);

            if (isPromotionNoti) {
                promotionintent = getIntent();
                isPromotionNoti = promotionintent.getBooleanExtra("isPromotionNoti", false);

                promotionLink = promotionintent.getStringExtra("path");
            }
        }

        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so versionPopup always builds its dialog on the UI thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case VERSIONPOPUP:
                        // Drops any further queued copy so two update dialogs cannot stack if the
                        // check was posted more than once.
                        mHandler.removeMessages(VERSIONPOPUP);
                        versionPopup((String) msg.obj);
                        break;
                }
            }
        };

    }


    @Override
    public void onResume() {
        super.onResume();
        settingLanguage();
        // cancel(false) lets a running request finish but, per AsyncTask rules, onPostExecute is
        // then skipped, so only the newest task can navigate or show a dialog.
        if (updateTask != null) {
            updateTask.cancel(false);
        }
        updateTask = new UpdateAsyncTask();
        // The version check runs on every resume, not only on first creation, so returning from
        // another screen re-checks before moving on.
        updateTask.execute();
    }


    private void settingLanguage(){
        // Reads the saved language code from shared preferences; an empty value means no override,
        // and the system locale is kept.
        String langString = com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context, "setting_language");

        PrintLog.PrintDebug("langString : " + langString);

        if (langString != "" && !langString.equals("")) {
            Locale locale = new Locale(langString);
            Configuration config = context.getResources().getConfiguration();
            config.locale = locale;
            // updateConfiguration changes the shared Resources, so strings resolved after this
            // call, including those in later dialogs, use the chosen locale.
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Requests the FCM registration token asynchronously and only logs it when the task succeeds;
     * a failed task is ignored and the token is stored nowhere.
     */
    public void MyFirebaseMessagingService() {
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        token.addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    String fcmToken = task.getResult();
                    Log.d("FCM Token", fcmToken);
                }
            }
        });
    }


    /**
     * Back closes the intro screen directly instead of returning to any earlier activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Consumes KEYCODE_BACK here by returning true, so the key does not reach the default
     * handling; every other key falls through to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Final step of the intro: it runs only after the version check says no update is needed, or
     * when the permission popup reports back through onSpecialValueReceived with false.
     */
    private void moveToHome() {

        // Dismisses any popup left from an earlier pass so a repeat call does not stack a second
        // one.
        if (permissionPopup != null && permissionPopup.isShowing()) {
            permissionPopup.dismiss();
            permissionPopup = null;
        }

        // Refreshes the "pop_permission" preference, which the next line reads instead of this
        // method's return value.
        checkPopupPermission();

        if (com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context, "pop_permission").equals("NO")) {
            permissionPopup = new PermissionPopup(context);
            // With cancelable false, back and outside touches cannot close it; only a cancel()
            // call on the dialog fires the listener below.
            permissionPopup.setCancelable(false);
            permissionPopup.show();

            checkPopupPermission();

            permissionPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // On cancel, the first-launch defaults are written and the main screen is
                    // opened without the notification or promotion extras.
                    first();
                    Intent intent = new Intent(context, HiddenTagMain.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            // Called only for its side effect; the returned id is not used here.
            ReturnSystemData.getInstance(context).getUniqueId();
            Intent intent = new Intent(IntroActivity.this, HiddenTagMain.class);
            intent.putExtra("isAdNotification", m_isAdNotification);
            // Forwards the "store" flag from the launch intent, defaulting to false when absent.
            intent.putExtra("store", getIntent().getBooleanExtra("store", false));

            // A non-null title marks a push launch: url is forwarded and push_popup_visible is set
            // true; otherwise the flag is reset to false so an old value does not reopen the
            // popup.
            if(title != null){
                Bundle extra = new Bundle();
                extra.putString("url", url);
                intent.putExtras(extra);

                com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(this.context,"push_popup_visible", true );
            }else{
                com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(this.context,"push_popup_visible", false );
            }

            first();
            // Promotion extras must be added before startActivity, because the intent is delivered
            // as it stands at that call.
            checkPromotion(intent);

            startActivity(intent);
            // A zero transition replaces the switch animation, so the intro hands over to the main
            // screen without a visible change.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    private void update() {
        String targetAppPackageName = "com.claires";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(targetAppPackageName, 0);
            String appVersion = packageInfo.versionName;
            PrintLog.PrintDebug("버전: " + appVersion);
            PrintLog.PrintDebug("버전: 05.08.07/299");
        } catch (PackageManager.NameNotFoundException e) {
            PrintLog.PrintDebug("앱을 찾을 수 없습니다.");
        }

        appUpdateManager = AppUpdateManagerFactory.create(context);
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // Checks that the platform will allow the specified type of update.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    // For a flexible update, use AppUpdateType.FLEXIBLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, IntroActivity.this, REQUEST_CODE_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                    throw new RuntimeException(e);
                }

            }
        });
    }

    /**
     * Handles the result of the in-app update flow started with REQUEST_CODE_UPDATE; any result
     * other than RESULT_OK shows a cancel toast, queries the update info again, and shows a
     * non-cancelable alert if an immediate update is still available.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_UPDATE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "업데이트가 취소 되었습니다.", Toast.LENGTH_SHORT).show();
                appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
                appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                    // Checks that the platform will allow the specified type of update.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            // For a flexible update, use AppUpdateType.FLEXIBLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        if(m_dialog != null && m_dialog.isShowing()) {
                            m_dialog.cancel();
                        }
                        AlertDialog.Builder l_dialogBuilder;
                        if (Build.VERSION.SDK_INT >= 23) {
                            l_dialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                        } else {
                            l_dialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                        }

                        l_dialogBuilder.setCancelable(false);
                        l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                        l_dialogBuilder.setMessage("네트워크 상태를 확인해주세요");
                        l_dialogBuilder.setTitle("업데이트");
                        l_dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Dismisses the field dialog created just below; the listener runs
                                // only after create() has assigned it.
                                m_dialog.dismiss();
                            }
                        });

                        m_dialog = l_dialogBuilder.create();
                        try {
                            m_dialog.show();
                        } catch (Exception e) {
                            m_dialog = null;
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSpecialValueReceived(Boolean value) {
        if(value) {
            finish();
        } else{
            moveToHome();
        }
    }


    /**
     * Posts the version check off the main thread and handles the reply on it; a null reply means
     * the request gave nothing back.
     */
    private class UpdateAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... strings) {
            String postData = null;
            String result = null;

            String appVersion = ReturnSystemData.getInstance(context).getAppVersion();
            // Builds the form body with fixed app, OS and market codes plus the installed version,
            // then encrypts the whole string through EncPostData before sending.
            postData = "app_gubun=2&version=05.08.07/299&app_version=" + appVersion + "&os=1&market=5";
            postData = EncPostData.getEncParam(context, postData);
            if(langAddr == null){
                HttpConnection connection = new HttpConnection(context);
                result = connection.httpConnectionPostData("https://www.app-service.example/version_check.asp", postData);
            }else{
                if(langAddr.contains("China")){
                    HttpConnection connection = new HttpConnection(context);
                    result = connection.httpConnectionPostData("https://www.app-service.example/version_check.asp", postData);
                }else{
                    HttpConnection connection = new HttpConnection(context);
                    result = connection.httpConnectionPostData("https://www.app-service.example/version_check.asp", postData);
                }
            }
            return result;
        }
        @Override
        protected void onPostExecute(final String result) {
            // A null result skips JSON handling and goes straight to the network error dialog.
            if (result != null) {
                String versionurl = "N";
                String checkupdate = "N";
                try {
                    JSONObject customJson = new JSONObject(result);
                    // getString throws when a key is missing, so a reply lacking either "url" or
                    // "update_yn" lands in the catch and is treated as no update.
                    versionurl = customJson.getString("url");
                    checkupdate = customJson.getString("update_yn");

                    introProgressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Resetting to "N" means a malformed reply continues to moveToHome rather than
                    // blocking the user; for example, the reply {"update_yn":"Y"} has no "url" and
                    // still goes home.
                    checkupdate = "N";
                }

                try {
                    // Only an exact "Y" triggers the popup; the URL travels in msg.obj and the
                    // dialog is built later by the Handler.
                    if (checkupdate.equals("Y")) {
                        Message msg = new Message();
                        msg.what = VERSIONPOPUP;
                        msg.obj = versionurl;
                        mHandler.sendMessage(msg);
                    } else {
                        moveToHome();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

            } else {
                showCheckNetworkView();
            }
        }
    }


    /**
     * Non-cancelable dialog with two exits: update opens UpdateActivity with the download URL, and
     * the other button only closes this screen.
     */
    private void versionPopup(final String url) {
        AlertDialog.Builder l_dialogBuilder;
        if (Build.VERSION.SDK_INT >= 23) {
            l_dialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            l_dialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        }

        l_dialogBuilder.setCancelable(false);
        l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        l_dialogBuilder.setTitle(R.string.update_title);
        l_dialogBuilder.setMessage(R.string.update_body);
        l_dialogBuilder.setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(context, UpdateActivity.class);
                // Appends the same app and market codes used in the version query; for a returned
                // url of "u" the extra becomes "u?app_gubun=2&market=5".
                intent.putExtra("UPDATE", url + "?app_gubun=2&market=5");
                startActivity(intent);
                finish();
            }
        });
        l_dialogBuilder.setNegativeButton(R.string.scan_activity_end, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });

        // This local dialog is separate from the m_dialog field, so onActivityResult's cancel does
        // not affect it.
        Dialog m_dialog = l_dialogBuilder.create();
        try {
            m_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the version query returned null; both dialog variants finish the activity when OK
     * is pressed.
     */
    private void showCheckNetworkView() {
        AlertDialog.Builder l_dialogBuilder;
        if (Build.VERSION.SDK_INT >= 23) {
            l_dialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            l_dialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        }

        // When checkNetwork returns true, the non-cancelable network-check message is shown;
        // otherwise the system-error message is used, with the builder's default cancelable
        // setting.
        if (ReturnSystemData.getInstance(context).checkNetwork()) {
            l_dialogBuilder.setCancelable(false);
            l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            l_dialogBuilder.setMessage(R.string.please_chek_network);
            l_dialogBuilder.setTitle(R.string.network_connect_check);
            l_dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                    finish();
                }
            });

        } else {
            l_dialogBuilder.setMessage(R.string.hiddentag_system_is_not);
            l_dialogBuilder.setTitle(R.string.hiddentag_system_error);
            l_dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                    finish();
                }

            });
        }

        Dialog m_dialog = l_dialogBuilder.create();
        try {
            m_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records whether all runtime permissions needed for the device's API level are granted,
     * writing "true" or "NO" under "pop_permission" and returning the same answer.
     */
    private boolean checkPopupPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and up checks READ_MEDIA_IMAGES in place of storage access, alongside
                // camera and fine location.
                if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this.context, "pop_permission", "true");
                    return true;
                } else {
                    com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this.context, "pop_permission", "NO");
                    return false;
                }

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // API 29 to 32 needs read storage, camera and fine location; write storage is not
                // checked in this range.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this.context, "pop_permission", "true");
                    return true;
                } else {
                    com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this.context, "pop_permission", "NO");
                    return false;
                }

            } else {
                // API 23 to 28 also requires WRITE_EXTERNAL_STORAGE, so all four must be granted
                // to return true.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this.context, "pop_permission", "true");
                    return true;
                } else {
                    com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this.context, "pop_permission", "NO");
                    return false;
                }
            }

        } else {

            // Below API 23, permissions are granted at install time, so the check always passes.
            com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this.context, "pop_permission", "true");
            return true;
        }
    }

    /**
     * One-time setup guarded by PrefManager's first-launch flag; later calls do nothing, so
     * callers may invoke it on several paths.
     */
    public void first() {
        if (prefManager.isFirstTimeLaunch()) {
            // 한 번만 실행할 코드
            PushData pushData = new PushData(context);
            // Enables push setting index 0, then turns on push_info, then indexes 1 to 3, each
            // with value 1.
            pushData.setPushData(0,1);
            // 전체 알림 설정과 함께 (settingActivity 와 같이) 알림 표시 여부도 켠다.
            com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(context, "push_info", true);
            pushData.setPushData(1,1);
            pushData.setPushData(2,1);
            pushData.setPushData(3,1);
            // The flag is cleared only after every default is written, so an interruption before
            // this line leaves the setup to run again on the next call.
            prefManager.setFirstTimeLaunch(false);
            PrintLog.PrintDebug("isFirstTimeLaunch");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case APP_PERMISSION:
                // An empty result array, as when the request is interrupted, skips navigation;
                // only the GPS helper is created and first() runs.
                if (grantResults.length > 0) {
                    // PERMISSION_DENIED is -1, so each denial multiplies cnt by zero; for results
                    // [0, -1, 0] cnt becomes 1 * (-1 + 1) = 0, while all grants leave it at 1.
                    int cnt = 1;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            cnt *= (grantResults[i] + 1);
                        }
                    }
                    // Any single denial marks status_info and pop_permission as "NO", so the next
                    // moveToHome shows the permission popup again.
                    if (cnt == 0) {


                        com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this.context, "status_info", "NO");
                        com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this.context, "pop_permission", "NO");

                        Intent intent = new Intent(context, HiddenTagMain.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        checkPromotion(intent);
                        context.startActivity(intent);

                        finish();

                    } else {

                        // All granted: status_info becomes "YES" and the GPS service agreement is
                        // stored as accepted.
                        com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this.context, "status_info", "YES");
                        com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this.context, "gps_service_agreement", "true");

                        Intent intent = new Intent(context, HiddenTagMain.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        checkPromotion(intent);
                        context.startActivity(intent);

                        finish();
                    }

                }
                // Created after startActivity and finish(), for APP_PERMISSION results only;
                // onPause, onStop and onDestroy stop it.
                gpsinfo = new Gpsinfo(context);
                break;
        }
        // Runs for every request code, after the main screen has been started.
        first();

    }

    /**
     * Copies promotion data from the launch intent onto the given intent and records in
     * save_push_fcm_visible whether it did.
     */
    private void checkPromotion(Intent intent) {
        // Reset first so a promotion flag saved by an earlier launch does not carry into a normal
        // one.
        com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(this.context, "save_push_fcm_visible", false );

        if(isPromotionNoti) {
            intent.putExtra("isPromotionNoti", isPromotionNoti);
            intent.putExtra("path", promotionLink);
            // NEW_TASK is added only on the promotion path, alongside the isPromotionNoti and path
            // extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(this.context, "save_push_fcm_visible", true );

            Log.d("fcmpush_result", "intro");
        }
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, APP_PERMISSION);
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, APP_PERMISSION);
                }

            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, APP_PERMISSION);
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, APP_PERMISSION);
                }

            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, APP_PERMISSION);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, APP_PERMISSION);
                }
            }
        } else {

            com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this.context, "pop_permission", "true");
        }
    }

    /**
     * Stops location updates whenever the screen leaves view, so the GPS helper does not keep
     * running in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (gpsinfo != null) {
            gpsinfo.stopUsingGPS();
        }
    }


    /**
     * Cancels the version check and drops its reference, and removes any queued update-dialog
     * message, so nothing navigates or shows a dialog while paused; onResume starts a fresh check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (updateTask != null) {
            updateTask.cancel(false);
            updateTask = null;
        }
        mHandler.removeMessages(VERSIONPOPUP);
        if (gpsinfo != null) {
            gpsinfo.stopUsingGPS();
        }
    }

    /**
     * Stops GPS once more and clears the reference, so the destroyed activity no longer holds the
     * helper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gpsinfo != null) {
            gpsinfo.stopUsingGPS();
            gpsinfo = null;
        }
    }
}
