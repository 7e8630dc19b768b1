/*
 * Shows a settings screen with four push-notification flags (master, info, ad and night, stored in
 * PushData slots 0 to 3), a status-bar switch, the installed and market app versions, and two
 * buttons that open web pages. Tapping a switch runs its checked-change listener first: this locks
 * the switch while online, or shows an error dialog when offline. Its click listener then applies
 * the grouping rules to PushData, copies the slots into the static m_* fields and sends all four
 * through HttpConnection. settingHandler receives results by message code: CHECK_VERSION fills the
 * version labels, PUSH_INFO unlocks the switches and ERROR shows the dialog. onResume re-reads
 * whether the OS allows notifications, and every path that turns a flag on requires that.
 */
package com.milenex.hiddentagcop.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.utills.PushData;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.GoneWebViewLayout;
import com.milenex.hiddentagcop.webviews.StoreWebViewLayout;

public class settingActivity extends Activity {

	Context mContext = null;
	public static final int CHECK_VERSION = 100;
 	private final int APP_PERMISSION = 0;
	private Switch m_alertSwitch;
	private ImageView m_alertSwitch2;
	private Switch m_adAlertSwitch;
	private Switch m_infoAlertSwitch;
	private Switch m_nightAlertSwitch;
	private Switch m_statusSwitch;
	/**
	 * Set just before the error dialog toggles a switch back, so that the next onCheckedChanged
	 * call for a push or status switch clears it and returns without side effects.
	 */
	private boolean checkError = false;
	/**
	 * The switch whose change led to the network error dialog; null means the "all" switch.
	 */
	private CompoundButton errorSwitch;

	private final String PUSH_ON = "1";
	/**
	 * PushData slots hold "0"/"1" strings. The click handlers compare them with equals(PUSH_OFF),
	 * while onCreate uses contains("0").
	 */
	private final String PUSH_OFF = "0";
	/**
	 * Static copies of the four slots, in slot order, that are passed to sendPushInfo.
	 * getWholeAlarmState overwrites them from PushData, and the checked-change listener also
	 * writes them, so the value sent is whichever write came last.
	 */
	static String m_push_state, m_info_push, m_ad_push, m_night_push;
	private LinearLayout m_close_btn;
	private LinearLayout m_back_btn;
	private PushData pushData;
	public Handler settingHandler;
	private TextView mCurrentVersionText = null;
	private TextView mLatestVersionText = null;
	private RelativeLayout storeButton;
	private RelativeLayout brandButton;
	/**
	 * Set true by sendPushInfo and cleared at the start of every checked-change or master click,
	 * and again when the error dialog is dismissed.
	 */
	private boolean checkConnection;
	/**
	 * Message codes for settingHandler, alongside CHECK_VERSION.
	 */
	public final int PUSH_INFO = 101;
	public final int ERROR = 102;
	/**
	 * Whether the OS lets this app post notifications. It stays false until the first onResume
	 * runs checkDevAlarmState, so every listener call during onCreate sees false.
	 */
	private boolean AlarmSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.setting);

		mContext = this;
		checkConnection = false;
		
	   	pushData = new PushData(settingActivity.this);
		// Fills the static flags before any listener can read them.
		getWholeAlarmState();

		// Read once and captured by both button listeners below.
		final String uniq = ReturnSystemData.getInstance(mContext).getDeviceID();

		storeButton = findViewById(R.id.btn_store_bottom);
		storeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = null;
				String prams = null;
 
				 String lang = ReturnSystemData.getInstance(mContext).getSystemLanguage();
                 // For a "zh" or "cn" system language, the store page opens without user
                 // parameters. Every other language gets the query below.
                 if (("zh".equals(lang) || "cn".equals(lang))) {
					 url = "http://www.shopfront.example/";
					 Intent store = new Intent(mContext, StoreWebViewLayout.class);
					 store.putExtra("url", url);
					 store.putExtra("loading_popup","loading_popup");
					 mContext.startActivity(store);
				 }else { 
					if(IntroActivity.langAddr.contains("China")){
                        url = "https://www.qrbrand.example/getProductAdvMain2.store?lang="+ ReturnSystemData.getInstance(mContext).getSystemLanguage();
                    } else {
	                    url = "https://www.qrbrand.example/getProductAdvMain2.store?lang="+ ReturnSystemData.getInstance(mContext).getSystemLanguage();
                    }
					 // Starts with "&" because the URL above already carries "?lang=".
					 prams = "&user_no="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")+
					 "&uniqno="+	uniq+
					 "&user_country="+SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code")+
					 "&app_gubun=2&os=1&version=05.08.07/299";

					 Intent gone = new Intent(mContext, GoneWebViewLayout.class);
					 gone.putExtra("url",url+prams);
					 gone.putExtra("loading_popup","loading_popup");
					 mContext.startActivity(gone);
				 }
			}
		});

		brandButton = findViewById(R.id.btn_brand_bottom);
		brandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String prams = null;
				String url = null;
				if(IntroActivity.langAddr.contains("China")){
					url = "https://www.qrbrand.example/appservice/brand_list_"+ ReturnSystemData.getInstance(mContext).getSystemLanguage() +".jsp?";
                } else {
					url = "https://www.qrbrand.example/appservice/brand_list_"+ ReturnSystemData.getInstance(mContext).getSystemLanguage() +".jsp?";
                }
				// Here the URL ends in "?", so the first parameter has no "&". This request also
				// carries the stored ad id and device user number, and unlike the store button it
				// sets no loading_popup extra.
				prams = "user_no="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")+
				"&uniqno="+	uniq+
				"&user_country="+SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code")+
				"&lang="+ ReturnSystemData.getInstance(mContext).getSystemLanguage()+
				"&app_gubun=2"+
				"&tpmn_id="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_adid")+
				"&device_user_no="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_number")+
				"&version=05.08.07/299";
				 Intent goweb = new Intent(settingActivity.this, GoneWebViewLayout.class);
				 goweb.putExtra("url",url+prams);
				 startActivity(goweb);

			}
		});

		mCurrentVersionText = (TextView) findViewById(R.id.currentVersionText);
		mLatestVersionText = (TextView) findViewById(R.id.lastestVersionText);

		//팝업 닫기
		m_back_btn = (LinearLayout) findViewById(R.id.back_btn);

		m_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		//팝업 닫기
		m_close_btn = (LinearLayout) findViewById(R.id.btn_res_close);

		m_close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		//기기 상태표시줄 설정
		m_statusSwitch = (Switch)findViewById(R.id.statusBar_switch);
		// The status switch only needs the checked-change listener, whose status case just
		// consumes checkError. Its state comes from the "status_info" preference and from the
		// permission result.
		m_statusSwitch.setOnCheckedChangeListener(checkedChangeListener);
		
		m_alertSwitch = (Switch)findViewById(R.id.allpush_switch);
		// On a tap, a Switch toggles itself and runs this listener before the click listener, so
		// the click handlers see the new checked state already applied.
		m_alertSwitch.setOnCheckedChangeListener(checkedChangeListener);
		m_alertSwitch.setOnClickListener(clickListener);
		
		//소식 푸시 알림
		m_infoAlertSwitch = (Switch)findViewById(R.id.infopush_switch);
		m_infoAlertSwitch.setOnClickListener(clickListener);
		m_infoAlertSwitch.setOnCheckedChangeListener(checkedChangeListener);
		
		//광고 푸시 알림
		m_adAlertSwitch = (Switch)findViewById(R.id.adpush_switch);
		m_adAlertSwitch.setOnClickListener(clickListener);
		m_adAlertSwitch.setOnCheckedChangeListener(checkedChangeListener);
		
		//야간 푸시 알림
		m_nightAlertSwitch = (Switch)findViewById(R.id.nightpush_switch);
		m_nightAlertSwitch.setOnClickListener(clickListener);
		m_nightAlertSwitch.setOnCheckedChangeListener(checkedChangeListener);
		
		// The listeners are attached by now, so any setChecked call that changes state runs
		// onCheckedChanged. settingHandler is still null, so the network step is skipped, but with
		// AlarmSetting false the static flag becomes "0". The push_info writes here come after the
		// listener's own write, so they win.
		if(pushData.getPushData(0).contains("0")) {
			 m_alertSwitch.setChecked(false);
			 SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_info", false);
		}else {
			 m_alertSwitch.setChecked(true);
			 SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_info", true);
		}
		if(pushData.getPushData(1).contains("0")) {
			 m_infoAlertSwitch.setChecked(false);
		}else {
			 m_infoAlertSwitch.setChecked(true);
		}
		if(pushData.getPushData(2).contains("0")) {
			 m_adAlertSwitch.setChecked(false);
		}else {
			 m_adAlertSwitch.setChecked(true);
		}
		if(pushData.getPushData(3).contains("0")) {
			 m_nightAlertSwitch.setChecked(false);
		}else {
			 m_nightAlertSwitch.setChecked(true);
		}
		// Any stored value without "NO", "YES" included, leaves the switch checked.
		if(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "status_info").contains("NO")) {
			 m_statusSwitch.setChecked(false);
		}else {
			 m_statusSwitch.setChecked(true);
		}
		
		// The no-argument Handler binds to the looper of the thread running onCreate, so these
		// cases run on the UI thread.
		settingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String versionName = "";
				switch (msg.what) {
					case CHECK_VERSION: {
						String version = (String) msg.obj;

						// The label is blanked first. If the package lookup fails, versionName
						// stays "" and the label shows a single space.
						mCurrentVersionText.setText(versionName);
						try {
							versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						} catch (Exception e) {
							e.getCause();
							e.printStackTrace();
						}
						mCurrentVersionText.setText(" " + versionName);
						mLatestVersionText.setText(" " + version);
					}
					break;
					case PUSH_INFO: {
						// Undoes the setClickable(false) that the checked-change listener applies
						// while a request is in flight.
						m_alertSwitch.setClickable(true);
						m_infoAlertSwitch.setClickable(true);
						m_adAlertSwitch.setClickable(true);
						m_nightAlertSwitch.setClickable(true);
						break;
					}
					case ERROR: {
						// Reverts errorSwitch, or the master switch when errorSwitch is null.
						alertView();
						break;
					}
				}
			}
		};
		
		// Must run after settingHandler is assigned, because versioncheck hands its current value
		// to HttpConnection.
		versioncheck();
	}
	
	/**
	 * Decides from the stored PushData slot, not from the switch's already-toggled state. Every
	 * branch ends by refreshing the static flags from PushData and sending all four flags.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.allpush_switch: {
					checkConnection = false;

					// Master off and notifications blocked: the switch is reverted and the
					// settings popup is shown. Master off and notifications allowed: slot 0 and
					// all three sub-flags turn on. Master on: everything turns off. The send still
					// happens on the blocked path, carrying the unchanged stored flags.
					if(pushData.getPushData(0).equals(PUSH_OFF)) {
						if (!AlarmSetting) {
							m_alertSwitch.setChecked(false);
						    alarmSettingPopup();
						} else {
							pushData.setPushData(0, 1);
							SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_info", true);

							setWholeAlarmState(true);
						}
					} else {
						pushData.setPushData(0, 0);
						setWholeAlarmState(false);
						SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_info", false);
					}
					
					// Replaces whatever the checked-change listener wrote with the PushData
					// values, so the server receives the stored state.
					getWholeAlarmState();
					sendPushInfo(m_push_state, m_info_push, m_ad_push, m_night_push);
				} break;
				// Turning info on while master is off also turns master and night on; the ad flag
				// is left as is. Turning info off: once info and ad are both off, master and night
				// go off too. Example: info=1, ad=0, tap info, slot 1 becomes 0, and slots 0 and 3
				// become 0.
				case R.id.infopush_switch: {
					if(pushData.getPushData(1).equals(PUSH_OFF)) {
						if (!AlarmSetting) {
							m_infoAlertSwitch.setChecked(false);
							alarmSettingPopup();
						} else {
							pushData.setPushData(1, 1);
							if(pushData.getPushData(0).equals(PUSH_OFF)) {
								pushData.setPushData(0, 1);
								pushData.setPushData(3, 1);

								// These setChecked calls run only the checked-change listener, not
								// this click listener, so they may lock those switches until
								// PUSH_INFO arrives.
								m_alertSwitch.setChecked(true);
								m_nightAlertSwitch.setChecked(true);

								SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_info", true);
							}
						}
					} else {
						pushData.setPushData(1, 0);
						if(pushData.getPushData(1).equals(PUSH_OFF) && 
								pushData.getPushData(2).equals(PUSH_OFF)) {
							pushData.setPushData(0, 0);
							pushData.setPushData(3, 0);

							m_alertSwitch.setChecked(false);
							m_nightAlertSwitch.setChecked(false);

							SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_info", false);
						}
					}
					
					getWholeAlarmState();
					sendPushInfo(m_push_state, m_info_push, m_ad_push, m_night_push);
				} break;
				// Same rules as the info switch, applied to slot 2.
				case R.id.adpush_switch: {
					if(pushData.getPushData(2).equals(PUSH_OFF)) {
						if(!AlarmSetting) {
							m_adAlertSwitch.setChecked(false);
							alarmSettingPopup();
						} else {
							pushData.setPushData(2, 1);
							if(pushData.getPushData(0).equals(PUSH_OFF)) {
								pushData.setPushData(0, 1);
								pushData.setPushData(3, 1);

								m_alertSwitch.setChecked(true);
								m_nightAlertSwitch.setChecked(true);

								SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_info", true);
							}
						}
					} else {
						pushData.setPushData(2, 0);
						if(pushData.getPushData(1).equals(PUSH_OFF) && 
								pushData.getPushData(2).equals(PUSH_OFF)) {
							pushData.setPushData(0, 0);
							pushData.setPushData(3, 0);

							m_alertSwitch.setChecked(false);
							m_nightAlertSwitch.setChecked(false);

							SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_info", false);
						}
					}
					
					getWholeAlarmState();
					sendPushInfo(m_push_state, m_info_push, m_ad_push, m_night_push);
				} break;
				// Night can only be turned on while master (slot 0) is on; otherwise the switch is
				// reverted. Turning it off is always allowed, and the OS notification state is not
				// checked.
				case R.id.nightpush_switch: {
					if(pushData.getPushData(3).equals(PUSH_OFF)) {
						if(pushData.getPushData(0).equals(PUSH_OFF)) {
							m_nightAlertSwitch.setChecked(false);
						}else {
							pushData.setPushData(3, 1);
						}
					} else {
						pushData.setPushData(3, 0);
					}
					
					getWholeAlarmState();
					sendPushInfo(m_push_state, m_info_push, m_ad_push, m_night_push);
				} break;
			}
		}
	};
	
	/**
	 * Sets slots 1 to 3 and their switches together. The caller sets slot 0 itself. Each switch
	 * whose state changes runs onCheckedChanged.
	 */
	public void setWholeAlarmState(boolean check) {
		int checking;
		if(check) {
			checking = 1; // 모든 알람 켜기
		} else {
			checking = 0; // 모든 알람 끄기
		}
		pushData.setPushData(1, checking);
		pushData.setPushData(2, checking);
		pushData.setPushData(3, checking);
		m_infoAlertSwitch.setChecked(check);
		m_adAlertSwitch.setChecked(check);
		m_nightAlertSwitch.setChecked(check);
	}
	
	void getWholeAlarmState() {
		m_push_state = pushData.getPushData(0);
		m_info_push = pushData.getPushData(1);
		m_ad_push = pushData.getPushData(2);
		m_night_push = pushData.getPushData(3);
	}

	/**
	 * Runs for user taps and for every programmatic setChecked or toggle. A push flag becomes "1"
	 * only when the switch is checked and notifications are allowed. Once settingHandler exists,
	 * an online network locks the switch until PUSH_INFO arrives, and an offline one shows the
	 * error dialog.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			switch (buttonView.getId()) {
			// 기기 상태표시줄 설정
			case R.id.statusBar_switch:
				if (checkError) {
					checkError = false;
					return;
				}
				break;
			
			case R.id.allpush_switch: {					
				if (checkError) {
					checkError = false;
					return;
				}
				checkConnection=false;
				
				if(isChecked && AlarmSetting) {
					m_push_state = "1";
					SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_info", true);
				} else {
					m_push_state = "0";
					SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_info", false);
				}
				if (settingHandler != null) {
					if(!checkConnection) {
						if (ReturnSystemData.getInstance(mContext).checkNetwork()) {
							m_alertSwitch.setClickable(false);
						}else { 
							// Unlike the other cases, this one leaves errorSwitch as it is. It is
							// null after every OK, which makes the dialog revert the master
							// switch.
							alertView();
						}
					}
				}
			}
			break;
			case R.id.infopush_switch: {
				if (checkError) {
					checkError = false;
					return;
				}
				checkConnection=false;
				
				if(isChecked && AlarmSetting) {
					m_info_push = "1";
					
				} else {
					m_info_push = "0";
				}
				if (settingHandler != null) {
					if(!checkConnection) {
						if (ReturnSystemData.getInstance(mContext).checkNetwork()) {
							m_infoAlertSwitch.setClickable(false);
						}else {
							// Remembers which switch the dialog's OK should flip back.
							errorSwitch = buttonView;
							alertView();
						}
					}
				}
			}
			break;
			case R.id.adpush_switch: {
				if (checkError) {
					checkError = false;
					return;
				}
				checkConnection=false;
				
				if(isChecked && AlarmSetting) {
					m_ad_push = "1";
					
				} else {
					m_ad_push = "0";
				}
				if (settingHandler != null) {
					if(!checkConnection) {
						if (ReturnSystemData.getInstance(mContext).checkNetwork()) {
							m_adAlertSwitch.setClickable(false);
						}else {
							errorSwitch = buttonView;
							alertView();
						}
					}
				}
			}
			break;
			case R.id.nightpush_switch: {
				if (checkError) {
					checkError = false;
					return;
				}
				checkConnection=false;
				
				if(isChecked && AlarmSetting) {
					m_night_push = "1";
					
				} else {
					m_night_push = "0";
				}
				if (settingHandler != null) {
					if(!checkConnection) {
						
						if (ReturnSystemData.getInstance(mContext).checkNetwork()) {
							m_nightAlertSwitch.setClickable(false);
						}else {
							errorSwitch = buttonView;
							alertView();
						}
					}
				}
			}
			break;
			}
		}
	};

	/**
	 * Asks HttpConnection for the market version of this package. The handler's CHECK_VERSION case
	 * expects the result as a String in msg.obj.
	 */
	void versioncheck() {

		HttpConnection httpConnection = new HttpConnection(mContext, settingHandler);
		String pacakagename = mContext.getPackageName();
		httpConnection.getMarketVersionFast(pacakagename);
	}

	/**
	 * The first two results must both be granted to store "YES". Otherwise a toast appears, "NO"
	 * is stored and the status switch is unchecked, which runs its listener and consumes any
	 * pending checkError.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
		switch (requestCode) {
		case APP_PERMISSION:
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
						grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "status_info", "YES");
				} else {
					Toast.makeText(this, R.string.denied, Toast.LENGTH_SHORT).show();
					SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "status_info", "NO");
					m_statusSwitch.setChecked(false);
				}
			}
			break;
		}
	}

	/**
	 * Below API 23 there are no runtime permissions, so access counts as granted. Otherwise only
	 * READ_MEDIA_IMAGES is checked.
	 */
	private boolean checkPermissionNEW() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

			int int_READ_MEDIA_IMAGES = checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);

			if (int_READ_MEDIA_IMAGES != PackageManager.PERMISSION_GRANTED) {
				return false;
			} else {
				return true;
			}
		}else {
			return true;
		}
	}

	/**
	 * Both the read and write storage permissions must be granted.
	 */
	private boolean checkPermission() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			int int_READ_EXTERNAL_STORAGE = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			int int_WRITE_EXTERNAL_STORAGE = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (int_WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED || int_READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
				return false;
			} else {
				return true;
			}
		}else {
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The two version ranges do not overlap: API 33 and above checks media access, API 32 and
		// below checks storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			checkPermissionNEW();
		}
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
			checkPermission();
		}
		// Runs on every return to the screen, including coming back from the app settings page
		// that alarmSettingPopup opens, so AlarmSetting reflects the current OS choice.
		checkDevAlarmState();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * The back key is consumed here and closes the screen, just like onBackPressed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Not cancelable, so only OK closes it. OK flips the offending switch back to where it was
	 * before the failed change.
	 */
	private void alertView() {
		AlertDialog.Builder l_dialogBuilder = null;
		
		if (Build.VERSION.SDK_INT >= 23) {
			l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		} else { 
			l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		}
		l_dialogBuilder.setCancelable(false);
		l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		l_dialogBuilder.setTitle(getString(R.string.content_description));
		l_dialogBuilder.setMessage(getString(R.string.hiddentag_system_is_not));		
		
		l_dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (Build.VERSION.SDK_INT >= 14) {
					// Must be set before toggle(), because toggle runs onCheckedChanged at once.
					// That call sees the flag, clears it and returns, so the revert neither locks
					// the switch nor reopens this dialog.
					checkError = true;
					(errorSwitch != null ? errorSwitch : m_alertSwitch).toggle();
					errorSwitch = null;
					checkConnection=false;
					
				}
			}
		});
		try {
			// If show() throws, the exception is printed and no dialog appears.
			l_dialogBuilder.show();
		}catch (Exception e) { e.printStackTrace(); }
	}

	private void sendPushInfo(String push_state, String info_push, String ad_push, String night_push) {
		// A new HttpConnection is created for every send, each holding the same handler.
		checkConnection=true;
		HttpConnection httpConnection = new HttpConnection(mContext, settingHandler);
		httpConnection.sendPushInfo(push_state, info_push, ad_push, night_push);
	}


	/**
	 * When notifications are blocked, the master switch is forced off, which runs its listener
	 * (flag "0", push_info false), and "login_push" is stored as "0". PushData slots are left
	 * unchanged here.
	 */
	private void checkDevAlarmState() {
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
		AlarmSetting = notificationManagerCompat.areNotificationsEnabled();
		if(!AlarmSetting) {
			m_alertSwitch.setChecked(false);
			SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "login_push", "0");
		}
	}

	/**
	 * Cancelable prompt. OK opens the system details page for this package in a separate task;
	 * returning to this screen triggers onResume, which re-reads the permission.
	 */
	private void alarmSettingPopup() {
		AlertDialog.Builder l_dialogBuilder = null;

		if (Build.VERSION.SDK_INT >= 23) {
			l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		} else { 
			l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		}
		l_dialogBuilder.setCancelable(true);
		l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		l_dialogBuilder.setTitle(getString(R.string.txt_noti_device_popup_title));
		l_dialogBuilder.setMessage(getString(R.string.txt_noti_device_popup));

		l_dialogBuilder.setPositiveButton("OK", (dialogInterface, i) -> {
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent);
		});
		try {
			l_dialogBuilder.show();
		}catch (Exception e) { e.printStackTrace(); }

	}
}
