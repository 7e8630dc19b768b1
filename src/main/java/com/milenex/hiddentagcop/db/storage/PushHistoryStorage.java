/*
 * Serializable record for one push notification history entry, with the table and column names the
 * database helper uses. The id defaults to -1 and is not written on insert; isExpand is not stored
 * in the table.
 */
package com.milenex.hiddentagcop.db.storage;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PushHistoryStorage implements Serializable
{
    public static final String DB_TABLE_NAME_PUSH_HISTORY = "push_history_table";
    public static final String ID = "_id";
    public static final String TITLE = "title";
    public static final String DESCRIPTION= "description";
    public static final String IMAGE = "image";
    public static final String TIME = "save_time";
    public static final String URL= "url";

    public int p_id = -1;
    public String p_title = "";
    public String p_description = "";
    public Bitmap p_image = null;
    public String p_time = "";
    public String p_url = "";
    public boolean isExpand;
    public boolean isExpand() {
        return isExpand;
    }
    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
