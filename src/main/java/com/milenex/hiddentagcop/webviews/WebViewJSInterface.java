/*
 * Exposes native Android actions to JavaScript running in the app's WebView screens and calls back
 * into those pages by loading "javascript:" URLs. Most bridge methods check which host activity
 * mContext is with instanceof, or simply cast it, and then reach that screen's static WebView or
 * handler. Profile edits flow through a chain of AsyncTasks: getUserInfo fetches the account, then
 * updateUserInfo or insertUserHistory posts the change or the point award, and dofailed rolls back
 * the stored preference when any step fails. The report flow sets up gpsHandler, gets a fix from
 * the fused provider or from Gpsinfo polling, asks the server once (guarded by isGpsOnCheck), and
 * on OPEN_REPORT sendServer opens GoneWebViewLayout with encrypted parameters. The static nested
 * AndroidBridge is a separate bridge bound to one ResultWebChromActivity and its WebView.
 */
package com.milenex.hiddentagcop.webviews;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.db.SmartHologramDBHelper;
import com.milenex.hiddentagcop.db.storage.HistoryStorage;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.main.myinfo.MyDatePickerDialog;
import com.milenex.hiddentagcop.main.myinfo.nicknameActivity;
import com.milenex.hiddentagcop.network.GpsUpdate;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.popup.LogoutPopup;
import com.milenex.hiddentagcop.popup.MytagPopup;
import com.milenex.hiddentagcop.popup.PointPopup;
import com.milenex.hiddentagcop.result.ResultWebChromActivity;
import com.milenex.hiddentagcop.service.Gpsinfo;
import com.milenex.hiddentagcop.utills.DateUtil;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.PrintLog;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.vo.UserInfo;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJSInterface {

    /**
     * Set to true by updateNickName when a GoneWebViewLayout host opens the nickname screen;
     * nothing in this class resets it.
     */
    public static boolean goneW = false;
    /**
     * Same as goneW, but set when the host is ResultWebChromActivity.
     */
    public static boolean resultW = false;
    /**
     * Message code for gpsHandler that polls Gpsinfo until it has a location; it re-posts itself
     * with one of the two delays below.
     */
    public final int LOCATION_INFO_CHECK = 10;
    /**
     * Message code whose msg.obj must be a String of the form "servergubun&&url"; the handler
     * splits it and calls sendServer.
     */
    public final int OPEN_REPORT = 2;
    /**
     * Message code that shows the network-check alert; OPEN_REPORT sends it when its payload can't
     * be split or sendServer throws.
     */
    public final int ERROR = 30;
    /**
     * Message code for the 15000 ms timeout posted after a successful location-settings check; any
     * fix removes it, otherwise it shows the GPS-failed dialog.
     */
    public final int LOADING_TIMER = 40;
    /**
     * Poll delay used while the network location provider is off, so only satellite GPS can
     * answer.
     */
    private final int LOCATION_CHECK_TIME = 2000;     //네트워크 gps listener check time
    /**
     * Faster poll delay used when the network provider is on and a fix is expected soon.
     */
    private final int LOCATION_VALUE_CHECK_TIME = 500;  //gps 정보 체크 시간
    /**
     * Latest latitude; 0 means no fix yet, and sendServer treats exactly 0 as missing and falls
     * back to Gpsinfo.
     */
    private double gps_lat = 0.0;
    /**
     * Latest longitude, always written together with gps_lat.
     */
    private double gps_long = 0;
    /**
     * Replaced on every setGpsHandler call; the no-argument Handler constructor binds it to the
     * Looper of the thread that creates it.
     */
    public Handler gpsHandler;
    /**
     * Ensures checkReportServer is requested once per report flow: isGpsOn and start_report set it
     * to true, and every location path checks it first. Nothing here sets it back to false, so a
     * second flow on the same instance relies on start_report calling the server directly.
     */
    public boolean isGpsOnCheck = false;
    /**
     * Host activity; most methods cast it to a concrete activity type, so it must be the screen
     * the calling page runs in.
     */
    Context mContext;
    /**
     * Guard for showAlertView(int, int): while it is non-null a new confirm dialog is not created,
     * and both buttons clear it.
     */
    Dialog mDialog;
    /**
     * Created lazily in setGoogleLocationSetting and reused for update requests, last-location
     * reads and stopLocationUpdates.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Assigned in getGps (or locationCallback) and must be set before setGoogleLocationSetting's
     * success listener registers it.
     */
    private LocationCallback mLocationCallback;
    /**
     * 회원 정보
     */
    UserInfo userInfo;
    /**
     * Fallback location source used when the fused provider isn't available, and re-created in
     * sendServer to read coordinates.
     */
    private Gpsinfo gpsinfo;
    private FragmentActivity activity;
    /**
     * Sends the raw coordinates in sendServer alongside the encoded ones placed in the report URL.
     */
    private GpsUpdate gpsUpdate;

    /**
     * Instantiate the interface and set the context
     */
    public WebViewJSInterface(Context c) {
        // Only the context is stored, so methods that need activity come from the cast of
        // mContext.
        mContext = c;
    }

    public WebViewJSInterface(Context c, FragmentActivity activity) {
        // Two-argument form also keeps the FragmentActivity reference.
        mContext = c;
        this.activity = activity;
    }


    /**
     * Stores the page's serial number on the host; the unchecked cast means it only works when
     * mContext is a ResultWebChromActivity.
     */
    @JavascriptInterface
    public void callLanding(String srno) {
        ((ResultWebChromActivity) mContext).serial_number = srno;
    }

    /**
     * Overrides toString so JavaScript calling it gets "Mobile", the same name getGps later
     * unregisters from the WebView.
     */
    @Override
    @JavascriptInterface
    public String toString() {
        return ("Mobile");
    }

    /**
     * Opens AdvertisePageActivity and passes only url as its "url" extra.
     */
    @JavascriptInterface
    public void loadUrlWithTitleImag(String imgUrl, String url) {
        Intent intent = new Intent(mContext, AdvertisePageActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    // 홈으로 이동시켜줌
    @JavascriptInterface
    public void callGoHome() {
        // Finishes the host only if it is one of these two screens; for any other host the call
        // does nothing.
        if (mContext instanceof WebViewLayoutActivity) {
            ((WebViewLayoutActivity) mContext).finish();
        } else if (mContext instanceof GoneWebViewLayout) {
            ((GoneWebViewLayout) mContext).finish();
        }
    }

    /**
     * Hands the request to HttpConnection with the main screen's static push handler, so the reply
     * is delivered to HiddenTagMain rather than to this bridge; 3 is passed straight through as
     * the request type.
     */
    @JavascriptInterface
    public void callAppContent(String id) {
        HttpConnection httpConnection = new HttpConnection(mContext, HiddenTagMain.mPushHandler);
        httpConnection.getPointHistory(3, id);

    }

    /**
     * Records which host started the nickname screen in goneW or resultW before launching it;
     * other hosts get no screen at all.
     */
    @JavascriptInterface
    public void updateNickName() {
        if (mContext instanceof GoneWebViewLayout) {
            goneW = true;
            // 닉네임 변경 화면 이동
            Intent intent = new Intent(mContext, nicknameActivity.class);
            mContext.startActivity(intent);
        } else if (mContext instanceof ResultWebChromActivity) {
            resultW = true;
            // 닉네임 변경 화면 이동
            Intent intent = new Intent(mContext, nicknameActivity.class);
            mContext.startActivity(intent);
        }
    }

    // 마이태그 선택
    @JavascriptInterface
    public void getMyTag() {
        // On Lollipop and later the popup's create() is called explicitly before show(); earlier
        // versions rely on show() alone.
        MytagPopup mytagPopup = new MytagPopup(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mytagPopup.create();
        }
        mytagPopup.show();

        // Cancelling the popup (back key or outside touch) takes the host page one step back in
        // its history; goBack is posted because WebView calls must run on the UI thread.
        mytagPopup.setOnCancelListener(new Dialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mContext instanceof GoneWebViewLayout) {
                    GoneWebViewLayout.webview.post(new Runnable() {
                        @Override
                        public void run() {
                            GoneWebViewLayout.webview.goBack();
                        }
                    });
                } else if (mContext instanceof ResultWebChromActivity) {
                    ResultWebChromActivity.m_webView.post(new Runnable() {
                        @Override
                        public void run() {
                            ResultWebChromActivity.m_webView.goBack();
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves the three address strings from the page into HiddenTagMain statics; sendServer later
     * appends all three to the report parameters unencoded before encryption.
     */
    @JavascriptInterface
    public void updateGps(String address_n, String address_a, String address) {
        HiddenTagMain.address_a = address_a;
        HiddenTagMain.address_n = address_n;
        HiddenTagMain.address = address;
    }

    // 사용자 성별 update
    @JavascriptInterface
    public void updateGender() {
        // Gender uses gubun "2" through the getUserInfo chain; when offline it calls
        // genderState(3) and shows the shared network dialog instead of any request.
        if (ReturnSystemData.getInstance(mContext).checkNetwork() == true) {
            getUserInfo getUserInfo = new getUserInfo();
            getUserInfo.execute("2");
        } else {
            genderState(3);
            ReturnSystemData.getInstance(mContext).showAlertNetworkDialog(mContext);
        }
    }

    @JavascriptInterface
    public void updateCountry() {
        // Only writes a debug log; no picker is opened.
        PrintLog.PrintDebug("picker");
    }

    // 사용자 이미지 update
    @JavascriptInterface
    public void updateUserImg() {

        // The click handler compares the chosen label text against these strings, not the index,
        // so the three resource strings must stay distinct.
        final CharSequence[] item = {mContext.getString(R.string.txt_camera),
                mContext.getString(R.string.txt_photo_album),
                mContext.getString(R.string.scan_activity_cancel)};
        AlertDialog.Builder l_dialogBuilder;
        // API 23 and later get the light device-default alert theme; older versions fall back to
        // the dark device-default theme.
        if (Build.VERSION.SDK_INT >= 23) {
            l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        }
        l_dialogBuilder.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each choice starts the host's own permission flow for camera or gallery; the
                // third entry just dismisses.
                if (mContext instanceof GoneWebViewLayout) {
                    if (item[which].equals(mContext.getString(R.string.txt_camera))) {
                        ((GoneWebViewLayout) mContext).checkPermission();
                    } else if (item[which].equals(mContext.getString(R.string.txt_photo_album))) {
                        ((GoneWebViewLayout) mContext).callGalleryPermission();
                    } else
                        dialog.dismiss();
                    // This post runs for every choice, including cancel: it pushes the stored
                    // image-check flag to setUserImg and then reloads the page, so the reload
                    // discards whatever the JS call changed unless the page reads it again.
                    GoneWebViewLayout.webview.post(new Runnable() {
                        @Override
                        public void run() {
                            GoneWebViewLayout.webview.loadUrl("javascript:setUserImg('" +
                                    SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_image_check_yn") + "')");

                            GoneWebViewLayout.webview.reload();
                        }
                    });

                } else if (mContext instanceof ResultWebChromActivity) {
                    // Same camera/gallery/cancel branching for the result screen, using its own
                    // permission methods.
                    if (item[which].equals(mContext.getString(R.string.txt_camera))) {
                        ((ResultWebChromActivity) mContext).checkPermission();
                    } else if (item[which].equals(mContext.getString(R.string.txt_photo_album))) {
                        ((ResultWebChromActivity) mContext).callGalleryPermission();
                    } else
                        dialog.dismiss();
                    // Pushes the image-check flag and reloads the result WebView, mirroring the
                    // GoneWebViewLayout branch.
                    ResultWebChromActivity.m_webView.post(new Runnable() {
                        @Override
                        public void run() {
                            ResultWebChromActivity.m_webView.loadUrl("javascript:setUserImg('" +
                                    SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_image_check_yn") + "')");
                            ResultWebChromActivity.m_webView.reload();
                        }
                    });
                }
            }
        });
        l_dialogBuilder.show();
    }

    // 사용자 생년
    @JavascriptInterface
    public void updateBirthYear() {
        // This calendar holds the current time first, for setMaxDate, and is then moved to the
        // year 1900 for setMinDate, so the two calls must stay in this order.
        Calendar calender = new GregorianCalendar();
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy", Locale.getDefault());
        String mYear = formatYear.format(currentTime);
        // The current year parsed as an int; the picker starts on January 1 of that year (month
        // index 0, day 1).
        int mYYYY = Integer.valueOf(mYear);
        int dialogTheme = 0;

        // On N and later the custom MyDatePicker style is used; 0 tells the dialog to use its
        // default theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dialogTheme = R.style.MyDatePicker;
        } else {
            dialogTheme = 0;
        }

        // Only the selected year is kept, stored as a string under "user_birthday"; month and day
        // are dropped. The confirm dialog with gender 0 then runs the birth-year upload.
        DatePickerDialog.OnDateSetListener mDateSet = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // 사용자 데이터 저장
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_birthday",Integer.toString(year));
                showAlertView(1,0);

            }
        };

        MyDatePickerDialog myDatePickerDialog = new MyDatePickerDialog(mContext, dialogTheme, mDateSet, mYYYY, 0, 1);
        // init resets the start date and installs a change listener that puts the birth-year title
        // back every time the user scrolls the picker.
        myDatePickerDialog.getDatePicker().init(mYYYY, 0, 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myDatePickerDialog.setTitle(mContext.getString(R.string.txt_select_the_birth_year));
            }
        });

        // Upper bound is now, so a future year can't be chosen.
        myDatePickerDialog.getDatePicker().setMaxDate(calender.getTimeInMillis());
        // Moves the same calendar to 1900 while keeping today's month and day; the following
        // setMinDate makes that the earliest selectable date.
        calender.set(Calendar.YEAR, 1900);

        // Transparent window background on N and later so only the styled picker content shows.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            myDatePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        // With max set first and min set here, the picker range runs from 1900 to today; for
        // current year Y the initial value Y-01-01 lies inside it.
        myDatePickerDialog.getDatePicker().setMinDate(calender.getTimeInMillis());
        myDatePickerDialog.setTitle(mContext.getString(R.string.txt_select_the_birth_year));

        // Avoids calling show() twice on the same dialog.
        if(!myDatePickerDialog.isShowing()){
            myDatePickerDialog.show();
        }


    }

    /**
     * gubun picks the question text (1 asks to apply, 2 asks to confirm a change; any other value
     * leaves it blank) and gender picks the action on OK: 1 stores "M" and 2 stores "W" as the
     * gender, 0 runs the birth-year upload. For example updateBirthYear calls (1, 0): OK
     * dismisses, pushes the saved year to setBirthYear on the page, and when online marks the
     * birth year as set and starts getUserInfo("4").
     */
    private void showAlertView(final int gubun, final int gender) {
        AlertDialog.Builder l_dialogBuilder;
        if (Build.VERSION.SDK_INT >= 23) {
            l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        }
        if (gubun == 1) {
            l_dialogBuilder.setMessage(mContext.getString(R.string.txt_will_you_apply));
        } else if (gubun == 2) {
            l_dialogBuilder.setMessage(mContext.getString(R.string.txt_really_change_it));
        }
        // Not cancelable, so only the two buttons close it, and both clear mDialog; otherwise the
        // guard would block every later dialog.
        l_dialogBuilder.setCancelable(false);
        l_dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the guard first so another confirm dialog can open even if the work below
                // throws.
                mDialog = null;
                if (gender == 1) {
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_gender_check", "M");
                    genderStateServer(1);
                } else if (gender == 2) {
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_gender_check", "W");
                    genderStateServer(2);
                }
                // Birth-year path: the page is updated from preferences before the network step,
                // so it shows the new year even when the upload later fails and dofailed clears
                // it.
                if (gender == 0) {
                    dialog.dismiss();

                    if (mContext instanceof GoneWebViewLayout) {
                        GoneWebViewLayout.webview.post(new Runnable() {
                            @Override
                            public void run() {
                                GoneWebViewLayout.webview.loadUrl("javascript:setBirthYear('" +
                                        SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_birthday") + "')");

                            }
                        });

                    } else if (mContext instanceof ResultWebChromActivity) {
                        ResultWebChromActivity.m_webView.post(new Runnable() {
                            @Override
                            public void run() {
                                ResultWebChromActivity.m_webView.loadUrl("javascript:setBirthYear('" +
                                        SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_birthday") + "')");

                            }
                        });
                    }

                    // The check flag is set to "1" before the request; a failure anywhere in the
                    // chain makes dofailed set it back to "0" and clear the year.
                    if (ReturnSystemData.getInstance(mContext).checkNetwork() == true) {
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_birthday_check_yn","1");
                        getUserInfo getUserInfo = new getUserInfo();
                        getUserInfo.execute("4");
                    } else {
                        ReturnSystemData.getInstance(mContext).showAlertNetworkDialog(mContext);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Cancel only clears the guard; nothing stored by the date picker is rolled back.
        l_dialogBuilder.setNegativeButton(R.string.scan_activity_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog = null;
                dialog.dismiss();
            }
        });
        // A dialog is created and shown only while no other one is pending; if show() throws, the
        // guard is cleared so the next call can try again.
        try {
            if (mDialog == null) {
                mDialog = l_dialogBuilder.create();
                mDialog.show();
            }
        } catch (Exception e) {
            mDialog = null;
            e.printStackTrace();
        }
    }

    private void genderStateServer(int gubun) {
        genderState(gubun);
    }

    private void genderState(int gubun) {
    }

    // 마이태그 촬영
    @JavascriptInterface
    public void callCapture() {
        // On API 23 and later the host asks for storage permission first; below that the capture
        // starts straight away by sending message 6 or 20, codes defined by each host's own
        // mHandler.
        if (Build.VERSION.SDK_INT >= 23) {
            if (mContext instanceof ResultWebChromActivity) {
                ((ResultWebChromActivity) mContext).checkStoragePermission();
            } else if (mContext instanceof WebViewLayoutActivity) {
                ((WebViewLayoutActivity) mContext).checkStoragePermission();
            }
        } else {
            if (mContext instanceof ResultWebChromActivity) {
                ((ResultWebChromActivity) mContext).mHandler.sendEmptyMessage(6);
            } else if (mContext instanceof WebViewLayoutActivity) {
                ((WebViewLayoutActivity) mContext).mHandler.sendEmptyMessage(20);
            }
        }
    }


    /**
     * Start the webrepot activity.
     */
    @JavascriptInterface
    public void start_report() {
        // Sets the once-only flag before anything else, so location callbacks that arrive during
        // this flow won't send a second server check.
        isGpsOnCheck = true;
        setGpsHandler();
        // The server reply comes back through gpsHandler; its OPEN_REPORT case expects msg.obj to
        // hold "servergubun&&url".
        HttpConnection httpConnection = new HttpConnection(mContext, gpsHandler);
        httpConnection.checkReportServer();
    }

    /**
     * Start the common camera.
     */
    @JavascriptInterface
    public void callCamera() {
        // Forwards to whichever host is active; each host runs its own camera permission flow, and
        // other hosts are ignored.
        if (mContext instanceof ResultWebChromActivity) {
            ((ResultWebChromActivity) mContext).checkPermission();
        } else if (mContext instanceof GoneWebViewLayout) {
            ((GoneWebViewLayout) mContext).checkPermission();
        } else if (mContext instanceof WebViewLayoutActivity) {
            ((WebViewLayoutActivity) mContext).checkPermission();
        }
    }

    /**
     * Start the common Report.
     */
    @JavascriptInterface
    public void callReport() {
        ((ResultWebChromActivity) mContext).callReport();
    }


    @JavascriptInterface
    public void httpConnect(String url) {
        // Splits the trimmed URL at "?": for "path?a=1&b=2" the first part is the address and
        // "a=1&b=2" is encrypted as post data. With no "?" the data is null, and with several "?"
        // only the text between the first and second is sent.
        String[] urlParams = url.trim().split("\\?");
        HttpConnection httpConnection = new HttpConnection(mContext);
        httpConnection.httpConnectionPostThread(urlParams[0], (urlParams.length >= 2 ? EncPostData.getEncParam(mContext, urlParams[1]) : null));
    }

    @JavascriptInterface
    public void saveMobileDB(String str) {
        // Delegates to saveImageQRData, which needs a ResultWebChromActivity host.
        saveImageQRData(str);
    }

    @JavascriptInterface
    public void gotoKakaoTalk(String kakaotalkId) {
        // Copies the ID to the clipboard and shows a toast so the user can paste it, then opens
        // the chat app named by its package.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", kakaotalkId);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(mContext,mContext.getString(R.string.copy_id),Toast.LENGTH_SHORT).show();
            // When the package isn't installed, getLaunchIntentForPackage returns null and a
            // market: URI opens the store listing instead.
            Intent i = mContext.getPackageManager().getLaunchIntentForPackage("com.kakao.talk");
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(i);
            } else {
                final String kakaourl = "market://details?id=com.kakao.talk";

                Intent intent = null;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, such as no activity able to handle the market URI, finishes the host;
            // the cast means mContext must be an Activity here.
            e.printStackTrace();
            ((Activity) mContext).finish();
        }
    }

    @JavascriptInterface
    public void gotoLine(String lineId) {
        // Same copy, toast, launch-or-store sequence as gotoKakaoTalk, for a different package.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", lineId);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(mContext,mContext.getString(R.string.copy_id),Toast.LENGTH_SHORT).show();
            Intent i = mContext.getPackageManager().getLaunchIntentForPackage("jp.naver.line.android");
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(i);
            } else {
                final String lineurl = "market://details?id=jp.naver.line.android";

                Intent intent = null;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lineurl));
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            // As in gotoKakaoTalk, any failure finishes the host activity.
            e.printStackTrace();
            ((Activity) mContext).finish();
        }
    }

    @JavascriptInterface
    public void getAuthMapMore() {
        // Fixed coordinates; Double.toString drops the trailing zero, so 37.111690 appears in the
        // query as "37.11169".
        double lat = new Double(37.111690);
        double lng = new Double(126.875535);
        // Query carries lat, lng and auth=1, and the page opens in AdvertisePageActivity under the
        // "url" extra.
        String url = "http://203.0.113.105/more.map?lat=" + lat + "&lng=" + lng +"&auth=" + "1";
        Intent i = new Intent(mContext, AdvertisePageActivity.class);
        i.putExtra("url", url);
        mContext.startActivity(i);
    }

    /**
     * The login bridges cast mContext to WebViewLayoutActivity, so they only work on that screen;
     * the data argument isn't read.
     */
    @JavascriptInterface
    public void loginkakao(String data){
        ((WebViewLayoutActivity)mContext).loginKakaotalk();
    }
    /**
     * The bridge picks a Java method by argument count, so both the one-argument and no-argument
     * forms are provided; each just shows a short fixed toast.
     */
    @JavascriptInterface
    public void loginfacebook(String data){
        Toast.makeText((WebViewLayoutActivity)mContext, "无法使用。", Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void loginfacebook() {
        Toast.makeText((WebViewLayoutActivity)mContext, "无法使用。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the host's own login flow; no argument is taken.
     */
    @JavascriptInterface
    public void loginqq(){
              ((WebViewLayoutActivity)mContext).loginQQ();
    }

    /**
     * Both arities show the same fixed toast and start no login.
     */
    @JavascriptInterface
    public void logingoogle(String data){
        Toast.makeText((WebViewLayoutActivity)mContext, "无法使用。", Toast.LENGTH_SHORT).show();
    }
    @JavascriptInterface
    public void logingoogle(){
        Toast.makeText((WebViewLayoutActivity)mContext, "无法使用。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Delegates to the host's login method; the argument is ignored.
     */
    @JavascriptInterface
    public void loginnaver(String data){
        ((WebViewLayoutActivity)mContext).loginNaver();
    }
    @JavascriptInterface
    public void logintwitter(){

    }
    /**
     * Both arities of this bridge call the same host method.
     */
    @JavascriptInterface
    public void loginline(String data){
        ((WebViewLayoutActivity)mContext).LoginLine();
    }

    @JavascriptInterface
    public void loginline(){
        ((WebViewLayoutActivity)mContext).LoginLine();
    }

    @JavascriptInterface
    public void loginweibo() {

    }

    /**
     * Kept as a field so the popup object outlives this call while its listeners are attached.
     */
    LogoutPopup logoutPopup;
    @JavascriptInterface
    public void userLogout() {
        logoutPopup = new LogoutPopup(mContext);
        // As with the tag popup, create() is called explicitly on Lollipop and later before
        // show().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            logoutPopup.create();
        }
        logoutPopup.show();
        logoutPopup.setOnCancelListener(new Dialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // "0" marks a logged-out account throughout this class; on cancel a logged-in user
                // has the account number, device user number and login flag reset, then the main
                // screen is opened. An already logged-out user only sees the popup close.
                if(!SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no").equals("0")){
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_master_no","0");
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_number","0");
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_login_yn","N");
                    Intent mainIntent = new Intent(mContext, HiddenTagMain.class);
                    mContext.startActivity(mainIntent);
                }
            }
        });

        logoutPopup.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    @JavascriptInterface
    public void goHome() {
        // Opens the main screen as a new activity with no flags, so the current screen stays on
        // the back stack.
        Intent homeIntent = new Intent(mContext, HiddenTagMain.class);
        mContext.startActivity(homeIntent);
    }

    @JavascriptInterface
    public void getUserInfo() {
        // Sends the stored login account label to the page's setUserInfo; it always targets
        // GoneWebViewLayout's static WebView, whatever the host is.
        GoneWebViewLayout.webview.post(new Runnable() {
            @Override
            public void run() {
                GoneWebViewLayout.webview.loadUrl("javascript:setUserInfo('" +
                        SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_sns_login_account") + "')");
            }
        });
    }

    @JavascriptInterface
    public void loginsuccess(String object) {

        try {
            // Keeps the text from the first "{" to the last "}", so wrapping text around the JSON
            // is dropped: "x{...}y" becomes "{...}".
            int startindex = object.indexOf("{");
            int lastindex = object.lastIndexOf("}");
            String resultdata = object.substring(startindex,lastindex+1);
            JSONObject jsonObject = new JSONObject(resultdata);
            // "userInfo" holds a JSON string rather than an object, so it is parsed a second time;
            // an empty value skips every write below.
            if(jsonObject.has("userInfo") && !"".equals(jsonObject.getString("userInfo"))){
                String result = jsonObject.getString("userInfo");

                jsonObject = new JSONObject(result);

                // Only "no" uses optString (missing gives ""); every other field uses getString,
                // which throws JSONException when absent.
                String user_marster_no = jsonObject.optString("no");
                String user_country = jsonObject.getString("user_country");
                String user_img = jsonObject.getString("user_img");
                String user_birthyear = jsonObject.getString("user_birthyear");
                String user_nickname = jsonObject.getString("user_nickname");
                String user_gender = jsonObject.getString("user_gender");
                String user_country_yn = jsonObject.getString("country_yn");
                String user_gender_yn = jsonObject.getString("gender_yn");
                String user_image_yn = jsonObject.getString("img_yn");
                String user_birthyear_yn = jsonObject.getString("birthyear_yn");
                String user_nickname_yn = jsonObject.getString("nickname_yn");
                String sns_type = jsonObject.getString("type");
                String id = jsonObject.getString("id");

                // All fields are read before any write, so a missing field aborts with nothing
                // stored rather than with a partly updated profile.
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_master_no",user_marster_no);
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_country_code",user_country);
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_image",user_img);
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_birthday",user_birthyear);
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_nickname",user_nickname);
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_gender_check",user_gender);
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_gender_check_yn",user_gender_yn);
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_country_check_yn",user_country_yn);
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_image_check_yn",user_image_yn);
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_birthday_check_yn",user_birthyear_yn);
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_nickname_check",user_nickname_yn);
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_login_yn","Y");


                // Type "0" stores the id from the response; the other known codes store a fixed
                // provider label. Unknown codes such as "5" or "7" leave the previous label in
                // place.
                switch(sns_type){
                    case "0": //홈페이지 회원 고유 번호가 들어오게 됨
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_sns_login_account",id);
                        break;
                    case "1":   //구글
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_sns_login_account","GOOGLE");
                        break;
                    case "2":   //네이버
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_sns_login_account","NAVER");
                        break;
                    case "3":   //카카오톡
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_sns_login_account","KAKAO");
                        break;
                    case "4"://페이스북
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_sns_login_account","FACEBOOK");
                        break;
                    case "6"://Q Q
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_sns_login_account","QQ");
                        break;
                    case "8"://line
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_sns_login_account","LINE");
                        break;
                    default:

                        break;
                }


            }



        } catch (JSONException e) {
            // A parse failure is only logged; the navigation below still runs.
            e.printStackTrace();
            Log.e("login",e.toString());
        }

        // "Before" in "promotion_load" sends the user to ResultWebChromActivity and closes the
        // login host; any other value returns to the main screen.
        if(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"promotion_load").equals("Before")){
            Intent intent = new Intent(mContext, ResultWebChromActivity.class);
            mContext.startActivity(intent);

            if(mContext instanceof WebViewLayoutActivity) {
                ((WebViewLayoutActivity) mContext).finish();
            }
            else if(mContext instanceof AdvertisePageActivity)
                ((AdvertisePageActivity)mContext).finish();
        }else{
            Intent i;
            i = new Intent(mContext,
                    HiddenTagMain.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing main screen and removes activities
            // above it instead of stacking a new copy.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(i);
        }
    }
    @JavascriptInterface
    public void getGps() {
        // A fresh handler is needed before either location path, since both post to gpsHandler.
        setGpsHandler();
        // Posted to WebViewLayoutActivity's static WebView to run on the UI thread, so this bridge
        // method needs that screen to exist.
        WebViewLayoutActivity.webview.post(new Runnable() {
            @Override
            public void run() {

                // With Play Services the fused provider is used; without it Gpsinfo is polled
                // through LOCATION_INFO_CHECK messages.
                if(ReturnSystemData.getInstance(mContext).checkPlayServices()){
                    setGoogleLocationSetting();
                }else{
                    //구글 플레이서비스를 사용할 수 없을경우 -> 일나 3사를 사용해서 위치정보를 가져옴
                    gpsinfo = new Gpsinfo(mContext);
                    gpsHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
                }

                // setGoogleLocationSetting only reads mLocationCallback inside its success
                // listener, so the callback assigned here is the one registered once the settings
                // check succeeds.
                mLocationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(com.google.android.gms.location.LocationResult locationResult) {
                        // Uses only the newest location in the batch.
                        gps_lat = locationResult.getLastLocation().getLatitude();
                        gps_long = locationResult.getLastLocation().getLongitude();
                        WebViewLayoutActivity.webview.post(new Runnable() {
                            @Override
                            public void run() {
                                // Unregisters the bridge named "Mobile" from this WebView before
                                // passing the coordinates to the page's getGps function.
                                WebViewLayoutActivity.webview.removeJavascriptInterface("Mobile");
                                WebViewLayoutActivity.webview.loadUrl("javascript:getGps('" + gps_lat + "','" + gps_long + "')");
                            }
                        });

                        // Removes the update request after the first result, so the page gets one
                        // fix per getGps call.
                        stopLocationUpdates();
                    }
                };


            }
        });
    }

    /**
     * @param p_string mobile qr data
     */
    private void saveImageQRData(final String p_string) {
        // The QR payload must be a JSON object with an "image" field; that file name is appended
        // to a fixed base URL. Bad JSON is only logged and nothing is saved.
        try {
            JSONObject customJson = new JSONObject(p_string);
            String image = customJson.getString("image");
            final String finalImage = "http://www.company-images.example/company/" + image;

            ((ResultWebChromActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Glide loads the image on the UI thread of the result screen and saveDB runs
                    // when it is ready; the cast assumes the decoded drawable is a BitmapDrawable.
                    Glide.with(mContext).load(finalImage).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            saveDB(((BitmapDrawable) resource).getBitmap(),p_string);
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param g_img sqlite save image
     * sqlite save information data
     * @param p_string mobile qr data
     */
    private void saveDB(Bitmap g_img,String p_string){
        // Saves the current system language under "save_lang" before writing the history row.
        String checklang = ReturnSystemData.getInstance(mContext).getSystemLanguage();
        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"save_lang",checklang);
        HistoryStorage l_storage = new HistoryStorage();
        // The code type comes from the host, so this path needs mContext to be a
        // ResultWebChromActivity.
        l_storage.g_codeType = ((ResultWebChromActivity)mContext).g_decodeType;
        l_storage.g_image = g_img;
        // Save time is the date and time from DateUtil joined by "-".
        l_storage.g_saveTime = DateUtil.getTodayDate() + "-" + DateUtil.getNowTime();
        // Stored content is the raw QR JSON with the "NVcard" prefix in front.
        l_storage.g_contents = "NVcard" + p_string;

        SQLiteDatabase l_db = SmartHologramDBHelper.getInstance(mContext).getWritableDatabase();
        // The history table is created before each insert, then the database is closed after the
        // single insert.
        SmartHologramDBHelper.createHistoryTable(l_db);
        SmartHologramDBHelper.insertHistoryTable(l_db, l_storage);
        l_db.close();
    }

    private void locationCallback() {
        // Alternative callback that reads every location in the batch: each fix cancels the
        // loading timeout, updates the coordinates and, if not yet done, starts the server check.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(com.google.android.gms.location.LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    gpsHandler.removeMessages(LOADING_TIMER);
                    gps_lat = location.getLatitude();
                    gps_long = location.getLongitude();

                    if (!isGpsOnCheck) {
                        isGpsOn();
                    }
                }
            }
        };
    }

    private void isGpsOn() {
        // Flag is set before the request so repeated fixes don't start more checks; the reply
        // arrives on gpsHandler.
        isGpsOnCheck = true;
        HttpConnection httpConnection = new HttpConnection(mContext, gpsHandler);
        httpConnection.checkReportServer();
    }

    /**
     * GPS어패더 에 등록된 핸들러
     * 보고서 시작 버튼을 눌러서 화면전환이 될 경우 해당 핸들러를 등록해서 처리해줌
     */
    private void setGpsHandler() {
        // Handles the report flow's messages on the Looper of the thread that called
        // setGpsHandler.
        gpsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LOCATION_INFO_CHECK:
                        // No location yet but GPS enabled: poll again after 2000 ms when the
                        // network provider is off, or after 500 ms when it is on.
                        if (gpsinfo.getLocation() == null && gpsinfo.isGpsEnabled()) {
                            if (!gpsinfo.isGpsNetworkEnabled()) {
                                gpsHandler.sendEmptyMessageDelayed(LOCATION_INFO_CHECK, LOCATION_CHECK_TIME);
                            } else {
                                gpsHandler.sendEmptyMessageDelayed(LOCATION_INFO_CHECK, LOCATION_VALUE_CHECK_TIME);
                            }
                        } else {
                            // GPS disabled: the check starts only if an earlier fix left gps_lat
                            // non-zero; otherwise polling stops without a request.
                            if (!gpsinfo.isGpsEnabled()) {
                                if (gps_lat != 0 && !isGpsOnCheck) {
                                    isGpsOn();
                                }
                            } else {
                                // Location available: takes the GPS fix, logs it, and starts the
                                // server check once.
                                Location l_lastLoca = gpsinfo.getGPSLocation();
                                gps_lat = l_lastLoca.getLatitude();
                                gps_long = l_lastLoca.getLongitude();
                                PrintLog.PrintDebug("lat : " + gps_lat + " lon : " + gps_long);

                                if (!isGpsOnCheck) {
                                    isGpsOn();
                                }
                            }
                        }
                        break;

                    case OPEN_REPORT:
                        try {
                            // For payload "A&&B" sendServer gets ("A", "B"); a payload with no
                            // "&&" throws ArrayIndexOutOfBoundsException and is turned into an
                            // ERROR message.
                            String[] split = ((String) msg.obj).split("&&");
                            sendServer(split[0], split[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            gpsHandler.sendEmptyMessage(ERROR);
                        }
                        break;
                    case ERROR:
                        // Calls the no-argument showAlertView, the network-check alert.
                        showAlertView();
                        break;
                    case LOADING_TIMER:
                        try {
                            // Removes any other pending timeout before showing the GPS-failed
                            // dialog.
                            gpsHandler.removeMessages(LOADING_TIMER);
                            AlertDialog.Builder alert;
                            if(Build.VERSION.SDK_INT >= 23){
                                alert = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                            } else{
                                alert = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                            }
                            alert.setCancelable(false);
                            alert.setIcon(android.R.drawable.ic_dialog_alert);
                            alert.setPositiveButton(mContext.getString(R.string.ok),new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alert.setMessage(mContext.getString(R.string.gps_failed));
                            alert.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    /**
     * 사용자 gps 저장하기
     * @param servergubun 사용자 gps 저장 후 전달할 랜딩페이지 타입값
     * @param url 앱내 브라우져에서 열릴 웹페이지 url 주소
     */
    private void sendServer(String servergubun, String url) {

        // Builds the report URL from the current fix and stored account data, then opens
        // GoneWebViewLayout with it.
        gpsinfo = new Gpsinfo(mContext);
        gpsUpdate = new GpsUpdate();

        String uniq2 = ReturnSystemData.getInstance(mContext).getUniq();

        // Exactly 0 counts as no fix, and both coordinates are taken from Gpsinfo.
        if (gps_lat == 0) {
            gps_lat = gpsinfo.getLatitude();
            gps_long = gpsinfo.getLongitude();
        }

        // Each coordinate is converted character by character through gpsEncoding and the two are
        // joined with a comma.
        String l_la = gpsEncoding(String.valueOf(gps_lat));
        String l_lo = gpsEncoding(String.valueOf(gps_long));
        String m_gpsdata = l_la + "," + l_lo;
        // When both encodings come out empty the string is just ",", and a fixed placeholder pair
        // is sent instead.
        if(m_gpsdata.equals(","))
            m_gpsdata = "9@9,9@9";




        // The unencoded coordinates are also sent through GpsUpdate.
        gpsUpdate.getGpsUpdate(String.valueOf(gps_lat),String.valueOf(gps_long),mContext);
        String params = null;

        // Fixed keys include os=1, app_gubun=2, reg_gubun=1 and a fixed version string; the rest
        // comes from preferences, the device ID and HiddenTagMain statics. The whole string is
        // encrypted by EncPostData before use.
        params = "os=1&g=" + m_gpsdata + "&uniq=" + uniq2 + "&app_gubun=2&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage() +
                "&server_gubun=" + servergubun + "&reg_gubun=1" +
                "&user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no") +
                "&uniqno=" + unincodingIMEI() +
                "&user_country=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_country_code") +
                "&tpmn_id=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_adid") +
                "&version=05.08.07/299" +
                "&gps_update_flag=" + HiddenTagMain.gps_update_flag +
                "&address_n=" + HiddenTagMain.address_n +
                "&address_a=" + HiddenTagMain.address_a +
                "&address=" + HiddenTagMain.address;

        params = EncPostData.getEncParam(mContext, params);

        Intent intent2 = new Intent(mContext, GoneWebViewLayout.class);
        // The encrypted parameters are appended straight after url with no separator added here,
        // so url must already end the way the server expects.
        intent2.putExtra("url", url + params);
        intent2.putExtra("reg_gubun", "reg_gubun");

        mContext.startActivity(intent2);

    }

    private String unincodingIMEI() {
        // Returns the per-device ANDROID_ID secure setting as sent under "uniqno".
        String uniq = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        return uniq;
    }

    /**
     * GPS Info
     * lat / lon 문자들만 변환해서 리턴 위도경도 값이 들어왔을 경우 원상복귀에 필요
     *
     * @param p_str 문자열 의미(Latitude/Longitude)
     */
    private String gpsEncoding(String p_str) {
        // Each character is looked up in EncPostData.text1 and replaced by the entry at the same
        // index in text2; setting j to the length stops the inner loop at the first match.
        // Characters not found are dropped, so the result can be shorter than the input, and an
        // empty input gives "".
        String l_result = "";
        for (int i = 0; i < p_str.length(); i++) {
            String l_resultTemp = p_str.substring(i, i + 1);
            for (int j = 0; j < EncPostData.text1.length; j++) {
                if (l_resultTemp.equals(EncPostData.text1[j])) {
                    l_result += EncPostData.text2[j];
                    j = EncPostData.text1.length;
                }
            }
        }
        return l_result;
    }
    /**
     * 에러시 보여지는 알림창
     */
    private void showAlertView() {
        // Network-check alert shown for ERROR; not cancelable, and OK only dismisses it.
        AlertDialog.Builder l_dialogBuilder;
        if(Build.VERSION.SDK_INT >= 23){
            l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else{
            l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        }
        l_dialogBuilder.setMessage(R.string.please_chek_network);
        l_dialogBuilder.setTitle(R.string.network_connect_check);
        l_dialogBuilder.setCancelable(false);
        l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        l_dialogBuilder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        try {
            // show() failures, such as a finished host, are only logged.
            l_dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setGoogleLocationSetting() {
        // The client is created once and reused by later calls.
        if(mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

        }
        LocationRequest mLocationRequest = new LocationRequest();
        // Updates every 5000 ms at most, no faster than 2500 ms, at high accuracy.
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(2500);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(mContext);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(((Activity)mContext), new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Starts the 15000 ms timeout once settings are confirmed; the first fix from
                // either callback removes it. It needs gpsHandler, so setGpsHandler must run
                // first, as getGps does.
                gpsHandler.sendEmptyMessageDelayed(LOADING_TIMER,15000);
                // All location settings are satisfied. The client can initialize
                // location requests here.
                if (Build.VERSION.SDK_INT >= 23) {
                    // On API 23 and later updates start only with fine-location permission;
                    // otherwise only a log line is written and the timeout dialog is what the user
                    // eventually sees.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // A null Looper makes the fused client deliver updates on the calling
                        // thread's Looper, here the main thread.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,mLocationCallback,null /* Looper */);
                        getFusedLastLocation();
                    } else {
                        PrintLog.PrintDebug("location state permission not granted");
                    }
                }else{
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest,mLocationCallback,null /* Looper */);
                    getFusedLastLocation();
                }

            }
        });

        task.addOnFailureListener(((Activity)mContext), new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failure only logs; no resolution dialog is started even when the settings could
                // be fixed by the user.
                if (e instanceof ResolvableApiException) {
                    PrintLog.PrintDebug("onFailed");
                }
            }
        });
    }

    private void getFusedLastLocation(){
        // Returns quietly when neither fine nor coarse permission is granted.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(((Activity)mContext), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            // A non-null last location cancels the timeout and becomes the current
                            // fix.
                            gpsHandler.removeMessages(LOADING_TIMER);
                            gps_lat = location.getLatitude();
                            gps_long = location.getLongitude();
                        }

                        // The server check starts even when the last location was null, so
                        // sendServer may see gps_lat 0 and fall back to Gpsinfo.
                        if(!isGpsOnCheck){
                            isGpsOn();
                        }
                    }
                });
    }
    private void stopLocationUpdates() {
        if(mFusedLocationClient != null){
            // Only removes updates once a client exists; the callback passed is whichever one is
            // currently stored.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }


    /** Fetches the user's info from the server, then continues the update for the given gubun */
    public class getUserInfo extends AsyncTask<String, Void, String> {

        /**
         * Profile field code taken from the first execute argument: "2" gender, "3" image, "4"
         * birth year, "6" country.
         */
        String gubun;
        /**
         * Connectivity outcome: 0 when the probe page can't be reached, 1 when it can.
         */
        final int STATE_ALL_DISCONNECT = 0;
        final int STATE_MAIN_CONNECT = 1;
        @Override
        protected String doInBackground(String... Param) {
            // doInBackground first probes a check page; unreachable means null is returned and
            // onPostExecute runs the failure path.
            gubun = Param[0];
            String postData = null;

            HttpConnection httpPost = new HttpConnection(mContext);

            boolean state = httpPost.checkHttpConnection("https://www.app-server.example/check_connectivity.html");
            int serverState;
            if(state){
                serverState = STATE_MAIN_CONNECT;
            } else{
                serverState = STATE_ALL_DISCONNECT;
            }

            String uniq = ReturnSystemData.getInstance(mContext).getUniq();
            // Logged-in accounts (user_master_no not "0") post the account number to the .app
            // endpoint; logged-out devices post the device user number to the .asp endpoint. Both
            // bodies are encrypted first.
            if(serverState == STATE_MAIN_CONNECT && !SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no").equals("0")){
                postData = "uniq=" + uniq + "&user_master_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,String.valueOf("user_master_no"));

                postData = EncPostData.getEncParam(mContext, postData);

                if(IntroActivity.langAddr.contains("China")){
                    return httpPost.httpConnectionPostData("https://www.app-server.example/getUserInfo.app", postData);
                }else{
                    return httpPost.httpConnectionPostData("https://www.app-server.example/getUserInfo.app", postData);
                }

            }else if(serverState == STATE_MAIN_CONNECT && SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no").equals("0")){
                postData = "uniq=" + uniq + "&device_user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_number");

                postData = EncPostData.getEncParam(mContext, postData);

                if(IntroActivity.langAddr.contains("China")){
                    return httpPost.httpConnectionPostData("https://www.app-server.example/getUserInfo.asp", postData);
                }else{
                    return httpPost.httpConnectionPostData("https://www.app-server.example/getUserInfo.asp", postData);
                }
            }

            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if(s != null) {
                    Gson gson = new Gson();
                    userInfo = null;
                    try {
                        // The response is parsed into userInfo; a Gson failure is logged and
                        // treated like a null response.
                        userInfo = gson.fromJson(s, UserInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        userInfo = null;
                    }
                    if(userInfo != null ){
                        // Gender ("2") moves on to the point award only when the server's
                        // gender_yn is "0"; every other code goes to updateUserInfo.
                        if(gubun == "2" || gubun.equals("2")){
                            if(userInfo.getGender_yn().equals("0") || userInfo.getGender_yn() == "0"){
                                insertUserHistory insertUserHistory = new insertUserHistory();
                                insertUserHistory.execute(gubun);
                            }
                        }else{
                            updateUserInfo updateUserInfo = new updateUserInfo();
                            updateUserInfo.execute(gubun);
                        }

                    }else{
                        // Failure shows the system-error alert and rolls back the stored value for
                        // this gubun.
                        showAlertView(1);
                        dofailed(gubun);
                    }
                }else{
                    showAlertView(1);
                    dofailed(gubun);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }

    }
    public class updateUserInfo extends AsyncTask<String, Void, String> {

        /**
         * Same field code as getUserInfo; it picks which stored value is sent.
         */
        String gubun;
        final int STATE_ALL_DISCONNECT = 0;
        final int STATE_MAIN_CONNECT = 1;
        @Override
        protected String doInBackground(String... Param) {
            try {
                gubun = Param[0];
                String postData = null;


                HttpConnection httpPost = new HttpConnection(mContext);

                boolean state = httpPost.checkHttpConnection("https://www.app-server.example/check_connectivity.html");
                int serverState;
                if(state){
                    serverState = STATE_MAIN_CONNECT;
                } else{
                    serverState = STATE_ALL_DISCONNECT;
                }

                String uniq = ReturnSystemData.getInstance(mContext).getUniq();
                String imgType = null;
                String imgValue = null;

                // "3" sends the stored image bytes under user_img, "4" the birth year, "6" the
                // country code.
                if(gubun.equals("3") || gubun == "3"){
                    imgType = "&user_img";
                    imgValue = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_image_bytearray");

                }else if(gubun.equals("4") || gubun == "4"){
                    imgType = "&user_birthyear";
                    imgValue = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_birthday");
                }else if(gubun.equals("6") || gubun == "6"){
                    imgType = "&user_country";
                    imgValue = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_country_code");

                }


                // The same logged-in and logged-out split as getUserInfo, with the field appended
                // as "&name=value" before encryption.
                if(serverState == STATE_MAIN_CONNECT && !SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no").equals("0")){
                    postData = "uniq=" + uniq + "&user_master_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,String.valueOf("user_master_no"))+ imgType + "=" + imgValue;

                    postData = EncPostData.getEncParam(mContext, postData);

                    String result = httpPost.httpConnectionPostData("https://www.app-server.example/updateUserInfo.app", postData);
                    // The login flag is set to "Y" once a reply, null or not, has come back.
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_login_yn","Y");

                    return result;

                }else if(serverState == STATE_MAIN_CONNECT && SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no").equals("0")){
                    postData = "uniq=" + uniq + imgType + "=" + imgValue;

                    postData = EncPostData.getEncParam(mContext, postData);

                    String result = httpPost.httpConnectionPostData("https://www.app-server.example/updateUserInfo.asp", postData);

                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_login_yn","Y");

                    return result;
                }

                // Server unreachable: null, which leads to the error alert and rollback.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            try {

                if(s != null) {

                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");

                    // Only result "1" counts as success; the same response is then parsed as a
                    // UserInfo and its three point totals are stored.
                    if (result.equals("1") || result == "1") {
                        Gson gson = new Gson();
                        userInfo = gson.fromJson(s, UserInfo.class);
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_schduled_point",userInfo.getScheduled_point());
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_total_point",userInfo.getTotal_point());
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_use_point",userInfo.getUse_point());

                        if(!gubun.equals("1") && gubun != "1") {

                            // Image: stores the returned image URL, preloads it through Glide,
                            // then awards points when img_yn is "0" or shows the applied message
                            // otherwise.
                            if(gubun.equals("3") || gubun == "3"){
                                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_image",userInfo.getUser_img());
                                try{
                                    Glide.with(mContext).load(userInfo.getUser_img()).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {

                                        }
                                    });
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                if(userInfo != null ) {
                                    if(userInfo.getImg_yn().equals("0") || userInfo.getImg_yn() == "0"){
                                        insertUserHistory insertUserHistory = new insertUserHistory();
                                        insertUserHistory.execute(gubun);
                                    }else{
                                        showAlertView(0);
                                    }
                                }else{
                                    showAlertView(0);
                                }


                            }else if(gubun.equals("4") || gubun == "4"){
                                if(userInfo != null ) {
                                    if(userInfo.getBirthyear_yn().equals("0") || userInfo.getBirthyear_yn() == "0"){
                                        insertUserHistory insertUserHistory = new insertUserHistory();
                                        insertUserHistory.execute(gubun);
                                        showAlertView(0);
                                    }
                                }else{
                                    showAlertView(0);
                                }

                            }else if(gubun.equals("6") || gubun == "6"){
                                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_country_code",userInfo.getUser_country());
                                if(userInfo != null ) {
                                    if(userInfo.getCountry_yn().equals("0") ){
                                        insertUserHistory insertUserHistory = new insertUserHistory();
                                        insertUserHistory.execute(gubun);
                                    }else{
                                        showAlertView(0);
                                    }
                                }else{
                                    showAlertView(0);
                                }
                            }

                        }

                    }else{
                        // A reply like {"result":"0"} reaches this branch: error alert, then
                        // dofailed resets the field, for example clearing the birth year for "4".
                        showAlertView(1);
                        dofailed(gubun);
                    }
                }else{
                    showAlertView(1);
                    dofailed(gubun);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }



    }

    /**
     * Separate bridge bound to one ResultWebChromActivity and its WebView; every method that
     * touches UI runs through runOnUiThread.
     */
    public static class AndroidBridge{
        private final ResultWebChromActivity activity;
        private final WebView webViewResultGlobal;
        /**
         * Holds the latest promotion dialog so a new one cancels it before showing.
         */
        AlertDialog back_dialog = null;


        public AndroidBridge(ResultWebChromActivity activity, WebView webView){
            this.activity = activity;
            this.webViewResultGlobal = webView;
        }

        @JavascriptInterface
        public void closePromotion2(String isFinished){
            // Stores the page's flag string on the activity for it to read.
            activity.isFinished = isFinished;
        }

        @JavascriptInterface
        public void pushToken(){

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    try{
                        // Builds {"os":"android","pushToken":...} from the stored "channelId";
                        // JSONObject.toString uses double quotes, which fit inside the
                        // single-quoted JavaScript argument.
                        JSONObject param = new JSONObject();
                        param.put("os","android");
                        param.put("pushToken", SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(activity,"channelId"));

                        webViewResultGlobal.loadUrl("javascript:callbackPushToken('"+param.toString()+"');");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });


        }

        @JavascriptInterface
        public void closeSuccessStampPromotion(){

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Any promotion dialog still on screen is cancelled first so only one is
                    // showing.
                    if (back_dialog != null && back_dialog.isShowing()) {
                        back_dialog.cancel();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                    }

                    // Not cancelable: OK, which finishes the activity, is the only way out.
                    builder.setCancelable(false);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle(R.string.promotion_txt);
                    builder.setMessage(R.string.closeSuccessPromotion_txt)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    activity.finish();
                                }
                            });
                    // Kept in back_dialog so the next promotion call can cancel it; a failed show
                    // clears the reference.
                    back_dialog = builder.create();

                    try {
                        back_dialog.show();
                    } catch (Exception e) {
                        back_dialog = null;
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void successNormalPromotion(){

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (back_dialog != null && back_dialog.isShowing()) {
                        back_dialog.cancel();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                    }


                    // OK finishes the activity, while Cancel only closes the dialog and keeps the
                    // page.
                    builder.setMessage(R.string.successNormalPromotion_txt)
                            .setTitle(R.string.promotion_txt)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    activity.finish();
                                }
                            });

                    builder.setNegativeButton(R.string.scan_activity_cancel,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    back_dialog = builder.create();

                    try {
                        back_dialog.show();
                    } catch (Exception e) {
                        back_dialog = null;
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * @param params appUpdateInfo는 색인값으로 JSONObject로 파라초 값을 받으면 됨
         * @method getAppVersionUpdateInfo
         * @info javascript bridge method
         */
        @JavascriptInterface
        public void getAppVersionUpdateInfo(final String params){

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Reads the "appUpdateInfo" object, or an empty one when absent, so every
                        // field below falls back to its default. For
                        // {"appUpdateInfo":{"androidVersion":"12"}} the code is 12 and both
                        // strings are "".
                        JSONObject paramData = new JSONObject(params).optJSONObject("appUpdateInfo");
                        if(paramData == null){
                            paramData = new JSONObject();
                        }
                        int versionCode = 0;
                        String versionContent = "";
                        String forceUpdateYn = "";

                        // A non-numeric "androidVersion" throws NumberFormatException, which the
                        // catch only logs.
                        versionCode = Integer.parseInt(paramData.optString("androidVersion","0"));
                        versionContent = paramData.optString("androidContent","");
                        forceUpdateYn = paramData.optString("forceUpdateYn","");

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }

        @JavascriptInterface
        public void getIEMI(){

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try{
                        JSONObject param = new JSONObject();
                        // Sends getUniq under the key "iemi" to the page's callbackGetIEMI.
                        param.put("iemi", ReturnSystemData.getInstance(activity).getUniq());

                        webViewResultGlobal.loadUrl("javascript:callbackGetIEMI('"+param.toString()+"');");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }

        @JavascriptInterface
        public void onClosePromotionResultView(){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Finishes the activity on the UI thread; failures are only logged.
                        activity.finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public class insertUserHistory extends AsyncTask<String, Void, String> {

        /**
         * Field code from getUserInfo or updateUserInfo, sent as point_gubun and used to pick the
         * popup.
         */
        String gubun;
        final int STATE_ALL_DISCONNECT = 0;
        final int STATE_MAIN_CONNECT = 1;
        @Override
        protected String doInBackground(String... Param) {
            gubun = Param[0];
            String postData = null;


            HttpConnection httpPost = new HttpConnection(mContext);

            boolean state = httpPost.checkHttpConnection("https://www.app-server.example/check_connectivity.html");
            int serverState;
            if(state){
                serverState = STATE_MAIN_CONNECT;
            } else{
                serverState = STATE_ALL_DISCONNECT;
            }

            String uniq = ReturnSystemData.getInstance(mContext).getUniq();


            // Fixed award request: app_gubun 2, app_point 100 and use_yn 0, plus a fixed version
            // string.
            postData = "uniq=" + uniq +"&app_gubun=" + "2" +"&point_gubun=" + gubun +"&app_point=" + "100" +"&use_yn=" + "0"
            + "&version=" + "05.08.07/299";

            // Logged-in accounts add user_master_no and use the .app endpoint; logged-out devices
            // send the base fields to the .asp endpoint.
            if(serverState == STATE_MAIN_CONNECT && !SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no").equals("0")){
                postData = postData + "&user_master_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no");


                postData = EncPostData.getEncParam(mContext, postData);

                String result = httpPost.httpConnectionPostData("https://www.app-server.example/insertUserHistory.app", postData);

                return result;

            }else if(serverState == STATE_MAIN_CONNECT && SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no").equals("0")){


                postData = EncPostData.getEncParam(mContext, postData);

                String result = httpPost.httpConnectionPostData("https://www.app-server.example/insertUserHistory.asp", postData);

                return result;
            }

            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if(s != null){
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    String point = jsonObject.getString("point");

                    // On success the returned point is added to the stored scheduled point: "250"
                    // plus "100" stores "350". A non-numeric stored value throws and nothing after
                    // it runs.
                    if(result.equals("1") || result == "1"){
                        String getpoint = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_schduled_point");
                        int pointint = Integer.parseInt(getpoint);
                        pointint += Integer.parseInt(point);
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_schduled_point",Integer.toString(pointint));
                        // Total and used points come from userInfo, the object parsed by the
                        // earlier step in the chain, not from this reply.
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_total_point",userInfo.getTotal_point());
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_use_point",userInfo.getUse_point());


                        // Every known code shows the point popup; gender ("2") and country ("6")
                        // also mark their check flag "1" here.
                        if(gubun.equals("4") || gubun == "4"){
                            PointPopup pointPopup = new PointPopup(mContext, point);
                            pointPopup.show();
                        }else if(gubun.equals("2") || gubun == "2"){
                            SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_gender_check_yn","1");
                            PointPopup pointPopup = new PointPopup(mContext, point);
                            pointPopup.show();
                        }else if(gubun.equals("3") || gubun == "3"){
                            PointPopup pointPopup = new PointPopup(mContext, point);
                            pointPopup.show();
                        }else if(gubun.equals("6") || gubun == "6"){
                            SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_country_check_yn","1");
                            PointPopup pointPopup = new PointPopup(mContext, point);
                            pointPopup.show();
                        }


                    }else{
                        // A non-"1" result shows the system-error alert and rolls back the field.
                        showAlertView(1);
                        dofailed(gubun);
                    }

                }else{
                    showAlertView(1);
                    dofailed(gubun);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }



    }

    /**
     * Rolls back the local value for a failed update: gender and birth year are cleared, the image
     * bytes are cleared, and in each case the check flag ends as "0".
     */
    private void dofailed(String gubun){
        try {
            if (gubun.equals("2") || gubun == "2"){
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_gender_check","");
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_gender_check_yn","0");
            }else if(gubun.equals("3") || gubun == "3"){
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_image_bytearray","");
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_image_check_yn","0");
            }else if(gubun.equals("4") || gubun == "4"){
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_birthday","");
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_birthday_check_yn","0");
            }else if(gubun.equals("6") || gubun == "6"){
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_country_check_yn","");
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"user_country_check_yn","0");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * gubun 0 shows the applied message and reloads GoneWebViewLayout's static WebView at once, 1
     * shows the system-error title and text, 2 the password messages with an extra Cancel button;
     * not cancelable in every case.
     */
    private void showAlertView(final int gubun){
        AlertDialog.Builder l_dialogBuilder;
        if(Build.VERSION.SDK_INT >= 23){
            l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else{
            l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        }
        if(gubun == 0){
            l_dialogBuilder.setMessage(R.string.txt_it_is_applied);
            GoneWebViewLayout.webview.reload();
        }else if(gubun == 1){
            l_dialogBuilder.setTitle(R.string.hiddentag_system_error);
            l_dialogBuilder.setMessage(R.string.hiddentag_system_is_not);
        }else if(gubun ==2){
            l_dialogBuilder.setTitle(R.string.txt_no_password);
            l_dialogBuilder.setMessage(R.string.txt_no_password_2);
        }

        l_dialogBuilder.setCancelable(false);
        l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        l_dialogBuilder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (gubun != 2) {
                    dialog.dismiss();
                }
            }
        });
        if (gubun == 2) {
            l_dialogBuilder.setNegativeButton(R.string.scan_activity_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        try {
            l_dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
