/*
 * Lets the user set a nickname. The apply button strips spaces and rejects input that is empty,
 * too long or contains a listed symbol, showing a dialog in each case. Otherwise it stores the
 * candidate in shared preferences and starts a chain of background tasks. When userInfo is still
 * null, getUserInfo fetches the record first and then starts updateUserInfo; otherwise
 * updateUserInfo runs directly. Depending on the reply, updateUserInfo either shows the applied
 * dialog or starts insertUserHistory, which credits points and shows a popup. All tasks share the
 * binding, nickName and userInfo fields and the "user_nickname" preference, and the showAlertView
 * dialog pushes that preference into a web page.
 */
package com.milenex.hiddentagcop.main.myinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.DataBindingUtil;

import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.databinding.NicknameActivityBinding;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.popup.PointPopup;
import com.milenex.hiddentagcop.result.ResultWebChromActivity;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.vo.UserInfo;
import com.milenex.hiddentagcop.webviews.GoneWebViewLayout;
import com.milenex.hiddentagcop.webviews.WebViewJSInterface;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class nicknameActivity extends Activity{
	long lastClickTime;
	Context mContext;
	/**
	 * Last text read from the input with spaces removed; the success handlers write it back into
	 * the field.
	 */
	String nickName;
	NicknameActivityBinding binding;
	/**
	 * Stays null until a task parses a server reply. The apply handler uses null to decide whether
	 * getUserInfo must run before the update, and insertUserHistory reads its point totals.
	 */
	UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE blocks screenshots and hides the window content in recent-apps previews.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		mContext = this;
		binding = DataBindingUtil.setContentView(this, R.layout.nickname_activity);
		binding.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		binding.applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nickName = binding.setNicknameTextView.getText().toString();
				if(nickName!=null||!nickName.equals(null)){
					// Removes every space, not only outer ones, so "a b" becomes "ab" and an
					// all-space entry becomes empty and gets message 1.
					nickName = nickName.replaceAll(" ", "");
				}
				if(!nickName.equals("")){
					if(!checkLangthText(nickName)) {
						if (!checkSpecialText(nickName)) {
							if (ReturnSystemData.getInstance(mContext).checkNetwork()) {
								// The button stays unclickable until a failure path re-enables it;
								// the success paths leave it disabled.
								binding.applyButton.setClickable(false);
								binding.loadingProgress.setVisibility(View.VISIBLE);
								// The candidate is stored before any request because
								// updateUserInfo reads the nickname from this preference, not from
								// the field.
								SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_nickname", nickName);
								if(userInfo == null){
									getUserInfo getUserInfo = new getUserInfo();
									getUserInfo.execute();
								}else{
									updateUserInfo updateUserInfo = new updateUserInfo();
									updateUserInfo.execute();
								}
							}else{
								ReturnSystemData.getInstance(mContext).showAlertNetworkDialog(mContext);
							}
						}else{
							showAlertView(3);
						}
					}else{
						showAlertView(4);
					}
				}else{
					showAlertView(1);
				}
			}
		});
	}
	/**
	 * gubun picks the message: 0 applied, 1 empty input, 3 symbols, 4 too long, 5 server failure;
	 * any other value leaves the message null. Only 5 re-enables the apply button, and only 0
	 * closes the activity after OK.
	 */
	private void showAlertView(final int gubun) {
		AlertDialog.Builder dialog;
		// API 23 and above use the light device-default alert theme; older devices use the dark
		// theme constant.
		if (Build.VERSION.SDK_INT >= 23){
			dialog = new AlertDialog.Builder(mContext,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		}else{
			dialog = new AlertDialog.Builder(mContext,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		}
		String message = null;
		if(gubun==0){
			message = getString(R.string.txt_it_is_applied);
		}else if(gubun == 1) {
			message = getString(R.string.txt_input_your_nickname);
		}else if(gubun == 3){
			message = getString(R.string.txt_do_not_use_special_characters);
		}else if(gubun == 4){
			message = getString(R.string.txt_toomuch_nickname);
		} else if (gubun == 5) {
			message = getString(R.string.hiddentag_system_is_not);
			binding.applyButton.setClickable(true);
		}
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Runs on OK for every gubun, errors included. It pushes the stored nickname into
				// a page's setNickName function, escaped by JSONObject.quote into a JS string
				// literal. goneW is checked before resultW, and if neither flag is set no page is
				// updated.
				if(WebViewJSInterface.goneW){
					GoneWebViewLayout.webview.post(new Runnable(){
						@Override
						public void run() {
							GoneWebViewLayout.webview.loadUrl("javascript:setNickName("+JSONObject.quote(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_nickname"))+")");
						}
					});
				}else if(WebViewJSInterface.resultW){
					ResultWebChromActivity.m_webView.post(new Runnable(){
						@Override
						public void run() {
							ResultWebChromActivity.m_webView.loadUrl("javascript:setNickName("+JSONObject.quote(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_nickname"))+")");
						}
					});
				}
				dialog.dismiss();
				if(gubun == 0){
					finish();
				}
			}
		});
		// An exception while showing the dialog is logged and otherwise ignored.
		try{
			dialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	// true when the nickname contains one of the disallowed symbols
	private boolean checkSpecialText(String nickName) {
		// find() looks for a match anywhere in the string, so a single listed symbol at any
		// position rejects the name, e.g. "ab#c".
		Pattern p= Pattern.compile("([!,#,%,&,@,₩,:,;,-,.,,<,>, ~ | ' | [*] | [+] | [$] | [|] | [?] | \" | \\[ | \\] | \\{ | \\} | \\( | \\) | \\^])");
		Matcher m = p.matcher(nickName);
		if(m.find()){
			return true;
		}else {
			return false;
		}
	}
	private boolean checkLangthText(String nickName) {
		// Counts UTF-16 chars after spaces are removed: a 10-character name returns true and gets
		// message 4, while 9 characters pass.
		if(nickName.length()>=10){
			return true;
		}else {
			return false;
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key by finishing the activity; other keys get the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Fetches the user record in the background and hands off to updateUserInfo once the record
	 * parses.
	 */
	private class getUserInfo extends AsyncTask<Void,Void,String>{
		final int STATE_ALL_DISCONNECT=0;
		final int STATE_MAIN_CONNECT=1;

		@Override
		protected String doInBackground(Void... params) {
			HttpConnection http = new HttpConnection(mContext);
			boolean isServerConn;
			// The connectivity check runs first. If it fails, no body is built and null is
			// returned, which onPostExecute treats as a failure. langAddr containing "China"
			// selects between two URL constants.
			if(IntroActivity.langAddr.contains("China")){
				isServerConn = http.checkHttpConnection("https://www.app-server.example/check_connectivity.html");
			}else {
				isServerConn = http.checkHttpConnection("https://www.app-server.example/check_connectivity.html");
			}
			int state;
			if(isServerConn){
				state = STATE_MAIN_CONNECT;
			}else{
				state = STATE_ALL_DISCONNECT;
			}
			String postData= null;
			String REQUEST_URL = null;
			String uniq = ReturnSystemData.getInstance(mContext).getUniq();
			// A "user_master_no" of "0" sends device_user_no to the .asp endpoint; any other value
			// sends the master number to the .app endpoint. Both bodies pass through
			// EncPostData.getEncParam before posting.
			if(state == STATE_MAIN_CONNECT && !SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no").equals("0")){
				postData = "uniq="+uniq+"&user_master_no="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no");
				postData = EncPostData.getEncParam(mContext,postData);
				if(IntroActivity.langAddr.contains("China")){
					REQUEST_URL = "https://www.app-server.example/getUserInfo.app";
				}else{
					REQUEST_URL = "https://www.app-server.example/getUserInfo.app";
				}
			}else if(state == STATE_MAIN_CONNECT && SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no").equals("0")){
				postData = "uniq="+uniq+"&device_user_no="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_number");
				postData = EncPostData.getEncParam(mContext,postData);
				if(IntroActivity.langAddr.contains("China")){
					REQUEST_URL = "https://www.app-server.example/getUserInfo.asp";
				}else{
					REQUEST_URL = "https://www.app-server.example/getUserInfo.asp";
				}
			}
			String ret = null;
			if(postData!=null){
				ret = http.httpConnectionPostData(REQUEST_URL, postData);
			}
			return ret;
		}
		/**
		 * A null reply, a parse exception or a null parse result each end in message 5, which
		 * re-enables the button. A parsed record starts updateUserInfo and leaves the spinner
		 * visible.
		 */
		protected void onPostExecute(String result){
			try{
				if(result!=null){
					try {
						Gson gson = new Gson();
						userInfo = gson.fromJson(result,UserInfo.class);
					}catch (Exception e){
						e.printStackTrace();
						userInfo = null;
						binding.loadingProgress.setVisibility(View.GONE);
					}
					if(userInfo==null){
						showAlertView(5);
						binding.loadingProgress.setVisibility(View.GONE);
					}else{
						updateUserInfo updateUserInfo = new updateUserInfo();
						updateUserInfo.execute();
					}
				}else{
					showAlertView(5);
					binding.loadingProgress.setVisibility(View.GONE);
				}
			}catch(Exception e){
				e.printStackTrace();
				try {
					binding.loadingProgress.setVisibility(View.GONE);
					binding.applyButton.setClickable(true);
				}catch (Exception e2){
					e2.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Sends the stored nickname and, on success, copies the returned points and nickname into
	 * preferences.
	 */
	private class updateUserInfo extends AsyncTask<Void,Void,String>{
		final int STATE_ALL_DISCONNECT=0;
		final int STATE_MAIN_CONNECT=1;

		@Override
		protected String doInBackground(Void... params) {
			HttpConnection http = new HttpConnection(mContext);
			boolean isServerConn;
			if(IntroActivity.langAddr.contains("China")){
				isServerConn = http.checkHttpConnection("https://www.app-server.example/check_connectivity.html");
			}else {
				isServerConn = http.checkHttpConnection("https://www.app-server.example/check_connectivity.html");
			}
			int state;
			if(isServerConn){
				state = STATE_MAIN_CONNECT;
			}else{
				state = STATE_ALL_DISCONNECT;
			}
			String postData= null;
			String REQUEST_URL = null;
			String uniq = ReturnSystemData.getInstance(mContext).getUniq();
			// user_login_yn is set to Y as soon as a body is built, before any reply arrives. It
			// becomes N only when the connectivity check failed and nothing is sent.
			if(state == STATE_MAIN_CONNECT && !SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no").equals("0")){
				postData = "uniq="+uniq+"&user_nickname="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_nickname")+
						"&user_master_no="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no");
				postData = EncPostData.getEncParam(mContext,postData);
				if(IntroActivity.langAddr.contains("China")){
					REQUEST_URL = "https://www.app-server.example/updateUserInfo.app";
					SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_login_yn", "Y");
				}else{
					REQUEST_URL = "https://www.app-server.example/updateUserInfo.app";
					SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_login_yn", "Y");
				}
			}else if(state == STATE_MAIN_CONNECT && SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no").equals("0")){
				postData = "uniq="+uniq+"&user_nickname="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_nickname");
				postData = EncPostData.getEncParam(mContext,postData);
				if(IntroActivity.langAddr.contains("China")){
					REQUEST_URL = "https://www.app-server.example/updateUserInfo.asp";
					SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_login_yn", "Y");
				}else{
					REQUEST_URL = "https://www.app-server.example/updateUserInfo.asp";
					SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_login_yn", "Y");
				}
			}
			String ret = null;
			if(postData!=null){
				ret = http.httpConnectionPostData(REQUEST_URL, postData);
			}else{
				// doInBackground runs off the UI thread, so hiding the spinner is posted through
				// runOnUiThread.
				runOnUiThread(() -> binding.loadingProgress.setVisibility(View.GONE));
				SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_login_yn", "N");
			}
			return ret;
		}
		protected void onPostExecute(String result){
			try{
				binding.loadingProgress.setVisibility(View.GONE);
				if(result!=null){
					// The reply must be JSON with a string "result". "1" means success, and the
					// same body is then parsed into UserInfo.
					JSONObject jObj = new JSONObject(result);
					String returnCode = jObj.getString("result");
					if(returnCode.equals("1")||returnCode=="1"){
						Gson gson = new Gson();
						userInfo = gson.fromJson(result,UserInfo.class);
						SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_schduled_point", userInfo.getScheduled_point());
						SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_total_point", userInfo.getTotal_point());
						SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_use_point", userInfo.getUse_point());
						SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_nickname", userInfo.getUser_nickname());
						SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_nickname_check", "1");
						// A nickname_yn other than "0" ends in the applied dialog, which closes
						// the activity; "0" continues to insertUserHistory.
						if(!userInfo.getNickname_yn().equals("0")&&userInfo.getNickname_yn()!="0"){
							binding.setNicknameTextView.setTextColor(getResources().getColor(R.color.BLACK));
							binding.setNicknameTextView.setText(nickName);
							// Making the field unfocusable and hiding the keyboard stops further
							// edits after acceptance.
							binding.setNicknameTextView.setFocusable(false);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(binding.setNicknameTextView.getWindowToken(), 0);
							showAlertView(0);
						}else{
							insertUserHistory insertUserHistory = new insertUserHistory();
							insertUserHistory.execute();
						}
					}else{
						// A non-1 result, a null reply or an exception clears the stored nickname
						// and sets user_nickname_check to 0. This undoes the preference written
						// before the request.
						showAlertView(5);
						SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_nickname", "");
						SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_nickname_check", "0");
					}
				}else{
					showAlertView(5);
					SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_nickname", "");
					SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_nickname_check", "0");
				}
			}catch(Exception e){
				e.printStackTrace();
				SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_nickname", "");
				SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_nickname_check", "0");
				try{
					binding.loadingProgress.setVisibility(View.GONE);
					binding.applyButton.setClickable(true);
				}catch(Exception e2){
					e2.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Posts a history entry built from fixed values and credits the returned points to the stored
	 * scheduled total.
	 */
	private class insertUserHistory extends AsyncTask<Void,Void,String> {
		final int STATE_ALL_DISCONNECT=0;
		final int STATE_MAIN_CONNECT=1;

		@Override
		protected String doInBackground(Void... params) {
			HttpConnection http = new HttpConnection(mContext);
			boolean isServerConn;
			if(IntroActivity.langAddr.contains("China")){
				isServerConn = http.checkHttpConnection("https://www.app-server.example/check_connectivity.html");
			}else {
				isServerConn = http.checkHttpConnection("https://www.app-server.example/check_connectivity.html");
			}
			int state;
			if(isServerConn){
				state = STATE_MAIN_CONNECT;
			}else{
				state = STATE_ALL_DISCONNECT;
			}
			String uniq = ReturnSystemData.getInstance(mContext).getUniq();
			String use_yn="0";
			String app_gubun="2";
			String point_gubun="5";
			String app_point="100";
			String postData= null;
			String REQUEST_URL = null;
			// The body is built before the connectivity result is checked, but it is sent only if
			// a URL is chosen below, which requires the check to succeed.
			postData = "uniq="+uniq+"&app_gubun="+app_gubun+"&point_gubun="+point_gubun+"&app_point="+app_point+
					"&use_yn="+use_yn+"&version=05.08.07/299";
			if(state == STATE_MAIN_CONNECT&&!SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no").equals("0")){
				// The master number is appended only for accounts whose "user_master_no" is not
				// "0".
				postData = postData+"&user_master_no="+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no");
				postData = EncPostData.getEncParam(mContext,postData);
				if(IntroActivity.langAddr.contains("China")){
					REQUEST_URL = "https://www.app-server.example/insertUserHistory.app";
				}else{
					REQUEST_URL = "https://www.app-server.example/insertUserHistory.app";
				}
			}else if(state == STATE_MAIN_CONNECT&&SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_master_no").equals("0")){
				postData = EncPostData.getEncParam(mContext,postData);
				if(IntroActivity.langAddr.contains("China")){
					REQUEST_URL = "https://www.app-server.example/insertUserHistory.asp";
				}else{
					REQUEST_URL = "https://www.app-server.example/insertUserHistory.asp";
				}
			}
			String ret = null;
			// The guard is the URL rather than postData, because postData is always non-null here.
			if(REQUEST_URL!=null){
				ret = http.httpConnectionPostData(REQUEST_URL, postData);
			}else{
				runOnUiThread(() -> binding.loadingProgress.setVisibility(View.GONE));
			}
			return ret;
		}
		protected void onPostExecute(String result){
			try {
				binding.loadingProgress.setVisibility(View.GONE);
				if(result!=null){
					JSONObject jObj = new JSONObject(result);
					String returnCode = jObj.getString("result");
					// "point" is read before the result code, so a reply without it throws into
					// the catch even when result is "1".
					String point = jObj.getString("point");
					if(returnCode.equals("1")||returnCode=="1"){
						// Adds the returned points to the stored scheduled points, e.g. "300" plus
						// "100" stores "400". A non-numeric value throws and ends in the catch,
						// which re-enables the button.
						String pointS = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_schduled_point");
						int toalPoint = Integer.parseInt(pointS);
						toalPoint += Integer.parseInt(point);
						SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_schduled_point", Integer.toString(toalPoint));
						// Total and used points come from the userInfo that updateUserInfo parsed,
						// not from this reply.
						SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_total_point", userInfo.getTotal_point());
						SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_use_point", userInfo.getUse_point());
						binding.setNicknameTextView.setTextColor(getResources().getColor(R.color.BLACK));
						binding.setNicknameTextView.setText(nickName);
						binding.setNicknameTextView.setFocusable(false);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(binding.setNicknameTextView.getWindowToken(),0);
						PointPopup pointPopup = new PointPopup(mContext,point);
						pointPopup.show();
						// The nickname is pushed to the hidden web view without checking goneW. No
						// dialog or finish follows, so the activity stays open behind the popup.
						GoneWebViewLayout.webview.post(new Runnable(){
							@Override
							public void run() {
								GoneWebViewLayout.webview.loadUrl("javascript:setNickName("+JSONObject.quote(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,"user_nickname"))+")");
							}
						});
					}else{
						// On this path the stored nickname is not cleared, because updateUserInfo
						// already succeeded.
						showAlertView(5);
					}
				}else{
					showAlertView(5);
				}
			}catch(Exception e){
				e.printStackTrace();
				try {
					binding.loadingProgress.setVisibility(View.GONE);
					binding.applyButton.setClickable(true);
				}catch (Exception e2){
					e2.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}
}
