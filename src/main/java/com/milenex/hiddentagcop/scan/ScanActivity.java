/*
 * Runs the camera scan screen. On resume it asks for camera and location permission, rebuilds the
 * layout and starts getting a location fix. The fix comes either from Gpsinfo polling on uiHandler
 * or from fused location updates, chosen by checkPlayService. Decoding starts only once a location
 * and an open camera are both present. After that, preview frames go one at a time to the native
 * detector with the crop rectangle from checkArea. A non-null result goes back through uiHandler
 * to moveResult, which builds a thumbnail, may query the promotion API and opens the result screen
 * with the code and coordinates.
 */
package com.milenex.hiddentagcop.scan;

import ScanTag.ndk.det.DetNDK;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.history.HistoryActivity;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.network.CommonPromotionAPIClass;
import com.milenex.hiddentagcop.network.EventScanResModel;
import com.milenex.hiddentagcop.network.PromotionScanReqModel;
import com.milenex.hiddentagcop.network.PromotionScanResModel;
import com.milenex.hiddentagcop.popup.CameraDialog;
import com.milenex.hiddentagcop.popup.LocationDialog;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;

/**
 * Implements the autofocus callback so that each finished focus pass, in onAutoFocus, schedules
 * the next one through mFocusHandler.
 */
public class ScanActivity extends FragmentActivity implements Camera.AutoFocusCallback {
	/**
	 * Message code that uiHandler answers by calling checkArea, which maps the on-screen scan
	 * frame into preview coordinates.
	 */
	public static final int CHECKAREA = 14;

	private TabLayout tabLayout;
	private ViewPager viewPager;
	
	private LinearLayout m_historyButton;		/**< 이력 확인 버튼 */
	private LinearLayout m_backButton;			/**< 뒤로가기 버튼*/
	private ImageButton btnNormal;				/**< QR 일반 버튼*/
	private ImageButton btnWide;				/**< QR 광역 버튼*/
	private ImageView btntext;
	private ImageView infopopup_btn;
	private ImageView popupBtn;
	
	private FloatingActionButton btnSet;		/**< 설정 버튼*/
	private FloatingActionButton btnFalsh;		/**< 플래쉬 버튼*/
	private FloatingActionButton btnRing;		/**< 소리 버튼*/
	private FloatingActionButton btnVib;		/**< 진동 버튼*/

	private AnimationDrawable scanAnimation;	/**< 스캔 애니메이션 */
	private ImageView m_img_amin = null;		/**< QR 애니메이션 이미지 Background */

	private ScanSurfaceView m_surfaceView = null;	/**< 카메라 프리뷰용 서피스뷰 */

	/**
	 * Filled by checkArea from the camera's preview size. getRTADecResult copies exactly width
	 * times height bytes of each frame, so both must be set before decoding starts.
	 */
	private int m_previewWidth = 0;				/**< 카메라 프리뷰 가로 사이즈 */
	private int m_previewHeight = 0;			/**< 카메라 프리뷰 세로 사이즈 */

	/**
	 * The crop rectangle handed to the native detector, in preview-buffer pixels. checkArea
	 * derives X from the screen's vertical axis and Y from the horizontal axis, so X and width run
	 * along the preview's long side.
	 */
	private int m_previewNDKImageWidth = 0;		/**< ScanNDK 함수 인자 (이미지 가로) */ 	/**< 이미지 가로 */
	private int m_previewNDKImageHeight = 0;	/**< ScanNDK 함수 인자 (이미지 세로) */ 	/**< 이미지 세로 */
	private int m_previewNDKImageX = 0;			/**< ScanNDK 함수 인자 (이미지 Offset X) */ 	/**< 이미지 Offset X */
	private int m_previewNDKImageY = 0;			/**< ScanNDK 함수 인자 (이미지 Offset Y */ 	/**< 이미지 Offset Y */

	/**
	 * The last preview frame taken by the callback. The decoder reads its first width times height
	 * bytes, which in the default NV21 layout is the luminance plane. setdbImg later compresses
	 * the same frame into the result thumbnail.
	 */
	private byte m_cameraCaptureByteArray[] = null;	/**< joyNdkMat에 들어갈 데이터. 카메라 프뷰뷰 캡쳐 데이터. */

	private Bitmap m_qrBitmap = null;				/**< ScanNDK 적용 방식 및 데이터: 코드 내부 참조 */

	private ServicePopup m_servicePopup = null;		/**< 인증 정책 팝업 */
	private SetGpsPopup m_gpsPopup = null;			/**< GPS Power Off 시 띄우는 팝업 */

	private Bitmap pictureBitmap = null;			/**< YUV to Bitmap에 쓰이는 변수들 */
	ByteArrayOutputStream out;						/**< YUV to Bitmap에 쓰이는 변수들 */
	byte[] dbimg = null;							/**< ScanNDK 적용 방식 및 데이터: 코드 내부 참조 */


	/**
	 * Passed to the native detector as iqrMode. It also picks the frame animation, and in wide
	 * mode (1) it promotes decode types 2 and 3 to 6 and 7.
	 */
	private int mIqrMode = 0;						/**< 0:일반, 1:광역*/
	/**
	 * Indexed by tipCnt, which scanTipColorChange wraps back to 0 after the fourth entry.
	 */
	private int[] tipRes ={R.string.txt_scan_tip1,R.string.txt_scan_tip2,R.string.txt_scan_tip3,R.string.txt_scan_tip4};  /**< 스캔 화면 안내 멘트 리소스 ID */
	private int[] tipBoxRes ={R.drawable.tip_white,R.drawable.tip_red};				/**< 스캔 화면 안내 멘트 배경 리소스 ID */
	private int[] tipTxtColor = {Color.BLACK, Color.WHITE};							/**< 스캔 화면 안내 멘트 글자 색상*/
	private TextView txtScanTip;															/**< 스캔 화면 안내 멘트.*/
	private TextView buttonTip1;
	private TextView buttonTip2;

	private final int SCAN_SHOW_TIME = 3000;
	public final int SCAN_TIP_SHOW = 7;												/**< 스캔 화면 멘트 표출 */
	public final int SCAN_TIP_CHANGE_COLOR = 8;										/**< 스캔 화면 멘트 표출 */
	public final int LOCATION_INFO_CHECK = 10;										/**< 위치 정보 확인 */
	/**
	 * Carries the trimmed decoded string in msg.obj from decodeImageQR to the handler, which stops
	 * timers and detaches the preview before moving on.
	 */
	private final int THREAD_STOP = 13;												/**< QRScan 완료 및 코드 인식 시 분석을 위해 QR 디코딩과 다음페이지 이동하는 Thread를 종료시키는 Handler */
	public final int SHOW_POPUP = 15;												/**< 일정 시간 이상 인식이 되지 않을 때 띄우는 핸들러 */
	public final int SHOW_BUTTONTIP1 = 16;
	public final int SHOW_BUTTONTIP2 = 17;
	public final int LOADING_TIMER = 18;												/**< 위치 수신 대기 시간 초과 */
	public final int TIP_BOX_COLOR_WHITE=0;											/**< 스캔 화면 멘트 표출 */
	public final int TIP_BOX_COLOR_RED=1;											/**< 스캔 화면 멘트 표출 */

	/**
	 * Poll intervals for LOCATION_INFO_CHECK. The handler re-polls after 500 ms while GPS and
	 * network are both on but no fix has arrived, and after 2000 ms while the network provider is
	 * off.
	 */
	private final int LOCATION_CHECK_TIME = 2000;									/**< GPS Location Info. get 대기 시간 */
	private final int LOCATION_VALUE_CHECK_TIME = 500;								/**< GPS Location Info. get 대기 시간 */
	private final int DECODE_DELAY_TIME = 100;										/**< QRScan 완료 및 코드 인식 시 분석을 위해 QR 디코딩과 다음페이지 이동하는 Thread 대기 시간 */
	private final int FOCUS_DELAY_TIME = 1800;										/**< 오토포커스 대기 시간 */

	/**
	 * Drives the refocus loop. Each AUTO_FOCUS message calls autoFocus, and onAutoFocus posts the
	 * next message FOCUS_DELAY_TIME later.
	 */
	Handler mFocusHandler = null;													/**< 일정 간격으로 오토포커스를 다시 요청하는 Handler */
	private final int AUTO_FOCUS = 1;

	/**
	 * Location 정보 Loading 여부 및 외 정보 Class
	 */
	private Location location = null;
	/**
	 * Start at zero, and the GPS-off branch of LOCATION_INFO_CHECK treats a latitude of exactly 0
	 * as "no fix yet". Either location path overwrites them with the latest fix.
	 */
	private double gps_lat, gps_long;
	/**
	 * Set once a location chain begins, so that checkPermissionChina and checkPermission do not
	 * start a second one. onResume clears it, so every resume restarts location checking.
	 */
	private boolean locationstart;
	private boolean isSetVib = false; 	/**< 설정 예제 기능 */
	private boolean isSetRing = false;	/**< 설정 예제 기능 */
	private boolean isFirstVib;
	private boolean isFirstRing;
	
	/**
	 * Location Callback
	 */
	private FusedLocationProviderClient mFusedLocationClient;
	private LocationCallback mLocationCallback;
	private final int REQUEST_CHECK_SETTINGS = 100;
	/**
	 * Chooses the location path. When true, setGoogleLocationSetting and the fused callbacks
	 * supply coordinates and checkArea does not start decoding. When false, the Gpsinfo polling in
	 * uiHandler is used.
	 */
	private boolean checkPlayService = false;
	/**
	 * Set by the Gpsinfo polling once coordinates are known. checkArea starts decoding only after
	 * this is true.
	 */
	private boolean gpscheck = false;

	/**
	 * Photo 관련 변수
	 */
	private SoundManager mSoundManager;   /**< 소리 변수 */
	private Gpsinfo gpsinfo = null;
	public final int APP_PERMISSION_CAMERA_LOCATION = 123456;
	public final int APP_PERMISSION_ONLY_LOCATION = 9999;
	public final int APP_PERMISSION_ONLY_CAMERA= 8888;

	/**
	 * ScanResultActivity 관련 변수
	 */
	public static int g_DecodeType = -1; /**< ScanNDK 적용 방식 및 데이터: 코드 내부 참조 */
	/**
	 * Set by getRTADecResult from the first URL slot the detector fills, after each successful
	 * decode, along with the sub-URL and China variants below.
	 */
	public static String IMAGE_QR_OLD_URL_HTTP;			/**< http:// */
	public static String IMAGE_QR_OLD_URL_CN;			/**< 중국용 URL */
	public static String IMAGE_QR_OLD_URL;				/**< QR URL */
	public static String IMAGE_QR_OLD_SUB_URL;			/**< 기존 방식으로 데이터를 저장하기 위한 변수 */
	/**
	 * Holds the second URL slot returned by the native detector for the last successful decode.
	 */
	public static String aes;							/**< AES */
	/* Status code for get search image */
	public static final int DECODE_TYPE_QR 		= 1;
	public static final int DECODE_TYPE_IMAGE_QR 	= 2;
	public static final int DECODE_TYPE_MICRO 	= 3;
	public static final int DECODE_TYPE_WM_NDK 	= 4;
	public static final int DECODE_TYPE_CKNB_QR	= 5;
	public static final int DECODE_TYPE_WIDE_QR	= 6;
	public static final int DECODE_TYPE_MICRO_WIDE	= 7;
	public static final String DECODE_TYPE = "decode_type";
	
	/**
	 * 설정 예제
	 */
	private boolean S_flag = false, V_flag = false, F_flag = false;
	private Animation fab_open, fab_close;
	private boolean isFabOpen = false;

	Context mContext;
	private boolean f_start;
	/**
	 * Frame gate. The preview callback takes a frame only while this is true and clears it at
	 * once, so at most one frame is decoded at a time. A failed decode or decodestart reopens it.
	 */
	private boolean m_camerach = true;
	private int tipCnt = 0;
	
	// 성공할때까지 GPS를 찾기위해 15초 타이머 추가.
	private long checkloading= 0;

	boolean tipstart=false;

	/**
	 * Banner Add
	 */
	private FrameLayout mAdView;

	/**
	 * 현 기기의 실제 Display 사이즈를 구하기 위한 변수. (네비바 사이즈를 빼기 위해)
	 */
	private int realHeight;
	private int realWidth;

	public ImageView imageView;

	public ArrayList<Drawable> drawableList = new ArrayList<Drawable>();
	/**
	 * Created during construction on the main thread, so the Runnables AnimThread posts through it
	 * update imageView on the UI thread.
	 */
	Handler handler = new Handler();; 		// 핸들러 선언
	/**
	 * Set in onCreate; moveResult prints the whole seconds elapsed since then.
	 */
	long start = 0;

	/**
	 * Shared by the service-agreement popup and the GPS-off popup (type 1). Agree stores consent
	 * and starts whichever location path checkPlayService selects. Cancel or close ends the
	 * activity.
	 */
	private View.OnClickListener popupListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_setting:
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					mContext.startActivity(intent);
					if (m_gpsPopup!= null &&m_gpsPopup.isShowing()) {
						m_gpsPopup.dismiss();
					}
					break;
				case R.id.btn_agree:
					// Stored as the string "true"; every reader compares with equals("true"), so
					// any other value counts as not yet agreed.
					SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext,"gps_service_agreement","true");
					if (m_servicePopup!= null && m_servicePopup.isShowing()) {
						m_servicePopup.dismiss();
						m_servicePopup = null;
					}
					if(checkPlayService){
						setGoogleLocationSetting();
					}else{
						uiHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
					}
					break;
				case R.id.btn_cancel:
					finish();
					break;
				case R.id.btn_close_popup:
					if (m_gpsPopup != null && m_gpsPopup.isShowing()) {
						m_gpsPopup.dismiss();
					}
					finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Used by the network-off popup (type 2). Opening settings drops the pending poll, and
	 * onResume restarts polling when the user comes back.
	 */
	private View.OnClickListener setLoationInfoListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_setting:
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					mContext.startActivity(intent);
					if (m_gpsPopup != null && m_gpsPopup.isShowing()) {
						m_gpsPopup.dismiss();
					}
					uiHandler.removeMessages(LOCATION_INFO_CHECK);
					break;
				case R.id.btn_close_popup:
					if (m_gpsPopup != null && m_gpsPopup.isShowing()) {
						m_gpsPopup.dismiss();
					}
					finish();
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Mode buttons set mIqrMode and refresh both highlight and animation through buttonselect.
	 * This mirrors what the tab listener does for tab positions 0 and 1.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_normal) {
				mIqrMode = 0;
				buttonselect();
			} else if (v.getId() == R.id.btn_wide) {
				mIqrMode = 1;
				buttonselect();
			} else if (v.getId() == R.id.history_btn) {
				moveHistory();
			} else if (v.getId() == R.id.back_btn) {
				finish();
			}
		}
	};

	/**
	 * Keeps the pager and scan mode in step with the tabs: position 0 selects normal mode,
	 * position 1 selects wide mode. Window transitions are cleared on API 21 and up.
	 */
	TabLayout.OnTabSelectedListener setTouchListener = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			int index = tab.getPosition();
			viewPager.setCurrentItem(tab.getPosition());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setEnterTransition(null);
				getWindow().setExitTransition(null);
			}
			if (index == 0) {
				mIqrMode = 0;
				buttonselect();
			}
			if(index == 1){
				mIqrMode = 1;
				buttonselect();
			}
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}
	};

    /**
     * Each settings button flips its own selected state and treats that state as the new setting.
     * Ring and vibration are also persisted under set_ring and set_vib.
     */
    private View.OnClickListener funcBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_flash:
					// The button flips before the camera is checked, so with no open camera the
					// icon changes while the torch does not. Exceptions from setParameters are
					// only logged.
					btnFalsh.setSelected(!btnFalsh.isSelected());
					try {
						if (m_surfaceView.m_camera != null) {
							Camera.Parameters params = m_surfaceView.m_camera.getParameters();
							if (btnFalsh.isSelected()) {
								params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH); 	/**< 플래쉬 온 */
							} else {
								params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); 	/**< 플래쉬 오프 */
							}
							m_surfaceView.m_camera.setParameters(params);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                    break;

                case R.id.btn_ring:
					btnRing.setSelected(!btnRing.isSelected());
					if (btnRing.isSelected()) {
						isSetRing = true;
						} else {
						isSetRing = false;
						}
					//sp 저장
					SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "set_ring", isSetRing);

                    break;

                case R.id.btn_vib:
					btnVib.setSelected(!btnVib.isSelected());
					if (btnVib.isSelected()) {
						isSetVib = true;
						} else {
						isSetVib = false;
						}
					//sp 저장
					SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "set_vib", isSetVib);
                    break;
                // The main settings button opens or collapses the flash, ring and vibration
                // buttons through anim.
                case R.id.set_btn1:
					anim();
					break;
            }
        }
    };

	/**
	 * Stops Gpsinfo updates when one exists; called from onPause and onDestroy.
	 */
	protected void stopgpsinfo(){
		if (gpsinfo != null){
			gpsinfo.stopUsingGPS();
		}
	}

	/**
	 * Main-thread message loop for location polling, the location timeout, the decode hand-off,
	 * the 20-second info popup, button tips and CHECKAREA. Each case removes its own pending
	 * copies before acting.
	 */
	private Handler uiHandler;
	/**
	 * Started in onCreate and stopped only in onDestroy, so it keeps cycling images while the
	 * activity is paused.
	 */
	private AnimThread animthread;

	/**
	 * Cycles the text images, swapping each one on the main thread about every 3.3 s. It loops
	 * while start is true; onDestroy clears start and interrupts the thread. With an empty list,
	 * below API 21, the loop spins without sleeping.
	 */
	public class AnimThread extends Thread {
		/**
		 * Volatile so that onDestroy's write from the main thread is seen by the loop.
		 */
		public volatile boolean start = true;
		public void run() {
			while(start){
				for (int index = 0; index<drawableList.size(); index++) {
					final Drawable drawable = drawableList.get(index);
					if(index == drawableList.size()) {
						index = 0;
					}
					// Drawables are swapped on the main thread because views may only be changed
					// there; the null check covers the time before setItem binds imageView.
					handler.post(new Runnable() {
						public void run() {
							if(imageView != null)
								imageView.setImageDrawable(drawable);
						}
					});
					try {
						// An interrupt, sent by onDestroy, ends the thread right away instead of
						// after the current wait.
						Thread.sleep(3334); // 프레임당 약 3.3초
					} catch (InterruptedException e) {
						return;
					}
				}

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the window secure, which stops screenshots and display on non-secure screens.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		start = System.currentTimeMillis();

		// Real metrics include the system bars. On API 17 and up, setDisplaySize copies them into
		// CommonData; below that the fields stay 0 and setDisplaySize measures a layout instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics displayM = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
			display.getRealMetrics(displayM);
			realWidth = displayM.widthPixels;
			realHeight = displayM.heightPixels;
		}
		gps_lat = 0;
		gps_long = 0;
		mContext = this;

		// For every location the fused provider reports, this cancels the 20-second timeout,
		// stores the coordinates and closes the waiting popup. The decodestart flag makes sure
		// decoding starts only once, and only once the camera is open.
		mLocationCallback = new LocationCallback(){
			@Override
			public void onLocationResult(LocationResult locationResult) {
				for (Location location : locationResult.getLocations()) {
					uiHandler.removeMessages(LOADING_TIMER);
					gps_lat = location.getLatitude();
					gps_long = location.getLongitude();
					if (m_gpsPopup!= null && m_gpsPopup.isShowing()) {
						m_gpsPopup.dismiss();
						m_gpsPopup = null;
					}

					if(!decodestart && m_surfaceView.m_camera != null)
						decodestart();

				}
			}
		};

		// The no-argument Handler binds to the looper of the thread running onCreate, the main
		// thread, so every case may touch views and dialogs.
		uiHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// Armed for 20 s by setGoogleLocationSetting when its waiting popup appears.
					// If no fused fix cancels it first, a non-cancelable alert appears whose OK
					// button finishes the activity.
					case LOADING_TIMER:
						try{
							uiHandler.removeMessages(LOADING_TIMER);

							if (m_gpsPopup!= null && m_gpsPopup.isShowing()) {
								m_gpsPopup.dismiss();
								m_gpsPopup = null;
							}
							AlertDialog.Builder dialog;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								dialog = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
							} else {
								dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
							}
							dialog.setCancelable(false);
							dialog.setIcon(android.R.drawable.ic_dialog_alert);
							dialog.setPositiveButton(mContext.getString(R.string.ok),  new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
							dialog.setMessage(mContext.getString(R.string.gps_failed));
							dialog.show();
						}catch (Exception e){
							e.printStackTrace();
						}
						break;
					// Polling state machine for the Gpsinfo path. It re-posts itself while waiting
					// for a fix, shows the popup that matches the provider state, and starts
					// decoding once coordinates exist.
					case LOCATION_INFO_CHECK:
						try {
							locationstart = true;
							if (gpsinfo == null) gpsinfo = new Gpsinfo(mContext);

							// Waiting branch: GPS is on but Gpsinfo has no location yet. The next
							// check depends on whether the network provider is also enabled.
							if (gpsinfo != null && gpsinfo.getLocation() == null && gpsinfo.isGpsEnabled()) {
								if (gpsinfo.isGpsNetworkEnabled()) {
									long endTimer = System.currentTimeMillis();

									// checkloading records the first waiting poll of this activity
									// instance and is not reset. For example, polls every 500 ms
									// from t=0 fail the 15000 ms test until about t=15500, when
									// the alert appears and polling stops.
									if(checkloading == 0){
										checkloading = endTimer;
									}
									if(endTimer - checkloading > 15000){
										if (m_gpsPopup!= null && m_gpsPopup.isShowing()) {
											m_gpsPopup.dismiss();
										}
										AlertDialog.Builder dialog;
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
											dialog = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
										} else {
											dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
										}
										dialog.setCancelable(false);
										dialog.setIcon(android.R.drawable.ic_dialog_alert);
										dialog.setPositiveButton(mContext.getString(R.string.ok),  new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												finish();
											}
										});
										dialog.setMessage(mContext.getString(R.string.gps_failed));
										dialog.show();

									}else {
										// A new type-3 popup is made only when none is showing, so
										// repeated polls never stack dialogs. A show() failure,
										// such as a bad window token, leaves the field null so the
										// next poll tries again.
										if (m_gpsPopup != null) {
											if (!m_gpsPopup.isShowing()) {
												m_gpsPopup = new SetGpsPopup(ScanActivity.this, 3);
												try {
													m_gpsPopup.show();
												} catch (Exception e) {
													// type: WindowManager$BadTokenException will be caught
													m_gpsPopup = null;
													e.printStackTrace();
												}
											}
										} else {
											m_gpsPopup = new SetGpsPopup(ScanActivity.this, 3);
											try {
												m_gpsPopup.show();
											} catch (Exception e) {
												// type: WindowManager$BadTokenException will be caught
												m_gpsPopup = null;
												e.printStackTrace();
											}
										}

										uiHandler.sendEmptyMessageDelayed(LOCATION_INFO_CHECK, LOCATION_VALUE_CHECK_TIME);
									}
								}
								else {
									// Network provider off: this shows the type-2 popup with a
									// settings button and retries every 2 s until the provider
									// state changes.
									if (m_gpsPopup != null) {
										if (!m_gpsPopup.isShowing()) {
											m_gpsPopup = new SetGpsPopup(ScanActivity.this, setLoationInfoListner, 2);
											try {
												m_gpsPopup.show();
											} catch (Exception e) {
												// type: WindowManager$BadTokenException will be caught
												m_gpsPopup = null;
												e.printStackTrace();
											}
										}
									} else {
										m_gpsPopup = new SetGpsPopup(ScanActivity.this, setLoationInfoListner, 2);
										try {
											m_gpsPopup.show();
										} catch (Exception e) {
											// type: WindowManager$BadTokenException will be caught
											m_gpsPopup = null;
											e.printStackTrace();
										}
									}

									uiHandler.sendEmptyMessageDelayed(LOCATION_INFO_CHECK, LOCATION_CHECK_TIME);
								}
							}
							else {
								// Reached when a location already exists or GPS is off. With GPS
								// off and no stored latitude, the type-1 popup is shown and no
								// further poll is posted; popupListner or the next onResume
								// continues from there.
								if (!gpsinfo.isGpsEnabled()) {
									if (gps_lat ==0) {
										if (m_gpsPopup != null) {
											if (m_gpsPopup.isShowing()) {
												m_gpsPopup.dismiss();
											}
											m_gpsPopup = null;
										}
										// GPS 공급자
										m_gpsPopup = new SetGpsPopup(ScanActivity.this, popupListner,1);
										if (!gpsinfo.isGpsEnabled()) {
											try {
												m_gpsPopup.show();
											} catch (Exception e) {
												// type: WindowManager$BadTokenException will be caught
												m_gpsPopup = null;
												e.printStackTrace();
											}
										}
									}else{
										// GPS is off but coordinates were stored earlier, so
										// decoding may start with those.
										gpscheck = true;
										if(!decodestart && m_surfaceView.m_camera != null)
											decodestart();
									}
								} else {
									// GPS is on and a location exists: this closes any popup,
									// takes coordinates from getGPSLocation and starts decoding if
									// it has not started yet.
									gpscheck = true;
									if (m_gpsPopup != null) {
										if (m_gpsPopup.isShowing()) {
											m_gpsPopup.dismiss();
										}
										m_gpsPopup = null;
									}
									location = gpsinfo.getGPSLocation();
									gps_lat = location.getLatitude();
									gps_long = location.getLongitude();

									if(!decodestart && m_surfaceView.m_camera != null)
										decodestart();

								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					// Decode hand-off. The focus loop and every pending popup, tip and poll
					// message are cancelled, and the preview callback is detached so no more
					// frames arrive. Any exception from moveResult shows the retry alert, which
					// finishes the activity.
					case THREAD_STOP:
						mFocusHandler.removeMessages(AUTO_FOCUS);
						uiHandler.removeMessages(SHOW_POPUP);
						uiHandler.removeMessages(SHOW_BUTTONTIP1);
						uiHandler.removeMessages(SHOW_BUTTONTIP2);
						uiHandler.removeMessages(LOCATION_INFO_CHECK);
						try {
							m_surfaceView.m_camera.setPreviewCallback(null);
							
							String l_resultJoyNDK = (String) msg.obj;
							moveResult(l_resultJoyNDK);
						} catch (Exception e) {
							e.printStackTrace();
							showAlertView();
						}

						break;

					// Posted 20 s after the first frame of a resume, and cancelled by THREAD_STOP
					// or onPause. It opens the info popup activity with the current coordinates
					// and no transition animation.
					case SHOW_POPUP:
						uiHandler.removeMessages(SHOW_POPUP);

						try{
							Intent info = new Intent(ScanActivity.this, infoPopup.class);
							info.putExtra("gps_lat", gps_lat);
							info.putExtra("gps_long", gps_long);
							overridePendingTransition(0, 0);
							startActivity(info);
						}catch (Exception e){
							e.printStackTrace();
						}
						break;
					case SHOW_BUTTONTIP1:
						uiHandler.removeMessages(SHOW_BUTTONTIP1);

						try{
							buttonTip2.setVisibility(View.GONE);
						}catch (Exception e){
							e.printStackTrace();
						}

						break;
					// Chains to SHOW_BUTTONTIP1 two seconds later; that case hides the second
					// button tip.
					case SHOW_BUTTONTIP2:
						uiHandler.removeMessages(SHOW_BUTTONTIP2);

						try{
							uiHandler.sendEmptyMessageDelayed(SHOW_BUTTONTIP1, 2000);
						}catch (Exception e){
							e.printStackTrace();
						}

						break;
					case CHECKAREA:
						checkArea();
						break;

				}

			}
		};

		// Autofocus loop. Pending copies are removed first so only one request is queued. The
		// camera's callback into onAutoFocus then posts the next request.
		mFocusHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case AUTO_FOCUS:
						mFocusHandler.removeMessages(AUTO_FOCUS);
						try {
							if (m_surfaceView != null && m_surfaceView.m_camera != null) {
								m_surfaceView.m_camera.autoFocus(ScanActivity.this);
							}

						} catch (Exception ae) {ae.printStackTrace();}
						break;
				}
			}
		};

		// Context.getDrawable(int) exists from API 21 on. Below that the list stays empty and
		// AnimThread has nothing to show.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			drawableList.add(getDrawable(R.drawable.text_img00));
			drawableList.add(getDrawable(R.drawable.text_img01));
			drawableList.add(getDrawable(R.drawable.text_img02));
			drawableList.add(getDrawable(R.drawable.text_img03));
			drawableList.add(getDrawable(R.drawable.text_img04));
			drawableList.add(getDrawable(R.drawable.text_img05));
		}
		//Thread 시작
		animthread = new AnimThread();
		animthread.start();
	}


	@Override
	protected void onResume() {
		// Resets the per-visit flags: decoding must start again, location checking restarts, and
		// the 20-second info timer may be armed again. Then the permission flow runs, and it
		// rebuilds the layout.
		super.onResume();
		decodestart = false;
		locationstart = false;
		timer = true;
		checkPermissionChina();
	}

	/**
	 * 중국 버전 앱 권한 설정
	 */
	private void showPermissionSnackbar(String title, String message) {
		// 熄灭式Snackbar，持续显示
		Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);

		// 获取Snackbar的view
		Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
		// Snackbar with no text and no timeout, restyled into a white two-line panel pinned to the
		// top of the content view.
		snackbarLayout.setBackgroundColor(Color.WHITE);  // 设置背景为白色

		// 让 Snackbar 显示在顶部
		FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) snackbarLayout.getLayoutParams();
		// The cast assumes the snackbar sits in a FrameLayout parent, which is what lets gravity
		// move it to the top.
		frameParams.gravity = Gravity.TOP;
		snackbarLayout.setLayoutParams(frameParams);

		// 创建标题 TextView（黑色、加粗）
		TextView titleTextView = new TextView(this);
		titleTextView.setText(title);
		titleTextView.setTextColor(Color.BLACK);  // 标题設为黑色
		titleTextView.setTextSize(16);  // 統一字体大小
		titleTextView.setTypeface(null, Typeface.BOLD);  // 标题加粗
		titleTextView.setPadding(0, 0, 0, dpToPx(8));

		// 创建内容 TextView（灰色、正常粗细）
		TextView messageTextView = new TextView(this);
		messageTextView.setText(message);
		messageTextView.setTextColor(Color.GRAY);  // 内容设为灰色
		messageTextView.setTextSize(14);  // 内容字体稍小

		// 布局，竖向排列标题和内容
		LinearLayout textLayout = new LinearLayout(this);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));  // 内边距

		// 将标题和内容添加到布局
		textLayout.addView(titleTextView);
		textLayout.addView(messageTextView);

		// 将自定义布局设置到 Snackbar
		snackbarLayout.removeAllViews();
		snackbarLayout.addView(textLayout);

		snackbar.show();
	}

	/**
	 * 中国地区 权限管理
	 **/
	private void checkPermissionChina() {
		// On API 23 and up, a missing camera or fine-location permission starts two explanation
		// dialogs, location first and then camera, before one system request for both. Declining
		// either dialog finishes the activity. With both granted, it builds the layout and starts
		// location checking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// The camera dialog is created only from the location dialog's positive button, so
				// the system request follows two confirmations.
				LocationDialog dialogFragment = new LocationDialog(ScanActivity.this, new LocationDialog.Callback() {
					@Override
					public void PositiveClick() {

						CameraDialog dalogFragment2 = new CameraDialog(((ScanActivity) mContext), new CameraDialog.Callback() {
							@Override
							public void PositiveClick() {
								requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
										Manifest.permission.CAMERA},
										APP_PERMISSION_CAMERA_LOCATION);
							}

							@Override
							public void NegativeClick() {
								finish();
							}

						});
						dalogFragment2.show(getSupportFragmentManager(), "cameraDialog");
					}

					@Override
					public void NegativeClick() {
						finish();
					}

				});
				dialogFragment.show(getSupportFragmentManager(), "LocationDialog");
			} else {
				// Rebuilds the whole view tree and rebinds every field on each resume that already
				// has permissions.
				setlayout();
				if (!SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "gps_service_agreement").equals("true")) {
					if (m_servicePopup == null) {
						m_servicePopup = new ServicePopup(this, popupListner);
						m_servicePopup.show();
						m_servicePopup.cancel();
					} else {
						if(!m_servicePopup.isShowing()){
							m_servicePopup.show();
							m_servicePopup.cancel();
						}
					}
				}

				// Guards against a second polling chain when one is already running in this
				// resume.
				if (!locationstart) {
					uiHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
				}
			}
		}
	}


	private void showLocationPermissionNotice() {
		showPermissionSnackbar("位置权限使用说明", "收集用户所在位置以支持产品真伪鉴别，帮助识别防伪信息的地理一致性");
	}

	private void showCameraPermissionNotice() {
		showPermissionSnackbar("相机使用权限", "通过扫描 HiddenTag C.O.P 标签来验证商品的真伪");
	}
	
	@Override
	protected void onPause() {
		// Stops everything tied to the visible screen: GPS, the focus loop, every timer message,
		// both popups, the camera preview and fused updates. onResume sets these up again.
		super.onPause();
		stopgpsinfo();
		mFocusHandler.removeMessages(AUTO_FOCUS);

		// Clearing timer stops decodeImageQR from arming the 20-second info popup until onResume
		// sets it again.
		timer = false;
		uiHandler.removeMessages(SHOW_POPUP);
		uiHandler.removeMessages(SHOW_BUTTONTIP1);
		uiHandler.removeMessages(SHOW_BUTTONTIP2);
		uiHandler.removeMessages(LOCATION_INFO_CHECK);
		uiHandler.removeMessages(LOADING_TIMER);

		if (m_gpsPopup !=null){
			if (m_gpsPopup.isShowing()) {
				m_gpsPopup.dismiss();
			}
			m_gpsPopup = null;
		}

		if (m_servicePopup !=null){
			if (m_servicePopup.isShowing()) {
				m_servicePopup.dismiss();
			}
			m_servicePopup = null;
		}

		// The camera is released only when the surface view reports it usable; the teardown is
		// handed to the surface view's own surfaceDestroyed with its holder.
		if(m_surfaceView != null && m_surfaceView.m_camera != null && m_surfaceView.g_cameraAble){
			m_surfaceView.m_camera.setPreviewCallback(null);
			m_surfaceView.surfaceDestroyed(m_surfaceView.getHolder());
		}
		stopLocationUpdates();
	}
	/**
	 * True means the 20-second SHOW_POPUP timer has not been armed in this visit. decodeImageQR
	 * arms it on the first frame and clears the flag.
	 */
	private boolean timer = true;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer = false;
		if (animthread != null) {
			// Clearing the flag and interrupting the thread make AnimThread leave its sleep and
			// exit, instead of posting to a destroyed activity.
			animthread.start = false;
			animthread.interrupt();
		}

		if (m_surfaceView != null) {
			m_surfaceView.setBackground(null);
		}

		if (m_img_amin != null) {
			m_img_amin.setBackground(null);
		}
		scanAnimation = null;

		if (m_cameraCaptureByteArray != null) {
			m_cameraCaptureByteArray = null;
		}

		if (previewCallbackListener != null) {
			previewCallbackListener = null;
		}

		// The thumbnail bitmap from setdbImg is recycled here; its compressed bytes already live
		// in dbimg or StaticData.
		if (pictureBitmap != null) {
			pictureBitmap.recycle();
			pictureBitmap = null;
		}

		try {
			if (out != null)
				out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mFocusHandler.removeMessages(AUTO_FOCUS);

		if (mFocusHandler != null) {
			mFocusHandler.removeMessages(0);
		}

		uiHandler.removeMessages(LOCATION_INFO_CHECK);
		if (uiHandler != null) {
			uiHandler.removeMessages(0);
		}

		stopgpsinfo();
		if(gpsinfo != null) {gpsinfo = null;}
		if(location != null) {location = null;}

		if(m_gpsPopup != null) {
			if(m_gpsPopup.isShowing()) {
				m_gpsPopup.dismiss();
			}
			m_gpsPopup = null;
		}

		if(m_servicePopup != null) {
			if(m_servicePopup.isShowing()) {
				m_servicePopup.dismiss();
			}
			m_servicePopup = null;
		}

		if(m_surfaceView != null && m_surfaceView.m_camera != null && m_surfaceView.g_cameraAble){
			m_surfaceView.m_camera.setPreviewCallback(null);
			m_surfaceView.surfaceDestroyed(m_surfaceView.getHolder());
		}
		stopLocationUpdates();
		finish();
	}

	@Override
	public void onBackPressed() {
		// Stops refocusing and location polling. With f_start set, the main activity is brought up
		// with SINGLE_TOP so an existing top instance is reused; otherwise the scanner just
		// finishes.
		mFocusHandler.removeMessages(AUTO_FOCUS);
		uiHandler.removeMessages(LOCATION_INFO_CHECK);
		// When f_start is true this activity does not finish; it stays in the back stack under the
		// main screen.
		if (f_start) {
			Intent intent = new Intent(mContext, HiddenTagMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		} else
			finish();
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		try {
			// Called whatever the success flag, so focusing repeats every 1.8 s for as long as the
			// camera delivers callbacks.
			mFocusHandler.sendEmptyMessageDelayed(AUTO_FOCUS, FOCUS_DELAY_TIME);
		} catch (Exception e) {e.printStackTrace();}

	}

	private void setItem() {

		// Must run after setlayout has set the content views; otherwise every lookup here returns
		// null.
		m_surfaceView = (ScanSurfaceView) findViewById(R.id.surfaceview);

		m_img_amin = (ImageView) findViewById(R.id.img_amin);

		// Loads the normal-mode frame animation. mainThreadSetFocus replaces it whenever the mode
		// changes.
		m_img_amin.setBackgroundResource(R.drawable.scan_normal_ani);
		scanAnimation = (AnimationDrawable) m_img_amin.getBackground();

		m_historyButton = (LinearLayout) findViewById(R.id.history_btn);
		m_backButton = (LinearLayout) findViewById(R.id.back_btn);


		mSoundManager = new SoundManager(mContext);
		SoundManager.getInstance(getBaseContext());


		btnSet = (FloatingActionButton) findViewById(R.id.set_btn1);
		btnFalsh = (FloatingActionButton) findViewById(R.id.btn_flash);
		btnRing = (FloatingActionButton) findViewById(R.id.btn_ring);
		btnVib = (FloatingActionButton) findViewById(R.id.btn_vib);

		btnNormal = (ImageButton) findViewById(R.id.btn_normal);
		btnWide = (ImageButton) findViewById(R.id.btn_wide);


		fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
		fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);

		viewPager = (ViewPager) findViewById(R.id.scan_viewpager);
		// The tab layout and pager are linked both ways: swiping moves the tab indicator, and tab
		// selection through setTouchListener changes the scan mode.
		ScanPagerAdapter scanPagerAdapter = new ScanPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(scanPagerAdapter);

		tabLayout = (TabLayout) findViewById(R.id.scan_tablayout);
		tabLayout.setupWithViewPager(viewPager);
		// This listener updates only the tab indicator while swiping; the mode itself changes in
		// setTouchListener when a tab becomes selected.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));



		tabLayout.addOnTabSelectedListener(setTouchListener);

		m_historyButton.setOnClickListener(clickListener);
		m_backButton.setOnClickListener(clickListener);
		btnNormal.setOnClickListener(clickListener);
		btnWide.setOnClickListener(clickListener);
		
		//설정 예제

		btnSet.setOnClickListener(funcBtnClickListener);
		btnFalsh.setOnClickListener(funcBtnClickListener);
		btnRing.setOnClickListener(funcBtnClickListener);
		btnVib.setOnClickListener(funcBtnClickListener);

		m_surfaceView.setBackgroundColor(Color.TRANSPARENT);

		imageView = (ImageView) findViewById(R.id.text_img);


		mAdView = (FrameLayout) findViewById(R.id.ScanActivityadView);

		// Depends on m_img_amin, scanAnimation and the FABs bound above, because buttonselect
		// restarts the animation and the vibration and ring buttons are restored here.
		setQRTypeBeforeCheck();

		admob();
	}

	private void admob() {
	}

	// 스캔 영역을 카메라 프리뷰 좌표로 변환
	public void checkArea() {
		// Maps the scan frame's on-screen square into the preview buffer, whose long side runs
		// along the screen's vertical axis. Example: display 1080x2400, frame at (270, 600) sized
		// 540x600, preview 1920x1080 gives X 480, Y 270, width 480 and height 540 before rounding.
		int displayW = CommonData.DISPLAY_WIDTH;
		int displayH = CommonData.DISPLAY_HEIGHT;

		int imageViewWidth = m_img_amin.getMeasuredWidth();
		int imageViewHeight = m_img_amin.getMeasuredHeight();

		int[] locationOnScreen = new int[2]; // 0 - x軸, 1 - y軸
		m_img_amin.getLocationOnScreen(locationOnScreen);    /**< x, y 좌표 */

		int imageViewX = locationOnScreen[0];
		int imageViewY = locationOnScreen[1];

		try {
			// If the camera parameters cannot be read, the activity finishes, yet the mapping
			// below still runs with whatever preview size was stored last.
			Camera.Parameters parameter = m_surfaceView.m_camera.getParameters();
			Camera.Size size = parameter.getPreviewSize();
			m_previewWidth = size.width;
			m_previewHeight = size.height;
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		float widthF;
		float heightF;

		// Screen Y over display height, scaled by preview width, becomes preview X. Screen X over
		// display width, scaled by preview height, becomes preview Y.
		widthF = (float) imageViewY / displayH;
		m_previewNDKImageX = (int) (widthF * m_previewWidth);

		widthF = (float) imageViewX / displayW;
		m_previewNDKImageY = (int) (widthF * m_previewHeight);

		widthF = (float) imageViewHeight / displayH;
		m_previewNDKImageWidth = (int) (widthF * m_previewWidth);

		widthF = (float) imageViewWidth / displayW;
		m_previewNDKImageHeight = (int) (widthF * m_previewHeight);

		// Adds 4 - (n % 4), so the size always grows to the next multiple of 4, and a value
		// already divisible grows by a full 4. In the example, 480 becomes 484 and 540 becomes
		// 544.
		m_previewNDKImageWidth = m_previewNDKImageWidth + (4 - (m_previewNDKImageWidth % 4));
		m_previewNDKImageHeight = m_previewNDKImageHeight + (4 - (m_previewNDKImageHeight % 4));


		widthF = (float) imageViewY / displayH;
		m_previewNDKImageX = (int) (widthF * m_previewWidth);

		widthF = (float) imageViewX / displayW;
		m_previewNDKImageY = (int) (widthF * m_previewHeight);

		// Offsets are clamped to 0 here, before the squaring step below can move one of them back.
		if (m_previewNDKImageX < 0)
			m_previewNDKImageX = 0;

		if (m_previewNDKImageY < 0)
			m_previewNDKImageY = 0;

		// Makes the region square by taking the longer side and shifting the shorter axis back by
		// half the difference to keep it centred. In the example, 484 by 544 becomes 544 by 544
		// and X moves from 480 to 450.
		if (m_previewNDKImageWidth != m_previewNDKImageHeight) {

			if (m_previewNDKImageWidth > m_previewNDKImageHeight) {
				int imageSize = m_previewNDKImageWidth - m_previewNDKImageHeight;
				m_previewNDKImageHeight = m_previewNDKImageWidth;
				m_previewNDKImageY = m_previewNDKImageY - (int)(imageSize / 2.0f);
			} else {
				int imageSize = m_previewNDKImageHeight - m_previewNDKImageWidth;
				m_previewNDKImageWidth = m_previewNDKImageHeight;
				m_previewNDKImageX = m_previewNDKImageX - (int)(imageSize / 2.0f);
			}
		}
		// Only the Gpsinfo path starts decoding here, once polling has set gpscheck. The fused
		// path starts it from its location callbacks instead.
		if(gpscheck && !decodestart && !checkPlayService)
		decodestart();

	}

	private void mainThreadSetFocus() {
		// Stops the running animation before the background drawable is replaced; mode 0 loads the
		// normal frame animation and mode 1 the wide one.
		if (scanAnimation.isRunning()) {
			scanAnimation.stop();
		}

		if (mIqrMode == 0) {
			m_img_amin.setBackgroundResource(R.drawable.scan_normal_ani);
			scanAnimation = (AnimationDrawable) m_img_amin.getBackground();
			scanAnimation.start();
		} else if (mIqrMode == 1) {
			m_img_amin.setBackgroundResource(R.drawable.scan_wide_ani);
			scanAnimation = (AnimationDrawable) m_img_amin.getBackground();
			scanAnimation.start();
		}

	}

	private void moveResult(String scanResult) {
		// Prints the whole seconds since onCreate.
		long end = System.currentTimeMillis();

		double secDiffTime = (double)(end - start)/1000;
		System.out.println((end-start)/1000);


		//Vibrator 진동
		isFirstVib = true;
		// Marks that a scan has succeeded. After this, setQRTypeBeforeCheck restores the saved
		// vibration and sound choices instead of forcing both on. Both flags share this one stored
		// key.
		SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "first_vib", true);
		isFirstRing = true;
		SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "first_vib", true);
		// Success feedback follows the user's toggles: a 500 ms vibration and the SoundManager
		// sound.
		if (isSetVib) {
			final Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibe.vibrate(500);
		}

		if (isSetRing) {
			mSoundManager.playSound();
		}

		// Must run before moveResultWebChrom, because it fills dbimg from the frame that decoded,
		// and dbimg is published through StaticData.scanimg.
		setdbImg();

		try{
			// Coordinates for the request come from gpsinfo. Any exception in this block, such as
			// a parse failure, lands in the catch below, which clears the decode state without
			// opening the result screen.
			Gpsinfo nowgpsinfo = gpsinfo;
			nowgpsinfo.getCountryAndCity(nowgpsinfo.getLatitude(), nowgpsinfo.getLongitude());

			PromotionScanResModel promotionScanResModel_data = new PromotionScanResModel();
			EventScanResModel eventScanResModel = new EventScanResModel(0, "", 0, 0, false);
			promotionScanResModel_data.setData(eventScanResModel);
			SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "loging_flag");
			// Image, micro, wide and watermark types ask the promotion API whether the code belongs
			// to an event; its answer (or, on an error, the empty model) goes to the result screen.
			// Every other type passes the empty event model.
			switch (g_DecodeType){
				case DECODE_TYPE_IMAGE_QR:
				case DECODE_TYPE_MICRO:
				case DECODE_TYPE_MICRO_WIDE:
				case DECODE_TYPE_WM_NDK:
				case DECODE_TYPE_WIDE_QR:
					// An empty stored master number is sent as user 0; any other value must parse
					// as a long.
					String masterNo = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no");
					PromotionScanReqModel promotionScanReqModel = new PromotionScanReqModel();
					promotionScanReqModel.setOs(1);
					promotionScanReqModel.setLang(ReturnSystemData.getInstance(mContext).getSystemLanguage());
					promotionScanReqModel.setGps(nowgpsinfo.getLatitude() + "," + nowgpsinfo.getLongitude());
					promotionScanReqModel.setImei(ReturnSystemData.getInstance(mContext).getUniq());
					// The scan number is the decoded text reduced to digits by CommonData and
					// parsed as an int, so text that yields no digits or overflows int throws into
					// the catch.
					promotionScanReqModel.setScan_no(Integer.parseInt(CommonData.convertStringToNumberString(scanResult)));
					// Server and app kinds are sent as fixed codes, and the stored channelId goes
					// out as the FCM token.
					promotionScanReqModel.setUser_no(masterNo.equals("") ? 0L : Long.parseLong(masterNo));
					promotionScanReqModel.setAddress_n(HiddenTagMain.address_n);
					promotionScanReqModel.setAddress_a(HiddenTagMain.address_a);
					promotionScanReqModel.setAddress(HiddenTagMain.address);
					promotionScanReqModel.setServer_gubun(2);
					promotionScanReqModel.setApp_gubun(2);
					promotionScanReqModel.setFcm_token(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "channelId"));
					// Asynchronous. Success and failure each end in moveResultWebChrom, with the
					// server's event data or the empty placeholder model (type 0).
					new CommonPromotionAPIClass().getScanEventLabel(promotionScanReqModel,
							res -> onPromotionScanResult(scanResult, promotionScanResModel_data, res),
							(status, errMsg) -> onPromotionScanError(scanResult, promotionScanResModel_data, status, errMsg));
					break;
				default:
					moveResultWebChrom(scanResult, eventScanResModel);
					break;
			}




		} catch (Exception e){
			e.printStackTrace();
			g_DecodeType = 0;
			dbimg = null;
			System.gc();
		}
	}

	private Unit onPromotionScanResult(String scanResult, PromotionScanResModel promotionScanResModel_data, PromotionScanResModel promotionScanResModel) {
		// Uses the server's event model when one is present and saves it to preferences.
		// Otherwise, or when saving hits a null, the type-0 placeholder is used. The Kotlin
		// callback expects Unit, so null is returned.
		if(promotionScanResModel.getData() != null){
			try {
				SmartHologramSharedPrefrerence.saveEventScanResModel(mContext, promotionScanResModel.getData());
				moveResultWebChrom(scanResult, promotionScanResModel.getData());
			} catch (NullPointerException e){
				moveResultWebChrom(scanResult, promotionScanResModel_data.getData());
			}
		} else {
			moveResultWebChrom(scanResult, promotionScanResModel_data.getData());
		}
		return null;
	}

	private Unit onPromotionScanError(String scanResult, PromotionScanResModel promotionScanResModel_data, Integer status, String errMsg) {
		// Every error status, 999 included, continues to the result screen with the placeholder
		// event model.
		switch (status) {
			case 999:
				moveResultWebChrom(scanResult, promotionScanResModel_data.getData());
				break;
			default:
				moveResultWebChrom(scanResult, promotionScanResModel_data.getData());
				break;
		}
		return null;
	}

	private void moveResultWebChrom(String scanResult, EventScanResModel scan){
		// Hands the result over through StaticData statics rather than extras: the text, the
		// decode type and the JPEG thumbnail. Coordinates, the event type and, for events, the
		// part details travel as extras.
		try {
			StaticData.scanresult = scanResult;
			PrintLog.PrintVerbose("scanresult : " + scanResult);
			StaticData.scanindex = g_DecodeType;
			StaticData.scanimg = dbimg;
			int scantype = scan.getType();
			Intent intent = new Intent(ScanActivity.this, ResultWebChromActivity.class);

			// Fused path: the stored coordinates. Gpsinfo path: its current location when it has
			// one, otherwise the stored values.
			if (checkPlayService) {
				intent.putExtra("LAT",gps_lat);
				intent.putExtra("LON", gps_long);
			}else{
				if (gpsinfo.getGPSLocation() == null) {
					intent.putExtra("LAT",gps_lat);
					intent.putExtra("LON", gps_long);
				}else{
					intent.putExtra("LAT",gpsinfo.getLatitude());
					intent.putExtra("LON", gpsinfo.getLongitude());
				}
			}

			intent.putExtra("scan_type", scantype);

			// A placeholder model has type 0, so only scan_type is sent. A positive event type
			// adds the participation state, path, numeric scan number and save count.
			if(scantype > 0){
				intent.putExtra("isAlreadyPart", scan.isAlreadyPart());
				intent.putExtra("path", scan.getPath());
				intent.putExtra("no", Integer.parseInt(CommonData.convertStringToNumberString(scanResult)));
				intent.putExtra("saveCnt", scan.getSaveCnt());
			}

			startActivity(intent);

			overridePendingTransition(0, 0);
			// The scanner finishes after starting the result screen, so going back does not return
			// here.
			finish();

			if (uiHandler != null) {
				uiHandler.removeMessages(0);
			}

			if (mFocusHandler != null) {
				mFocusHandler.removeMessages(0);
			}
			dbimg = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs on success and failure alike, so a stale decode type or thumbnail never carries
			// over to the next scan.
			g_DecodeType = 0;
			dbimg = null;
			System.gc();
		}
	}

	private void moveHistory() {

		// Stops focus and preview without releasing the camera, so the history screen opens over a
		// frozen scanner.
		if (m_surfaceView.g_cameraAble) {
			mFocusHandler.removeMessages(AUTO_FOCUS);
			m_surfaceView.m_camera.cancelAutoFocus();
			m_surfaceView.m_camera.setPreviewCallback(null);

			m_surfaceView.m_camera.stopPreview();
		}

		Intent intent = new Intent(ScanActivity.this, HistoryActivity.class);
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	/**
	 * True from the moment decodestart runs until the next onResume. Every location callback
	 * checks it, so decoding is started only once per visit.
	 */
	private boolean decodestart = false;

	private void focusStart() {
		mainThreadSetFocus();
		showTip();
	}
	private Camera.PreviewCallback previewCallbackListener = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Takes one frame and closes the gate at once. Frames that arrive while that frame is
			// decoding are dropped, not queued.
			if(m_camerach==true){
				m_camerach=false;
			m_cameraCaptureByteArray = data;
			decodeImageQR();
			}
		}
	};

	private void decodeImageQR() {

		// Only the first decoded frame after a resume arms the 20-second info popup.
		if (timer) {
			timer = false;
			uiHandler.sendEmptyMessageDelayed(SHOW_POPUP, 20000);
		}


		// 공통
		String l_resultJoyNDK = getRTADecResult(mIqrMode);
		// 분기
		if (l_resultJoyNDK!=null) {
			// trim strips the trailing zero bytes that pad the 128-byte result buffer, as well as
			// surrounding whitespace.
			l_resultJoyNDK = l_resultJoyNDK.trim();
			Message message = new Message();
			message.what = THREAD_STOP;
			message.obj = l_resultJoyNDK;

			uiHandler.sendMessage(message);
		} else {
			// Decoding failed, so the gate reopens and the next preview frame is processed.
			m_camerach=true;
			// 디코딩 실패
		}

	}

	private boolean isWarpchange = false;

	private String getRTADecResult(int iqrMode){

		DetNDK qrjoyndk;
		long start ;
		long end ;
		double secDiffTime;

		// Flips on every call, so the native detector receives true and false on alternate frames.
		if(isWarpchange){
			isWarpchange = false;
		}else{
			isWarpchange = true;
		}

		int l_ResultInt = 0;
		String l_resultStr = null;
		String[] arr;
		// Only the first width times height bytes of the frame are copied, a single-channel buffer
		// for the detector.
		byte[] l_b =  new byte[m_previewWidth * m_previewHeight];
		try{

			// A null frame, before any preview callback has run, returns no result.
			System.arraycopy(m_cameraCaptureByteArray, 0, l_b, 0, m_previewWidth * m_previewHeight);
		} catch (NullPointerException e) {
			return null;
		}


		/**
		 * QR Decoding
		 */
		qrjoyndk =  new DetNDK();
		start = System.currentTimeMillis();
		try {
			// The first native stage returns 1 or 2 for image codes and 3 or 4 for micro codes;
			// any other value leaves the result null and g_DecodeType unchanged.
			l_ResultInt = qrjoyndk.joyNdkMat(mContext,l_b, m_previewWidth, m_previewHeight, m_previewNDKImageX, m_previewNDKImageY, m_previewNDKImageWidth, m_previewNDKImageHeight,iqrMode,isWarpchange);
		} catch (Exception e){e.printStackTrace(); return null;}

		// Zero-filled buffer that the second stage fills with the decoded text; the url array
		// receives the link in slot 0 and the slot-1 value that becomes aes.
		byte[] l_resultByteArray = new byte[128];
		String[] url = new String[] {"", "", ""};

		Arrays.fill(l_resultByteArray, (byte)0x0);

		// 1, 2 image, 3, 4 micro
		if (l_ResultInt==1 || l_ResultInt==2 || l_ResultInt==3 || l_ResultInt==4) {
			// Each stage code has its own second-stage call, and only a positive return sets the
			// image or micro decode type.
			try {
				if (l_ResultInt==1) {
					l_ResultInt = qrjoyndk.joyNdkDet(mContext, l_resultByteArray, iqrMode, url);
					if (l_ResultInt > 0) {
						g_DecodeType = DECODE_TYPE_IMAGE_QR;
					}
					end = System.currentTimeMillis();
					secDiffTime = (double)(end - start)/1000;
					System.out.println(secDiffTime);
				}else if(l_ResultInt==3){
					l_ResultInt = qrjoyndk.microNdkDet(mContext, l_resultByteArray, iqrMode, url);
					if (l_ResultInt > 0) {
						g_DecodeType = DECODE_TYPE_MICRO;
					}
					end = System.currentTimeMillis();
					secDiffTime = (double)(end - start)/1000;
					System.out.println(secDiffTime);

				}else if(l_ResultInt==2){
					l_ResultInt = qrjoyndk.joyNdkDet2(mContext, l_resultByteArray, iqrMode, url);
					if (l_ResultInt > 0) {
						g_DecodeType = DECODE_TYPE_IMAGE_QR;
					}
					end = System.currentTimeMillis();
					secDiffTime = (double)(end - start)/1000;
					System.out.println(secDiffTime);
				}else if(l_ResultInt==4){
					l_ResultInt = qrjoyndk.microNdkDet2(mContext, l_resultByteArray, iqrMode, url);
					if (l_ResultInt > 0) {
						g_DecodeType = DECODE_TYPE_MICRO;
					}
					end = System.currentTimeMillis();
					secDiffTime = (double)(end - start)/1000;
					System.out.println(secDiffTime);
				}
			} catch (Exception e){
				// Any native failure is treated as no result: the type resets and the count drops
				// to 0.
				g_DecodeType = 0;
				e.printStackTrace();
				qrjoyndk = null;
				l_b = null;
				l_resultByteArray = null;
				l_ResultInt = 0;
			}

			// Decoding 결과가 있을 경우
			if (l_ResultInt > 0) {
				try {
					// Decodes all 128 bytes, including zero padding, which decodeImageQR trims
					// away.
					l_resultStr = new String(l_resultByteArray, "UTF-8");
					IMAGE_QR_OLD_URL_HTTP = url[0];
					// Every http in the link becomes https, then all are turned back to http
					// unless the link points at the expected lookup host; the result is copied
					// into both static URL fields.
					IMAGE_QR_OLD_URL = IMAGE_QR_OLD_URL_HTTP.replaceAll("http", "https");
					if(!IMAGE_QR_OLD_URL.contains("https://www.qrlookup")){
						IMAGE_QR_OLD_URL = IMAGE_QR_OLD_URL_HTTP = IMAGE_QR_OLD_URL.replaceAll("https","http");
					}

					// For the China region, the first com in the link becomes cn; that value also
					// becomes the sub-URL below.
					if (IntroActivity.langAddr.contains("China")) {
						IMAGE_QR_OLD_URL = IMAGE_QR_OLD_URL_CN = IMAGE_QR_OLD_URL.replaceFirst("com", "cn");
					}
					if(IMAGE_QR_OLD_URL.contains("https://www.qrlookup.example")) {
						IMAGE_QR_OLD_URL = IMAGE_QR_OLD_URL_HTTP = IMAGE_QR_OLD_URL.replaceAll("https://www.qrlookup.example", "https://www.qrlookup.example");

					}
					// The second URL slot is published as aes for the result screen.
					aes = url[1];
					if (IntroActivity.langAddr.contains("China")) {
						IMAGE_QR_OLD_SUB_URL = IMAGE_QR_OLD_URL_CN;
					} else {
						IMAGE_QR_OLD_SUB_URL = IMAGE_QR_OLD_URL;
					}

					// Micro results arrive as comma-separated fields and only the second is kept;
					// for example "7,12345" yields "12345". With no comma the text stays whole.
					if (g_DecodeType == DECODE_TYPE_MICRO) {
						arr = l_resultStr.split(",");
						if (arr.length >= 2) {
							l_resultStr = arr[1];
						}
					}

					// 광역 미세 정보 표시
					if (iqrMode == 1) {
						// Wide mode turns image type 2 into 6 and micro type 3 into 7, so
						// moveResult and the result screen can tell the modes apart.
						if (g_DecodeType == DECODE_TYPE_IMAGE_QR)
							g_DecodeType = DECODE_TYPE_WIDE_QR;
						else if (g_DecodeType == DECODE_TYPE_MICRO)
							g_DecodeType = DECODE_TYPE_MICRO_WIDE;
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				// A stage code of 1 to 4 whose second stage found nothing clears the decode type.
				g_DecodeType = 0;
			}
		}
		return l_resultStr;
	}

	/**@brief 첫 번째 후면 카메라의 센서 방향만큼 비트맵을 회전.
	 */
	private Bitmap rotation90(Bitmap bmp) {


		int cameraId = -1;

		// Takes the first back-facing camera; with none, the rotation stays 0 and the bitmap is
		// only copied.
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				break;
			}
		}
		int rot = 0;
		if (cameraId >= 0) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			rot = cameraInfo.orientation;
		}

		Bitmap rotationMat = null;
		try{
			Matrix mtx = new Matrix();
			// The pivot only shifts the result, because createBitmap places the transformed bounds
			// at the origin. A 640x480 image rotated 90 degrees comes out 480x640. Out of memory
			// returns null.
			mtx.setRotate(rot, bmp.getWidth(), bmp.getHeight());
			rotationMat = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mtx, true);
		} catch (OutOfMemoryError oom) {oom.printStackTrace();}
		return rotationMat;
	}

	public void anim() {
		// Reloads both animations on each toggle. Open makes the three buttons clickable and
		// closed makes them unclickable, so hidden buttons cannot receive taps.
		fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
		fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);

		if (isFabOpen) {
			btnFalsh.startAnimation(fab_close);
			btnRing.startAnimation(fab_close);
			btnVib.startAnimation(fab_close);
			btnFalsh.setClickable(false);
			btnRing.setClickable(false);
			btnVib.setClickable(false);
			isFabOpen = false;
		} else {
			btnFalsh.startAnimation(fab_open);
			btnRing.startAnimation(fab_open);
			btnVib.startAnimation(fab_open);
			btnFalsh.setClickable(true);
			btnRing.setClickable(true);
			btnVib.setClickable(true);
			isFabOpen = true;
		}
	}

	/**@brief 비트맵 이미지 해상도 조절.
	 * - 긴 변이 maxResolution보다 크면 비율을 유지한 채 긴 변을 maxResolution에 맞춰 축소함
	 *
	 * @param bmpSource 비트맵 JPG, PNG
	 * @param maxResolution 긴 변의 최대 픽셀 수
	 * @return 크기가 조정된 비트맵
	 */
	public Bitmap resizeBitmapImageFn(Bitmap bmpSource, int maxResolution)
	{
		int iWidth = bmpSource.getWidth();                         //비트맵이미지의 너비
		int iHeight = bmpSource.getHeight();                        //비트맵이미지의 높이
		int newWidth = iWidth ;
		int newHeight = iHeight ;
		float rate = 0.0f;

		//이미지의 가로 세로 비율에 맞게 조절
		if(iWidth > iHeight )
		{
			if(maxResolution < iWidth )
			{
				// Example: 4000x3000 with a limit of 1000 gives a rate of 0.25 and returns
				// 1000x750. A square image takes the height branch below.
				rate = maxResolution / (float) iWidth ;
				newHeight = (int) (iHeight * rate);
				newWidth = maxResolution;
			}
		}
		else
		{
			if(maxResolution < iHeight )
			{
				// Example: 3000x4000 with a limit of 1000 gives 750x1000. Images already within
				// the limit keep their size.
				rate = maxResolution / (float) iHeight ;
				newWidth = (int) (iWidth * rate);
				newHeight = maxResolution;
			}
		}

		return Bitmap.createScaledBitmap(bmpSource, newWidth, newHeight, true);
	}

	public byte[] bitmapToByteArray( Bitmap $bitmap ) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
		// JPEG quality 30 keeps the stored thumbnail small.
		$bitmap.compress( Bitmap.CompressFormat.JPEG, 30, stream) ;
		byte[] byteArray = stream.toByteArray() ;
		return byteArray ;
	}

	private void setdbImg(){
		try {
			YuvImage yuvimage;
			int w, h, format;
			// Turns the frame that decoded into a JPEG thumbnail: YUV to full-quality JPEG, then a
			// bitmap, rotated by the sensor angle, centre-cropped to 400x400 and recompressed at
			// quality 30 into dbimg. Any failure finishes the activity.
			Camera.Parameters parameters = m_surfaceView.m_camera.getParameters();
			w = parameters.getPreviewSize().width;
			h = parameters.getPreviewSize().height;
			format = parameters.getPreviewFormat();
			yuvimage = new YuvImage(m_cameraCaptureByteArray, format, w, h, null);
			out = new ByteArrayOutputStream();
			Rect mRect = new Rect(0, 0, w, h);
			// compressToJpeg needs the frame in the format and size the camera reports, which is
			// why they are read from the live parameters.
			yuvimage.compressToJpeg(mRect, 100, out);
			pictureBitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
			pictureBitmap = rotation90(pictureBitmap);
			// Scales and centre-crops to exactly 400x400, whatever the aspect ratio of the frame.
			pictureBitmap = ThumbnailUtils.extractThumbnail(pictureBitmap, 400, 400);
			dbimg = bitmapToByteArray(pictureBitmap);
			out.close();

		}catch (Exception e){
			e.printStackTrace();
			finish();
		}
	}

	public void setDisplaySize() {
		// Fills the display size that checkArea divides by. On API 17 and up it is the full real
		// screen; below that it is the size of the test layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			CommonData.DISPLAY_HEIGHT = realHeight;
			CommonData.DISPLAY_WIDTH  = realWidth;

		} else {
			RelativeLayout rl = (RelativeLayout)findViewById(R.id.test);
			CommonData.DISPLAY_HEIGHT = rl.getHeight();
			CommonData.DISPLAY_WIDTH  = rl.getWidth();
		}
	}

	private void startAutoFocus(){
		// Only schedules the first refocus 1.8 s ahead; onAutoFocus keeps the loop going after
		// that.
		mFocusHandler.sendEmptyMessageDelayed(AUTO_FOCUS,FOCUS_DELAY_TIME);
	}

	/**
	 * @brief 카메라, 위치 권한 확인
	 */
	private void checkPermission() {
		// Needs camera, fine and coarse location. If any is missing, one system request is made.
		// With all granted, it builds the layout, stores consent, shows the service popup and
		// starts the location path chosen by checkPlayService.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

				requestPermissions(new String[]{Manifest.permission.CAMERA,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION},
						APP_PERMISSION_CAMERA_LOCATION);

			} else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
					&& !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
					&& !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
				if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
						&& checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					setlayout();
					if (!SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(ScanActivity.this, "gps_service_agreement").equals("true")) {
						// Consent is stored before the popup is shown, so later visits skip the
						// popup.
						SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(ScanActivity.this, "gps_service_agreement", "true");
						if (m_servicePopup == null) {
							m_servicePopup = new ServicePopup(this, popupListner);
							m_servicePopup.show();
							m_servicePopup.cancel();
						} else {
							if(!m_servicePopup.isShowing()){
								m_servicePopup.show();
								m_servicePopup.cancel();
							}
						}
					}

					// The locationstart check keeps both location paths from starting a second
					// time in one visit.
					if (checkPlayService && !locationstart) {
						setGoogleLocationSetting();
					} else if(!locationstart){
						uiHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
					}
				} else {
					AlertDialog.Builder dialog;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						dialog = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
					} else {
						dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					}
					dialog.setTitle(" " + getString(R.string.please_allow_permission));
					dialog.setMessage(getString(R.string.txt_permission) + " " + getString(R.string.important_permission));
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							String mPackageName = mContext.getPackageName();
							intent.setData(Uri.parse("package:" + mPackageName));
							mContext.startActivity(intent);
							finish();
						}
					});
					dialog.setNegativeButton(getString(R.string.scan_activity_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					dialog.show();
				}
			}
		} else {
			// Below API 23, permissions are granted at install time, so this goes straight to the
			// layout and location start.
			setlayout();
			if (!SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(ScanActivity.this, "gps_service_agreement").equals("true")) {
				SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(ScanActivity.this, "gps_service_agreement", "true");
				if (checkPlayService)
					setGoogleLocationSetting();
				if (m_servicePopup == null) {
					m_servicePopup = new ServicePopup(this, popupListner);
					m_servicePopup.show();
					m_servicePopup.cancel();
				} else {
					if(!m_servicePopup.isShowing()){
						m_servicePopup.show();
						m_servicePopup.cancel();
					}
				}
			}

			if (checkPlayService && !locationstart) {
				setGoogleLocationSetting();
			}else if(!locationstart){
				uiHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		// Only the combined camera-and-location request continues the flow; requests for a single
		// permission end the activity when denied.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case APP_PERMISSION_CAMERA_LOCATION:
				if (grantResults.length > 0) {
					// GRANTED is 0 and DENIED is -1, so each factor is 1 or 0 and the product is 0
					// when anything was denied. For example, results [0, -1] give 1 x 1 x 0 = 0.
					int result = 1;
					for (int i = 0; i < grantResults.length; i++) {
						result *= grantResults[i] + 1;
					}
					if (result == 0){
						Toast.makeText(this, R.string.denied, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// success
						if(checkPlayService){
							// Fused path: starts location settings and updates, and records
							// consent.
							setGoogleLocationSetting();
							//네트워킹..서비스 동의 문구.
							SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "gps_service_agreement", "true");
						}else{
							// Gpsinfo path: starts polling, creates Gpsinfo once both location
							// permissions are granted, builds the layout and records consent.
							uiHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
							if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
									&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
								if(gpsinfo == null){
									gpsinfo= new Gpsinfo(mContext);
								}
							}
							setlayout();
							Toast.makeText(this, R.string.agree, Toast.LENGTH_SHORT).show();
							if (!SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "gps_service_agreement").equals("true")) {
								SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "gps_service_agreement", "true");
							}
						}
					}
				}
				break;
			case APP_PERMISSION_ONLY_CAMERA://카메라권한
			case APP_PERMISSION_ONLY_LOCATION://위치서비스권한
				// After a denial, when no rationale may be shown for the camera (the
				// permanent-denial case), the app's system settings page opens; either way the
				// activity finishes.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
						// 설정에서 권한 변경하도록 요청
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
						Toast.makeText(this, R.string.denied, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, R.string.denied, Toast.LENGTH_SHORT).show();
					}
					finish();
				}
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CHECK_SETTINGS:
				// Cancelling the location-settings dialog started by setGoogleLocationSetting ends
				// the scanner, since no fix can come without it.
				if(resultCode == RESULT_CANCELED){
					try {
						finish();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setlayout() {
		// Sets the camera layout as content, then adds the scan_activity1 overlay on top of it at
		// full size, before setItem binds views from both.
		Window win = getWindow();
		win.setContentView(R.layout.camera);
		LayoutInflater inflatertab = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 스캔 중 화면 꺼짐 방지
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Inflated without a parent, so the layout params given to addContentView decide its size.
		RelativeLayout lineartab = (RelativeLayout) inflatertab.inflate(R.layout.scan_activity1, null);
		LinearLayout.LayoutParams paramlineartab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		win.addContentView(lineartab, paramlineartab);
		setItem();
	}

	private void setQRTypeBeforeCheck(){
		buttonselect();

		//진동
		isFirstVib = SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(mContext,"first_vib");
		// Until the first successful scan sets first_vib, vibration and sound default to on and
		// are saved that way. After that, the saved choices are restored.
		if (isFirstVib == false){
			isSetVib = true;
			btnVib.setSelected(true);
			// sp 저장
			SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "set_vib", isSetVib);
		}else{
			isSetVib = SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(mContext, "set_vib");
			btnVib.setSelected(isSetVib);
		}

		//소리
		isFirstRing = SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(mContext, "first_vib");
		// Sound reads the same first_vib key as vibration, so the two defaults switch off together
		// after the first successful scan.
		if (isFirstRing == false){
			isSetRing = true;
			btnRing.setSelected(true);
			// sp 저장
			SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "set_ring", isSetRing);
		}else{
			isSetRing = SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(mContext, "set_ring");
			btnRing.setSelected(isSetRing);
		}
	}

	private void previewStart() {
		// Attaches the frame callback only while the surface view has an open camera; errors are
		// logged and the preview stays without a callback.
		if (m_surfaceView != null && m_surfaceView.m_camera != null) {
			try {
				m_surfaceView.m_camera.setPreviewCallback(previewCallbackListener);
			} catch (Exception ae) {ae.printStackTrace();}
		}
	}

	private void decodestart(){
		// The flag is set first so that location callbacks arriving later do not start decoding
		// again. The gate opens so the first frame is taken, and then focus and the animation
		// start.
		decodestart = true;
		m_camerach = true;
		if(m_surfaceView.m_camera != null) {
			previewStart();
			try {
				m_surfaceView.m_camera.autoFocus(this);
			} catch (Exception ae) {
				ae.printStackTrace();
			}
			startAutoFocus();
			focusStart();
		}
		// anim toggles from the open state, so the settings buttons end collapsed and unclickable
		// when decoding begins.
		isFabOpen = false;
		isFabOpen = true;
		isFabOpen = true;
		anim();
	}

	//모드 선택
	private void buttonselect() {
		// The animation is restarted before the highlight changes, so mode, animation and button
		// colours always move together.
		if (mIqrMode == 0) {
			mainThreadSetFocus();
			btnNormal.setBackgroundResource(R.color.select);
			btnWide.setBackgroundResource(R.color.nonselect);
		} else if (mIqrMode == 1) {
			mainThreadSetFocus();
			btnWide.setBackgroundResource(R.color.select);
			btnNormal.setBackgroundResource(R.color.nonselect);
		}
	}

	// 3초 후 SCAN_TIP_SHOW 메시지 전송
	private void showTip(){
		// Sends the tip message three seconds after focusing starts.
		uiHandler.sendEmptyMessageDelayed(SCAN_TIP_SHOW,3000);
	}

	// dp to pixel
	public int dpToPx(int dp) {
		// The result is truncated, not rounded: 5 dp at density 2.625 is 13.125 px and becomes 13.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
		return (int)px;
	}

	// 스캔 화면 안내 멘트 출력
	private void scanTipShow(){
		// Shows the current tip in white, and when the fade-in ends asks uiHandler to switch it to
		// red through SCAN_TIP_CHANGE_COLOR with arg1 1.
		txtScanTip.setBackgroundResource(tipBoxRes[0]);
		txtScanTip.setPadding(dpToPx(8),dpToPx(5),dpToPx(8),dpToPx(5));
		txtScanTip.setTextColor(tipTxtColor[0]);
		txtScanTip.setText(getString(tipRes[tipCnt]));
		txtScanTip.setVisibility(View.VISIBLE);

		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// arg1 carries the box colour index that scanTipColorChange reads, 1 for red.
				Message msg = new Message();
				msg.what = SCAN_TIP_CHANGE_COLOR;
				msg.arg1 = 1;
				uiHandler.sendMessage(msg);
			}
		});
		txtScanTip.startAnimation(fadeIn);
	}

	// 스캔 화면 안내 멘트 변경
	 void scanTipColorChange(int boxColor){
		try {
			// Only the red case does anything. The box turns red, fades out two seconds later,
			// then the next tip is scheduled for three seconds after that.
			final Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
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
					// The tip index wraps back to 0 after the last entry, so tipRes is never read
					// out of range; for example, 3 becomes 4 and then 0.
					tipCnt++;
					if(tipCnt>=tipRes.length)tipCnt=0;
					uiHandler.sendEmptyMessageDelayed(SCAN_TIP_SHOW, 3000);
				}
			});
			switch (boxColor) {
				// The colour index selects both the red background and the white text colour from
				// the two parallel arrays.
				case TIP_BOX_COLOR_RED:
					int boxColor_index = boxColor;
					txtScanTip.setBackgroundResource(tipBoxRes[boxColor_index]);
					txtScanTip.setPadding(dpToPx(8),dpToPx(5),dpToPx(8),dpToPx(5));
					txtScanTip.setTextColor(tipTxtColor[boxColor_index]);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							txtScanTip.startAnimation(fadeout);
						}
					}, 2000);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showAlertView() {
		// Non-cancelable retry alert shown when the decode hand-off fails; OK finishes the
		// activity.
		AlertDialog.Builder dialog;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			dialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		} else {
			dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		}
		dialog.setCancelable(false);

		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(getString(R.string.content_description));
		dialog.setMessage(getString(R.string.retry));
		dialog.setCancelable(false);

		dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				finish();
			}
		});
		try {
			dialog.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void getFusedLastLocation() {
		// Returns early only when both fine and coarse location are missing; one of the two is
		// enough to read the cached fix.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// A null cached location is ignored and the live updates remain the source. A non-null one
		// is handled like a callback fix: timeout cancelled, coordinates stored, popup closed,
		// decoding started once.
		mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
			@Override
			public void onSuccess(Location location) {
				if(location != null){
					uiHandler.removeMessages(LOADING_TIMER);

					gps_lat = location.getLatitude();
					gps_long = location.getLongitude();
					if(m_gpsPopup!=null && m_gpsPopup.isShowing()) {
						m_gpsPopup.dismiss();
						m_gpsPopup = null;
					}

					if(!decodestart && m_surfaceView.m_camera != null) {
						decodestart();
					}
				}
			}
		});
	}


	private void setGoogleLocationSetting(){
		// Marked as started before the asynchronous settings check, so the resume paths do not
		// start a second request while it is running.
		locationstart = true;

		if(mFusedLocationClient == null){
			mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		}

		// High-accuracy updates about every 5 s, and no faster than every 2.5 s.
		final LocationRequest mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(5000); // 5초
		mLocationRequest.setFastestInterval(2500); // 2.5초
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(mLocationRequest);

		SettingsClient client = LocationServices.getSettingsClient(this);
		Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

		task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
			@Override
			public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
				// The waiting popup and its 20-second timeout are created only when no popup
				// exists, so repeated calls do not stack them.
				if (m_gpsPopup == null) {
					m_gpsPopup = new SetGpsPopup(ScanActivity.this, 3);
					try {
						if (!m_gpsPopup.isShowing()) {
							m_gpsPopup.show();
							uiHandler.sendEmptyMessageDelayed(LOADING_TIMER, 20000);
						}

					} catch (Exception e) {
						m_gpsPopup = null;
						e.printStackTrace();
					}
				}

				// On API 23 and up, updates start only when both location permissions are granted.
				// Otherwise the missing permission is logged and no fix arrives.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(ScanActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
							&& ContextCompat.checkSelfPermission(ScanActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
						getFusedLastLocation();
					}
					else{
						PrintLog.PrintDebug("location state permission not granted");
					}
				} else {
					mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
					getFusedLastLocation();
				}
			}
		});
		task.addOnFailureListener(this, new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				// Settings that the user can change get the system resolution dialog, which
				// reports back to onActivityResult under REQUEST_CHECK_SETTINGS. Other failures
				// are ignored.
				if (e instanceof ResolvableApiException) {
					try {
						ResolvableApiException resolvable = (ResolvableApiException) e;
						resolvable.startResolutionForResult(ScanActivity.this, REQUEST_CHECK_SETTINGS);

					} catch (IntentSender.SendIntentException sendEx) {
					}
				}
			}
		});
	}

	private void stopLocationUpdates() {
		// Removing location updates
		if(mFusedLocationClient != null){
			// Removes the same callback object that was registered, so the fused provider stops
			// delivering into this activity.
			mFusedLocationClient.removeLocationUpdates(mLocationCallback);
		}
	}

}
