/*
 * Gathers preference key names and typed get and put helpers over the app's default
 * SharedPreferences, plus one EventScanResModel kept as Gson JSON in a separate private file. The
 * put helpers commit synchronously, and the getters fall back to "", false or 0, so an absent
 * entry reads the same as one holding that default. Every helper takes a Context per call, and the
 * class keeps no state of its own.
 */
package com.milenex.hiddentagcop.utills;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.milenex.hiddentagcop.network.EventScanResModel;
import com.google.gson.Gson;

public class SmartHologramSharedPrefrerence {
	/**
	 * Keys are plain strings and the helper chosen decides the stored type; reading a key with a
	 * different type from the one written throws ClassCastException.
	 */
	public static final String FULL_BADGE_COUNT = "full_badge";
	public static final String ALERT_BADGE_COUNT = "alert_badge";
	public static final String BELL_BADGE_COUNT = "bell_badge";
	public static final String TODAY = "TODAY";
	public static final String COUNTER = "counter";
	public static final String SETTING_LANGUAGE = "setting_language";
	public static final String SAVE_Lang = "save_lang";
	public static final String SAVE_DB = "save_db";
	public static final String SAVE_PUSH_DB = "save_push_db";
	public static final String SAVE_PUSH_FCM = "save_push_fcm";
	public static final String SAVE_PUSH_FCM_VISIBLE = "save_push_fcm_visible";
	public static final String FCM_PUSH_INFO = "push_info";
	public static final String STATUS_INFO = "status_info";

	public static final String PROMOTION_LOAD = "promotion_load";

	public static final String USER_SCHEDULED_POINT = "user_schduled_point";

	public static final String USER_ACCOUNING_POINT = "user_accounting_point";

	public static final String USER_ID = "";
	public static final String USER_PASSWORD = "point_code";
	public static final String USER_LOGIN_YN = "user_login_yn";
	public static final String USER_SNS_LOGIN_ACCOUNT = "user_sns_login_account";
	public static final String USER_USE_POINT = "user_use_point";
	public static final String USER_TOTAL_POINT = "user_total_point";
	public static final String USER_NO = "user_number";
	public static final String USER_MASTER_NO = "user_master_no";
	public static final String USER_NICKNAME = "user_nickname";
	public static final String USER_MY_RANK = "user_my_rank";
	public static final String USER_G_RANK = "user_g_rank";
	public static final String USER_BIRTHDAY = "user_birthday";
	public static final String USER_GENDER_CHECK = "user_gender_check";
	public static final String USER_IMAGE = "user_image";
	public static final String USER_ADID = "user_adid";
	public static final String USER_COUNTRY_CODE = "user_country_code";

	public static final String USER_DAILY_YN = "user_daily_yn";

	public static final String USER_NICKNAME_CHECK = "user_nickname_check";
	public static final String USER_BIRTHDAY_CHECK_YN = "user_birthday_check_yn";
	public static final String USER_GENDER_CHECK_YN = "user_gender_check_yn";
	public static final String USER_IMAGE_CHECK_YN = "user_image_check_yn";
	public static final String USER_COUNTRY_CHECK_YN = "user_country_check_yn";
	public static final String USER_ACCOUNT_CHECK = "user_account_check";
	/**
	 * FIRST_RING and FIRST_VIB share the key "first_vib", so both read and write the same stored
	 * value.
	 */
	public static final String FIRST_RING = "first_vib";
	public static final String USER_IMAGE_BYTEARRAY = "user_image_bytearray";

	public static final String FIRST_VIB = "first_vib";
	public static final String LOGIN_FLAG = "loging_flag";
	public static final String LOGIN_PUSH = "login_push";
	public static final String PUSH_STATE = "push_state";
	public static final String INFO_PUSH = "info_push";
	public static final String AD_PUSH = "ad_push";
	public static final String NIGHT_PUSH = "night_push";
	public static final String NOTICE_NEW = "notice_new";
	public static final String HIDDEN_NEW = "scan_new";
	public static final String MICRO_NEW = "micro_new";
	public static final String POPULAR_NEW = "popular_new";
	public static final String QR_BARCODE_NEW = "qr_bar_new";
	public static final String HIDDEN_PICK = "hidden_pick";
	public static final String SET_VIB = "set_vib";
	public static final String SET_RING = "set_ring";
	public static final String IMAGE_QR_POPUP_VISIBLE = "image_qr_popup_visible";
	public static final String QR_POPUP_VISIBLE = "qr_popup_visible";
	public static final String WATER_MARK_POPUP_VISIBLE = "water_mark_popup_visible";
	public static final String GPS_SERVICE_AGREEMENT = "gps_service_agreement";
	public static final String LIKE_CATEGORY = "like_category";

	public static final String POP_PERMISSION = "pop_permission";


	//Push
	public static final String PUSH_POPUP_VISIBLE = "push_popup_visible";
	public static final String PUSH_TITLE_TEXT = "push_title_text";
	public static final String PUSH_BODY_TEXT = "body_text";
	public static final String PUSH_IMAGE_PATH = "push_image_path";
	public static final String PUSH_BADGE = "push_badge";

	/**
	 * These short keys share the default preference file with every key above, so any other use of
	 * a name such as "id" addresses the same entry.
	 */
	public static final String PUSH_POPUP_ID = "id";
	public static final String PUSH_POPUP_URL = "url";
	public static final String PUSH_POPUP_IMAGE_PATH = "img_path";
	public static final String PUSH_POPUP_TERM = "term";
	public static final String PUSH_POPUP_GUBUN = "gubun";
	public static final String PUSH_POPUP_BODY = "body";
	public static final String FILE_PATH = "file_path";

	public static final String AD_LIST = "ad_list";

	public static void putSharePrefrerenceStringData(final Context p_context, final String p_keyName, final String p_strValue) {
		// commit writes to disk before returning, blocking the calling thread; its success flag is
		// ignored.
		SharedPreferences l_pref = PreferenceManager.getDefaultSharedPreferences(p_context);
		SharedPreferences.Editor l_editor = l_pref.edit();
		l_editor.putString(p_keyName, p_strValue);
		l_editor.commit();
	}

	public static String getSharePrefrerenceStringData(final Context p_context, final String p_keyName) {
		// An absent key reads as "".
		return PreferenceManager.getDefaultSharedPreferences(p_context).getString(p_keyName, "");
	}

	public static void putSharePrefrerenceBooleanData(final Context p_context, final String p_keyName,
													  final boolean p_strValue) {
		SharedPreferences l_pref = PreferenceManager.getDefaultSharedPreferences(p_context);
		SharedPreferences.Editor l_editor = l_pref.edit();
		l_editor.putBoolean(p_keyName, p_strValue);
		l_editor.commit();
	}

	public static boolean getSharePrefrerenceBooleanData(final Context p_context, final String p_keyName) {
		// An absent key reads as false.
		return PreferenceManager.getDefaultSharedPreferences(p_context).getBoolean(p_keyName, false);
	}

	public static void putSharePrefrerenceIntData(final Context p_context, final String p_keyName,
												  final int p_strValue) {
		SharedPreferences l_pref = PreferenceManager.getDefaultSharedPreferences(p_context);
		SharedPreferences.Editor l_editor = l_pref.edit();
		l_editor.putInt(p_keyName, p_strValue);
		l_editor.commit();
	}

	public static int getSharePrefrerenceIntData(final Context p_context, final String p_keyName) {
		// An absent key reads the same as a stored 0.
		return PreferenceManager.getDefaultSharedPreferences(p_context).getInt(p_keyName, 0);
	}

	/**
	 * Stores one int exactly as putSharePrefrerenceIntData does, so for a given key both helpers
	 * read and write the same entry.
	 */
	public static void putSharePrefrerenceArrayData(final Context p_context, final String p_keyName, final int p_strValue) {
		SharedPreferences l_pref = PreferenceManager.getDefaultSharedPreferences(p_context);
		SharedPreferences.Editor l_editor = l_pref.edit();
		l_editor.putInt(p_keyName, p_strValue);
		l_editor.commit();
	}

	public static int getSharePrefrerenceArrayData(final Context p_context, final String p_keyName) {
		return PreferenceManager.getDefaultSharedPreferences(p_context).getInt(p_keyName, 0);
	}


	/**
	 * Separate private file that holds only the serialized EventScanResModel, under one key.
	 */
	private static final String PREF_NAME = "EventScanResModelPrefs";

	public static void saveEventScanResModel(Context context, EventScanResModel eventScanResModel) {
		// Android caches SharedPreferences by file name, so repeated lookups after the first
		// return the same loaded instance.
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		Gson gson = new Gson();
		// A null model serializes to the JSON text "null", which later reads back as null.
		String json = gson.toJson(eventScanResModel);

		editor.putString("eventScanResModel", json);
		// apply queues the disk write and returns at once, unlike the commit used by the helpers
		// above.
		editor.apply();
	}

	public static EventScanResModel getEventScanResModel(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		Gson gson = new Gson();
		// When nothing is saved the string is null, and Gson.fromJson then returns null instead of
		// throwing, so callers must handle a null result.
		String json = prefs.getString("eventScanResModel", null);

		return gson.fromJson(json, EventScanResModel.class);
	}
}
