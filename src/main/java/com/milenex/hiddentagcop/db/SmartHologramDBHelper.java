/*
 * Manages one SQLite database with a scan history table and a push history table, plus static
 * helpers to build, insert, update, delete and drop rows. Callers get the shared helper from
 * getInstance, open a SQLiteDatabase from it, and pass that database to the static methods. Those
 * methods take table and column names from the HistoryStorage and PushHistoryStorage constants.
 * Both table builders use CREATE TABLE IF NOT EXISTS, so the drop-all methods can run them even
 * when the table already exists.
 */
package com.milenex.hiddentagcop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milenex.hiddentagcop.db.storage.HistoryStorage;
import com.milenex.hiddentagcop.db.storage.PushHistoryStorage;
import com.milenex.hiddentagcop.utills.ConvertData;

import java.util.ArrayList;

public class SmartHologramDBHelper extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "smarthologram.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which is empty, so existing tables keep
     * their old columns.
     */
    private static final int DATABASE_VERSION = 1;
    private static SmartHologramDBHelper m_Instance = null;

    public SmartHologramDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns one shared helper built from the context of the first call; later calls return that
     * same object and ignore their context argument.
     */
    public static SmartHologramDBHelper getInstance(Context context)
    {
        if (m_Instance == null)
        {
            synchronized (SmartHologramDBHelper.class)
            {
                m_Instance = new SmartHologramDBHelper(context);
            }
        }
        return m_Instance;
    }

    /**
     * SQLiteOpenHelper runs this only when the database file is first created, so tables dropped
     * later are not rebuilt here.
     */
    public void onCreate(SQLiteDatabase db)
    {
        createHistoryTable(db);
        createPushHistoryTable(db);
    }

    public static void createHistoryTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + HistoryStorage.DB_TABLE_NAME_HISTORY + "("
                + HistoryStorage.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + HistoryStorage.CODE_TYPE + " TEXT, "
                + HistoryStorage.RESULT_TYPE + " TEXT, "
                + HistoryStorage.IMAGE + " BOLB, "
                + HistoryStorage.TIME + " TEXT, "
                + HistoryStorage.CONTENTS + " TEXT "
                + ");");
    }

    public static void createPushHistoryTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PushHistoryStorage.DB_TABLE_NAME_PUSH_HISTORY + "("
                + PushHistoryStorage.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PushHistoryStorage.TITLE + " TEXT, "
                + PushHistoryStorage.DESCRIPTION + " TEXT, "
                + PushHistoryStorage.IMAGE + " BOLB, "
                + PushHistoryStorage.TIME + " TEXT, "
                + PushHistoryStorage.URL + " TEXT "
                + ");");
    }


    /**
     * The row id is left out so AUTOINCREMENT assigns it, and g_id is not read; the integer code
     * type is stored as text, e.g. 3 becomes "3".
     */
    public static void insertHistoryTable(SQLiteDatabase db, HistoryStorage p_historyStorage)
    {
        ContentValues cv = new ContentValues();
        cv.put(HistoryStorage.CODE_TYPE, String.valueOf(p_historyStorage.g_codeType));
        cv.put(HistoryStorage.RESULT_TYPE, p_historyStorage.g_resultType);
        cv.put(HistoryStorage.IMAGE, ConvertData.convertbitmapToByteArray(p_historyStorage.g_image));
        cv.put(HistoryStorage.TIME, p_historyStorage.g_saveTime);
        cv.put(HistoryStorage.CONTENTS, p_historyStorage.g_contents);
        db.insert(HistoryStorage.DB_TABLE_NAME_HISTORY, null, cv);
    }

    public static void insertPushHistoryTable(SQLiteDatabase db, PushHistoryStorage p_pushhistoryStorage)
    {
        ContentValues cv = new ContentValues();
        // String.valueOf on a null title gives the text "null" rather than a SQL NULL.
        cv.put(PushHistoryStorage.TITLE, String.valueOf(p_pushhistoryStorage.p_title));
        cv.put(PushHistoryStorage.DESCRIPTION, p_pushhistoryStorage.p_description);
        cv.put(PushHistoryStorage.IMAGE, ConvertData.convertbitmapToByteArray(p_pushhistoryStorage.p_image));
        cv.put(PushHistoryStorage.TIME, p_pushhistoryStorage.p_time);
        cv.put(PushHistoryStorage.URL, p_pushhistoryStorage.p_url);

        db.insert(PushHistoryStorage.DB_TABLE_NAME_PUSH_HISTORY, null, cv);
    }

    /**
     * Rewrites only the contents column of the row whose _id equals id, e.g. id 7 gives the clause
     * _id=7; no match leaves the table unchanged.
     */
    public static void updateHistoryTable(SQLiteDatabase db, HistoryStorage p_historyStorage, String contents, int id)
    {
        ContentValues cv = new ContentValues();
        cv.put(HistoryStorage.CONTENTS, contents);
        db.update(HistoryStorage.DB_TABLE_NAME_HISTORY, cv, HistoryStorage.ID + "=" + id, null);
    }

    public static void deleteHistoryTable(SQLiteDatabase db, int p_id)
    {
        db.delete(HistoryStorage.DB_TABLE_NAME_HISTORY, HistoryStorage.ID + "=" + p_id, null);
    }

    public static void deletePushHistoryTable(SQLiteDatabase db, int p_id)
    {
        db.delete(PushHistoryStorage.DB_TABLE_NAME_PUSH_HISTORY, PushHistoryStorage.ID + "=" + p_id, null);
    }

    /**
     * Drops the whole history table rather than deleting rows, so createHistoryTable must run
     * again before the next insert, since onCreate will not.
     */
    public static void deleteAllHistoryTable(SQLiteDatabase db,ArrayList<HistoryStorage> p_arr)
    {
        // Makes sure the table exists so the drop below cannot fail
        createHistoryTable(db);

        db.execSQL("drop table history_table");
    }

    /**
     * Same pattern for push history: create if missing, then drop, leaving no table until
     * createPushHistoryTable runs.
     */
    public static void deleteAllPushHistoryTable(SQLiteDatabase db,ArrayList<PushHistoryStorage> p_arr)
    {
        createPushHistoryTable(db);
        db.execSQL("drop table push_history_table");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
