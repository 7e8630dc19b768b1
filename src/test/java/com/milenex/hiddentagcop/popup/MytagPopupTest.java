/*
 * Tests the My tags popup opened through the bridge's getMyTag. keep() inserts a history_table
 * row. scan() also posts the result page request with the same save time, so the server holds a
 * matching record for this device. The popup lists the rows with the server's verdict and fills in
 * their contents. setUp drops the table before each test, and keep() and rows() recreate it on
 * demand. openMyTags waits for loading to end, then the tests act through the list, the buttons,
 * the confirm dialogs and the started intents.
 */
package com.milenex.hiddentagcop.popup;

import static com.milenex.hiddentagcop.webviews.MyInfo.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.db.SmartHologramDBHelper;
import com.milenex.hiddentagcop.db.storage.HistoryStorage;
import com.milenex.hiddentagcop.history.HistoryDetailActivity;
import com.milenex.hiddentagcop.network.ConfigURL;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.GoneWebViewLayout;
import com.milenex.hiddentagcop.webviews.MyInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** My tags (the bridge's getMyTag on My info): the scans kept in history_table, completed from the server's history lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MytagPopupTest {
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Static, so it carries over between calls. It keeps each save time strictly greater than the
     * one before, because the save time is the key that ties a row to the server's record.
     */
    private static long last;

    @Before
    public void setUp() {
        // smarthologram.db outlives a test (its helper is a singleton): each test starts with no rows
        SQLiteDatabase db = SmartHologramDBHelper.getInstance(app).getWritableDatabase();
        // The table is dropped rather than emptied, so every later access must call
        // createHistoryTable first, as keep() and rows() do.
        db.execSQL("DROP TABLE IF EXISTS history_table");
        db.close();
    }

    /**
     * A scan as the result screen leaves it: its history_table row (code type -1, save time in
     * milliseconds, no contents yet, save_db set) and its result page request with the same save
     * time (the WebView's request, made here), which the server records for this device.
     */
    private String scan(String code) {
        String time = keep("");
        // Marks a freshly saved scan; the back-button test checks that closing the popup resets it
        // to false.
        SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(app, "save_db", true);
        // save_time carries the same value as the row's save_time, which is how the server's
        // history entry is matched to the local row.
        String params = "code=" + code + "&uniq=" + ReturnSystemData.getInstance(app).getUniq() + "&save_time=" + time + "&address_a=서울특별시 중구";
        new HttpConnection(app).httpConnectionPostData(ConfigURL.IMAGE_QR_NEW_URL, EncPostData.getEncParam(app, params));
        return time;
    }

    /** A history_table row as the result screen inserts it (code type -1, save time in milliseconds); returns its time. */
    private String keep(String contents) {
        // Example: if last is 1000 and the clock also reads 1000, time becomes 1001, so two calls
        // within one millisecond still get distinct save times.
        String time = String.valueOf(last = Math.max(last + 1, System.currentTimeMillis()));
        HistoryStorage row = new HistoryStorage();
        row.g_codeType = -1;
        row.g_image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        row.g_image.eraseColor(Color.BLUE);
        row.g_saveTime = time;
        row.g_contents = contents;
        row.g_resultType = "9@9,9@9";
        SQLiteDatabase db = SmartHologramDBHelper.getInstance(app).getWritableDatabase();
        SmartHologramDBHelper.createHistoryTable(db);
        SmartHologramDBHelper.insertHistoryTable(db, row);
        db.close();
        return time;
    }

    private MytagPopup openMyTags() {
        // getMyTag shows the popup as a dialog, so the latest dialog right after the call is taken
        // to be the popup.
        MyInfo.mobile(GoneWebViewLayout.webview).getMyTag();
        MytagPopup popup = (MytagPopup) ShadowDialog.getLatestDialog();
        View down = popup.findViewById(R.id.progress_down);
        // progress_down going GONE marks the end of loading; the 15 s limit fails the test rather
        // than letting it hang.
        assertTrue(run.runUntil(15000, () -> down.getVisibility() == View.GONE));
        // The condition never holds, so this only lets 300 ms of pending work run, which fills and
        // lays out the list.
        run.runUntil(300, () -> false);
        return popup;
    }

    private static ListView list(MytagPopup popup) {
        return popup.findViewById(R.id.listview);
    }

    private static List<String> row(MytagPopup popup, int i) {
        // The texts of the i-th child view. In the assertions below, index 0 is the verdict label
        // and index 1 is the code.
        return AppRun.texts(list(popup).getChildAt(i));
    }

    private static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Presses OK on the most recent alert, the confirmation the delete action just opened.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private int rows() {
        SQLiteDatabase db = SmartHologramDBHelper.getInstance(app).getWritableDatabase();
        SmartHologramDBHelper.createHistoryTable(db);
        // try-with-resources closes the cursor before the finally block closes the database.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM history_table", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void myTagsShowTheScansWithTheServersVerdictAndOpenOne() {
        MyInfo.open(run);
        scan("100001");
        String fake = scan("999999");
        MytagPopup popup = openMyTags();
        AppRun.shot(popup.getWindow().getDecorView(), "mytag");
        // Two scans give three items: one per scan plus the footer that holds the brand and store
        // buttons.
        assertEquals(3, list(popup).getCount());
        // The scan made last (999999) comes first and is shown as an imitation; 100001 is shown as
        // genuine.
        assertEquals(app.getString(R.string.txt_imitation), row(popup, 0).get(0));
        assertEquals("999999", row(popup, 0).get(1));
        assertEquals(app.getString(R.string.txt_genuine), row(popup, 1).get(0));
        assertEquals("100001", row(popup, 1).get(1));

        shadowOf(list(popup)).performItemClick(0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(fake, detail.getStringExtra("g_uniqtime"));
        // The row was kept with empty contents, so this text comes from the server's history list.
        assertTrue(detail.getStringExtra("g_contents").startsWith("iqr=2&&999999&&"));
        // Opening a detail also dismisses the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void theServersRecordStaysInTheRowsAndShowsWithoutTheServer() {
        MyInfo.open(run);
        scan("100002");
        // the page that called getMyTag has the My info page behind it: closing goes back there
        shadowOf(GoneWebViewLayout.webview).setCanGoBack(true);
        MytagPopup popup = openMyTags();
        popup.findViewById(R.id.back_btn).performClick();
        run.runUntil(300, () -> false);
        assertFalse(SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(app, "save_db"));
        assertEquals(1, shadowOf(GoneWebViewLayout.webview).getGoBackInvocations());

        // The second open runs with the server offline, so the verdict shown must come from what
        // the first open stored in the row.
        System.setProperty("replacement.offline", "true");
        try {
            popup = openMyTags();
            assertEquals(app.getString(R.string.txt_genuine), row(popup, 0).get(0));
            assertEquals("100002", row(popup, 0).get(1));
        } finally {
            System.clearProperty("replacement.offline");
        }
    }

    @Test
    public void deleteOneThenAllEmptiesTheListAndTheTable() {
        MyInfo.open(run);
        scan("100003");
        scan("100004");
        MytagPopup popup = openMyTags();
        ListView l = list(popup);
        // The long-click listener is called directly on row 0, the newer scan 100004.
        l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(0), 0, 0);
        confirm();
        run.runUntil(300, () -> false);
        assertEquals(1, rows());
        // One row is left in the table and two items remain in the list: scan 100003 and the
        // footer.
        assertEquals(2, l.getCount());
        assertEquals("100003", row(popup, 0).get(1));

        // The delete-all button also asks for confirmation before emptying the table.
        popup.findViewById(R.id.del_btn).performClick();
        confirm();
        run.runUntil(300, () -> false);
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.del_btn).getVisibility());
    }

    @Test
    public void aKeptTextWithAnEqualsSignShowsWhole() {
        MyInfo.open(run);
        // The kept value holds a second '=', and the row must show it whole rather than cutting it
        // there.
        keep("message=Total=3000 won&&");
        // keep() does not touch save_db, unlike scan(), so it is set false here explicitly.
        SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(app, "save_db", false);
        List<String> shown = row(openMyTags(), 0);
        assertTrue(shown.toString(), shown.contains("Total=3000 won"));
    }

    @Test
    public void brandAndStoreButtonsOpenTheirPages() {
        MyInfo.open(run);
        scan("100005");
        MytagPopup popup = openMyTags();
        // With a single scan, child 1 is the footer.
        View footer = list(popup).getChildAt(1);
        footer.findViewById(R.id.btn_brand_bottom).performClick();
        Intent brand = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoneWebViewLayout.class.getName(), brand.getComponent().getClassName());
        assertTrue(brand.getStringExtra("url").contains("/appservice/brand_list_"));
        // The brand page URL carries this device's user number from the preferences.
        assertTrue(brand.getStringExtra("url").contains("&device_user_no=" + pref("user_number")));
        footer.findViewById(R.id.btn_store_bottom).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoneWebViewLayout.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getStringExtra("url").contains("/getProductAdvMain2.store?lang="));

        // with no scans the same buttons stand in the empty view
        popup.cancel();
        setUp();
        popup = openMyTags();
        popup.findViewById(R.id.btn_brand).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url").contains("/appservice/brand_list_"));
    }
}
