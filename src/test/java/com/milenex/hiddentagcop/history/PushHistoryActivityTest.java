/*
 * Fills the push inbox in two ways and checks what it shows and does. deliver hands a push to the
 * messaging service's onMessageReceived, and Rows.push writes push_history_table directly. The
 * inbox is opened from the main screen's drawer, then the tests check newest-first order, row
 * expansion and link opening, the cap on stored rows, and deleting one or all pushes. Rows are
 * reached through the RecyclerView's view holders by adapter position, and confirm accepts
 * whichever dialog an action shows. setUp drops the tables, so positions and counts depend only on
 * what each test adds.
 */
package com.milenex.hiddentagcop.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milenex.hiddentagcop.AppRun;
import com.google.firebase.messaging.RemoteMessage;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.service.MyFirebaseMessagingService;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.Arrays;

/** Push inbox (drawer: Push inbox): the received pushes kept in push_history_table. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushHistoryActivityTest {
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Rows.clear(app);
    }

    private PushHistoryActivity openFromDrawer() {
        // menu_pushinfo is the drawer entry that opens the inbox.
        Rows.main(run, app).findViewById(R.id.menu_pushinfo).performClick();
        PushHistoryActivity inbox = (PushHistoryActivity) run.followNext();
        // Runs the loopers for 300 ms so the RecyclerView binds its rows before row asks for their
        // holders.
        run.runUntil(300, () -> false);
        return inbox;
    }

    private static View row(PushHistoryActivity inbox, int i) {
        RecyclerView list = inbox.findViewById(R.id.push_recylcerView);
        // findViewHolderForAdapterPosition gives null for a position not laid out, so only the
        // visible rows can be asked for.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // The latest dialog is taken without a check, so this must directly follow the action that
        // shows one.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button, such as the delete, before the test
        // reads the table.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A push as the push host hands it to the app's messaging service (notifications switched on in the settings). */
    private void deliver(String title, String body, String url) throws Exception {
        // push_info is the notification setting, switched on before every delivered message.
        SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(app, "push_info", true);
        Bundle b = new Bundle();
        b.putString("from", "hiddentag-push");
        // Title and body are URL-encoded in EUC-KR; ASCII text only changes in its spaces, so
        // "Older news" is sent as "Older+news" and shown decoded.
        b.putString("title", URLEncoder.encode(title, "EUC-KR"));
        b.putString("content", URLEncoder.encode(body, "EUC-KR"));
        b.putString("gu_bun", "1");
        // A push without a link has no url key at all, not a null one.
        if (url != null) {
            b.putString("url", url);
        }
        // create() runs the service's onCreate before the message is handed over.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(b));
    }

    @Test
    public void pushInboxFromTheDrawerListsPushesNewestFirstAndOpensTheLinkOfAnExpandedOne() throws Exception {
        // Delivered oldest first, so "Spring sale" is the newest and sits at position 0.
        deliver("Older news", "old body", null);
        deliver("Spring sale", "Half price today", "https://www.scanlabel.example/event/1");
        PushHistoryActivity inbox = openFromDrawer();

        View first = row(inbox, 0);
        assertEquals("Spring sale", text(first, R.id.push_txt1));
        // The time column shows a four-digit year, two-digit month and day, then the time with
        // seconds, dot- and colon-separated.
        assertTrue(text(first, R.id.push_txt3).matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, first.findViewById(R.id.push_history_expandView).getVisibility());

        // Tapping the row's header expands it; rows are fetched again after the wait because the
        // adapter may rebind them.
        first.findViewById(R.id.push_history_listView).performClick();
        run.runUntil(300, () -> false);
        View open = row(inbox, 0);
        assertEquals(View.VISIBLE, open.findViewById(R.id.push_history_expandView).getVisibility());
        assertEquals("Half price today", text(open, R.id.push_child_txt2));
        AppRun.shot(inbox.getWindow().getDecorView(), "push-inbox");

        // Tapping the expanded part opens the push's link in AdvertisePageActivity, with its
        // title.
        open.findViewById(R.id.push_history_expandView).performClick();
        Intent page = shadowOf(inbox).getNextStartedActivity();
        assertEquals(AdvertisePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.scanlabel.example/event/1", page.getStringExtra("url"));
        assertEquals("Spring sale", page.getStringExtra("title"));

        // expanding the other row collapses this one; a push without a link opens nothing
        row(inbox, 1).findViewById(R.id.push_history_listView).performClick();
        run.runUntil(300, () -> false);
        assertEquals(View.GONE, row(inbox, 0).findViewById(R.id.push_history_expandView).getVisibility());
        // A push without a link keeps its link area INVISIBLE, so it still takes its space.
        assertEquals(View.INVISIBLE, row(inbox, 1).findViewById(R.id.url_contain).getVisibility());
        row(inbox, 1).findViewById(R.id.push_history_expandView).performClick();
        assertNull(shadowOf(inbox).getNextStartedActivity());
    }

    @Test
    public void keepsTheTwentyFiveNewestPushes() {
        // 27 rows whose seconds run from 11 to 37, so "push 27" is the newest.
        for (int i = 1; i <= 27; i++) {
            Rows.push(app, "push " + i, "body", "2024.05.01-10:00:" + (10 + i), "null");
        }
        PushHistoryActivity inbox = openFromDrawer();
        // Of the 27 inserted rows 25 are kept, and "push 2" being gone shows that the oldest are
        // the ones dropped.
        assertEquals(25, Rows.column(app, "push_history_table", "title").size());
        assertFalse(Rows.column(app, "push_history_table", "title").contains("push 2"));
        assertEquals("push 27", text(row(inbox, 0), R.id.push_txt1));
        assertEquals(25, ((RecyclerView) inbox.findViewById(R.id.push_recylcerView)).getAdapter().getItemCount());
    }

    @Test
    public void longPressDeletesOnePushAndDeleteAllEmptiesTheInbox() {
        // Stored at 10, 11 and 12 o'clock, so the inbox shows third, second, first, and position 2
        // is "first".
        Rows.push(app, "first", "a", "2024.05.01-10:00:00", "null");
        Rows.push(app, "second", "b", "2024.05.01-11:00:00", "null");
        Rows.push(app, "third", "c", "2024.05.01-12:00:00", "null");
        PushHistoryActivity inbox = openFromDrawer();

        // the last push read (expanded), then deleted by a long press; the others still open
        row(inbox, 2).findViewById(R.id.push_history_listView).performClick();
        run.runUntil(300, () -> false);
        // A long press asks for confirmation before deleting the row.
        row(inbox, 2).findViewById(R.id.push_history_listView).performLongClick();
        confirm();
        run.runUntil(300, () -> false);
        // What remains in _id order is second and third, so the deleted row was "first".
        assertEquals(Arrays.asList("second", "third"), Rows.column(app, "push_history_table", "title"));
        // Row 0 is now "third" and still expands after the delete.
        row(inbox, 0).findViewById(R.id.push_history_listView).performClick();
        run.runUntil(300, () -> false);
        assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.push_history_expandView).getVisibility());

        // del_btn deletes every push once its dialog is confirmed.
        inbox.findViewById(R.id.del_btn).performClick();
        confirm();
        assertEquals(0, Rows.column(app, "push_history_table", "title").size());
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.push_emptyView).getVisibility());
        // Deleting all also clears save_push_db.
        assertFalse(SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(app, "save_push_db"));
        // a push received afterwards is kept again
        Rows.push(app, "fourth", "d", "2024.05.01-13:00:00", "null");
        // Rows.push sets save_push_db again and creates the table before inserting, so only the
        // new row is there.
        assertEquals(Arrays.asList("fourth"), Rows.column(app, "push_history_table", "title"));
    }
}
