/*
 * Reads a code or mark from the camera with a native detector and opens a result page with the
 * decoded text, a thumbnail and the device location. On each resume, checkPermission inflates the
 * layout and starts one location source: fused updates when Play Services are present, otherwise
 * Gpsinfo polling through LOCATION_INFO_CHECK messages. Decoding starts only once a location is
 * known, the agreement preference is "true" and a camera is open; decodestart then attaches the
 * preview callback and the focus loop. Frames go one at a time to a worker thread that calls
 * DetNDK, and a hit posts THREAD_STOP to uiHandler, which opens ResultWebChromActivity and
 * finishes.
 */
package com.milenex.hiddentagcop.scan;

import ScanTag.ndk.det.DetNDK;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.history.HistoryActivity;
import com.milenex.hiddentagcop.popup.ServicePopup;
import com.milenex.hiddentagcop.popup.SetGpsPopup;
import com.milenex.hiddentagcop.popup.infoPopup;
import com.milenex.hiddentagcop.result.ResultWebChromActivity;
import com.milenex.hiddentagcop.result.StaticData;
import com.milenex.hiddentagcop.service.Gpsinfo;
import com.milenex.hiddentagcop.utills.CommonData;
import com.milenex.hiddentagcop.utills.PrintLog;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.utills.SoundManager;
import com.example.smlib.SmActivity;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Implements Camera.AutoFocusCallback so that each finished focus pass, reported to onAutoFocus,
 * schedules the next one through mFocusHandler and can open the SmActivity frame gate.
 */
public class EventScanActivity extends Activity implements Camera.AutoFocusCallback {

	/**
	 * Public static message code; uiHandler answers it by calling checkArea, which turns the
	 * on-screen scan frame into the preview-space rectangle passed to the native detector.
	 */
	static public final int CHECKAREA = 14;
	static public final String DECODE_TYPE = "decode_type";
	/**
	 * Values that g_DecodeType can take. getRTADecResult writes 2 for a normal match and 3 for a
	 * micro match, and in wide mode (mIqrMode 1) rewrites those to 6 and 7.
	 */
	static public final int DECODE_TYPE_QR = 1;
	static public final int DECODE_TYPE_IMAGE_QR = 2;
	static public final int DECODE_TYPE_MICRO = 3;
	static public final int DECODE_TYPE_WM_NDK = 4;
	static public final int DECODE_TYPE_CKNB_QR = 5;
	static public final int DECODE_TYPE_WIDE_QR = 6;
	static public final int DECODE_TYPE_MICRO_WIDE = 7;

	private final int REQUEST_CHECK_SETTINGS = 100;
	/**
	 * Set true once the Gpsinfo polling path holds a usable location. checkArea starts decoding
	 * only while this is true and Play Services are absent.
	 */
	private boolean gpscheck = false;
	/**
	 * One-shot per resume: the first decodeImageQR after onResume schedules the 20 s info popup
	 * and the button tip, then clears it. onPause also clears it.
	 */
	private boolean timer = true;
	public final int APP_PERMISSION_CAMERA_LOCATION = 123456;
	private final int SCAN_SHOW_TIME = 500;

	private double gps_lat;
	private double gps_long;
	private Location location;

	/* 이미지 */
	private ImageView m_img_amin;
	/* 카메라 프리뷰 관련 */
	private EventScanSurfaceView m_surfaceView;
	/* 카메라 프리뷰 가로 길이*/
	private int m_previewWidth;
	/* 카메라 프리뷰 세로 길이 */
	private int m_previewHeight;
	/* ndk 함수 호출시 넘겨줄 이미지 가로 길이 */
	private int m_previewNDKImageWidth;
	/* ndk 함수 호출시 넘겨줄 이미지 세로 길이 */
	private int m_previewNDKImageHeight;
	/* ndk 함수 호출시 넘겨줄 이미지 가로 시작 위치 */
	private int m_previewNDKImageX;
	/* ndk 함수 호출시 넘겨줄 이미지 세로 시작 위치 */
	private int m_previewNDKImageY;
	/* 카메라로부터 받아오는 RAW 데이터 저장 배열 */
	private byte[] m_cameraCaptureByteArray;
	private final Bitmap m_qrBitmap = null;

	private LinearLayout m_backButton;
	private LinearLayout m_historyButton;
	private TextView txtScanTip;
	private TextView buttonTip1, buttonTip2, categorytxt, txt_wide_type, txt_ganeral_type;

	/* 소리, 진동 및 gps popup */
	private SoundManager mSoundManager;
	private ImageButton btnNormal, btnWide, btnFalsh, btnRing, btnVib;

	private LinearLayout infopopup_btn, popupBtn;
	private SetGpsPopup m_gpsPopup = null;

	Context mContext;
	private SmActivity smActivity;
	private RelativeLayout searching;
	private PointView random_view;
	private ImageView imgpath,markpath;
	private Bitmap pictureBitmap = null;
	ByteArrayOutputStream out;
	byte[] dbimg = null;

	/* 바코드 분류 */
	private int mIqrMode = 0;                   //카테고리 보기 모드 0: 일반, 1: 와이드
	private String start_flag;
	private boolean isFirstVib, isFirstRing;
	private boolean isWarpchange = false;   //워핑사용 유무
	private boolean isSetVib = false, isSetRing = false;


	/*Scan Tip 텍스트 */
	private final int[] tipRes = new int[]{
			R.string.txt_scan_tip1, R.string.txt_scan_tip2
			, R.string.txt_scan_tip3, R.string.txt_scan_tip4
	};
    /**
     * Holds one colour, so scanTipShow always reads index 0 whichever tip is showing.
     */
    private final int[] tipTxtColor = new int[]{Color.WHITE};
	//디스플레이 사이즈 계산용
	private int realWidth, realHeight;

	//이벤트 메시지
	public final int SCAN_TIP_SHOW = 7;
	public final int SCAN_TIP_CHANGE_COLOR = 8;
	public final int LOCATION_INFO_CHECK = 10;
	private final int THREAD_STOP = 13;

	public final int SHOW_POPUP = 15;
	public final int SHOW_BUTTONTIP1 = 16;
	public final int SHOW_BUTTONTIP2 = 17;
	public final int LOADING_TIMER = 18;

	public final int IMAGE_HANDLER = 19;

	//스캔 결과 RECT Box
	public final int TIP_BOX_COLOR_WHITE = 0;
	public final int TIP_BOX_COLOR_RED = 1;

	//타이머
	private final int LOCATION_CHECK_TIME = 2000;
	private final int LOCATION_VALUE_CHECK_TIME = 500;
	private final int DECODE_DELAY_TIME = 100;
	private final int FOCUS_DELAY_TIME = 1800;

	//Decode thread
	private Thread decodethread;
	/**
	 * True once decodestart() has run in this resume. Every location path checks it, so repeated
	 * fixes (the fused callback fires every few seconds) do not re-register the preview callback
	 * or restart the focus loop. onResume resets it.
	 */
	private boolean decodestart;
	/**
	 * True once a location source has started, either in setGoogleLocationSetting or when the
	 * first LOCATION_INFO_CHECK is handled. checkPermission starts no second source while it is
	 * set. onResume resets it, so each resume starts location again.
	 */
	private boolean locationstart;

	Handler mFocusHandler = null;           //자동 포커스를 위한. 1.8초 마다 포커스를 재적용한다.
	private final int AUTO_FOCUS = 1;      //포커스 모드 변경을 알리기 위한 변수

	//gps정보
	private FusedLocationProviderClient mFusedLocationClient;
	private LocationCallback mLocationCallback;
	private Gpsinfo gpsinfo;
	//위치 정보 대기 시작 시각
	private long checkloading = 0L;

	/**
	 * These static fields are filled from the detector's name array on each successful decode:
	 * name[0] passes through http/https rewriting into the URL fields, and name[1] is stored in
	 * aes.
	 */
	public static String aes;
	public static String IMAGE_QR_OLD_URL;
	public static String IMAGE_QR_OLD_URL_HTTP;
	public static String IMAGE_QR_OLD_SUB_URL;
	public static String IMAGE_QR_OLD_URL_CN;

	/**
	 * Frame gate for the native decoder. The preview callback takes a frame only while this is
	 * true and clears it at once, so at most one decode thread runs. It returns to true only when
	 * a decode yields null, so after a hit no further frame overwrites m_cameraCaptureByteArray.
	 */
	private boolean m_camerach = true;

	/**
	 * Set in onCreate. It chooses between the fused location path (setGoogleLocationSetting) and
	 * the Gpsinfo polling path, and in moveResult it chooses which coordinates are sent.
	 */
	public static boolean checkPlayService = false;

	private AnimationDrawable scanAnimation;

	// 디코딩 결과 유형 (DECODE_TYPE_*), 실패 시 0
	public static int g_DecodeType = -1;


	/**
	 * Sets up the window and captures the real display size, then builds the location callback and
	 * both handlers. No layout is inflated here: setlayout runs later from checkPermission, so
	 * view fields stay null until permissions pass.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
		// Portrait and fullscreen are fixed before any view exists.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics displayM = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
			display.getRealMetrics(displayM);
			realWidth = displayM.widthPixels;
			realHeight = displayM.heightPixels;
		}


		gps_lat = 0;
		gps_long = 0;
		mContext = EventScanActivity.this;
		smActivity = new SmActivity();

        // Fused-location listener. Each delivered fix cancels the 20 s LOADING_TIMER failure
        // alert, stores the coordinates and closes any GPS popup. It then starts decoding if the
        // agreement is "true", decoding has not started and the camera is open.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    uiHandler.removeMessages(LOADING_TIMER);
                    gps_lat = location.getLatitude();
                    gps_long = location.getLongitude();

					if (m_gpsPopup != null && m_gpsPopup.isShowing()) {
						m_gpsPopup.dismiss();
						m_gpsPopup = null;
					}

					if (SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "gps_service_agreement").equals("true")) {
						if (!decodestart) {
							if (m_surfaceView.m_camera != null) {
								decodestart();
							}
						}
					}
                }
            }
        };

        // Runs on the main thread and drives the whole screen: location polling, the hand-off to
        // the result page, tip animation steps, the delayed info popup and SmActivity replies. The
        // field is assigned here, before checkPermission can post to it.
        uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// Gpsinfo polling step with three outcomes. If GPS is enabled without a fix
					// and network location is off, it shows popup type 2 and re-polls in 2 s. If
					// GPS is enabled without a fix but network location is on, it shows loading
					// popup type 3 and re-polls every 500 ms until 15 s pass. Otherwise it either
					// asks for GPS to be switched on (popup type 1) or takes the coordinates and
					// starts decoding.
					case LOCATION_INFO_CHECK:
						try{
							locationstart = true;
							if(gpsinfo == null) {
								gpsinfo = new Gpsinfo(mContext);
							}

							if(gpsinfo.getLocation() == null && gpsinfo.isGpsEnabled()){     //gps를 받아오지못한 상태
								if(!gpsinfo.isGpsNetworkEnabled()){        //gps를 받아오지못하고 setup이 되어있지 않은 설정임.
									// A popup that is still showing is left alone; only a
									// dismissed one is replaced. This keeps repeated 2 s polls
									// from stacking dialogs.
									if(m_gpsPopup != null)
									{
										if (!m_gpsPopup.isShowing()) {
											m_gpsPopup = new SetGpsPopup(EventScanActivity.this, setLoationInfoListner, 2);
											try {
												m_gpsPopup.show();
											}
											catch (Exception e){
												m_gpsPopup = null;
												e.printStackTrace();
											}
										}
									}
									else {
										m_gpsPopup = new SetGpsPopup(EventScanActivity.this, setLoationInfoListner, 2);
										try {
											m_gpsPopup.show();
										}
										catch (Exception e){
											m_gpsPopup = null;
											e.printStackTrace();
										}
									}

									uiHandler.sendEmptyMessageDelayed(LOCATION_INFO_CHECK, LOCATION_CHECK_TIME);
								}
								else{					//location을 받아오지 못했지만 제대로 설정된 경우
									/* 위치정보를 못받았으나 설정이 되어있는 경우는 로딩 팝업을 띄우고, 15초가 지나면 실패 안내 */
									long nowTime = System.currentTimeMillis();

									// Worked example: the first poll at t=0 stores checkloading.
									// Polls every 500 ms keep popup 3 up until one arrives after
									// t=15000 ms. That poll shows the failure alert, whose OK
									// button finishes the activity, and posts no further check.
									if(checkloading == 0) {
										checkloading = nowTime;
									}

									if((nowTime - checkloading) > 15 * 1000) {
										if(m_gpsPopup != null && m_gpsPopup.isShowing()){
											m_gpsPopup.dismiss();
										}

										AlertDialog.Builder alert;

										if( Build.VERSION.SDK_INT >= 23 ) {
											alert = new AlertDialog.Builder(mContext,
													android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
										} else {
											alert = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
										}

										alert.setCancelable(false);
										alert.setIcon(android.R.drawable.ic_dialog_alert);
										alert.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												EventScanActivity.this.finish();
											}
										});
										alert.setMessage(mContext.getString(R.string.gps_failed));
										alert.show();
									}
									else {
										if(m_gpsPopup != null)
										{
											if (!m_gpsPopup.isShowing()) {
												m_gpsPopup = new SetGpsPopup(EventScanActivity.this, 3);

												try{
													m_gpsPopup.show();
												}
												catch (Exception e){
													m_gpsPopup = null;
													e.printStackTrace();
												}
											}
										}
										else {
											m_gpsPopup = new SetGpsPopup(EventScanActivity.this, 3);
											try{
												m_gpsPopup.show();
											}
											catch (Exception e){
												m_gpsPopup = null;
												e.printStackTrace();
											}
										}

										uiHandler.sendEmptyMessageDelayed(LOCATION_INFO_CHECK, LOCATION_VALUE_CHECK_TIME);
									}
								}
							}
							else{

								// Reached when a location object exists or GPS is off. When GPS is
								// off, a zero gps_lat means no fix was ever received, so popup
								// type 1 asks the user to enable GPS. A non-zero value means an
								// earlier fix can be used.
								if (!gpsinfo.isGpsEnabled()) {
									/* gps on/off 설정 , 팝업창 띄우기 */
									if (gps_lat == 0) {
										if(m_gpsPopup != null) {
											if (m_gpsPopup.isShowing()) {
												m_gpsPopup.dismiss();
											}
											m_gpsPopup = null;
										}


										m_gpsPopup = new SetGpsPopup(EventScanActivity.this, popupListner, 1);

										if (!gpsinfo.isGpsEnabled()) {
											try{
												m_gpsPopup.show();
											}catch (Exception e) {
												m_gpsPopup = null;
												e.printStackTrace();
											}
										}
									} else {
										//gps_lat == 0 아닌경우는 gps 설정이 변경 안되었으나 한번 이상 값을 받아온경우.
										gpscheck = true;
										if (SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "gps_service_agreement").equals("true")) {
											if (!decodestart) {
												if (m_surfaceView.m_camera != null) {
													decodestart();
												}
											}
										}
									}
								}
								else {
									gpscheck = true;
									if(m_gpsPopup != null) {                    //팝업화면을 본 상태
										if (m_gpsPopup.isShowing()) {
											m_gpsPopup.dismiss();
										}
										m_gpsPopup = null;
									}

									// GPS is on and a fix exists: any popup is cleared, the
									// coordinates are copied into gps_lat and gps_long for the
									// info popup and the result page, and decoding starts.
									location = gpsinfo.getGPSLocation();
									gps_lat = location.getLatitude();
									gps_long = location.getLongitude();
									if (SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "gps_service_agreement").equals("true")) {
										if (!decodestart) {
											if (m_surfaceView.m_camera != null) {
												decodestart();
											}
										}
									}
								}
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// Posted by the decode worker with the trimmed result text. Pending focus,
					// popup, tip and location messages are removed, and the preview callback is
					// detached so no new frames arrive. moveResult then opens the result page. Any
					// exception shows the retry alert, which finishes the activity.
					case THREAD_STOP:
						mFocusHandler.removeMessages(AUTO_FOCUS);
						uiHandler.removeMessages(SHOW_POPUP);
						uiHandler.removeMessages(SHOW_BUTTONTIP1);
						uiHandler.removeMessages(SHOW_BUTTONTIP2);
						uiHandler.removeMessages(LOCATION_INFO_CHECK);

						try {
							m_surfaceView.m_camera.setPreviewCallback(null);
							String l_resultJoyNDK = (String)msg.obj;
							moveResult(l_resultJoyNDK);
						}catch(Exception e){
							e.printStackTrace();
							showAlertView();
						}

						break;
					// Posted 20 s after the first decode attempt of a resume. If no result has
					// stopped the scan by then (THREAD_STOP and onPause remove this message), the
					// info popup opens with the current coordinates.
					case SHOW_POPUP :
						uiHandler.removeMessages(SHOW_POPUP);
						try{
							Intent info = new Intent(EventScanActivity.this, infoPopup.class);
							info.putExtra("gps_lat", gps_lat);
							info.putExtra("gps_long", gps_long);
							overridePendingTransition(0,0);
							startActivity(info);

						}
						catch (Exception e){
							e.printStackTrace();
						}
						break;
					case CHECKAREA:
						checkArea();
						break;
					case SCAN_TIP_CHANGE_COLOR:
						scanTipColorChange(msg.arg1);
						break;
					case SCAN_TIP_SHOW:
						uiHandler.removeMessages(SCAN_TIP_SHOW);
						scanTipShow();
						break;
					// Posted with a 20 s delay by setGoogleLocationSetting and removed by any
					// fused fix. If it fires, no location arrived in time: the GPS popup is closed
					// and a non-cancellable alert finishes the activity on OK.
					case LOADING_TIMER:
						try {
							uiHandler.removeMessages(LOADING_TIMER);
							if(m_gpsPopup != null && m_gpsPopup.isShowing()){
								m_gpsPopup.dismiss();
								m_gpsPopup = null;
							}

							AlertDialog.Builder alert;

							if( Build.VERSION.SDK_INT >= 23 ) {
								alert = new AlertDialog.Builder(mContext,
										android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
							} else {
								alert = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
							}

							alert.setCancelable(false);
							alert.setIcon(android.R.drawable.ic_dialog_alert);
							alert.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									EventScanActivity.this.finish();
								}
							});
							alert.setMessage(mContext.getString(R.string.gps_failed));
							alert.show();
						}catch (Exception e){
							e.printStackTrace();
						}
						break;
					// Carries a reply string for scanImageHandle. Only SmActivity.viewtosm
					// receives this handler together with frame data in this class.
					case IMAGE_HANDLER :
						uiHandler.removeMessages(IMAGE_HANDLER);
						String imgrs = (String) msg.obj;
						scanImageHandle(imgrs);
						break;

					default:
						break;
				}
				super.handleMessage(msg);
			}
		};

		// Focus loop: each AUTO_FOCUS message triggers one autoFocus pass, and onAutoFocus posts
		// the next message 1800 ms later. Stale copies are removed first so only one pass is
		// pending. The loop stops when onPause, the back key or THREAD_STOP removes the message.
		mFocusHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case AUTO_FOCUS:    //오토 포커스 활성화 메시지
						mFocusHandler.removeMessages(AUTO_FOCUS);
						try {
							if (m_surfaceView != null && m_surfaceView.m_camera != null) {
								m_surfaceView.m_camera.autoFocus(EventScanActivity.this);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};

		// Checked once per creation. The result is static, so it is shared by every instance of
		// this screen.
		checkPlayService = ReturnSystemData.getInstance(mContext).checkPlayServices();

	}

	protected void stopgpsinfo(){
		if(gpsinfo!=null){
			gpsinfo.stopUsingGPS();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		decodestart = false;
		locationstart = false;
		m_smch = true;
		timer = true;
		checkPermission();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopgpsinfo();
		mFocusHandler.removeMessages(AUTO_FOCUS);
		m_smch = false;
		m_smfocus = false;
		timer = false;

		uiHandler.removeMessages(SHOW_POPUP);
		uiHandler.removeMessages(SHOW_BUTTONTIP1);
		uiHandler.removeMessages(SHOW_BUTTONTIP2);
		uiHandler.removeMessages(LOCATION_INFO_CHECK);
		uiHandler.removeMessages(LOADING_TIMER);

		if(m_gpsPopup != null) {
			if (m_gpsPopup.isShowing()) {
				m_gpsPopup.dismiss();
			}
			m_gpsPopup = null;
		}

		if(m_servicePopup != null){
			if(m_servicePopup.isShowing()){
				m_servicePopup.dismiss();
			}
			m_servicePopup = null;
		}

		if(m_surfaceView != null) {
			if(m_surfaceView.m_camera != null && m_surfaceView.g_cameraAble){
				m_surfaceView.m_camera.setPreviewCallback(null);
				m_surfaceView.surfaceDestroyed(m_surfaceView.getHolder());
			}
		}
		stopLocationUpdates();
	}

	@Override
	protected void onDestroy() {
	

		pictureBitmap = null;
		super.onDestroy();
		try {
			out.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		stopgpsinfo();

		if(gpsinfo != null) {
			gpsinfo = null;
		}

		mFocusHandler.removeMessages(AUTO_FOCUS);

		uiHandler.removeMessages(LOCATION_INFO_CHECK);

		if(m_gpsPopup != null) {
			if (m_gpsPopup.isShowing()) {
				m_gpsPopup.dismiss();
			}
			m_gpsPopup = null;
		}

		if(m_servicePopup != null){
			if(m_servicePopup.isShowing()){
				m_servicePopup.dismiss();
			}
			m_servicePopup = null;
		}

		if(m_surfaceView != null) {
			if(m_surfaceView.m_camera != null && m_surfaceView.g_cameraAble){
				m_surfaceView.m_camera.setPreviewCallback(null);
				m_surfaceView.surfaceDestroyed(m_surfaceView.getHolder());
			}
		}
		stopLocationUpdates();
	}



	/**
	 * Static, so it is shared by all instances of this activity. Both onPause and onDestroy
	 * dismiss it and set it back to null.
	 */
	public static ServicePopup m_servicePopup = null;

	@Override
	public void onBackPressed() {
		mFocusHandler.removeMessages(AUTO_FOCUS);
		uiHandler.removeMessages(LOCATION_INFO_CHECK);
		uiHandler.removeMessages(IMAGE_HANDLER);
		finish();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{    //보드버튼이나 하드웨어 Back 버튼 활성화를 위해 제작함.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mFocusHandler.removeMessages(AUTO_FOCUS);
			uiHandler.removeMessages(LOCATION_INFO_CHECK);
			uiHandler.removeMessages(IMAGE_HANDLER);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		try {
			mFocusHandler.sendEmptyMessageDelayed(AUTO_FOCUS, 1800);
			if (success) {
				m_smfocus = true;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	//화면 뷰 초기화 및 버튼 리스너 등록
	private void setItem() {
		// Binds every view of the freshly inflated layout and attaches the click listeners, then
		// restores mode and sound/vibration state through setQRTypeBeforeCheck. setlayout calls it
		// again on each permitted resume, so all view fields are rebound each time.
		m_surfaceView = (EventScanSurfaceView) findViewById(R.id.surfaceview1);
		buttonTip1 = (TextView)findViewById(R.id.buttonTip1);
		buttonTip2 = (TextView)findViewById(R.id.buttonTip2);
		m_img_amin = (ImageView)findViewById(R.id.img_amin);
		m_img_amin.setBackgroundResource(R.drawable.event_scan_normal_ani);
		scanAnimation = (AnimationDrawable)m_img_amin.getBackground();

		infopopup_btn = findViewById(R.id.qr_btn);
		infopopup_btn.setOnClickListener(clickListener);
		popupBtn = findViewById(R.id.btn_popup);
		popupBtn.setOnClickListener(clickListener);
		m_historyButton = (LinearLayout) findViewById(R.id.history_btn);
		m_backButton = (LinearLayout) findViewById(R.id.back_btn);
		txtScanTip = (TextView) findViewById(R.id.txt_scan_tip);
		mSoundManager = new SoundManager(mContext);
		SoundManager.getInstance(getBaseContext());
		btnFalsh = (ImageButton) findViewById(R.id.btn_flash);
		btnRing = (ImageButton) findViewById(R.id.btn_ring);
		btnVib = (ImageButton) findViewById(R.id.btn_vib);
		btnNormal = (ImageButton) findViewById(R.id.btn_normal);
		btnWide = (ImageButton) findViewById(R.id.btn_wide);

		m_historyButton.setOnClickListener(clickListener);
		m_backButton.setOnClickListener(clickListener);
		btnNormal.setOnClickListener(clickListener);
		btnWide.setOnClickListener(clickListener);
		btnFalsh.setOnClickListener(funcBtnClickListener);
		btnRing.setOnClickListener(funcBtnClickListener);
		btnVib.setOnClickListener(funcBtnClickListener);


		searching = findViewById(R.id.searching);
		random_view = findViewById(R.id.random_view);
		imgpath = findViewById(R.id.imgpath);
		markpath = findViewById(R.id.markpath);
		categorytxt = findViewById(R.id.txt_category_tip);
		txt_wide_type = findViewById(R.id.txt_wide_type);
		txt_ganeral_type = findViewById(R.id.txt_ganeral_type);

		setQRTypeBeforeCheck();
	}
	//스캔 범위에 대한 x,y,width,height를 프리뷰 좌표로 계산하여 디코딩 엔진에 넘길 값으로 설정하는 함수
	public void checkArea(){
		// Display size comes from CommonData, which setDisplaySize fills. checkArea divides by
		// both values, so they must be non-zero before CHECKAREA is handled. The scan frame's size
		// and position come from the animated frame view m_img_amin.
		int dw = CommonData.DISPLAY_WIDTH;
		int dh = CommonData.DISPLAY_HEIGHT;

		int imgW = m_img_amin.getMeasuredWidth();
		int imgH = m_img_amin.getMeasuredHeight();

		int[] location = new int[2];
		m_img_amin.getLocationOnScreen(location);
		int imgX = location[0];
		int imgY = location[1];

		try {
			Camera.Parameters param = m_surfaceView.m_camera.getParameters();
			Camera.Size size = param.getPreviewSize();
			m_previewWidth = size.width;
			m_previewHeight = size.height;
		}catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		// Camera preview frames are landscape while the screen is portrait, so screen Y maps to
		// preview X and screen X to preview Y. Example: screen 1080x2340, frame at (140,600) sized
		// 800x800, preview 1920x1080 gives X=492, Y=140, width 656, height 800.
		m_previewNDKImageX = (int)(imgY / (float)dh * m_previewWidth);
		m_previewNDKImageY = (int)(imgX / (float)dw * m_previewHeight);
		m_previewNDKImageWidth = (int)(imgH / (float)dh * m_previewWidth);
		m_previewNDKImageHeight = (int)(imgW / (float)dw * m_previewHeight);

		// Rounds each side up to the next multiple of 4, adding a full 4 when the side is already
		// aligned: 656 becomes 660 and 800 becomes 804.
		m_previewNDKImageWidth = m_previewNDKImageWidth +  (4 - (m_previewNDKImageWidth % 4));
		m_previewNDKImageHeight = m_previewNDKImageHeight + (4 - (m_previewNDKImageHeight % 4));

		m_previewNDKImageX = (int)(imgY / (float)dh * m_previewWidth);
		m_previewNDKImageY = (int)(imgX / (float)dw * m_previewHeight);

		if(m_previewNDKImageX < 0)
			m_previewNDKImageX = 0;
		if(m_previewNDKImageY < 0)
			m_previewNDKImageY = 0;

		// Makes the region square by growing the shorter side to the longer one and moving its
		// start back by half the difference to keep it centred. In the example, width 660 grows to
		// 804 and X moves from 492 to 420, giving (420,140,804,804).
		if(m_previewNDKImageWidth != m_previewNDKImageHeight){
			int dInt;
			if(m_previewNDKImageWidth > m_previewNDKImageHeight){
				dInt = m_previewNDKImageWidth - m_previewNDKImageHeight;
				m_previewNDKImageHeight = m_previewNDKImageWidth;
				m_previewNDKImageY = m_previewNDKImageY - (int)(dInt / 2.0f);
			}
			else{
				dInt = m_previewNDKImageHeight - m_previewNDKImageWidth;
				m_previewNDKImageWidth = m_previewNDKImageHeight;
				m_previewNDKImageX = m_previewNDKImageX - (int)(dInt / 2.0f);
			}
		}
		// On the Gpsinfo path (no Play Services), decoding may start from here once a location is
		// known. The fused path instead starts it from its location listeners.
		if ( SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "gps_service_agreement").equals("true") ) {
			if(gpscheck){
				if(!decodestart) {
					if (!checkPlayService) {
						decodestart();
					}
				}
			}
		}

	}


	/**
	 * Restarts the scan frame animation for the current mode. The AnimationDrawable must be
	 * fetched again after setBackgroundResource, because the old instance no longer belongs to the
	 * view. A mode other than 0 or 1 leaves the animation stopped.
	 */
	private void mainThreadSetFocus() {
		if (scanAnimation.isRunning() ) {
			scanAnimation.stop();
		}
		if (mIqrMode == 0) {
			m_img_amin.setBackgroundResource(R.drawable.event_scan_normal_ani);
			scanAnimation = (AnimationDrawable)m_img_amin.getBackground();
			scanAnimation.start();
		} else if (mIqrMode == 1) {
			m_img_amin.setBackgroundResource(R.drawable.event_scan_wide_ani);
			scanAnimation = (AnimationDrawable)m_img_amin.getBackground();
			scanAnimation.start();
		}

	}

	//결과 호출 함수
	private void moveResult(String result) {
		// Sets the "first_vib" preference so later launches restore the saved ring and vibrate
		// choices in setQRTypeBeforeCheck. It then gives a 500 ms vibration and/or a sound if
		// those toggles are on.
		isFirstVib = true;
		SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "first_vib", true);
		isFirstRing = true;
		SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "first_vib", true);

		if (isSetVib) {                                                                    //진동 옵션
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(500);
		}
		if (isSetRing) {                                                                //소리 옵션
			mSoundManager.playSound();
		}

		// Builds the thumbnail from m_cameraCaptureByteArray. Because m_camerach stays false after
		// a hit, that array still holds the frame that was decoded.
		setdbImg();
		try {

			StaticData.scanresult = result;
			StaticData.scanindex = g_DecodeType;
			StaticData.scanimg = dbimg;

			Intent intent = new Intent(EventScanActivity.this, ResultWebChromActivity.class);
			// With Play Services the fused coordinates kept in gps_lat and gps_long are sent.
			// Otherwise Gpsinfo's GPS fix is preferred, and the stored coordinates are used when
			// Gpsinfo has no fix.
			if (checkPlayService){
				intent.putExtra("LAT", gps_lat);
				intent.putExtra("LON", gps_long);
			} else {
				if (gpsinfo.getGPSLocation() == null) {
					intent.putExtra("LAT", gps_lat);
					intent.putExtra("LON", gps_long);
				} else {
					intent.putExtra("LAT", gpsinfo.getLatitude());
					intent.putExtra("LON", gpsinfo.getLongitude());
				}
			}
			intent.putExtra("scan_type", "1");
			startActivity(intent);
			overridePendingTransition(0, 0);
			EventScanActivity.this.finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs whether or not the hand-off succeeded. Clearing dbimg leaves StaticData.scanimg
			// still pointing at the same array, so the result page keeps the thumbnail.
			g_DecodeType = 0;
			dbimg = null;
			System.gc();
		}
	}

	//히스토리 이동
	private void moveHistory() {
		// Stops focus and preview only when the surface view reports a usable camera, then opens
		// the history screen. This activity stays in the back stack.
		if (m_surfaceView.g_cameraAble) {
			mFocusHandler.removeMessages(AUTO_FOCUS);
			m_surfaceView.m_camera.cancelAutoFocus();
			m_surfaceView.m_camera.setPreviewCallback(null);
			m_surfaceView.m_camera.stopPreview();
		}
		Intent intent = new Intent(this, HistoryActivity.class);
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	//포커스 애니메이션 및 스캔 팁 시작
	private void focusStart(){
		mainThreadSetFocus();
		showTip();
	}

	//디코딩
	private void decodeImageQR(){

		// Runs on the main thread from the preview callback. The actual detection happens on a new
		// thread each time, which touches only the result and m_camerach, and hands any UI work
		// back through uiHandler.
		if(timer){
			timer = false;
			uiHandler.sendEmptyMessageDelayed(SHOW_POPUP, 20000);
			buttonTip1.setVisibility(View.VISIBLE);
			uiHandler.sendEmptyMessageDelayed(SHOW_BUTTONTIP2, 2000);
		}

		// A null result reopens the frame gate so the next preview frame is decoded. A non-null
		// result goes to THREAD_STOP with surrounding whitespace trimmed, which also strips the
		// NUL padding left from the 128-byte result buffer.
		decodethread = new Thread(new Runnable() {
			@Override
			public void run() {
				String l_resultJoyNDK = getRTADecResult(mIqrMode);

				if(l_resultJoyNDK != null) {
					l_resultJoyNDK = l_resultJoyNDK.trim();
					Message msgStr = new Message();
					msgStr.what = THREAD_STOP;
					msgStr.obj = l_resultJoyNDK;
					uiHandler.sendMessage(msgStr);
				}else {
					m_camerach = true;
				}

			}
		});

		decodethread.start();
	}

	/**
	 * Frame, camera and gate flags for the SmActivity path. m_smch and m_smfocus must both be true
	 * for the preview callback to hand over a frame, and both are cleared when it does.
	 */
	private byte[] smdata;
	private Camera smcamera;
	private boolean m_smch = true;
	private boolean m_smfocus = false;

	/**
	 * Passes the saved frame, its preview size, the current camera parameters, uiHandler and the
	 * value 1 to SmActivity.viewtosm. Failures are printed and the gate stays closed until a reply
	 * or a resume reopens it.
	 */
	private void smlib() {
		try {
			smActivity.viewtosm(smdata, smcamera.getParameters().getPreviewSize(), m_surfaceView.m_camera.getParameters(), uiHandler, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//디코딩 Native 함수 호출 및 일반 매칭 1, 매칭 2, Micro 매칭1, 매칭2 결과 반환
	private String getRTADecResult(int iqrMode) {
		// Alternates the warp flag on every call, so consecutive frames are matched with and
		// without warping. Returns null when the frame is missing or no detector matches;
		// otherwise returns the decoded text and sets g_DecodeType and the static URL fields.
		isWarpchange = !isWarpchange;

		int l_resultCode = 0;
		String l_resultStr = null;
		String[] name = new String[3];
		byte[] l_resultByteArray = new byte[128];

		int l_width = m_previewWidth;
		int l_height = m_previewHeight;
		// Only the first width x height bytes of the frame are copied, which in the camera's YUV
		// preview layouts is the luminance plane. Example: a 1920x1080 preview copies 2,073,600
		// bytes. A missing frame makes arraycopy throw, and the method returns null.
		byte[] l_data = new byte[l_width * l_height];
		DetNDK joyNdkObject;

		try {
			System.arraycopy(m_cameraCaptureByteArray, 0, l_data, 0, l_width * l_height);
		}catch (NullPointerException e){
			l_resultStr = null;
			return null;
		}

		joyNdkObject = new DetNDK();

		try {
			 // First stage: finds a candidate inside the square region from checkArea and returns
			 // a code. Codes 1 to 4 pick one of four detectors below; any other code leaves
			 // g_DecodeType untouched and yields null.
			 l_resultCode = joyNdkObject.joyNdkMat(mContext, l_data, m_previewWidth, m_previewHeight,
					m_previewNDKImageX, m_previewNDKImageY,
					m_previewNDKImageWidth, m_previewNDKImageHeight, iqrMode, isWarpchange);

		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
		long time1 = System.currentTimeMillis();

		// The detectors write into a zeroed 128-byte buffer and fill three name slots, all of
		// which start empty.
		Arrays.fill(l_resultByteArray, (byte) 0);
		name[0] = "";
		name[1] = "";
		name[2] = "";

		// Dispatch: code 1 and code 2 use the two normal detectors and mark type 2, while code 3
		// and code 4 use the two micro detectors and mark type 3. A detector exception zeroes the
		// code, so the failure branch below sets g_DecodeType to 0.
		if (l_resultCode == 1 || l_resultCode == 2 || l_resultCode == 3 || l_resultCode == 4){
			try {
				if (l_resultCode == 1) {
					l_resultCode = joyNdkObject.joyNdkDet(mContext, l_resultByteArray, iqrMode, name);
					PrintLog.PrintDebug("매칭1: normal matching 1", "?" + l_resultCode);
					if (l_resultCode > 0) {
						g_DecodeType = 2;
					}
				} else if (l_resultCode == 3) {
					l_resultCode = joyNdkObject.microNdkDet(mContext, l_resultByteArray, iqrMode, name);
					PrintLog.PrintDebug("매칭3: micro matching 1", "?" + l_resultCode);
					if (l_resultCode > 0) {
						g_DecodeType = 3;
					}
				}else if (l_resultCode == 2) {
					l_resultCode = joyNdkObject.joyNdkDet2(mContext, l_resultByteArray, iqrMode, name);
					PrintLog.PrintDebug("매칭2:newnormal matching" + "1", "?" + l_resultCode);
					if (l_resultCode > 0) {
						g_DecodeType = 2;
					}
				} else if (l_resultCode == 4) {
					l_resultCode = joyNdkObject.microNdkDet2(mContext, l_resultByteArray, iqrMode, name);
					PrintLog.PrintDebug("매칭4:newmicro matching" + "1", "?" + l_resultCode);
					if (l_resultCode > 0) {
						g_DecodeType = 3;
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				l_resultCode = 0;
				l_resultByteArray = null;
				l_data = null;
				joyNdkObject = null;
				g_DecodeType = 0;
			}

			if (l_resultCode > 0) {

				try {
					// The whole buffer is decoded as UTF-8, so unused zero bytes become trailing
					// NUL characters; trim() in the worker removes them.
					l_resultStr = new String(l_resultByteArray, "UTF-8");
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				IMAGE_QR_OLD_URL_HTTP = name[0];
				IMAGE_QR_OLD_URL = IMAGE_QR_OLD_URL_HTTP.replaceAll("http", "https");

				if(!IMAGE_QR_OLD_URL.contains("https://www.qrlabel.example")){
					IMAGE_QR_OLD_URL_HTTP = IMAGE_QR_OLD_URL.replaceAll("https", "http");
					IMAGE_QR_OLD_URL = IMAGE_QR_OLD_URL_HTTP;
				}

				if (IntroActivity.langAddr.contains("China"))
				{
					IMAGE_QR_OLD_URL_CN = IMAGE_QR_OLD_URL.replaceFirst("com", "com");
					IMAGE_QR_OLD_URL = IMAGE_QR_OLD_URL_CN;
				}

				aes = name[1];

				// The sub-URL copies the CN field when the language address contains "China" and
				// the main URL otherwise. Both values are the same string at this point.
				if(IntroActivity.langAddr.contains("China"))
				{
					IMAGE_QR_OLD_SUB_URL = IMAGE_QR_OLD_URL_CN;
				}else{
					IMAGE_QR_OLD_SUB_URL = IMAGE_QR_OLD_URL;
				}


				// For micro matches the text is a comma-separated list and only the second field
				// is kept. Example: "a,b,c" becomes "b". A value without a comma is returned
				// unchanged.
				if (g_DecodeType == DECODE_TYPE_MICRO){
					String[] tmpHashRes = l_resultStr.split(",");
					if(tmpHashRes.length >= 2)
						l_resultStr = tmpHashRes[1];
				}

				// Wide mode keeps the match kind but moves it to the wide codes: 2 becomes 6 and 3
				// becomes 7.
				if (iqrMode == 1) {
					if (g_DecodeType == DECODE_TYPE_IMAGE_QR) {
						g_DecodeType = DECODE_TYPE_WIDE_QR;
					} else if (g_DecodeType == DECODE_TYPE_MICRO) {
						g_DecodeType = DECODE_TYPE_MICRO_WIDE;
					}
				}

			}else {
				g_DecodeType = 0;
			}
		}

		return l_resultStr;
	}

	//크롭 함수 미사용
	private Bitmap cropQRBitmap(Bitmap src) {
		// Cuts the NDK scan region out of a bitmap and rotates it by the back camera's
		// orientation. Returns null if the region falls outside the bitmap, because the exception
		// is caught and printed.
		Bitmap h_QRbitmap = null;
		try {
			h_QRbitmap = Bitmap.createBitmap(src, m_previewNDKImageX, m_previewNDKImageY, m_previewNDKImageWidth, m_previewNDKImageHeight);
			h_QRbitmap = rotation90(h_QRbitmap);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return h_QRbitmap;
	}

	//후면 카메라 방향만큼 회전하는 함수
	private Bitmap rotation90(Bitmap source){
		// Uses the orientation of the first back-facing camera (0, 90, 180 or 270 degrees), or 0
		// when none exists. Returns null if building the rotated bitmap runs out of memory.
		int cameraId = -1;
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				break; // back-facing
			}
		}
		int rot = 0;
		if(cameraId >= 0){
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			rot = (int)info.orientation;
		}
		Bitmap returnBitmap = null;
		try {
			Matrix mtx = new Matrix();
			mtx.setRotate(rot, source.getWidth(), source.getHeight());
			returnBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mtx, true);

		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
		return returnBitmap;

	}

	//스캔결과의 bitmap file => byte로 전환해주는 함수
	public byte[] bitmapToByteArray( Bitmap $bitmap ) {
		// Encodes as JPEG at quality 30, trading image detail for a small byte array in
		// StaticData.
		ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
		$bitmap.compress( Bitmap.CompressFormat.JPEG, 30, stream) ;
		byte[] byteArray = stream.toByteArray() ;
		return byteArray ;
	}

	//카메라로 부터 받아온 RAW data를 썸네일 JPEG로 바꾸어 dbimg에 저장
	private void setdbImg(){
		// Converts the raw preview frame to a full-frame JPEG at quality 100, decodes it into a
		// bitmap and rotates it upright. It then centre-crops to 400x400 with ThumbnailUtils and
		// re-encodes at quality 30 into dbimg. On failure the activity finishes and dbimg stays
		// null.
		try {
			Camera.Parameters params = m_surfaceView.m_camera.getParameters();
			int w = params.getPreviewSize().width;
			int h = params.getPreviewSize().height;
			int format = params.getPreviewFormat();
			YuvImage image = new YuvImage(m_cameraCaptureByteArray, format, w, h, null);
			out = new ByteArrayOutputStream();
			Rect area = new Rect(0, 0, w, h);
			image.compressToJpeg(area, 100, out);


			pictureBitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
			pictureBitmap = rotation90(pictureBitmap);
			pictureBitmap = ThumbnailUtils.extractThumbnail(pictureBitmap, 400, 400);
			dbimg = bitmapToByteArray(pictureBitmap);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Publishes the display size that checkArea scales against. From API 17 on, it uses the real
	 * full-screen metrics captured in onCreate; earlier releases use the measured size of the
	 * R.id.test layout.
	 */
	public void setDisplaySize(){
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			CommonData.DISPLAY_HEIGHT = realHeight;
			CommonData.DISPLAY_WIDTH = realWidth;
		}else{
			RelativeLayout l_areaRelativeLayout = (RelativeLayout) findViewById(R.id.test);
			CommonData.DISPLAY_HEIGHT = l_areaRelativeLayout.getHeight();
			CommonData.DISPLAY_WIDTH = l_areaRelativeLayout.getWidth();
		}

	}

	//자동포커스 시작 함수
	private void startAutoFocus(){
		// Schedules the first AUTO_FOCUS message; onAutoFocus keeps the loop going after that.
		mFocusHandler.sendEmptyMessageDelayed(AUTO_FOCUS, FOCUS_DELAY_TIME);
	}
	/**
	 * Listener for GPS popup type 2 (network location off). Close finishes the activity. Settings
	 * opens the system location page and removes the pending poll; polling starts again only after
	 * onResume resets locationstart and checkPermission posts LOCATION_INFO_CHECK.
	 */
	private final View.OnClickListener setLoationInfoListner = new View.OnClickListener() {

		public void onClick(View v) {

			switch(v.getId())
			{
				case R.id.btn_close_popup:
				{
					if(m_gpsPopup != null) {
						if (m_gpsPopup.isShowing()) {
							m_gpsPopup.dismiss();
						}
					}
					finish();
					break;
				}
				case R.id.btn_setting:
				{
					Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
					mContext.startActivity( intent );

					if(m_gpsPopup != null) {
						if (m_gpsPopup.isShowing()) {
							m_gpsPopup.dismiss();
						}
					}

					uiHandler.removeMessages(LOCATION_INFO_CHECK);
					break;
				}
				default :
					break;
			}
		}
	};
	//스캔 Tip 노출
	private void showTip(){
		// Starts the tip cycle: show a tip and fade it in, wait 1 s, fade it out, wait 500 ms,
		// then show the next tip.
		uiHandler.sendEmptyMessageDelayed(SCAN_TIP_SHOW, 500);

	}
	private int tipCnt=0;
	/**
	 * Converts density-independent pixels to pixels for the current screen. Example: 8 dp at
	 * density 2.0 gives 16 px.
	 */
	public int dpToPx(int dp) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
		return px;
	}
	//스캔 팁 열었을 때,
	private void scanTipShow() {

		// Shows the current tip text and fades it in. When the fade ends it posts
		// SCAN_TIP_CHANGE_COLOR, and the arg1 value is not read by scanTipColorChange.
		EventScanActivity.this.runOnUiThread(new Runnable(){
			public void run(){
				txtScanTip.setPadding(dpToPx(8),dpToPx(5),dpToPx(8),dpToPx(5));
				txtScanTip.setTextColor(tipTxtColor[0]);
				txtScanTip.setText(getString(tipRes[tipCnt]));
				txtScanTip.setVisibility(View.VISIBLE);
			}
		});

			Animation fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
			fadein.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Message msg = new Message();
					msg.what = SCAN_TIP_CHANGE_COLOR;
					msg.arg1 = 1;
					uiHandler.sendMessage(msg);
				}
			});

			txtScanTip.startAnimation(fadein);



	}
	//스캔 팁을 1초 후 페이드아웃하고 다음 팁으로 전환하는 함수
	void scanTipColorChange( int boxColor ) {
		// After 1 s the tip fades out. When the fade ends the tip is hidden, tipCnt moves on
		// (wrapping to 0 after the four entries of tipRes) and the next SCAN_TIP_SHOW is posted
		// 500 ms later, which closes the loop.
		try {
			Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
			fadeout.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					txtScanTip.setVisibility(View.INVISIBLE);
					tipCnt++;
					if(tipCnt >= tipRes.length)
						tipCnt=0;
					uiHandler.sendEmptyMessageDelayed(SCAN_TIP_SHOW, 500);
				}
			});
			final Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					txtScanTip.startAnimation(fadeout);
					tipCnt++;
					if(tipCnt >= tipRes.length)
						tipCnt=0;
				}
			}, 1000);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Non-cancellable retry notice used when the hand-off to the result page throws. OK finishes
	 * the activity.
	 */
	private void showAlertView() {
		AlertDialog.Builder alert;

		if( Build.VERSION.SDK_INT >= 23 ) {
			alert = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		} else {
			alert = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		}
		alert.setCancelable(false);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setTitle( getString(R.string.content_description) );
		alert.setMessage( getString(R.string.retry) );
		alert.setCancelable(false);

		alert.setPositiveButton( getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {
				dialog.dismiss();
				finish();
			}
		});
		try{
			alert.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Declared here but assigned in onCreate; every message code above is handled by it.
	 */
	private Handler uiHandler;

	/**
	 * Quick first fix from the fused provider's cached location, so decoding can start before the
	 * first periodic update. Returns at once without either location permission. A null cached
	 * location leaves everything waiting for mLocationCallback.
	 */
	private void getFusedLastLocation() {

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			return;
		}
		mFusedLocationClient.getLastLocation()
				.addOnSuccessListener(this, new OnSuccessListener<Location>() {
					@Override
					public void onSuccess(Location location) {

						if (location != null) {
							uiHandler.removeMessages(LOADING_TIMER);
							gps_lat = location.getLatitude();

							gps_long = location.getLongitude();

							if(m_gpsPopup != null && m_gpsPopup.isShowing()){
								m_gpsPopup.dismiss();
								m_gpsPopup = null;
							}

							if (SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "gps_service_agreement").equals("true")) {
								if (!decodestart) {
									if(m_surfaceView.m_camera != null) {
										decodestart();
									}
								}
							}
						}
					}
				});
	}
	/**
	 * within Google Play Service permission
	 **/
	public void setGoogleLocationSetting() {
		// Marks location as started, then asks the system whether high-accuracy settings are
		// satisfied. On success it starts updates and reads the last known location; on a
		// resolvable failure it shows the system dialog, whose answer arrives in onActivityResult.
		locationstart = true;
		int getLastLocationTime = 5000;
		if (mFusedLocationClient == null) {
			mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

		}
		// Requests updates every 5000 ms, accepted as often as every 2500 ms, at high accuracy.
		LocationRequest mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(5000);
		mLocationRequest.setFastestInterval(2500);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		builder.addLocationRequest(mLocationRequest);

		SettingsClient client = LocationServices.getSettingsClient(this);
		Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

		task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
			@Override
			public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
				// The popup is only created here, not shown. It starts the 20 s LOADING_TIMER
				// (5000 x 4), which any fused fix cancels. The timer is armed only when no GPS
				// popup exists yet.
				if (m_gpsPopup == null) {
					m_gpsPopup = new SetGpsPopup(EventScanActivity.this, 3);
					try {
						if (!m_gpsPopup.isShowing()) {
							uiHandler.sendEmptyMessageDelayed(LOADING_TIMER, getLastLocationTime * 4);
						}
					}
					catch (Exception e){
						m_gpsPopup = null;
						e.printStackTrace();
					}
				}

				// From API 23 on, updates start only with fine location granted; otherwise nothing
				// starts and the LOADING_TIMER alert eventually finishes the screen.
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
					int permissionLocationFine = ContextCompat.checkSelfPermission(EventScanActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
					if (permissionLocationFine == PackageManager.PERMISSION_GRANTED) {
						mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
						getFusedLastLocation();
					} else {
						PrintLog.PrintDebug("location state permission not granted");
					}
				} else {
					mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
					getFusedLastLocation();
				}
			}
		});

		// Only resolvable failures are handled, by opening the system settings dialog under
		// REQUEST_CHECK_SETTINGS. Other failures start no location source.
		task.addOnFailureListener(this, new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof ResolvableApiException) {
					try {
						ResolvableApiException resolvable = (ResolvableApiException) e;
						resolvable.startResolutionForResult(EventScanActivity.this, REQUEST_CHECK_SETTINGS);
					} catch (IntentSender.SendIntentException sendEx) {
						// ignore
					}
				}
			}
		});
	}
	/**
	 * within Google Play Service permission
	 **/
	private void stopLocationUpdates() {
		// Sets the client to null so setGoogleLocationSetting creates a new client on the next
		// resume.
		if(mFusedLocationClient != null) {
			mFusedLocationClient.removeLocationUpdates(mLocationCallback);
		}
		mFusedLocationClient = null;
	}
	/**
	 * Flash switches the camera torch on or off to match the button's selected state. Ring and
	 * vibrate store their state under "set_ring" and "set_vib", which moveResult reads through
	 * isSetRing and isSetVib.
	 */
	private final View.OnClickListener funcBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_flash:         //Flash 함수 호출 버튼
					btnFalsh.setSelected(!btnFalsh.isSelected());


					try {
						if (m_surfaceView.m_camera != null) {
							Camera.Parameters parameters = m_surfaceView.m_camera.getParameters();

							if (btnFalsh.isSelected()) {
								parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							} else {
								parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							}

							m_surfaceView.m_camera.setParameters(parameters);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.btn_ring:             //소리 설정 버튼
					btnRing.setSelected(!btnRing.isSelected());
					isSetRing = btnRing.isSelected();
					SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "set_ring", isSetRing);
					break;
				case R.id.btn_vib:             //진동 설정 버튼
					btnVib.setSelected(!btnVib.isSelected());
					isSetVib = btnVib.isSelected();
					SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "set_vib", isSetVib);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Normal and wide buttons set mIqrMode, which is passed to every native call and picks the
	 * frame animation. The other buttons open the info popup (qr_btn also passes coordinates),
	 * open history or finish.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v.getId() == R.id.btn_normal) {
				mIqrMode = 0;
				buttonselect();

				txt_ganeral_type.setTextColor(Color.parseColor("#f5a318"));
				txt_wide_type.setTextColor(Color.BLACK);

			} else if (v.getId() == R.id.btn_wide) {
				mIqrMode = 1;
				buttonselect();

				txt_wide_type.setTextColor(Color.parseColor("#f5a318"));
				txt_ganeral_type.setTextColor(Color.BLACK);
			} else if (v.getId() == R.id.qr_btn) {
				try {
					Intent info = new Intent(EventScanActivity.this, infoPopup.class);
					info.putExtra("gps_lat", gps_lat);
					info.putExtra("gps_long", gps_long);
					overridePendingTransition(0, 0);
					startActivity(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v.getId() == R.id.btn_popup) {
				try {
					Intent info = new Intent(EventScanActivity.this, infoPopup.class);
					overridePendingTransition(0, 0);
					startActivity(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v.getId() == R.id.history_btn) {
				moveHistory();
			} else if (v.getId() == R.id.back_btn) {
				finish();
			}
		}
	};

	/**
	 * The selected mode's button is disabled so tapping it again does nothing, and the other
	 * button is enabled. The frame animation is restarted for the new mode.
	 */
	private void buttonselect() {
		if (mIqrMode == 0) {
			mainThreadSetFocus();
			btnNormal.setSelected(true);
			btnNormal.setEnabled(false);
			btnWide.setSelected(false);
			btnWide.setEnabled(true);
		} else if (mIqrMode == 1) {
			mainThreadSetFocus();
			btnWide.setSelected(true);
			btnWide.setEnabled(false);

			btnNormal.setSelected(false);
			btnNormal.setEnabled(true);
		}
	}
	/**
	 * Three API tiers differ only in the storage permission they require: READ_MEDIA_IMAGES from
	 * API 33 and READ_EXTERNAL_STORAGE from API 29. With everything granted, each tier inflates
	 * the layout, stores the agreement, and starts the location source matching checkPlayService
	 * unless one is already running.
	 */
	private void checkPermission() {

		if (Build.VERSION.SDK_INT >= 33) {  // android 13 (api level : 33)
			if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

				if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

					if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						setlayout();

						// The agreement is stored directly, and the ServicePopup is shown and
						// cancelled at once, so the user does not have to press agree.
						if (!SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "gps_service_agreement").equals("true")) {

							SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "gps_service_agreement", "true");

							if (m_servicePopup == null) {
								m_servicePopup = new ServicePopup(EventScanActivity.this, popupListner);
								m_servicePopup.show();
								m_servicePopup.cancel();
							} else {
								if (!m_servicePopup.isShowing()) {
									m_servicePopup.show();
									m_servicePopup.cancel();
								}
							}
						}

						if (checkPlayService) {
							if(!locationstart) {
								setGoogleLocationSetting();
							}
						} else {

							if(!locationstart) {
								uiHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
							}

						}

					} else {

						// Permission alert: OK opens this app's system settings page and finishes,
						// Cancel only finishes.
						AlertDialog.Builder alert;

						if (Build.VERSION.SDK_INT >= 23) {
							alert = new AlertDialog.Builder(mContext,
									android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
						} else {
							alert = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
						}

						alert.setTitle(" " + getString(R.string.please_allow_permission));
						alert.setMessage(getString(R.string.txt_permission) + " " + getString(R.string.important_permission));
						alert.setCancelable(false);
						alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								String packageName = mContext.getPackageName();
								i.setData(Uri.parse("package:" + packageName));
								mContext.startActivity(i);
								finish();
							}
						});

						alert.setNegativeButton(getString(R.string.scan_activity_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								EventScanActivity.this.finish();
							}
						});
						alert.show();


					}
				}
			} else {
				// Requests the missing permissions; the answer arrives in
				// onRequestPermissionsResult under APP_PERMISSION_CAMERA_LOCATION.
				requestPermissions(new String[] { Manifest.permission.CAMERA,Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_FINE_LOCATION }, APP_PERMISSION_CAMERA_LOCATION);
			}
		}
		else if (Build.VERSION.SDK_INT >= 29) {  // android Q (api level : 29)
			if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

				if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

					if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						setlayout();

						if (!SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "gps_service_agreement").equals("true")) {

							SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "gps_service_agreement", "true");

							if (m_servicePopup == null) {
								m_servicePopup = new ServicePopup(EventScanActivity.this, popupListner);
								m_servicePopup.show();
								m_servicePopup.cancel();
							} else {
								if (!m_servicePopup.isShowing()) {
									m_servicePopup.show();
									m_servicePopup.cancel();
								}
							}
						}

						if (checkPlayService) {
							if(!locationstart) {
								setGoogleLocationSetting();
							}
						} else {

							if(!locationstart) {
								uiHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
							}

						}

					} else {

						AlertDialog.Builder alert;

						if (Build.VERSION.SDK_INT >= 23) {
							alert = new AlertDialog.Builder(mContext,
									android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
						} else {
							alert = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
						}

						alert.setTitle(" " + getString(R.string.please_allow_permission));
						alert.setMessage(getString(R.string.txt_permission) + " " + getString(R.string.important_permission));
						alert.setCancelable(false);
						alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								String packageName = mContext.getPackageName();
								i.setData(Uri.parse("package:" + packageName));
								mContext.startActivity(i);
								finish();
							}
						});

						alert.setNegativeButton(getString(R.string.scan_activity_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								EventScanActivity.this.finish();
							}
						});
						alert.show();


					}
				}
			} else {
				requestPermissions(new String[] { Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION }, APP_PERMISSION_CAMERA_LOCATION);
			}
		} else if (Build.VERSION.SDK_INT >= 23) {  // android M (api level : 23)
			if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

				if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

					if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						setlayout();

						if (!SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "gps_service_agreement").equals("true")) {

							SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "gps_service_agreement", "true");

							if (m_servicePopup == null) {
								m_servicePopup = new ServicePopup(EventScanActivity.this, popupListner);
								m_servicePopup.show();
								m_servicePopup.cancel();
							} else {
								if (!m_servicePopup.isShowing()) {
									m_servicePopup.show();
									m_servicePopup.cancel();
								}
							}
						}

						if (checkPlayService) {
							if(!locationstart) {
								setGoogleLocationSetting();
							}
						} else {

							if(!locationstart) {
								uiHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
							}

						}

					} else {

						AlertDialog.Builder alert;

						if (Build.VERSION.SDK_INT >= 23) {
							alert = new AlertDialog.Builder(mContext,
									android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
						} else {
							alert = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
						}

						alert.setTitle(" " + getString(R.string.please_allow_permission));
						alert.setMessage(getString(R.string.txt_permission) + " " + getString(R.string.important_permission));
						alert.setCancelable(false);
						alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								String packageName = mContext.getPackageName();
								i.setData(Uri.parse("package:" + packageName));
								mContext.startActivity(i);
								finish();
							}
						});

						alert.setNegativeButton(getString(R.string.scan_activity_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								EventScanActivity.this.finish();
							}
						});
						alert.show();


					}
				}
			} else {
				requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION }, APP_PERMISSION_CAMERA_LOCATION);
			}
		} else {
			// Below API 23, permissions are granted at install, so the layout is inflated
			// directly. On a first run with Play Services, setGoogleLocationSetting runs inside
			// the agreement block and sets locationstart, so the check below does not start it a
			// second time.
			setlayout();


			if (!SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "gps_service_agreement").equals("true")) {

				SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "gps_service_agreement", "true");
				if(checkPlayService) {
					setGoogleLocationSetting();
				}

				if (m_servicePopup == null) {
					m_servicePopup = new ServicePopup(EventScanActivity.this, popupListner);
					m_servicePopup.show();
					m_servicePopup.cancel();
				} else {
					if (!m_servicePopup.isShowing()) {
						m_servicePopup.show();
						m_servicePopup.cancel();
					}
				}


			}

				if (checkPlayService) {
					if(!locationstart) {
						setGoogleLocationSetting();
					}
				} else {

					if(!locationstart) {
						uiHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
					}

				}

			}

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case APP_PERMISSION_CAMERA_LOCATION:

				if (grantResults.length > 0) {
					if (grantResults[0] == 0 && grantResults[1] == 0 && (grantResults.length < 3 || grantResults[2] == 0)) {
						if (checkPlayService) {
							setGoogleLocationSetting();
							SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "gps_service_agreement", "true");
							Toast.makeText(this, R.string.agree, Toast.LENGTH_SHORT).show();
						} else {

							uiHandler.sendEmptyMessage(LOCATION_INFO_CHECK);


							if (gpsinfo == null) {
								gpsinfo = new Gpsinfo(mContext);
							}

							setlayout();

							Toast.makeText(this, R.string.agree, Toast.LENGTH_SHORT).show();

							if (!SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "gps_service_agreement").equals("true")) {
								SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "gps_service_agreement", "true");
							}
						}

					} else {
						Toast.makeText(this, R.string.denied, Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CHECK_SETTINGS:
				if (resultCode == Activity.RESULT_CANCELED) {
					try {
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/* 액티비티 레이아웃 설정*/
	private void setlayout(){
		// Sets the camera layout as the content and overlays the scan UI inflated to fill the
		// window. The screen is kept on while scanning. Each call replaces the previous views, so
		// setItem rebinds every view field.
		Window win = this.getWindow();
		win.setContentView(R.layout.event_camera);

		LayoutInflater inflatertab = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		RelativeLayout lineartab = (RelativeLayout)inflatertab.inflate(R.layout.activity_event_scan, null);
		LinearLayout.LayoutParams paramlineartab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		win.addContentView(lineartab, paramlineartab);

		setItem();
	}


	/**
	 * One preference, "first_vib", decides both toggles. While it reads false, ring and vibrate
	 * are turned on and saved. After moveResult sets it true, the saved "set_ring" and "set_vib"
	 * values are restored.
	 */
	private void setQRTypeBeforeCheck() {
		buttonselect();

		isFirstRing = SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(mContext, "first_vib");
		if (!isFirstRing) {
			isSetRing = true;

			btnRing.setSelected(true);
			SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "set_ring", isSetRing);
		} else {
			isSetRing = SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(mContext, "set_ring");
			btnRing.setSelected(isSetRing);
		}

		isFirstVib = SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(mContext, "first_vib");
		if (!isFirstVib) {
			isSetVib = true;

			btnVib.setSelected(true);
			SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "set_vib", isSetVib);
		} else {
			isSetVib = SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(mContext, "set_vib");
			btnVib.setSelected(isSetVib);
		}

	}

	/**
	 * Attaches the frame listener that feeds both the decoder and SmActivity, and shows the point
	 * view. Errors are printed without retrying.
	 */
	private void previewStart() {
		if (m_surfaceView != null && m_surfaceView.m_camera != null) {
			try {
				m_surfaceView.m_camera.setPreviewCallback(previewCallbackListener);
				random_view.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The flag is set before anything else so that location callbacks arriving meanwhile do not
	 * start a second decode. Opening the frame gate, an immediate focus pass, the timed focus
	 * loop, the frame animation and the tips then start together.
	 */
	private void decodestart(){
		decodestart = true;
		m_camerach = true;
		if(m_surfaceView.m_camera != null) {
			previewStart();
			try {
				m_surfaceView.m_camera.autoFocus(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			startAutoFocus();
			focusStart();
		}
	}

	/**
	 * Shared by the service popup and GPS popup type 1. Agree stores the agreement and starts the
	 * location source matching checkPlayService. Cancel and close finish the activity. Settings
	 * opens the system location page without stopping polling.
	 */
	private final View.OnClickListener popupListner = new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.btn_agree: {
					SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "gps_service_agreement", "true");

					if (m_servicePopup != null) {
						if (m_servicePopup.isShowing()) {
							m_servicePopup.dismiss();
							m_servicePopup = null;
						}
					}

					if (checkPlayService) {
						setGoogleLocationSetting();
					} else {
						uiHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
					}
					break;
				}
				case R.id.btn_cancel: {
					EventScanActivity.this.finish();
					break;
				}
				case R.id.btn_close_popup: {
					if (m_gpsPopup != null) {
						if (m_gpsPopup.isShowing()) {
							m_gpsPopup.dismiss();
						}
					}
					finish();
					break;
				}
				case R.id.btn_setting: {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					mContext.startActivity(intent);

					if (m_gpsPopup != null) {
						if (m_gpsPopup.isShowing()) {
							m_gpsPopup.dismiss();
						}
					}

					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * While the blink animation runs, the search indicators are hidden and the category text and
	 * both images are shown. At the end the tip text is restored and the SmActivity gate reopens,
	 * waiting for the next successful focus (m_smfocus false).
	 */
	public void startBlinkingAnimation(){
		Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinkanim);
		searching.setVisibility(View.GONE);
		random_view.setVisibility(View.GONE);
		categorytxt.setVisibility(View.VISIBLE);
		imgpath.setVisibility(View.VISIBLE);
		markpath.setVisibility(View.VISIBLE);
		startAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				categorytxt.setText(R.string.txt_category_tip);
				imgpath.setVisibility(View.GONE);
				markpath.setVisibility(View.GONE);
				random_view.setVisibility(View.VISIBLE);
					searching.setVisibility(View.VISIBLE);
					m_smch = true;
					m_smfocus = false;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		categorytxt.startAnimation(startAnimation);
	}

	/**
	 * Any of the listed status replies only reopens the SmActivity gate. Any other reply is read
	 * as "name,imagePath,markPath": for example "Shoes,/a.png,/b.png" shows a localized "are you
	 * scanning Shoes?" line and loads both paths from the fixed image host with a fallback image.
	 */
	private void scanImageHandle(String result){
		if (result.equals("") || result.contains("NOCATEGORY")|| result.contains("NOIMAGE") || result.contains("NOMARK") || result.equals("CONNECTION FAILED") || result.equals("FAILED") || result.equals("ready")) {
			m_smch = true;
			m_smfocus = false;
		}  else {
			try {
				String[] s = result.split(",");
				String language = ReturnSystemData.getInstance(mContext).getSystemLanguage();
				String categoryname = s[0];
				if (language.contains("ko")){
					categoryname = categoryname +" 을(를) 찍고 계시네요?";
				}else if(language.contains("zh") || language.contains("cn")){
					categoryname = "您在驗證 "+categoryname+" 呀?";
				}else if(language.contains("jp") || language.contains("ja")){
					categoryname = categoryname +" を撮っていらっしゃいますね?";
				}else if(language.contains("vi")){
					categoryname = "Bạn đang tìm "+categoryname+"?";
				}else {
					categoryname = "You are scanning "+categoryname+"?";
				}
				String imagepath  = "http://"+"imagehost.example"+s[1];
				String markimgpath = "http://"+"imagehost.example"+s[2];
				Glide.with(mContext).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.noimage)
						.error(R.drawable.noimage)).load(imagepath).into(imgpath);
				Glide.with(mContext).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.noimage)
						.error(R.drawable.noimage)).load(markimgpath).into(markpath);
				categorytxt.setText(categoryname);
				startBlinkingAnimation();
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * Each frame goes through two independent gates: m_camerach sends one frame at a time to the
	 * native decoder, and m_smch with m_smfocus sends one frame per successful focus to
	 * SmActivity. The frame array is kept by reference, not copied.
	 */
	private final Camera.PreviewCallback previewCallbackListener = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			if(m_camerach) {
				m_camerach = false;
				m_cameraCaptureByteArray = data;
				decodeImageQR();
			}
			if(m_smch && m_smfocus) {
				m_smch = false;
				m_smfocus = false;
				smdata = data;
				smcamera = camera;
				smlib();
			}
		}
	};
}
