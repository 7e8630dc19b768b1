/*
 * Tests the scan history screen reached from the main screen's drawer button. It covers the rows
 * of history_table, their sync with the server's records, the 15-row limit, and deleting rows.
 * Rows is cleared before each test, and openFromDrawer waits for the download indicator to hide.
 * The save_db preference shows whether a sync is still pending: it is false after a successful
 * sync and stays true while the server cannot be reached. PostingWebView is installed as a shadow
 * for every test in the class.
 */
package com.milenex.hiddentagcop.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** Scan history (drawer: Scan history): the rows of history_table and their sync with history.asp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppRun.PostingWebView.class)
public class HistoryActivityTest {
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty("replacement.offline");
    }

    @Before
    public void setUp() {
        // Each test starts from an empty history table.
        Rows.clear(app);
    }

    private HistoryActivity openFromDrawer() {
        Rows.main(run, app).findViewById(R.id.mytag).performClick();
        HistoryActivity history = (HistoryActivity) run.followNext();
        View down = history.findViewById(R.id.progress_down);
        // The list is read only after the download indicator is gone, so it reflects the finished
        // sync.
        assertTrue(run.runUntil(15000, () -> down.getVisibility() == View.GONE));
        // An extra 300 ms lets the list refill after the sync.
        run.runUntil(300, () -> false);
        return history;
    }

    /**
     * Returns the visible texts of the row at position i: the first is the status label, the
     * second the code or contact.
     */
    private static List<String> row(HistoryActivity history, int i) {
        ListView list = history.findViewById(R.id.listview);
        return AppRun.texts(list.getChildAt(i));
    }

    private static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work queued by the click runs before the test reads the
        // table.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanHistoryFromTheDrawerShowsTheServersRecordOfTheScanAndOpensIt() {
        // A real scan through to the result screen leaves a local row that the server also
        // recorded.
        Rows.scanToResult(run, app, "164201");
        HistoryActivity history = openFromDrawer();

        List<String> first = row(history, 0);
        assertEquals(app.getString(R.string.txt_genuine), first.get(0));
        assertEquals("164201", first.get(1));
        AppRun.shot(history.getWindow().getDecorView(), "history-list");
        // the row took the server's record of the scan, and the next visit needs no download
        assertTrue(Rows.column(app, "history_table", "save_contents").get(0).startsWith("iqr=0&&164201&&"));
        // save_db is false after the sync, so the next visit reads the table alone.
        assertFalse(SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(app, "save_db"));

        ListView list = history.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // the result screen's save time (milliseconds) is the key the server's record was matched by
        assertTrue(detail.getStringExtra("g_uniqtime").matches("\\d{13}"));
        assertEquals(Rows.column(app, "history_table", "save_time").get(0), detail.getStringExtra("g_uniqtime"));
        assertEquals(-1, detail.getIntExtra("g_codetype", 0));
        assertTrue(detail.getStringExtra("g_contents").startsWith("iqr=0&&164201&&"));
    }

    @Test
    public void keepsTheFifteenNewestRows() {
        // 17 rows are added oldest first, so 1001 and 1002 are the two that must be dropped.
        for (int i = 1; i <= 17; i++) {
            Rows.history(app, -1, Rows.now(), "tel=010-0000-" + (1000 + i) + "&&", "");
        }
        SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(app, "save_db", false);
        HistoryActivity history = openFromDrawer();
        List<String> kept = Rows.column(app, "history_table", "save_contents");
        assertEquals(15, kept.size());
        assertFalse(kept.contains("tel=010-0000-1002&&"));
        assertEquals("010-0000-1017", row(history, 0).get(1));
        // The adapter reports 16 while the table keeps 15.
        assertEquals(16, ((ListView) history.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void theSyncMatchesRowsToTheServersRecordsByTimeOnBothHosts() {
        String mine = Rows.scan(app, "164210");
        String unknown = Rows.now();
        // This row has no record on the server, so the sync deletes it.
        Rows.history(app, -1, unknown, "", "9@9,9@9");
        // a business tag's result page is recorded by the :8416 host
        String biz = Rows.now();
        Rows.history(app, -1, biz, "", "9@9,9@9");
        // Records a result on the :8416 host under the biz row's save time, so the sync can match
        // that row by time.
        new HttpConnection(app).httpConnectionPostData("http://biz.scanlabel.example:8416/app/mobile_result.asp",
                EncPostData.getEncParam(app, "code=264220&uniq=" + ReturnSystemData.getInstance(app).getUniq() + "&save_time=" + biz));
        // A row with code type 5 and a fixed date has nothing to sync and keeps its contents.
        Rows.history(app, 5, "2024.05.01-10:20:30", "NVcard{\"en\":1,\"enname\":\"Kim Min\"}", "");

        HistoryActivity history = openFromDrawer();
        List<String> times = Rows.column(app, "history_table", "save_time");
        List<String> contents = Rows.column(app, "history_table", "save_contents");
        assertFalse(times.contains(unknown));
        assertTrue(contents.get(times.indexOf(mine)).startsWith("iqr=0&&164210&&"));
        assertTrue(contents.get(times.indexOf(biz)).startsWith("iqr=0&&264220&&"));
        // Expected order on screen: the card's name, then the business code, then the scanned
        // code.
        assertEquals(Arrays.asList("Kim Min", "264220", "164210"), Arrays.asList(row(history, 0).get(1), row(history, 1).get(1), row(history, 2).get(1)));
        // the next visit shows the same rows from the table alone
        assertFalse(SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(app, "save_db"));
        // The second visit reads the table alone and must show the same three rows.
        HistoryActivity again = openFromDrawer();
        assertEquals(Arrays.asList("Kim Min", "264220", "164210"), Arrays.asList(row(again, 0).get(1), row(again, 1).get(1), row(again, 2).get(1)));
    }

    @Test
    public void withTheServerDownTheRowsNotYetSyncedWait() {
        Rows.history(app, -1, Rows.now(), "tel=010-5555&&", "");
        String pending = Rows.scan(app, "164211");
        System.setProperty("replacement.offline", "true");
        HistoryActivity history = openFromDrawer();
        // The unsynced row stays in the table and the list, and save_db stays true so a later
        // visit tries the sync again.
        assertEquals(Arrays.asList("010-5555"), row(history, 0).subList(1, 2));
        assertEquals(2, ((ListView) history.findViewById(R.id.listview)).getAdapter().getCount());
        assertTrue(Rows.column(app, "history_table", "save_time").contains(pending));
        assertTrue(SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(app, "save_db"));
    }

    @Test
    public void longPressDeletesOneRowAndDeleteAllEmptiesTheHistory() {
        Rows.history(app, -1, Rows.now(), "tel=010-1111&&", "");
        Rows.history(app, -1, Rows.now(), "email=a@b.example&&", "");
        Rows.history(app, -1, Rows.now(), "tel=010-3333&&", "");
        SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(app, "save_db", false);
        HistoryActivity history = openFromDrawer();
        ListView list = history.findViewById(R.id.listview);

        // Position 1 is the email row, because the list shows the newest first: 3333, email, 1111.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        confirm();
        assertEquals(Arrays.asList("tel=010-1111&&", "tel=010-3333&&"), Rows.column(app, "history_table", "save_contents"));
        // After the delete, 010-1111 moves up to position 1.
        assertEquals("010-1111", row(history, 1).get(1));

        history.findViewById(R.id.del_btn).performClick();
        confirm();
        assertEquals(0, Rows.column(app, "history_table", "save_contents").size());
        // Deleting all rows shows the empty view and hides the delete button.
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.del_btn).getVisibility());
    }
}
