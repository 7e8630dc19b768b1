/*
 * Seeds and reads the app database and opens screens for the history tests. history and push
 * insert rows through the app's own storage types and helper. scan and scanToResult reproduce a
 * hidden-tag scan, either directly or through the result screen, and clear and column reset and
 * read the tables. Each database helper opens the singleton helper's writable database and closes
 * it when done, and the insert and read helpers create the tables first because clear drops them.
 * now gives rising save times, so no two scans share one.
 */
package com.milenex.hiddentagcop.history;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.db.SmartHologramDBHelper;
import com.milenex.hiddentagcop.db.storage.HistoryStorage;
import com.milenex.hiddentagcop.db.storage.PushHistoryStorage;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.network.ConfigURL;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.result.ResultWebChromActivity;
import com.milenex.hiddentagcop.result.StaticData;
import com.milenex.hiddentagcop.scan.ScanActivity;
import com.milenex.hiddentagcop.utills.ConvertData;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;

import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/** What the scan and the push service leave in smarthologram.db, made the way they make it, for the history tests. */
final class Rows {
    /**
     * The last save time handed out, shared by every call in the JVM.
     */
    private static long last;

    /**
     * A hidden-tag scan through the result screen, as the scanner opens it with a decoded code:
     * it saves its history row, and its result page (posted here in the WebView's place) is
     * recorded by the replacement server for this device.
     */
    static void scanToResult(AppRun run, Context c, String code) {
        // The result screen reads its scan from StaticData's static fields, so they are set before
        // the launch.
        StaticData.scanresult = code;
        StaticData.scanindex = ScanActivity.DECODE_TYPE_IMAGE_QR;
        StaticData.scanimg = ConvertData.convertbitmapToByteArray(image(Color.BLUE));
        // The coordinates arrive as LAT and LON extras, and scan_type 0 is passed with them.
        Intent i = new Intent(c, ResultWebChromActivity.class).putExtra("LAT", 37.5665).putExtra("LON", 126.978).putExtra("scan_type", 0);
        ResultWebChromActivity result = run.launch(ResultWebChromActivity.class, i);
        // The shadow captures the URL and body the result page posts.
        AppRun.PostingWebView web = Shadow.extract(result.findViewById(R.id.result_webview));
        if (!run.runUntil(15000, () -> web.postedUrl != null)) {
            throw new AssertionError("the result page was not requested");
        }
        // Sending the captured post is what gets the page recorded for this device; its answer is
        // not used here.
        AppRun.post(web.postedUrl, web.postedData);
    }

    private Rows() {
    }

    static Bitmap image(int color) {
        // A small 8x8 ARGB_8888 bitmap filled with one colour keeps the stored image blob small.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** A history_table row, as the result screen (code type -1) or the JS bridge (other types) inserts it. */
    static void history(Context c, int codeType, String time, String contents, String gps) {
        HistoryStorage row = new HistoryStorage();
        row.g_codeType = codeType;
        row.g_image = image(Color.BLUE);
        row.g_saveTime = time;
        row.g_contents = contents;
        row.g_resultType = gps;
        SQLiteDatabase db = SmartHologramDBHelper.getInstance(c).getWritableDatabase();
        // Created before the insert because clear may have dropped the table.
        SmartHologramDBHelper.createHistoryTable(db);
        SmartHologramDBHelper.insertHistoryTable(db, row);
        db.close();
    }

    /** A save time in milliseconds as the result screen takes it, distinct from the one before. */
    static String now() {
        // If two calls fall in the same millisecond t, the first returns t and the second t+1; a
        // clock reading behind the last value is also pushed past it.
        last = Math.max(last + 1, System.currentTimeMillis());
        return String.valueOf(last);
    }

    /**
     * A hidden-tag scan: the result screen's row (code type -1, no contents yet, save_db set) and
     * its result page request with the same save time (the WebView's request, made here), which
     * the replacement server records for this device.
     */
    static String scan(Context c, String code) {
        String time = now();
        // Contents stay empty, and the gps column holds the value the warning test also passes.
        history(c, -1, time, "", "9@9,9@9");
        SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(c, "save_db", true);
        // The same save time ties the request to the row just inserted; the address is sent as a
        // fixed parameter.
        String params = "code=" + code + "&uniq=" + ReturnSystemData.getInstance(c).getUniq() + "&save_time=" + time + "&address_a=서울특별시 중구";
        // The parameters go through EncPostData.getEncParam before being posted to the image QR
        // endpoint.
        new HttpConnection(c).httpConnectionPostData(ConfigURL.IMAGE_QR_NEW_URL, EncPostData.getEncParam(c, params));
        return time;
    }

    /** A push_history_table row as the push service saves it (save_push_db set). */
    static void push(Context c, String title, String body, String time, String url) {
        // save_push_db is set before each insert, which the delete-all test relies on.
        SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(c, "save_push_db", true);
        PushHistoryStorage row = new PushHistoryStorage();
        row.p_title = title;
        row.p_description = body;
        row.p_time = time;
        row.p_url = url;
        row.p_image = image(Color.RED);
        SQLiteDatabase db = SmartHologramDBHelper.getInstance(c).getWritableDatabase();
        SmartHologramDBHelper.createPushHistoryTable(db);
        SmartHologramDBHelper.insertPushHistoryTable(db, row);
        db.close();
    }

    /** The database persists across the tests of one JVM (the helper is a singleton): each test starts with no rows. */
    static void clear(Context c) {
        SQLiteDatabase db = SmartHologramDBHelper.getInstance(c).getWritableDatabase();
        // Both tables are dropped, not emptied, so their _id counters start over too.
        db.execSQL("DROP TABLE IF EXISTS history_table");
        db.execSQL("DROP TABLE IF EXISTS push_history_table");
        db.close();
    }

    /** One column of a table, in row order. */
    static List<String> column(Context c, String table, String column) {
        List<String> out = new ArrayList<>();
        SQLiteDatabase db = SmartHologramDBHelper.getInstance(c).getWritableDatabase();
        // Both tables are created first, so a query after clear returns an empty list instead of
        // failing.
        SmartHologramDBHelper.createHistoryTable(db);
        SmartHologramDBHelper.createPushHistoryTable(db);
        // Table and column are joined into the SQL text, so only fixed names from the tests belong
        // here; ORDER BY _id gives insertion order.
        try (Cursor k = db.rawQuery("SELECT " + column + " FROM " + table + " ORDER BY _id", null)) {
            while (k.moveToNext()) {
                out.add(k.getString(0));
            }
        }
        db.close();
        return out;
    }

    /** The main screen as the splash leaves it (its drawer holds the history entries). */
    static HiddenTagMain main(AppRun run, Context c) {
        // Permissions are granted first, so the main screen can start without asking for them.
        AppRun.grantAllPermissions();
        // Setting introCheck lets the main screen start as if the splash had run.
        IntroActivity.introCheck = true;
        return run.launch(HiddenTagMain.class, new Intent(c, HiddenTagMain.class));
    }
}
