/*
 * Wraps the app's default SharedPreferences in static helpers: the companion holds the key-name
 * strings, and typed put/get pairs write and read values under those keys. Every method opens the
 * same default preferences file from the given Context, so a value written anywhere in the app is
 * visible to the matching getter everywhere else. Writes use commit(), which saves before
 * returning, so a read straight after a put sees the new value. Getters never return null; an
 * absent key reads as an empty string, false or 0.
 */
package com.pelrazo.distributionaar.Util

import android.annotation.SuppressLint
import android.content.Context

import androidx.preference.PreferenceManager

class SmartHologramSharedPrefrerence {


    companion object {

        /**
         * Key names for stored values. A key must be read with the same typed getter it was
         * written with, because SharedPreferences throws ClassCastException on a type mismatch.
         */
        val IMAGE_QR_POPUP_VISIBLE ="image_qr_popup_visible"

        val QR_POPUP_VISIBLE = "qr_popup_visible"

        val WATER_MARK_POPUP_VISIBLE = "water_mark_popup_visible"

        val GPS_SERVICE_AGREEMENT = "gps_service_agreement"

        val HIDDEN_NEW = "scan_new"
        val NOTICE_NEW = "notice_new"
        val POPULAR_NEW ="popular_new"
        val QR_BARCODE_NEW = "qr_bar_new"
        val MICRO_NEW = "micro_new"

        /**
         * The push popup keys are short generic names like "id" and "url", and they share one file
         * with every other key, so any other value stored under the same name replaces them.
         */
        val PUSH_POPUP_ID = "id"
        val PUSH_POPUP_TERM = "term"
        val PUSH_POPUP_BODY = "body"
        val PUSH_POPUP_URL = "url"
        val PUSH_POPUP_GUBUN = "gubun"
        val PUSH_POPUP_VISIBLE = "push_popup_visible"
        val PUSH_POPUP_IMAGE_PATH = "img_path"

        val AD_LIST = "ad_list"

        val SET_VIB= "set_vib"
        val FIRST_VIB= "first_vib"
        val SET_RING = "set_ring"
        val FIRST_RING = "first_vib"
        val SAVE_DB = "save_db"
        val SAVE_Lang = "save_lang"
        val PUSH_INFO = "push_info"
        val STATUS_INFO = "status_info"
        val HIDDEN_PICK = "hidden_pick"
        val FILE_PATH = "file_path"
        val PUSH_IMAGE_PATH = "push_image_path"
        val FULL_BADGE_COUNT = "full_badge"
        val BELL_BADGE_COUNT = "bell_badge"
        val ALERT_BADGE_COUNT = "alert_badge"
        val PUSH_BODY_TEXT = "body_text"
        val PUSH_TITLE_TEXT = "push_title_text"
        val USER_BIRTHDAY = "user_birthday"
        val USER_PASSWORD = "point_code"
        val SETTING_LANGUAGE = "setting_language"
        val USER_LOGIN_YN = "user_login_yn"
        val USER_ACCOUNING_POINT = "user_accounting_point"
        val USER_IMAGE_BYTEARRAY = "user_image_bytearray"
        val USER_IMAGE = "user_image"
        val USER_IMAGE_CHECK_YN = "user_image_check_yn"
        val USER_BIRTHDAY_CHECK_YN = "user_birthday_check_yn"
        val USER_GENDER_CHECK = "user_gender_check"
        val USER_GENDER_CHECK_YN = "user_gender_check_yn"
        val USER_NICKNAME_CHECK = "user_nickname_check"
        val USER_NICKNAME = "user_nickname"
        val USER_TOTAL_POINT = "user_total_point"
        val USER_USE_POINT = "user_use_point"
        val USER_SCHEDULED_POINT = "user_schduled_point"
        val USER_DAILY_YN = "user_daily_yn"
        val USER_NO = "user_number"
        val USER_COUNTRY_CHECK_YN = "user_country_check_yn"
        val USER_COUNTRY_CODE = "user_country_code"
        val USER_ACCOUNT_CHECK = "user_account_check"
        val USER_ADID ="user_adid"
        val USER_MASTER_NO = "user_master_no"
        val USER_ID = ""
        val TODAY = "TODAY"
        val USER_SNS_LOGIN_ACCOUNT = "user_sns_login_account"
        val USER_MY_RANK = "user_my_rank"
        val USER_G_RANK = "user_g_rank"
        val COUNTER = "counter"
        val DIALOG_V = "dialog_v"


        @SuppressLint("CommitPrefEdits")
        fun putSharePrefrerenceStringData(p_context: Context, p_keyName: String, p_strValue: String) {
            val pref = PreferenceManager.getDefaultSharedPreferences(p_context)
            // commit() writes to disk before returning; its success flag is not passed back to the
            // caller.
            val editor = pref.edit()
            editor.putString(p_keyName, p_strValue)
            editor.commit()
        }

        fun getSharePrefrerenceStringData(p_context: Context, p_keyName: String): String {
            val pref = PreferenceManager.getDefaultSharedPreferences(p_context)
            // getString gives the "" default for an absent key, and the null check below turns a
            // null result into "" as well, so the non-null return type always holds.
            var returnStr: String? = pref.getString(p_keyName, "")
            if (returnStr == null) {
                returnStr = ""
            }
            return returnStr
        }

        @SuppressLint("CommitPrefEdits")
        fun putSharePrefrerenceBooleanData(p_context: Context, p_keyName: String, p_strValue: Boolean) {
            val pref = PreferenceManager.getDefaultSharedPreferences(p_context)
            val editor = pref.edit()
            editor.putBoolean(p_keyName, p_strValue)
            editor.commit()
        }

        fun getSharePrefrerenceBooleanData(p_context: Context, p_keyName: String): Boolean {
            val pref = PreferenceManager.getDefaultSharedPreferences(p_context)
            // With a false default, an absent key and a stored false read the same; a flag that
            // was never written reads false.
            return pref.getBoolean(p_keyName, false)
        }

        @SuppressLint("CommitPrefEdits")
        fun putSharePrefrerenceIntData(p_context: Context, p_keyName: String, p_strValue: Int) {
            val pref = PreferenceManager.getDefaultSharedPreferences(p_context)
            val editor = pref.edit()
            editor.putInt(p_keyName, p_strValue)
            editor.commit()
        }

        fun getSharePrefrerenceIntData(p_context: Context, p_keyName: String): Int {
            val pref = PreferenceManager.getDefaultSharedPreferences(p_context)
            // An absent key reads as 0, so 0 cannot tell "never set" apart from "set to 0".
            return pref.getInt(p_keyName, 0)
        }

        @SuppressLint("CommitPrefEdits")
        fun putSharePrefrerenceArrayData(p_context: Context, p_keyName: String, p_strValue: Int) {
            val pref = PreferenceManager.getDefaultSharedPreferences(p_context)
            val editor = pref.edit()
            editor.putInt(p_keyName, p_strValue)
            editor.commit()
        }

        fun getSharePrefrerenceArrayData(p_context: Context, p_keyName: String): Int {
            val pref = PreferenceManager.getDefaultSharedPreferences(p_context)
            // Reads back the Int written by the put above; an absent key gives 0.
            return pref.getInt(p_keyName, 0)
        }
    }
}
