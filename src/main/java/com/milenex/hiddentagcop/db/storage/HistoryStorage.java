/*
 * Serializable record for one scan history entry, plus the table and column names the database
 * helper uses for it. Only id, code type, image, result type, save time and contents map to
 * columns. The remaining fields hold decoded values per content kind, such as contact, SMS, GPS or
 * URL details, and the helper's insert does not write them.
 */
package com.milenex.hiddentagcop.db.storage;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class HistoryStorage implements Serializable
{
    public static final String DB_TABLE_NAME_HISTORY = "history_table";
    public static final String ID = "_id";
    public static final String CODE_TYPE = "code_type";
    public static final String RESULT_TYPE= "result_type";
    public static final String IMAGE = "image";
    public static final String TIME = "save_time";
    public static final String CONTENTS = "save_contents";

    private static final long serialVersionUID = 1;

    /**
     * -1 marks an id or code type that has not been set.
     */
    public int g_id = -1;
    public int g_codeType = -1;
    public Bitmap g_image = null;
    public String g_resultType = "";
    public String g_saveTime = "";
    public String g_contents = "";

    public String g_resultListData = "";
    public String g_vcardName = "";
    public String g_vcardCompany = "";
    public String g_vcardTel ="";
    public String g_vcardEmail="";
    public String g_vcardAddress="";
    public String g_vcardUrl="";
    public String g_vcardNote="";
    public String g_vcardHandPhone="";
    public String g_vcardFax="";

    public String g_smsTel = "";
    public String g_smsNote = "";
    public String g_emailUrl = "";
    public String g_gpsLatitude = "";
    public String g_gpsLongitude = "";
    public String g_telNumber = "";
    public String g_urlUrl="";
    /**
     * Unlike the string fields, this list starts as null rather than empty.
     */
    public ArrayList<String> g_urlArr = null;
    public String g_messageNote = "";


}
