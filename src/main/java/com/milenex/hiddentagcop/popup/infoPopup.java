/*
 * Dimmed full-screen activity that blocks screenshots and shows an info panel with close and
 * action buttons, or a fallback panel when no latitude came with the launching intent. The report
 * action checks the network and calls HttpConnection.checkReportServer. The reply comes back on
 * reportHandler: an OPEN_REPORT message whose String holds "gubun&&url" leads to sendServer, and
 * an ERROR message shows the network alert. sendServer takes a fresh Gpsinfo fix, encodes it,
 * builds and encrypts a parameter string and opens GoneWebViewLayout. The brand action builds a
 * plain query and opens the same web view. Gpsinfo is created in onCreate and stopped on pause and
 * on destroy.
 */
package com.milenex.hiddentagcop.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.network.GpsUpdate;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.service.Gpsinfo;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;
import com.milenex.hiddentagcop.webviews.GoneWebViewLayout;

public class infoPopup extends Activity{
	
	RelativeLayout informPopup, checkPopup;
	ProgressBar loadingProgress;
	ImageView m_scan_info_top,m_scan_info_bottom;

	/**
	 * Values of Message.what that reportHandler acts on; other codes only restore the UI.
	 */
	final public int OPEN_REPORT = 2;
	final public int ERROR = 3;
	
	/**
	 * Start from the intent extras, where an absent extra gives "0.0", and are overwritten in
	 * sendServer whenever gpsinfo is non-null.
	 */
	String gpsLat;
	String gpsLon;

	Handler reportHandler;

	ImageView infoPopupBtnTop, infoPopupBtnBottom;

    Context context;
	Gpsinfo gpsinfo;

	GpsUpdate gpsUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager.LayoutParams l_params = new WindowManager.LayoutParams(); 
		l_params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Dims whatever lies behind the window to 70 percent.
		l_params.dimAmount = 0.7f;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setAttributes(l_params);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        context = this;
		setContentView(R.layout.infopopup);


        gpsUpdate = new GpsUpdate();

        gpsinfo = new Gpsinfo(context);

		// Runs on the main thread; for every message it first re-enables the report button and
		// hides the progress bar, so the UI recovers whatever the reply was.
		reportHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				m_scan_info_bottom.setClickable(true);
				loadingProgress.setVisibility(View.GONE);
				switch (msg.what) {
				case OPEN_REPORT:
					String l_tempStr = (String)msg.obj;
					
					// msg.obj must contain "&&" so that index 1 exists; for example "x&&y" gives
					// servergubun "x" and url "y".
					String []l_splitStr = l_tempStr.split("&&");

					sendServer(l_splitStr[0], l_splitStr[1]);
					break;
				
				case ERROR:
					showAlertView();
					break;
				default:
					break;
				}
			}
			
		};
		
		loadingProgress = (ProgressBar)findViewById(R.id.loading_progress);
		Intent intent = getIntent();
		
		// getDoubleExtra returns 0.0 when the extra is missing, which becomes the string "0.0"
		// that the check at the end of onCreate reads as no location.
		gpsLat = String.valueOf(intent.getDoubleExtra("gps_lat", 0.0));
		gpsLon = String.valueOf(intent.getDoubleExtra("gps_long", 0.0));

		informPopup = (RelativeLayout)findViewById(R.id.info_popup);
		
		m_scan_info_top = (ImageView)findViewById(R.id.scan_info_top);
        	
		m_scan_info_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		m_scan_info_bottom = (ImageView)findViewById(R.id.scan_info_bottom);
        m_scan_info_bottom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!ReturnSystemData.getInstance(infoPopup.this).checkNetwork()){
					showAlertView();
				} else {
					loadingProgress.setVisibility(View.VISIBLE);
					// Disabled until reportHandler receives a reply, which blocks repeated
					// requests while one is pending.
					m_scan_info_bottom.setClickable(false);
					HttpConnection httpConnection = new HttpConnection(infoPopup.this, reportHandler);			
					httpConnection.checkReportServer();
				}			

			}
		});

		infoPopupBtnTop = (ImageView)findViewById(R.id.infopopup_top);
		infoPopupBtnTop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		infoPopupBtnBottom = (ImageView)findViewById(R.id.infopopup_bottom);
		infoPopupBtnBottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!ReturnSystemData.getInstance(infoPopup.this).checkNetwork()){
					showAlertView();
				} else{

					String unqia =ReturnSystemData.getInstance(context).getDeviceID();
					
					// The URL ends in the system language code and "?", so the parameter string
					// below is appended directly.
					String url = "";
					if(IntroActivity.langAddr.contains("China")) {
						url = "https://www.app-service.example/appservice/brand_list_"+
								ReturnSystemData.getInstance(context).getSystemLanguage()
								+ ".jsp?";
					} else {
						url = "https://www.app-service.example/appservice/brand_list_"+
								ReturnSystemData.getInstance(context).getSystemLanguage()
								+ ".jsp?";
					}

					gpsUpdate.getGpsUpdate(gpsLat, gpsLon, context);

					// Query assembled from saved preferences, the device ID, the system language
					// and the static location fields of HiddenTagMain.
					String parmas = "user_no=" +
							SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context, "user_master_no")
							+ "&uniqno=" + unqia
							+ "&user_country=" +
							SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context,"user_country_code")
							+ "&lang=" + ReturnSystemData.getInstance(context).getSystemLanguage()
							+ "&app_gubun=2&tpmn_id="+
									SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context,"user_adid")
							+ "&device_user_no="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context,"user_number")
							+ "&version=05.08.07/299&gps_update_flag=" + HiddenTagMain.gps_update_flag + "&address_n=" + HiddenTagMain.address_n
							+ "&address_a=" + HiddenTagMain.address_a + "&address=" + HiddenTagMain.address;
					Intent l_intent = new Intent(infoPopup.this,GoneWebViewLayout.class);
					l_intent.putExtra("url", url + parmas);
					startActivity(l_intent);
					
				}
			}
		});
		
		// Only when no latitude was passed is the info panel hidden and the check panel shown;
		// tapping it opens the brands page and closes this activity.
		if(gpsLat == "0.0" || gpsLat.equals("0.0")){
			informPopup.setVisibility(View.GONE);
			checkPopup = (RelativeLayout)findViewById(R.id.check_popup);
			
			checkPopup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(infoPopup.this,AdvertisePageActivity.class);
					intent.putExtra("url", getString(R.string.brands_url));
					startActivity(intent);
					finish();
				}
			});
			
			checkPopup.setVisibility(View.VISIBLE);
		}				
		
	}

	@Override
	protected void onResume() {
		super.onResume();				
	}
	@Override
	protected void onPause() {
		super.onPause();
		// onResume does not restart it, so after a pause gpsinfo stays non-null but stopped.
		if (gpsinfo != null) {
			gpsinfo.stopUsingGPS();
		}
	}

	@Override
	protected void onDestroy() {
		if (gpsinfo != null) {
			gpsinfo.stopUsingGPS();
			gpsinfo = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {		
		// Back finishes at once; onBackPressed does the same for back events that do not pass
		// through onKeyDown.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	
	
	private void showAlertView() {
		AlertDialog.Builder l_dialogBuilder = null;		
		// API 23 and above get the light alert theme, older devices the dark device-default theme.
		if(Build.VERSION.SDK_INT >= 23){
			l_dialogBuilder  = new AlertDialog.Builder(this,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		}else{
			l_dialogBuilder  = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_DARK);	
		}		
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
		// If showing the dialog throws, the exception is printed and the activity carries on.
		try {
			l_dialogBuilder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	
	/**
	 * servergubun and url come from the report reply. The stored coordinates are replaced by
	 * gpsinfo's current fix before encoding, and the finished parameter string, encrypted when
	 * possible, is appended to url for the web view.
	 */
	private void sendServer(String servergubun, String url){
		String l_imei =ReturnSystemData.getInstance(this).getUniq();

		if(gpsinfo!=null){
			gpsLat = String.valueOf(gpsinfo.getLatitude());
			gpsLon = String.valueOf(gpsinfo.getLongitude());
		}
		String l_la = gpsEncoding(gpsLat);
		String l_lo = gpsEncoding(gpsLon);
		
		// encoded "latitude,longitude", with a fixed value when both are empty
		String m_gpsdata = l_la+","+l_lo;
		// Both encodings empty give ","; in that case a fixed pair is sent.
		if(m_gpsdata.equals(",")) m_gpsdata = "9@9,9@9";

        gpsUpdate.getGpsUpdate(gpsLat,gpsLon,context);
		String params = "os=1&g="+ m_gpsdata+"&uniq="+
                l_imei+"&app_gubun=2"+"&lang="+ReturnSystemData.getInstance(this).getSystemLanguage()
                +"&server_gubun="+servergubun+"&reg_gubun=1"
				+"&user_no="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context, "user_master_no")
				+"&uniqno="+unincodingIMEI()
				+"&user_country="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context,"user_country_code")
				+ "&tpmn_id="+SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context,"user_adid")
				+"&version=05.08.07/299&gps_update_flag="+ HiddenTagMain.gps_update_flag
				+"&address_n="+HiddenTagMain.address_n+"&address_a="+ HiddenTagMain.address_a+"&address="+ HiddenTagMain.address;
		// If encryption throws, the exception is printed and the unencrypted parameter string is
		// sent.
		try {
			params = EncPostData.getEncParam(this, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent l_intent = new Intent(infoPopup.this,GoneWebViewLayout.class);
		l_intent.putExtra("url", url +params);
		// Marks this launch; the brand-list launch in onCreate passes only "url".
		l_intent.putExtra("reg_gubun", "reg_gubun");
		startActivity(l_intent);
	}
	
		/**
		 * Returns the device ID from ReturnSystemData as it is.
		 */
		private String unincodingIMEI(){
	 		String uniq =ReturnSystemData.getInstance(this).getDeviceID();
			
			return uniq;
		}
		
		// maps each character through the EncPostData substitution tables
		private String gpsEncoding(String p_str){

			String l_resultTemp = "";
			String l_result = "";
			// Each character is looked up in text1 and replaced by the entry of text2 at the same
			// index; characters missing from text1 are dropped, so input made only of such
			// characters encodes to "".
			for(int i=0; i<p_str.length(); i++){
				l_resultTemp = p_str.substring(i, i+1);
				for(int j=0; j<EncPostData.text1.length; j++){
					if(l_resultTemp.equals(EncPostData.text1[j])){
						l_result += EncPostData.text2[j];
						// Setting j to the length ends the scan at the first match.
						j= EncPostData.text1.length;
					}
				}
			}
			return l_result;
		}
}
