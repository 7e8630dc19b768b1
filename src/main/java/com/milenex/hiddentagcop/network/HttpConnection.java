/*
 * Sends the app's server requests over HttpURLConnection and reports their outcomes to a caller's
 * Handler as Message objects. Most public methods start a new thread that first calls
 * checkHttpConnection against a connectivity page. They then build a form-style parameter string,
 * pass it through EncPostData.getEncParam and post it with httpConnectionPostData. The result, or
 * the failure, comes back as a Message whose what code the receiving screen interprets. The three
 * helpers httpConnectionPost, httpConnectionPostData and checkHttpConnection share the instance
 * field conn, each resetting it to null in its finally block. The static time carries the Date
 * header of the last successful probe over to checkHiddenTagServer.
 */
package com.milenex.hiddentagcop.network;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.result.ResultWebChromActivity;
import com.milenex.hiddentagcop.utills.CommonData;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.PrintLog;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.WebViewJSInterface;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class HttpConnection {

	Context mContext = null;
	/**
	 * Receives every result Message; it stays null with the one-argument constructor.
	 * sendPushInfo, checkReportServer, mainPushBadgeInfo, getMarketVersionFast and
	 * checkHiddenTagServer(int) send to it without testing it first, so callers of those need the
	 * two-argument constructor.
	 */
	Handler mHandler = null;
	public static final int STATE_ALL_DISCONNECT = 0;

	public static final int STATE_MAIN_CONNECT = 1;

	/**
	 * Server Date header in milliseconds since the epoch, written by checkHttpConnection only on
	 * HTTP 200. URLConnection.getDate returns 0 when the header is missing, and
	 * checkHiddenTagServer then formats the epoch start.
	 */
	public static long time = 0l;
	/**
	 * Opened by each of the three connection helpers and disconnected and nulled in their finally
	 * blocks, so it holds a value only while one of those calls runs.
	 */
	private HttpURLConnection conn = null;
	private String versionurl;
	private String checkupdate;

	/**
	 * Handler-less instances are meant for direct, blocking calls, as the worker threads below do
	 * with their own fresh HttpConnection.
	 */
	public HttpConnection(Context con) {
		mContext = con;
		mHandler = null;
	}

	public HttpConnection(Context con, Handler handler) {
		mContext = con;
		mHandler = handler;
	}

	/**
	 * Returns true only when the server answers HTTP 200; the body is never read. With null data
	 * nothing is written and HttpURLConnection keeps its default GET method. Every exception is
	 * caught and printed, so a failure shows only as false, which httpConnectionPostThread uses to
	 * decide on the GET retry.
	 */
	private boolean httpConnectionPost(String server, String data) {

		boolean success = false;
		URL url = null;

		try {
			url = new URL(server);
			Log.d("POST URL", "POST URL: " + server);
			Log.d("POST DATA", "POST DATA: " + data);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				try {
					conn.setConnectTimeout(CommonData.CONNECTION_TIMEOUT);
					if (null != data) {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						// Content-Length is fixed to data.length(), a count of chars, so the
						// PrintWriter must write exactly that many bytes. That holds when every
						// char of the encoded parameter string is a one-byte character in the
						// default charset.
						conn.setFixedLengthStreamingMode(data.length());
						// Closing the writer closes the request stream, which must happen before
						// getResponseCode so the fixed-length body is complete when the request is
						// sent.
						PrintWriter out = new PrintWriter(conn.getOutputStream(), true);
						out.print(data);
						out.flush();
						out.close();
					}

					// getResponseCode sends the request and blocks until the status line arrives;
					// only the connect timeout is set on this connection.
					int response = conn.getResponseCode();
					Log.d("HttpConnection", "Response Code1: " + response);
					if (response == HttpURLConnection.HTTP_OK) {
						success = true;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}
		return success;
	}

	/**
	 * Same request as httpConnectionPost, but returns the body on HTTP 200 and null on any other
	 * status or on any exception; callers treat null as failure. readLine strips line terminators
	 * and each line gets "\n" re-appended, so a one-line body "{"result":"1"}" comes back as
	 * "{"result":"1"}\n".
	 */
	public String httpConnectionPostData(String server, String data) {

		URL url = null;
		String jsonString = null;
		try {
			// Sets a process-wide system property before opening the connection, so it applies
			// beyond this single request.
			System.setProperty("http.keepalive", "false");

			url = new URL(server);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				try {
					conn.setConnectTimeout(CommonData.CONNECTION_TIMEOUT);
					if (null != data) {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setFixedLengthStreamingMode(data.length());
						PrintWriter out = new PrintWriter(conn.getOutputStream(), true);
						out.print(data);
						out.flush();
						out.close();
					}

					int response = conn.getResponseCode();
					Log.d("HttpConnection", "Response Code2: " + response);
					if (response == HttpURLConnection.HTTP_OK) {
						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String line;
						StringBuilder sb = new StringBuilder();
						while ((line = br.readLine()) != null) {
							sb.append(line + "\n");
						}
						br.close();
						jsonString = sb.toString();
						Log.d("HttpConnection", "Response Body: " + jsonString);
					}
				} catch (EOFException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}
		return jsonString;
	}

	/**
	 * Blocking GET to host, since no body is written. It returns true only on HTTP 200 and, at
	 * that moment, copies the response Date header into the static time. Every threaded method
	 * below calls it first and takes false as "server unavailable".
	 */
	public boolean checkHttpConnection(String host) {
		boolean success = false;
		URL url = null;
		try {
			url = new URL(host);
			conn = (HttpURLConnection) url.openConnection();

			if (conn != null) {
				try {
					conn.setConnectTimeout(CommonData.CONNECTION_TIMEOUT);
					int response = conn.getResponseCode();
					Log.d("HttpConnection", "Response Code3: " + response);
					if (response == HttpURLConnection.HTTP_OK) {
						success = true;
						time = conn.getDate();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}

		return success;
	}

	/**
	 * Runs the connectivity probe on a new thread and reports only for a HiddenTagMain context
	 * with a handler. On success it sends what=2 with the server date as a yyyyMMdd string in obj
	 * and arg1=1, then an empty what=1. On failure it sends what=9 with arg1=2.
	 */
	public void checkHiddenTagServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isServerConnected = false;
				int serverState = 0;

				if (IntroActivity.langAddr.contains("China")) {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				} else {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				}

				if (isServerConnected) {
					serverState = 1;
				}
				if(serverState != 0) {
					if (mContext instanceof HiddenTagMain) {
						if (mHandler != null) {
							// Formats the probe's Date header in the Asia/Seoul zone, so the day
							// in obj follows Seoul time rather than the device's zone.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
							sdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
							String date = sdf.format(new Date(time));
							PrintLog.PrintDebug("date!!!!!!!!!!" + date);

							// what=2 is queued before the empty what=1; a Handler delivers
							// messages sent from one thread in that order, so the date arrives
							// first.
							Message msg = new Message();
							msg.what = 2;
							msg.obj = date;
							msg.arg1 = serverState;
							mHandler.sendMessage(msg);
							mHandler.sendEmptyMessage(1);
						}
					}
				}else{
					if (mContext instanceof HiddenTagMain) {
						if (mHandler != null) {
							Message msg = new Message();
							msg.what = 9;
							msg.arg1 = 2;
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Like checkHiddenTagServer() but for a HiddenTagMain context it always first sends what=4
	 * with arg1=8. Then it sends what=9 with arg1=2 and arg2=mode when the probe fails. When the
	 * probe succeeds and mode is 10, it sends what=6 with the notice-list address string as obj.
	 * Any other mode gets no further message after a successful probe.
	 */
	public void checkHiddenTagServer(final int mode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isServerConnected = false;
				int serverState = 0;
				if (IntroActivity.langAddr.contains("China")) {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				} else {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				}

				if (isServerConnected) {
					serverState = 1;
				}
				if (mContext instanceof HiddenTagMain) {
					if(mContext != null) {
						Message msg11 = new Message();
						msg11.what = 4;
						msg11.arg1 = 8;
						mHandler.sendMessage(msg11);

						if (serverState == 0) {
							Message msg1 = new Message();
							msg1.what = 9;
							msg1.arg1 = 2;
							msg1.arg2 = mode;
							mHandler.sendMessage(msg1);
						} else {
							if (mode == 10) {
								Message msg1 = new Message();
								msg1.what = 6;
								if (serverState == 1) {
									if (IntroActivity.langAddr.contains("China")) {
										msg1.obj = "https://www.qrcheck.example/noticeList2.asp";
									} else {
										msg1.obj = "https://www.qrcheck.example/noticeList2.asp";
									}
								}

								mHandler.sendMessage(msg1);
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Probes connectivity and, for a ResultWebChromActivity context with a handler, sends what=2
	 * with arg1 1 on success or 0 on failure. params is handed back unchanged as obj for the
	 * handler to use.
	 */
	public void checkServerStateAndLoadWebview(final String params) {	//서버 열기 체크 후 로드webview
		new Thread(new Runnable() {
			// Lives in the anonymous Runnable, so each call starts again from 0 and a failed probe
			// reports arg1=0.
			int state = 0;

			@Override
			public void run() {
				boolean isServerConnected = false;

				if (IntroActivity.langAddr.contains("China")) {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				} else {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				}

				if (isServerConnected) {
					state = 1;
				}

				if (mContext instanceof ResultWebChromActivity) {
					if (mHandler != null) {
						Message connMsg = new Message();
						connMsg.what = 2;
						connMsg.arg1 = state;
						connMsg.obj = params;
						Log.d("DEBUG", "params to send: " + params);
						mHandler.sendMessage(connMsg);
					}
				}
			}
		}).start();
	}

	/**
	 * Returns Settings.Secure.ANDROID_ID for mContext; sendExecuteInfo sends it as the uniqno
	 * field.
	 */
	private String unincodingIMEI() {
		String uniq = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

		return uniq;
	}

	/**
	 * Reports an app launch once, and only while IntroActivity.introCheck is true. The outcome
	 * goes to CommonData.STATUS_SEND_EXE_INFO as 2 for a body or 0 for failure, and the raw
	 * response or null goes to HiddenTagMain.gpschecknetwork through the static
	 * HiddenTagMain.mContext. On failure it posts the same param once to a second server and
	 * records that in STATUS_SEND_SUB_EXE_INFO. This method skips the connectivity probe.
	 */
	public void sendExecuteInfo(final String gpsSum, final String app_version) {

		new Thread(new Runnable() {
			@Override
			public void run() {
 				Log.d("TAG", "[HttpConnection] 앱 실행수 체크 ");
				String jsonString = null;
				if (IntroActivity.introCheck) {
					String param = null;

					// When gpsSum contains "0.0" anywhere, for example "37.5,0.0", none of the
					// fields are built and param is still null when it reaches getEncParam.
					if(!gpsSum.contains("0.0")) {
						param = "os=1&version=05.08.07/299&app_gubun=2" +
								"&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage() + "&d_model=" + Build.MODEL +
								"&manuf=" + Build.MANUFACTURER + "&g=" + gpsSum + "&os_version=" + Build.VERSION.SDK_INT + "&uniqno="
								+ unincodingIMEI() + "&version=05.08.07/299&app_version=" + app_version + "&device_user_no="
								+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_number") + "&user_master_no="
								+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no") + "&market=5";
					}
					param = EncPostData.getEncParam(mContext, param);

					if (IntroActivity.langAddr.contains("China")) {
						jsonString = httpConnectionPostData("https://www.qrcheck.example/appExecute.asp", param);
					} else {
						jsonString = httpConnectionPostData("https://www.qrcheck.example/appExecute.asp", param);
					}

					if (jsonString != null) {
						CommonData.STATUS_SEND_EXE_INFO = 2;
						((HiddenTagMain)HiddenTagMain.mContext).gpschecknetwork(jsonString);
					} else {
						CommonData.STATUS_SEND_EXE_INFO = 0;
						((HiddenTagMain)HiddenTagMain.mContext).gpschecknetwork(jsonString);

						jsonString = httpConnectionPostData("http://backup.qrcheck.example:8416/appExecute.asp", param);

						if (jsonString != null) {
							CommonData.STATUS_SEND_SUB_EXE_INFO = 2;
						} else {
							CommonData.STATUS_SEND_SUB_EXE_INFO = 0;
						}
					}
					// Cleared whatever the outcome, including after the backup attempt, so later
					// calls post nothing until introCheck is set true again.
					IntroActivity.introCheck = false;
				}
			}
		}).start();
	}

	/**
	 * Fetches main-screen data for a logged-in user_master_no (anything but "0") from one
	 * endpoint. Otherwise it sends the device's user_number in the user_master_no field to another
	 * endpoint. A non-null body reaches the handler as what=19; on failure nothing is sent, so the
	 * receiver gets no error message.
	 */
	public void mainPushBadgeInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonString = null;
				String param = null;
				String uniq = ReturnSystemData.getInstance(mContext).getUniq();

				if (!SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no").equals("0")) {
					param = "uniq=" + uniq + "&app_gubun=2&os=1&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage()
							+ "&user_master_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")
							+ "&version=05.08.07/299";
					param = EncPostData.getEncParam(mContext, param);
					if (IntroActivity.langAddr.contains("China")) {
						jsonString = httpConnectionPostData("https://www.qrcheck.example/app_main_info.app", param);
					} else {
						jsonString = httpConnectionPostData("https://www.qrcheck.example/app_main_info.app", param);
					}
				} else {
					param = "uniq=" + uniq + "&app_gubun=2&os=1&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage()
							+ "&user_master_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_number")
							+ "&version=05.08.07/299";
					param = EncPostData.getEncParam(mContext, param);

					if (IntroActivity.langAddr.contains("China")) {
						jsonString = httpConnectionPostData("https://www.qrcheck.example/app_main.asp", param);
					} else {
						jsonString = httpConnectionPostData("https://www.qrcheck.example/app_main.asp", param);
					}

				}

				if (jsonString != null) {
					Message msg = new Message();
					msg.what = 19;
					msg.obj = jsonString;
					mHandler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * Probes connectivity, posts the notice request only when the probe succeeded, and for a
	 * HiddenTagMain context sends what=8 with the body as obj. obj is null when either the probe
	 * or the post failed.
	 */
	public void requestNotice() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isServerConnected = false;
				int serverState = 0;
				if (IntroActivity.langAddr.contains("China")) {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				} else {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				}
				if (isServerConnected == true) {
					serverState = 1;
				}
				String jsonString = null;
				String param = null;
				// The encoded parameters are built before the probe result is checked, so they are
				// ready but unused when serverState is 0.
				param = "os=1&version=05.08.07/299&app_gubun=2&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage();
				param = EncPostData.getEncParam(mContext, param);

				if (serverState == 1) {
					if (IntroActivity.langAddr.contains("China")) {
						jsonString = httpConnectionPostData("https://www.qrcheck.example/newNotice.asp", param);
					} else {
						jsonString = httpConnectionPostData("https://www.qrcheck.example/newNotice.asp", param);
					}
				}
				if (mContext instanceof HiddenTagMain) {
					if (mHandler != null||jsonString!=null) {
						Message msg2 = new Message();
						msg2.what = 8;
						msg2.obj = jsonString;
						mHandler.sendMessage(msg2);
					}
				}
			}
		}).start();
	}

	/**
	 * Sends the four push switches with the stored channelId as the device field. The handler gets
	 * what=101 when the server returned HTTP 200, and an empty 102 when the probe or the post
	 * failed, so exactly one of the two is always sent.
	 */
	public void sendPushInfo(final String push_state, final String info_push, final String ad_push, final String night_push) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isServerConnected = false;
				int serverState = 0;
				if (IntroActivity.langAddr.contains("China")) {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				} else {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				}
				if (isServerConnected == true) {
					serverState = 1;
				}
				if (serverState == 0) {
					mHandler.sendEmptyMessage(102);
				} else {
					String jsonString = null;
					String param = null;
					String uniq = ReturnSystemData.getInstance(mContext).getUniqueId();

					String channelId = "";
					// Read from shared preferences under "channelId"; whatever is stored there
					// goes into the device field as text, including the text null if the stored
					// value is null.
					channelId = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "channelId");
					param = "device=" + channelId + "&uniq=" + uniq + "&app=2&os=1"
							+ "&version=05.08.07/299&app_gubun=2&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage() + "&push_onoff=" + push_state
							+ "&info_push_onoff=" + info_push + "&ad_push_onoff=" + ad_push + "&night_push_onoff=" + night_push + "&version=05.08.07/299&market=5";
					PrintLog.PrintDebug("PUSH_INFO_SETTING", param);
					param = EncPostData.getEncParam(mContext, param);
					if (serverState == 1) {
						if (IntroActivity.langAddr.contains("China")) {
							jsonString = httpConnectionPostData("https://www.qrcheck.example/noticeDevice.asp", param);
						} else {
							jsonString = httpConnectionPostData("https://www.qrcheck.example/noticeDevice.asp", param);
						}
					}
					if (jsonString != null) {
						Message msg = new Message();
						msg.what = 101;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(102);
					}
				}
			}
		}).start();
	}

	/**
	 * On a successful probe sends what=2 with obj set to servergubun and the report address joined
	 * by "&&", so a receiver splitting on "&&" gets "2" and the address. Otherwise it sends an
	 * empty what=3.
	 */
	public void checkReportServer() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				boolean isServerConnected = false;
				if (IntroActivity.langAddr.contains("China")) {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				} else {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				}
				if (isServerConnected) {
					String servergubun = "2";
					String url;
					if (IntroActivity.langAddr.contains("China")) {
						url = "https://www.qrcheck.example/report_start2.rep?";
					} else {
						url = "https://www.qrcheck.example/report_start2.rep?";
					}
					Message message = new Message();
					message.what = 2;
					message.obj = servergubun + "&&" + url;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Fire-and-forget click report: it posts only after a successful probe, discards the response,
	 * and sends no handler message, so mHandler may be null here.
	 */
	public void sendAdClick(final String adId) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				boolean isServerConnected = false;
				int serverState = 0;
				if (IntroActivity.langAddr.contains("China")) {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				} else {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				}
				if (isServerConnected == true) {
					serverState = 1;
				}
				String param = "id=" + adId + "&app_gubun=2&os=1";
				param = EncPostData.getEncParam(mContext, param);
				if (serverState == 1) {
					if (IntroActivity.langAddr.contains("China")) {
						httpConnectionPostData("https://www.qrcheck.example/adClick.asp", param);
					} else {
						httpConnectionPostData("https://www.qrcheck.example/adClick.asp", param);
					}
				}
			}
		}).start();
	}

	/**
	 * Same flow as sendAdClick against the exposure endpoint: probe, encode
	 * "id=…&app_gubun=2&os=1", post, ignore the result.
	 */
	public void sendAdExposure(final String adId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isServerConnected = false;
				int serverState = 0;
				if (IntroActivity.langAddr.contains("China")) {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				} else {
					isServerConnected = checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				}
				if (isServerConnected == true) {
					serverState = 1;
				}
				String param = "id=" + adId + "&app_gubun=2&os=1";
				param = EncPostData.getEncParam(mContext, param);
				if (serverState == 1) {
					if (IntroActivity.langAddr.contains("China")) {
						httpConnectionPostData("https://www.qrcheck.example/adExposure.asp", param);
					} else {
						httpConnectionPostData("https://www.qrcheck.example/adExposure.asp", param);
					}
				}
			}
		}).start();
	}

	/**
	 * Marks a push item as read, then lowers both badge counters by one and shows the new total on
	 * the launcher icon through ShortcutBadger. It uses a fresh HttpConnection so the requests run
	 * on that instance's own conn field.
	 */
	public void sendPushAppRead(final String pushListId) {
		PrintLog.PrintDebug("sendPushAppRead");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uniq = ReturnSystemData.getInstance(mContext).getUniq();
				String param = "uniq=" + uniq + "&app_gubun=2&os=1&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage()
						+ "&no=" + pushListId + "&push_category=1&version=05.08.07/299";
				HttpConnection httpConnection = new HttpConnection(mContext);
				boolean isConnected = false;
				if (IntroActivity.langAddr.contains("China")) {
					isConnected = httpConnection.checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				} else {
					isConnected = httpConnection.checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				}
				// server_gubun=2 is appended only after a successful probe, so it is part of the
				// encoded string.
				if (isConnected) {
					param += "&server_gubun=2";
					// If getEncParam throws, the exception is printed and the plain, unencoded
					// param is posted instead.
					try {
						param = EncPostData.getEncParam(mContext, param);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (IntroActivity.langAddr.contains("China")) {
						httpConnection.httpConnectionPostData("https://www.qrcheck.example/app_read.asp", param);
					} else {
						httpConnection.httpConnectionPostData("https://www.qrcheck.example/app_read.asp", param);
					}
					// The counters drop whenever the probe succeeded, whether or not the read post
					// returned a body. Nothing clamps them: bell_badge 3 becomes 2, and a
					// full_badge of 0 becomes -1, which is also passed to applyCount.
					int Count = SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(mContext, "bell_badge");
					SmartHologramSharedPrefrerence.putSharePrefrerenceIntData(mContext, "bell_badge", Count - 1);
					int fullCount = SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(mContext, "full_badge");
					SmartHologramSharedPrefrerence.putSharePrefrerenceIntData(mContext, "full_badge", fullCount - 1);
					ShortcutBadger.applyCount(mContext, fullCount - 1);
				}
			}
		}).start();
	}

	/**
	 * Runs httpConnectionPost on a new thread and, when it did not get HTTP 200, retries the same
	 * data as a GET query string through httpConnectionGet. Both results are discarded and the
	 * handler is not used.
	 */
	public void httpConnectionPostThread(final String server, final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// GET only when the POST was not taken, so that one call is not sent twice
				if (!httpConnectionPost(server, data)) {
					httpConnectionGet(server, data);
				}
			}
		}).start();
	}

	/**
	 * Downloads the store page for packageName and extracts the version text after the first
	 * marker span whose content starts with "0". It sends the result as what=100, or an empty
	 * string when the status is not 200, the marker is absent or parsing throws. An exception
	 * while opening the connection reaches the outer catch, and then no message is sent at all.
	 */
	public void getMarketVersionFast(final String packageName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String mVer = "";
					String mUrl = "https://play.google.com/store/apps/details?id=" + packageName;
					URL url = new URL(mUrl);
					HttpURLConnection mConnection = (HttpURLConnection) url.openConnection();
					if (mConnection != null) {
						try {
							mConnection.setConnectTimeout(CommonData.CONNECTION_TIMEOUT);
							mConnection.setUseCaches(false);
							mConnection.setDoInput(true);
							if (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
								BufferedReader br = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
								String line;
								StringBuilder sb = new StringBuilder();
								while ((line = br.readLine()) != null) {
									sb.append(line + "\n");
								}
								br.close();
								String mData = sb.toString();

								PrintLog.PrintDebug("versioncheck result : " + mData);

								String startToken = "<span class=\"htlgb\">0";
								int index = mData.indexOf(startToken);

								PrintLog.PrintDebug("versioncheck index : " + index);

								// startToken is 21 chars long, so the substring runs from
								// index+20, the "0" itself, to index+28, which is 8 chars.
								// "…htlgb\">01.02.03</span>" yields "01.02.03". A page ending
								// within those 8 chars throws inside the inner try and leaves mVer
								// empty.
								if (index == -1)
									mVer = "";
								else
									mVer = mData.substring(index + startToken.length() - 1, index + startToken.length() + 7);
							}
						} catch (Exception e) {
							e.printStackTrace();
							PrintLog.PrintDebug("VERSION_EXCEPTION1");
						}
						// Sent after the inner try, so a read or parse failure still reports the
						// empty string.
						Message msg = new Message();
						msg.what = 100;
						msg.obj = mVer;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.getCause();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Asks for point history for content id with point_gubun=21. A user_master_no other than "0"
	 * adds that number and uses the .app endpoint; "0" uses the .asp endpoint without it. When the
	 * JSON field result is "1", successMessage is sent with id as obj. A missing result field or
	 * invalid JSON throws into the catch and sends nothing.
	 */
	public void getPointHistory(final int successMessage, final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String param;
				String jsonString = null;

				HttpConnection httpPost = new HttpConnection(mContext);
				// The probe result is stored but the request below is posted whether or not the
				// probe succeeded.
				boolean isServerConnected = false;

				if (IntroActivity.langAddr.contains("China")) {
					isServerConnected = httpPost.checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				} else {
					isServerConnected = httpPost.checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				}

				String uniq = ReturnSystemData.getInstance(mContext).getUniq();

				if (!SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no").equals("0")) {
					param = "uniq=" + uniq + "&content_id=" + id + "&point_gubun=21&user_master_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no");
					param = EncPostData.getEncParam(mContext, param);
					if (IntroActivity.langAddr.contains("China")) {
						jsonString = httpPost.httpConnectionPostData("https://www.qrcheck.example/getAppHistory.app", param);
					} else {
						jsonString = httpPost.httpConnectionPostData("https://www.qrcheck.example/getAppHistory.app", param);
					}
				} else {
					if (SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no").equals("0")) {
						param = "uniq=" + uniq + "&content_id=" + id + "&point_gubun=21";
						param = EncPostData.getEncParam(mContext, param);
						if (IntroActivity.langAddr.contains("China")) {
							jsonString = httpPost.httpConnectionPostData("https://www.qrcheck.example/getAppHistory.asp", param);
						} else {
							jsonString = httpPost.httpConnectionPostData("https://www.qrcheck.example/getAppHistory.asp", param);
						}
					}
				}

				if (jsonString != null) {
					try {
						JSONObject json = new JSONObject(jsonString);
						String result = json.getString("result");

						if (result.equals("1") || result == "1") {

							Message message = new Message();
							message.obj = id;
							message.what = successMessage;

							// Delivery is delayed 5000 ms on the handler's looper. The worker
							// thread returns immediately, so "wait done" is logged before the
							// handler sees the message.
							mHandler.sendMessageDelayed(message, 5000);
							PrintLog.PrintDebug("wait done");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Records a point entry with use_yn fixed at 0, and only after a successful probe. A
	 * user_master_no other than "0" is added and posted to the .app endpoint. For "0",
	 * device_user_no from user_number is added and posted to the .asp endpoint. The response is
	 * ignored and no handler message is sent.
	 */
	public void postMyPoint(final String id, final String gubun, final String point) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpConnection httpPost = new HttpConnection(mContext);
				boolean isServerConnected = false;

				if (IntroActivity.langAddr.contains("China")) {
					isServerConnected = httpPost.checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				} else {
					isServerConnected = httpPost.checkHttpConnection("https://www.qrcheck.example/check_connectivity.html");
				}

				int serverState = 0;
				if (isServerConnected) {
					serverState = 1;
				}

				String uniq = ReturnSystemData.getInstance(mContext).getUniq();
				String param = "uniq=" + uniq + "&app_gubun=2&os=1&point_gubun=" + gubun +
						"&use_yn=0" + "&app_point=" + point + "&content_id=" + id + "&version=05.08.07/299";
				if (serverState == 1 && !SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no").equals("0")) {
					param += "&user_master_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no");
					param = EncPostData.getEncParam(mContext, param);
					if (IntroActivity.langAddr.contains("China")) {
						httpPost.httpConnectionPostData("https://www.qrcheck.example/insertUserHistory.app", param);
					} else {
						httpPost.httpConnectionPostData("https://www.qrcheck.example/insertUserHistory.app", param);
					}
				} else if (serverState == 1 && SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no").equals("0")) {
					param += "&device_user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_number");
					param = EncPostData.getEncParam(mContext, param);
					if (IntroActivity.langAddr.contains("China")) {
						httpPost.httpConnectionPostData("https://www.qrcheck.example/insertUserHistory.asp", param);
					} else {
						httpPost.httpConnectionPostData("https://www.qrcheck.example/insertUserHistory.asp", param);
					}
				}
			}
		}).start();
	}

	/**
	 * Posts the SNS login id and type without a connectivity probe. The request runs on an RxJava
	 * io thread, and on a non-null body WebViewJSInterface.loginsuccess gets the JSON on the main
	 * thread. A null body is turned into an error that is only logged.
	 */
	public void rxLogin(String id , int type) {
		Single<String> httpRequestSingle = Single.create(emitter -> {
			// HTTP 요청 작업
			String uniq = ReturnSystemData.getInstance(mContext).getUniq();
			Log.d("CKNB_DBG","snslogin onSuccess = " + id);


			String url = "https://www.qrcheck.example/snslogin.acc";
			String param = "uniq=" + uniq +
					"&type=" + Integer.toString(type) +
					"&id=" + id ;
			param = EncPostData.getEncParam(mContext, param);

			HttpConnection httpPost = new HttpConnection(mContext);
			String jsonString = httpPost.httpConnectionPostData(url, param);

			// HTTP 요청 성공
			if (jsonString != null) {
				emitter.onSuccess(jsonString);
			} else {
				emitter.onError(new Exception("HTTP request failed"));
			}
		});

		// subscribeOn moves the blocking create block to the io scheduler, and observeOn switches
		// both callbacks to the Android main thread.
		httpRequestSingle.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(jsonString -> {
					// HTTP 요청 성공
					Log.d("facebook", jsonString);
					WebViewJSInterface webviewJSinterface = new WebViewJSInterface(mContext);
					webviewJSinterface.loginsuccess(jsonString);
				}, error -> {
					// HTTP 요청 실패
					Log.e("facebook", "HTTP request failed", error);
				});
	}

	/**
	 * Sends data as a query string on a GET, using a local connection rather than the shared conn
	 * field. Data "a=1&b=2" turns server into server + "?a=1&b=2", and null data is concatenated
	 * as the text "null". It returns the body with "\n" after each line on HTTP 200, and null
	 * otherwise or on any exception.
	 */
	private String httpConnectionGet(String server, String data) {
		String jsonString = null;
		HttpURLConnection conn = null;

		try {
			String fullUrl = server + "?" + data;
			Log.d("GET URL", "GET URL: " + fullUrl);
			URL url = new URL(fullUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(CommonData.CONNECTION_TIMEOUT);

			int response = conn.getResponseCode();
			Log.d("HttpConnection", "GET Response Code: " + response);
			if (response == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				StringBuilder sb = new StringBuilder();
				while ((line = br.readLine()) != null) {
					sb.append(line).append("\n");
				}
				br.close();
				jsonString = sb.toString();
				Log.d("HttpConnection", "GET Response Body: " + jsonString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return jsonString;
	}
}
