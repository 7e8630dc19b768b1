/*
 * Drives the page flow of the WebViews in three screens: the result, history-detail and
 * promotion-detail activities. It shows and hides each screen's progress view, and on the result
 * screen it also shows the report button and records a serial number taken from the URL.
 * shouldOverrideUrlLoading decodes each URL into m_urlData and routes it to another app, a store
 * page, another activity of this app, an SMS or mail composer, or back into the WebView. A
 * "vcard:" link takes a set order: setData fills one of two sets of contact fields and sets
 * checkNVcard, then showSaveCardDialog asks the user, and the OK button's saveAddress reads the
 * same fields to open the contacts insert screen.
 */
package com.milenex.hiddentagcop.result;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.milenex.hiddentagcop.PromotionHistory.PromotionDetailActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.db.SmartHologramDBHelper;
import com.milenex.hiddentagcop.history.HistoryDetailActivity;
import com.milenex.hiddentagcop.popup.ReviewChoicePopup;
import com.milenex.hiddentagcop.popup.SslAlertPopup;
import com.milenex.hiddentagcop.utills.PrintLog;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;
import com.milenex.hiddentagcop.webviews.StoreWebViewLayout;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * What happens depends on the runtime type of m_context. A context that is none of the three
 * screens gets only the URL routing and the vcard flow, with no progress or report-button updates.
 */
public class CknbWebViewClient extends WebViewClient {
	/**
	 * Set only by the two-argument constructor. The otherQR and mobile_result branches call
	 * loadUrl on it, so those URLs need that constructor.
	 */
	private WebView m_webview;
	private Context m_context = null;
	/**
	 * Contact fields filled by the plain-text fallback in setData. They are read by saveAddress
	 * only when checkNVcard is 1.
	 */
	private String m_name = "";
	private String m_company = "";
	private String m_tel = "";
	private String m_fax = "";
	private String m_handPhone = "";
	private String m_emali = "";
	private String m_note = "";
	/**
	 * Kept so cancelListener can dismiss the dialog. It is reset to null when show() throws.
	 */
	private AlertDialog m_dialog = null;
	/**
	 * The URL-decoded form of the URL being routed, written near the start of each
	 * shouldOverrideUrlLoading call and read by the later branches of that same call.
	 */
	private String m_urlData;
	/**
	 * Selects the field set saveAddress uses: 0 after a full JSON parse, 1 after the plain-text
	 * fallback.
	 */
	private int checkNVcard;

	/**
	 * Contact fields filled from a JSON vcard. They persist across calls until the next JSON parse
	 * overwrites them.
	 */
	String name = null;
	String part = null;
	String pos = null;
	String duty = null;
	String add = null;
	String mail = null;
	String tel = null;
	String fax = null;
	String mobile = null;
	String company = null;
	/**
	 * Optional JSON keys. They stay null when their key is absent, and saveAddress then adds no
	 * messenger row for them.
	 */
	String kakaoTalkId = null;
	String lineId = null;

	/**
	 * Set to true only in the mobile_result.asp branch; every other decoded-URL branch resets it
	 * to false.
	 */
	boolean l_check = false;
	String params = "";

	/**
	 * With this constructor m_webview stays null.
	 */
	public CknbWebViewClient(Context p_Context) {
		this.m_context = p_Context;
	}

	public CknbWebViewClient(Context p_Context, WebView p_webview) {
		this.m_context = p_Context;
		this.m_webview = p_webview;
	}

	/**
	 * The handler is passed on, so the choice to proceed or cancel the load is left to the popup
	 * rather than made here.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		SslAlertPopup l_sslAlertPopup = new SslAlertPopup(handler, this.m_context, error);
		l_sslAlertPopup.show();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// The value is a percentage, and it is reapplied at the start of every page, including
		// about:blank loads.
		view.setInitialScale(1);

		// Every page start on the result screen first shows the spinner, clears checkError and
		// hides the report button and sale bar. The branches below may then show the report button
		// again.
		if (this.m_context instanceof ResultWebChromActivity) {
			((ResultWebChromActivity) this.m_context).loadProgress.setVisibility(View.VISIBLE);
			((ResultWebChromActivity) this.m_context).checkError = false;
			((ResultWebChromActivity) this.m_context).btn_result_repot_button.setVisibility(View.GONE);
			((ResultWebChromActivity) this.m_context).m_sale_bottom_con.setVisibility(View.GONE);

			// On jsp pages the report button appears only when the URL contains "expire" or
			// "warning". With "srno=" the serial comes from this URL; without it, a serial
			// recorded by an earlier page is needed.
			if (url.contains("jsp")) {
				// 리포트하기 버튼
				if(url.contains("srno=")){
					if (((ResultWebChromActivity) this.m_context).checkError) {

					} else {
						if (url.contains("expire") || url.contains("warning")) {
							((ResultWebChromActivity) this.m_context).btn_result_repot_button.setVisibility(
									View.VISIBLE);
							String buttomtext = ((ResultWebChromActivity) this.m_context).getString(
									R.string.txt_imitation_message) + " " + "["
									+ ((ResultWebChromActivity) this.m_context).getString(
									R.string.txt_report)
									+ "]";
							((ResultWebChromActivity) this.m_context).m_event_button_txt2.setText(
									buttomtext);
							// Example: "a.jsp?srno=AB12&t=warning" splits on "srno=" into "a.jsp?"
							// and "AB12&t=warning", and the second split on "&" leaves "AB12" as
							// the serial.
							String[] result = url.split("srno=");
							try {
								String[] result2 = result[1].split("&");
								((ResultWebChromActivity) this.m_context).serial_number = result2[0];
							} catch (Exception e) {
								((ResultWebChromActivity) m_context).serial_number = result[1];
								e.printStackTrace();
							}
						}
					}
				}else{
					// An empty serial means no earlier page supplied one, so the button stays
					// hidden.
					if(!((ResultWebChromActivity) this.m_context).serial_number.equals("")){
						if (url.contains("expire") || url.contains("warning")) {
							((ResultWebChromActivity) this.m_context).btn_result_repot_button.setVisibility(
									View.VISIBLE);
							String buttomtext = ((ResultWebChromActivity) this.m_context).getString(
									R.string.txt_imitation_message) + " " + "["
									+ ((ResultWebChromActivity) this.m_context).getString(
									R.string.txt_report)
									+ "]";
							((ResultWebChromActivity) this.m_context).m_event_button_txt2.setText(
									buttomtext);
						}
					}

				}
			} else {

				if (((ResultWebChromActivity) this.m_context).checkError) {

				} else {
					// Non-jsp URLs with a serial, except those containing ":8416", post message 3
					// to the activity's handler after 3000 ms and record the serial the same way
					// as above. All other non-jsp URLs keep both views hidden.
					if (url.contains("srno=") && !url.contains(":8416")) {
						((ResultWebChromActivity) this.m_context).mHandler.sendEmptyMessageDelayed(3, 3000);

						String[] result = url.split("srno=");
						try {
							String[] result2 = result[1].split("&");
							((ResultWebChromActivity) this.m_context).serial_number = result2[0];
						} catch (Exception e) {
							((ResultWebChromActivity) m_context).serial_number = result[1];
							e.printStackTrace();
						}
					} else {
						((ResultWebChromActivity) this.m_context).btn_result_repot_button.setVisibility(
								View.GONE);
						((ResultWebChromActivity) this.m_context).m_sale_bottom_con.setVisibility(View.GONE);
					}
				}

			}
		} else if (this.m_context instanceof HistoryDetailActivity) {
			((HistoryDetailActivity) this.m_context).detailProgress.setVisibility(View.VISIBLE);
		} else if (this.m_context instanceof PromotionDetailActivity) {
			((PromotionDetailActivity) this.m_context).loading_progress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs for every resource the page loads, not only for navigations. A matching file is offered
	 * to an external viewer while super still lets the WebView continue.
	 */
	@Override
	public void onLoadResource(WebView view, String url) {
		// Lowercasing with a fixed English locale keeps the ".PDF"/".APK" match the same whatever
		// the device locale.
		String lowerStr = url.toLowerCase(Locale.ENGLISH);

		if (lowerStr.endsWith(".pdf") || lowerStr.endsWith(".apk")) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.m_context.startActivity(i);
		}

		super.onLoadResource(view, url);
	}

	/**
	 * Older error callback. After the per-screen updates, the view is replaced by about:blank, and
	 * any exception thrown along the way is only printed.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		try {
			if (this.m_context instanceof ResultWebChromActivity) {
				((ResultWebChromActivity) this.m_context).loadProgress.setVisibility(View.GONE);
				((ResultWebChromActivity) this.m_context).checkError = true;
			} else if (this.m_context instanceof HistoryDetailActivity) {
				((HistoryDetailActivity) this.m_context).detailProgress.setVisibility(View.GONE);
			} else if (this.m_context instanceof PromotionDetailActivity) {
				((PromotionDetailActivity) this.m_context).detailWebview.loadUrl("about:blank");
				((PromotionDetailActivity) this.m_context).loading_progress.setVisibility(View.VISIBLE);
			}
			// Loading about:blank fires onPageStarted again. On the result screen that clears
			// checkError and shows the spinner, which onPageFinished then hides.
			view.loadUrl("about:blank");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Newer callback. Only main-frame failures on the promotion screen blank the view; failures of
	 * sub-resources and failures on other screens change nothing here.
	 */
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		if (request.isForMainFrame() && this.m_context instanceof PromotionDetailActivity) {
			((PromotionDetailActivity) this.m_context).detailWebview.loadUrl("about:blank");
			((PromotionDetailActivity) this.m_context).loading_progress.setVisibility(View.GONE);
		}
	}

	/**
	 * Same handling as the resource-error callback, but for HTTP error statuses.
	 */
	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		super.onReceivedHttpError(view, request, errorResponse);
		if (request.isForMainFrame() && this.m_context instanceof PromotionDetailActivity) {
			((PromotionDetailActivity) this.m_context).detailWebview.loadUrl("about:blank");
			((PromotionDetailActivity) this.m_context).loading_progress.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides whichever progress view belongs to the current screen before the base callback runs.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		if (this.m_context instanceof ResultWebChromActivity) {
			((ResultWebChromActivity) this.m_context).loadProgress.setVisibility(View.GONE);
		} else if (this.m_context instanceof HistoryDetailActivity) {
			((HistoryDetailActivity) this.m_context).detailProgress.setVisibility(View.GONE);
		} else if (this.m_context instanceof PromotionDetailActivity) {
			((PromotionDetailActivity) this.m_context).loading_progress.setVisibility(View.GONE);
		}
		super.onPageFinished(view, url);
	}

	/**
	 * Scans the running-process list for an exact process-name match. A null list returns false,
	 * as does no match.
	 */
	private boolean isAppRunning(final Context context, final String packageName) {

		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

		if (procInfos != null) {
			for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {

				if (processInfo.processName.equals(packageName)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Runs a review-counter step first, then tests the URL against a fixed chain of checks, and
	 * the first match wins. Returning true means this method handled the URL and the WebView loads
	 * nothing; false or the base result lets the WebView load it.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Log.e("랜딩스트링", url);

		if (!url.contains("_expire") || !url.contains("_reg") || !url.contains("_unreg") || !url.contains("_unregres")) {
			// The counter is stored as a string preference, and an empty value counts as "0". It
			// is incremented only when isAppRunning reports this app's own package.
			final String counter;
			if (SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(m_context, "counter") == "") {
				counter = "0";
			} else {
				counter = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(m_context, "counter");
			}

			if (isAppRunning(m_context, m_context.getPackageName())) {
				// A stored value that is not a number makes Integer.valueOf throw
				// NumberFormatException here.
				int count = Integer.valueOf(counter);
				count++;
				SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(m_context, "counter",
						String.valueOf(count));
			}

			// After 4000 ms the counter is read again, and the review popup appears only if it
			// then equals "1". Example: empty pref, so "0", stored as "1", popup after 4 s; the
			// next navigation stores "2" and no popup appears.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(m_context, "counter").equals("1")) {
						ReviewChoicePopup reviewChoicePopup = new ReviewChoicePopup(m_context);
						// create() is called ahead of show() only on API 21 and later. If show()
						// throws, the popup is cancelled instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							reviewChoicePopup.create();
						}
						try {
							reviewChoicePopup.show();
						} catch (Exception e) {
							e.printStackTrace();
							reviewChoicePopup.cancel();
						}
					}
				}
			}, 4000); //여기에 적은 수 만큼. (1000 = 1초)

		}

		// These ad and quiz pages open in AdvertisePageActivity instead of this WebView. The test
		// runs on the raw URL, before decoding.
		if (url.contains("main.acc") || url.contains("quizStart") || url.contains("quizMain")) {
			Intent intent = new Intent(m_context, AdvertisePageActivity.class);
			intent.putExtra("url", url);
			m_context.startActivity(intent);
			return true;
		}

		try {
			// A malformed escape such as "%zz" makes decode throw IllegalArgumentException, and
			// the raw URL is then used unchanged.
			m_urlData = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		} catch (IllegalArgumentException e2) {
			e2.printStackTrace();
			m_urlData = url;
		}

		// Opens a fixed deep link. If no app handles it, the store page for the app the fallback
		// names is opened instead, and the URL is consumed either way.
		if (url.startsWith("intent://plusfriend/")) {
			try {
				final String kakaotalk = "kakaoplus://plusfriend/friend/@%ED%9E%88%EB%93%A0%ED%83%9C%EA%B7%B8";
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaotalk));
				this.m_context.startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				final String kakaourl = "market://details?id=com.kakao.talk";
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
				this.m_context.startActivity(i);
			}
			return true;
		}

		// If no app handles the link, nothing happens, but the URL is still consumed so the
		// WebView does not try to load it.
		if (url.startsWith("tel:")) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				this.m_context.startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}
		if (url.startsWith("mailto:")) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				this.m_context.startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}

		// Matched anywhere in the URL, not only as a prefix, and passed on without a fallback.
		if (url.contains("line.me/R/ti")) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.m_context.startActivity(i);
			return true;
		}

		// Only the bare scheme is opened and the rest of the URL is dropped; when no app handles
		// it, the store page is opened.
		if (url.startsWith("weixin://")) {
			String url2 = "weixin://";

			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
				this.m_context.startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				final String kakaourl = "market://details?id=com.tencent.mm";
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
				this.m_context.startActivity(i);
			}
			return true;
		}

		// Consumed without starting anything, so these URLs are neither loaded nor forwarded.
		if (url.contains("mqqopensdkapi")) {
			return true;
		}

		// Matched by substring rather than prefix. The full URL is opened, with the store page as
		// fallback.
		if (url.contains("alipays://")) {

			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				this.m_context.startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				final String kakaourl = "market://details?id=com.eg.android.AlipayGphone";
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
				this.m_context.startActivity(i);
			}
			return true;
		}

		if (url.contains("payco://")) {

			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				this.m_context.startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				final String kakaourl = "market://details?id=com.nhnent.payapp";
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
				this.m_context.startActivity(i);
			}
			return true;
		}

		if (url.startsWith("intent:hdcardappcardansimclick")) {

			String setText = url;
			setText.replace(":hdcardappcardansimclick", "");
			setText.replace("end;", "scheme=hdcardappcardansimclick;end;");

			Intent intent = null;
			try {
				intent = Intent.parseUri(setText, Intent.URI_INTENT_SCHEME);
				Uri uri = Uri.parse(intent.getDataString());

				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				return true;
			} catch (URISyntaxException ex) {
				PrintLog.PrintDebug("URISyntaxException");
				return false;
			} catch (android.content.ActivityNotFoundException e) {
				PrintLog.PrintDebug("ActivityNotFoundException");
				// When no app handles the data URI, the store page for the intent's package is
				// opened if one is named. Otherwise false lets the WebView try the URL.
				if (intent == null) {
					return false;
				}
				String packagename = intent.getPackage();
				if (packagename != null) {
					this.m_context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + packagename)));
					return true;
				}
				return false;
			}
		}

		if (url.contains("intent://")) {
			Intent intent = null;
			try {
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				Uri uri = Uri.parse(intent.getDataString());

				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				return true;
			} catch (URISyntaxException ex) {
				PrintLog.PrintDebug("URISyntaxException");
				return false;
			} catch (android.content.ActivityNotFoundException e) {
				PrintLog.PrintDebug("ActivityNotFoundException");
				if (intent == null) {
					return false;
				}
				String packagename = intent.getPackage();
				if (packagename != null) {
					this.m_context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + packagename)));
					return true;
				}
				return false;
			}
		}

		// Each prefix branch from here to the vguard and mvaccine checks follows one pattern. The
		// URL is opened as is; if no app is found, the store page for the fixed package is opened
		// and true is returned, and any other exception returns false.
		if (url.contains("ahnlabv3mobileplus")) {
			try {
				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			} catch (android.content.ActivityNotFoundException ex) {
				ex.printStackTrace();
				String packageName = "com.ahnlab.v3mobileplus";
				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		// Only matches URLs that begin with the bare scheme. The "intent:" form of the same scheme
		// was already taken by the earlier branch.
		if (url.startsWith("hdcardappcardansimclick")) {
			try {
				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			} catch (android.content.ActivityNotFoundException ex) {
				ex.printStackTrace();
				String packageName = "com.hyundaicard.appcard";
				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		if (url.startsWith("droidx3web")) {
			try {
				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			} catch (android.content.ActivityNotFoundException ex) {
				ex.printStackTrace();
				String packageName = "net.nshc.droidx3web";
				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		if (url.startsWith("shinhan-sr-ansimclick")) {
			try {
				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			} catch (android.content.ActivityNotFoundException ex) {
				ex.printStackTrace();
				String packageName = "com.shcard.smartpay";
				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		if (url.startsWith("mpocket.online.ansimclick")) {
			try {
				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			} catch (android.content.ActivityNotFoundException ex) {
				ex.printStackTrace();
				String packageName = "kr.co.samsungcard.mpocket";
				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		if (url.startsWith("vguardstart")) {

			try {
				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			} catch (android.content.ActivityNotFoundException ex) {
				ex.printStackTrace();
				String packageName = "com.samsung.android.spaylite";
				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		if (url.startsWith("mvaccinestartbg")) {

			try {
				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			} catch (android.content.ActivityNotFoundException ex) {
				ex.printStackTrace();
				String packageName = "kr.co.citibank.citimobile";
				this.m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		// These URLs open in StoreWebViewLayout, with the original URL passed as the "url" extra.
		if (url.contains("hiddentagstore")) {
			Intent i = new Intent(this.m_context, StoreWebViewLayout.class);
			i.putExtra("url", url);
			this.m_context.startActivity(i);
			return true;
		}

		// Store schemes, .pdf/.apk links and URLs containing the download_url string resource go
		// to an external viewer. A missing handler is only logged, and the URL is still consumed.
		String lowerStr = url.toLowerCase(Locale.ENGLISH);

		if (url.startsWith("market://") || url.startsWith("tstore://") || url.startsWith("onestore://")
				|| lowerStr.endsWith(".pdf") || lowerStr.endsWith(".apk") || url.contains(
				this.m_context.getString(R.string.download_url))) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				this.m_context.startActivity(i);
			} catch (android.content.ActivityNotFoundException ex) {
				ex.printStackTrace();
			}
			return true;
		}

		// cknb qr type
		if (this.m_urlData.indexOf("qr.do") != -1) {
			// Uses the decoded URL. Matching is case-sensitive, so "otherQR.do" does not contain
			// "qr.do" and falls through to its own branch. Only the result screen receives the
			// data; on other screens the URL is just consumed.
			if (this.m_context instanceof ResultWebChromActivity) {
				this.l_check = false;
				((ResultWebChromActivity) this.m_context).g_result = this.m_urlData;
				((ResultWebChromActivity) this.m_context).cknbQrTypeResult();
			}
			return true;
		}
		// other qr type
		else if (this.m_urlData.indexOf("otherQR.jsp") != -1) {
			// The decoded form is reloaded into m_webview, so any percent-escapes in the original
			// are gone from the URL actually loaded.
			this.l_check = false;
			this.m_webview.loadUrl(this.m_urlData);
			return true;
		} else if (this.m_urlData.indexOf("otherQR.do") != -1) {
			this.l_check = false;
			this.m_webview.loadUrl(this.m_urlData);
			return true;
		} else if (this.m_urlData.indexOf("mobile_result.asp") != -1) {
			// Also reloads the decoded URL, but this is the one branch that sets l_check to true.
			this.l_check = true;
			this.m_webview.loadUrl(this.m_urlData);
			return true;
		}
		// call vcard deatil information
		else if (this.m_urlData.startsWith("vcard:")) {
			// setData parses the card and always ends by showing the save dialog.
			this.l_check = false;
			setData(this.m_urlData);
			return true;
		}
		// call phone
		else if (this.m_urlData.startsWith("tel:")) {
			// ACTION_DIAL only fills in the number in the dialer and does not place the call.
			this.l_check = false;
			Intent l_intent = new Intent(Intent.ACTION_DIAL, Uri.parse(this.m_urlData));
			this.m_context.startActivity(l_intent);
			return true;
		}
		// send mail
		else if (this.m_urlData.startsWith("mailto:")) {
			// When no app handles mail, a short toast is shown instead.
			this.l_check = false;
			try {
				Uri uri = Uri.parse(this.m_urlData);
				Intent l_intent = new Intent(Intent.ACTION_SENDTO, uri);
				this.m_context.startActivity(l_intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this.m_context, this.m_context.getString(R.string.txt_no_mail), Toast.LENGTH_SHORT)
						.show();
			}
			return true;
			// send sms
		} else if (this.m_urlData.startsWith("smsto:")) {
			// Expects "smsto:NUMBER:BODY", where the body ends at a third colon if there is one.
			// Example: "smsto:0101234:hello" gives phoneEnd 13 and l_end 19, so the number is
			// "0101234" and the body "hello". Without a colon after the number, phoneEnd is -1 and
			// substring throws.
			this.l_check = false;
			int l_checkSms = this.m_urlData.indexOf("smsto:");
			int l_phoneEnd = this.m_urlData.indexOf(":", l_checkSms + 6);
			int l_end = this.m_urlData.indexOf(":", l_phoneEnd + 1);
			if (l_end == -1) {
				l_end = this.m_urlData.length();
			}

			String l_phoneNumber = this.m_urlData.substring(l_checkSms + 6, l_phoneEnd);
			String l_sns = this.m_urlData.substring(l_phoneEnd + 1, l_end);

			Uri uri = Uri.parse("smsto:" + l_phoneNumber);

			Intent l_intent = new Intent(Intent.ACTION_SENDTO, uri);
			l_intent.putExtra("sms_body", l_sns);
			this.m_context.startActivity(l_intent);
			return true;
		} else if (this.m_urlData.startsWith("sms:")) {
			// Same split as smsto, but with ';' separators: "sms:0101234;hello" sends "hello" to
			// "0101234". The message is always sent as an smsto: URI with an sms_body extra.
			this.l_check = false;
			int l_checkSms = this.m_urlData.indexOf("sms:");
			int l_phoneEnd = this.m_urlData.indexOf(";", l_checkSms + 4);
			int l_end = this.m_urlData.indexOf(";", l_phoneEnd + 1);
			if (l_end == -1) {
				l_end = this.m_urlData.length();
			}

			String l_phoneNumber = this.m_urlData.substring(l_checkSms + 4, l_phoneEnd);
			String l_sns = this.m_urlData.substring(l_phoneEnd + 1, l_end);

			Uri uri = Uri.parse("smsto:" + l_phoneNumber);

			Intent l_intent = new Intent(Intent.ACTION_SENDTO, uri);
			l_intent.putExtra("sms_body", l_sns);
			this.m_context.startActivity(l_intent);
			return true;
		} else if (this.m_context instanceof HistoryDetailActivity) {
			if(url.contains("iqr.com/landing")||url.contains("iqr.com/mlanding")|| url.contains("bizlanding")){
				return super.shouldOverrideUrlLoading(view, url);
			}
			Intent i = new Intent(this.m_context, AdvertisePageActivity.class);
			i.putExtra("url", url);
			this.m_context.startActivity(i);
			return true;
		}

		// The base WebViewClient returns false, so the WebView loads the URL itself.
		return super.shouldOverrideUrlLoading(view, url);
	}

	/**
	 * First tries the text after "vcard:" as JSON, where all ten keys from name to company are
	 * required. Any JSONException, including a missing key, switches to the plain-text parse and
	 * sets checkNVcard to 1.
	 */
	private void setData(String m_data) {

		checkNVcard = 0;
		try {
			// result[1] is the text after the first "vcard:", cut off at any second occurrence of
			// it.
			String[] result = m_data.split("vcard:");
			JSONObject customJson = new JSONObject(result[1]);

			// getString throws when a key is absent, so a card missing "fax" goes to the
			// plain-text path. The fields already assigned above keep their new values.
			name = customJson.getString("name");
			part = customJson.getString("part");
			pos = customJson.getString("position");
			duty = customJson.getString("duty");

			add = customJson.getString("address");
			mail = customJson.getString("email");
			tel = customJson.getString("tel");
			fax = customJson.getString("fax");
			mobile = customJson.getString("mobile");
			company = customJson.getString("company");


			try {
				kakaoTalkId = customJson.getString("kakaoid");
			}catch (Exception e){
				kakaoTalkId = null;
			}

			try {
				lineId = customJson.getString("lineid");
			}catch (Exception e){
				lineId = null;
			}


		} catch (Exception e) {
			// not JSON: fall back to parsing the plain vcard fields
			checkNVcard = 1;
			e.printStackTrace();

			// The trailing ';' gives the last entry a terminator: "vcard:N:Name;TEL:0101" becomes
			// "...TEL:0101;" and TEL reads "0101".
			if (!m_data.endsWith(";")) {
				m_data = m_data + ";";
			}
			// Each key is found by its first occurrence, and a field whose key is absent keeps the
			// value from an earlier card, since nothing is cleared first. Later keys win: a "T:"
			// value replaces the TEL: value in m_tel, and an "M:" value replaces the EMAIL: value
			// in m_emali.
			int checkName = m_data.indexOf("N:");
			int end;
			if (checkName != -1) {
				end = m_data.indexOf(";", checkName);
				this.m_name = m_data.substring(checkName + 2, end);
			}

			checkName = m_data.indexOf("TEL:");
			if (checkName != -1) {
				end = m_data.indexOf(";", checkName);
				this.m_tel = m_data.substring(checkName + 4, end);
			}

			checkName = m_data.indexOf("EMAIL:");
			if (checkName != -1) {
				end = m_data.indexOf(";", checkName);
				this.m_emali = m_data.substring(checkName + 6, end);
			}

			checkName = m_data.indexOf("NOTE:");
			if (checkName != -1) {
				end = m_data.indexOf(";", checkName);
				this.m_note = m_data.substring(checkName + 5, end);
			}

			// URL and address values are read but not stored
			checkName = m_data.indexOf("URL:");
			if (checkName != -1) {
				end = m_data.indexOf(";", checkName);
				m_data.substring(checkName + 4, end);
			}

			checkName = m_data.indexOf("ADR:");
			if (checkName != -1) {
				end = m_data.indexOf(";", checkName);
				m_data.substring(checkName + 4, end);
			}

			checkName = m_data.indexOf("O:");
			if (checkName != -1) {
				end = m_data.indexOf(";", checkName);
				this.m_company = m_data.substring(checkName + 2, end);
			}

			checkName = m_data.indexOf("H:");
			if (checkName != -1) {
				end = m_data.indexOf(";", checkName);
				this.m_handPhone = m_data.substring(checkName + 2, end);
			}

			checkName = m_data.indexOf("T:");
			if (checkName != -1) {
				end = m_data.indexOf(";", checkName);
				this.m_tel = m_data.substring(checkName + 2, end);
			}

			checkName = m_data.indexOf("F:");
			if (checkName != -1) {
				end = m_data.indexOf(";", checkName);
				this.m_fax = m_data.substring(checkName + 2, end);
			}

			checkName = m_data.indexOf("M:");
			if (checkName != -1) {
				end = m_data.indexOf(";", checkName);
				this.m_emali = m_data.substring(checkName + 2, end);
			}

			checkName = m_data.indexOf("U:");
			if (checkName != -1) {
				end = m_data.indexOf(";", checkName);
				m_data.substring(checkName + 2, end);
			}

			checkName = m_data.indexOf("A:");
			if (checkName != -1) {
				end = m_data.indexOf(";", checkName);
				m_data.substring(checkName + 2, end);
			}

		}

		// Reached after either parse path.
		showSaveCardDialog();

	}

	/**
	 * The only caller of saveAddress. The dialog closes on its own when a button is pressed.
	 */
	private OnClickListener okListener = new OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			saveAddress();
		}
	};

	/**
	 * The dialog can already be closed, or null after a failed show, so it is checked before
	 * dismissing.
	 */
	private OnClickListener cancelListener = new OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (m_dialog != null && m_dialog.isShowing()) {
				m_dialog.dismiss();
			}
		}
	};

	/**
	 * setCancelable(false) leaves the two buttons as the only way to close the dialog. The builder
	 * theme depends on the API level.
	 */
	private void showSaveCardDialog() {
		Builder l_dialogBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			l_dialogBuilder =
					new Builder(m_context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		} else {
			l_dialogBuilder =
					new Builder(m_context, 4);
		}

		l_dialogBuilder.setCancelable(false);
		l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		l_dialogBuilder.setMessage(R.string.history_detail_save_address);
		l_dialogBuilder.setPositiveButton(R.string.history_detail_save, this.okListener);
		l_dialogBuilder.setNegativeButton(R.string.history_detail_cancel, this.cancelListener);
		this.m_dialog = l_dialogBuilder.create();
		this.m_dialog.setTitle(R.string.history_detail_address_save);

		try {
			this.m_dialog.show();
		} catch (Exception e) {
			this.m_dialog = null;
			e.printStackTrace();
		}
	}

	/**
	 * Opens the system insert-contact screen prefilled from whichever field set checkNVcard
	 * selects. No contact is written until the user confirms there.
	 */
	private void saveAddress() {

		Intent intent = new Intent(Intent.ACTION_INSERT);
		if (checkNVcard == 0) {
			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			intent.putExtra(Intents.Insert.NAME, this.name);
			intent.putExtra(Intents.Insert.COMPANY, this.company);
			// Joins the three JSON fields in this order: part "Sales", duty "Lead" and position
			// "Manager" give "Sales, Lead, Manager".
			intent.putExtra(Intents.Insert.JOB_TITLE, part + ", " + duty + ", " + pos);

			intent.putExtra(Intents.Insert.PHONE, mobile);
			intent.putExtra(Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

			intent.putExtra(Intents.Insert.SECONDARY_PHONE, tel);
			intent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

			intent.putExtra(Intents.Insert.TERTIARY_PHONE, fax);
			intent.putExtra(Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);

			intent.putExtra(Intents.Insert.EMAIL, mail);
			intent.putExtra(Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);

			intent.putExtra(Intents.Insert.POSTAL, add);
			intent.putExtra(Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);

			byte[] g_imagetobyte;
			// The photo is the image column of the last row of history_table. An empty table makes
			// moveToLast fail and getBlob throw.
			SQLiteDatabase l_db = SmartHologramDBHelper.getInstance(this.m_context).getWritableDatabase();
			SmartHologramDBHelper.createHistoryTable(l_db);
			String[] l_columns = {"image"};
			Cursor c = l_db.query("history_table", l_columns, null, null, null, null, null);

			c.moveToLast();
			g_imagetobyte = c.getBlob(0);

			// Rows in Intents.Insert.DATA are added as extra data rows of the new contact; the
			// first one carries the image bytes in DATA15.
			ArrayList<ContentValues> data = new ArrayList<ContentValues>();
			ContentValues row = new ContentValues();
			// 사진
			row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			row.put(ContactsContract.Data.DATA15, g_imagetobyte);
			data.add(row);

			// A messenger row is added only when setData found the matching optional key.
			if (kakaoTalkId != null && !kakaoTalkId.equals(null)) {
				// 카카오톡
				row = new ContentValues();
				row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
				row.put(ContactsContract.CommonDataKinds.Im.DATA, kakaoTalkId);
				// custom IM protocol
				row.put(ContactsContract.CommonDataKinds.Im.PROTOCOL, -1);
				row.put(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, "kakaotalk");
				data.add(row);
			}

			if (lineId != null && !lineId.equals(null)) {
				// 라인
				row = new ContentValues();
				row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
				row.put(ContactsContract.CommonDataKinds.Im.DATA, lineId);
				// custom IM protocol
				row.put(ContactsContract.CommonDataKinds.Im.PROTOCOL, -1);
				row.put(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, "line");
				data.add(row);
			}

			intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);

		} else {
			// The plain-text path sends no company, job title, photo or messenger rows, but it
			// does include the NOTE value as notes.
			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			intent.putExtra(Intents.Insert.NAME, this.m_name);

			intent.putExtra(Intents.Insert.PHONE, this.m_handPhone);
			intent.putExtra(Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

			intent.putExtra(Intents.Insert.SECONDARY_PHONE, this.m_tel);
			intent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

			intent.putExtra(Intents.Insert.TERTIARY_PHONE, this.m_fax);
			intent.putExtra(Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);

			intent.putExtra(Intents.Insert.EMAIL, this.m_emali);
			intent.putExtra(Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);

			intent.putExtra(Intents.Insert.NOTES, this.m_note);
		}

		// The intent starts from m_context, whichever of the screens created this client.
		this.m_context.startActivity(intent);
	}
}
