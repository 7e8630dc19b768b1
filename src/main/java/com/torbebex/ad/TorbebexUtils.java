/*
 * Gathers device and app details for ad requests: a WebView user agent, the advertising id with
 * its limit-tracking flag, package version data, the UI language and a short network label. It
 * also offers null-or-empty string helpers and URL encoding. Each method catches its own
 * exceptions and returns a fallback value instead of throwing. The only shared state is the cached
 * user agent.
 */
package com.torbebex.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TorbebexUtils {

	private static String userAgent = null;
	public static String apiVersion = "1.67";

	public static String getUserAgent(Context paramContext) {

		if (userAgent != null) {
			return userAgent;
		}

		try {

			// An exception here leaves the cache null, so the next call tries again instead of
			// caching a failure.
			userAgent = new WebView(paramContext).getSettings().getUserAgentString();

		} catch (Exception e) {
		}

		return userAgent;
	}

	public static boolean checkSelfPermission(final String permission, Context paramContext) {

		boolean result = false;

		try {

			// A RuntimeException from the context counts as not granted.
			result = (paramContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
		} catch(RuntimeException e){
			result = false;
		}

		return result;
	}

	public static Map<String, Object> getParams(Context context) {
		String versionName = "";
		int versionCode = 0;
		String packageName = "";

		Map<String, Object> result = new HashMap<String, Object>();

		try{
			// Any failure, including calling this from the main thread, leaves androidId as an
			// empty string and limitTracking as false.
			AdvertisingIdClient.Info ainfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

			result.put("androidId", ainfo.getId());
			result.put("limitTracking", ainfo.isLimitAdTrackingEnabled());
			Log.i("androidId",ainfo.getId());

		}catch (Exception e) {
			result.put("androidId", "");
			result.put("limitTracking", false);
			try {
				// The inner catch logs fixed text when logging the message itself fails, such as
				// when the message is null.
				Log.e("adidError",e.getMessage());
			} catch (Exception e1){
				Log.e("adidError","Exception Message Null");
			}
		}


		try{
			packageName = context.getPackageName();
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = pInfo.versionCode;
			versionName = pInfo.versionName;
			// versionCode is stored as a string, so 12 becomes "12". On failure all three keys
			// hold empty strings, so the map always has the same five keys.
			result.put("versionCode", versionCode + "");
			result.put("versionName", versionName);
			result.put("packageName", packageName);

		}catch(Exception e){
			result.put("versionCode", "");
			result.put("versionName", "");
			result.put("packageName", "");
		}
		return result;
	}

	public static String getLanguage(Context con){
		// Falls back to "en" when the locale cannot be read.
		String result = Locale.ENGLISH.toString();

		try {
			result = con.getResources().getConfiguration().locale.getLanguage();
		}catch (Exception e){
		}
		return result;
	}

	public static boolean NVL(String str) {
		if (str == null || "".equals(str)) {
			return true;
		}
		return false;
	}

	public static String nvl(String obj) {
		return nvl(obj, "");
	}

	/**
	 * Only null and "" are replaced; a blank string such as " " is returned unchanged.
	 */
	public static String nvl(String obj, String def) {
		if (obj == null || obj.equals("")) {
			return def;
		}
		return obj;
	}

	public static String encodeParam(String value) {
		try {
			// Uses form encoding, so "a b&c" becomes "a+b%26c". If encoding throws, the input is
			// returned as is, and a null input comes back as null.
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	public static boolean isWifiConnect(Context paramContext){

		try {
			ConnectivityManager cManager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo nInfo = cManager.getActiveNetworkInfo();

			// Having no active network reports false, as does any exception.
			if(nInfo == null){
				return false;
			}else {
				// wifi 연결 확인
				return nInfo.getType() == ConnectivityManager.TYPE_WIFI;
			}
		} catch (Exception e){

		}
		return false;
	}


	public static String getConntectType(Context paramContext){
		// "3G" is the fallback for no network, for active networks that are neither Wi-Fi nor
		// mobile, for unknown subtypes and for any exception.
		String result = "3G";

		// 네트워크 타입 판별
		try{
			ConnectivityManager cManager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = cManager.getActiveNetworkInfo();


			if(nInfo == null){
				return result;

			}else if(nInfo.getType() == ConnectivityManager.TYPE_WIFI){
				result = "WIFI";

			}else if(nInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

				int networkType = nInfo.getSubtype();

				switch (networkType) {

					// 2G MOBILE NETWORK TYPES
					case (TelephonyManager.NETWORK_TYPE_GPRS):
					case (TelephonyManager.NETWORK_TYPE_EDGE):
					case (TelephonyManager.NETWORK_TYPE_CDMA):
					case (TelephonyManager.NETWORK_TYPE_1xRTT):
					case (TelephonyManager.NETWORK_TYPE_IDEN):
						result = "2G";
						break;

					// 3G MOBILE NETWORK TYPES
					case (TelephonyManager.NETWORK_TYPE_UMTS):
					case (TelephonyManager.NETWORK_TYPE_EVDO_0):
					case (TelephonyManager.NETWORK_TYPE_EVDO_A):
					case (TelephonyManager.NETWORK_TYPE_HSDPA):
					case (TelephonyManager.NETWORK_TYPE_HSUPA):
					case (TelephonyManager.NETWORK_TYPE_HSPA):
					case (TelephonyManager.NETWORK_TYPE_EVDO_B):
					case (TelephonyManager.NETWORK_TYPE_EHRPD):
					case (TelephonyManager.NETWORK_TYPE_HSPAP):
						result = "3G";
						break;

					// 4G MOBILE NETWORK TYPES
					case (TelephonyManager.NETWORK_TYPE_LTE):
						// Only LTE maps to "LTE"; any mobile subtype not listed here, including
						// newer ones, falls to the default "3G".
						result = "LTE";
						break;

					// Unknown
					case (TelephonyManager.NETWORK_TYPE_UNKNOWN):
					default:
						result = "3G";
						break;
				}
			}
		}catch(Exception e){
	
		}

		return result;
	}

}
