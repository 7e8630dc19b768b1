/*
 * Drives the app's FirebaseMessagingService with push bundles built the way the push host delivers
 * them. It then checks the notification the service posts, what the service writes to the
 * preferences and the push history table, and which screens a tap on the notification opens.
 * deliver sets the notification switch, creates the service and reads back notification 1000. tap
 * sends that notification's PendingIntent, runs the splash it starts until the splash finishes,
 * and returns the main screen that follows, so a test must deliver before it taps. The
 * ReturnSystemData singleton is reset before each test, so every test starts from its own
 * application.
 */
package com.milenex.hiddentagcop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.db.SmartHologramDBHelper;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.main.settingActivity;
import com.milenex.hiddentagcop.main.menu.MainMenuActivity;
import com.milenex.hiddentagcop.network.CommonPromotionAPIClass;
import com.milenex.hiddentagcop.network.PromotionListCountReqModel;
import com.milenex.hiddentagcop.network.PromotionListCountResModel;
import com.milenex.hiddentagcop.popup.PushPopup;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Push messages as the push host delivers them to the app's FirebaseMessagingService, and what tapping one opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyFirebaseMessagingServiceTest {
    /**
     * run launches activities and waits on the main looper; JUnit builds a new test instance for
     * each test, so each test gets its own run.
     */
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();

    public MyFirebaseMessagingServiceTest() {
        // Called once per test instance, before any test method runs, because every test here
        // waits on network replies through run.
        AppRun.retrofitOnMainThread();
    }

    @Before
    public void freshSystemData() throws Exception {
        // ReturnSystemData keeps the first application context it is given; each test has a new one.
        Field f = ReturnSystemData.class.getDeclaredField("singletonInstance");
        f.setAccessible(true);
        // The field is static, so set is given a null target; the next getInstance call then
        // starts again from this test's application.
        f.set(null, null);
    }

    private static Bundle push(String... keysAndValues) {
        Bundle b = new Bundle();
        // Every bundle carries a from key, as a message from the push host does. The remaining
        // arguments are alternating key and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        b.putString("from", "hiddentag-push");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            b.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return b;
    }

    private static String euckr(String s) throws Exception {
        // Percent-encodes the EUC-KR bytes of s. The assertions expect the decoded text in the
        // notification, so the service must decode title and content the same way.
        return URLEncoder.encode(s, "EUC-KR");
    }

    /** The push host hands the message to the service with the user's notification switch on or off (null: as the app left it). */
    private Notification deliver(Boolean pushInfo, Bundle message) {
        // null leaves push_info untouched, so a switch that an earlier splash run turned on stays
        // on.
        if (pushInfo != null) SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(app, "push_info", pushInfo);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(message));
        // The service posts under id 1000. This returns null when nothing was posted, which the
        // switch-off test relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
    }

    private static Intent tapped(Notification n) {
        Intent[] saved = shadowOf(n.contentIntent).getSavedIntents();
        // The intent that the notification's PendingIntent would start; the last saved one is
        // taken.
        return saved[saved.length - 1];
    }

    /** Tapping the notification: the splash it opens, then the main screen the splash opens. */
    private HiddenTagMain tap(Notification n) throws Exception {
        AppRun.grantAllPermissions();
        n.contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Whatever screen the push leads to, the tap opens the splash first.
        assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
        IntroActivity intro = run.launch(IntroActivity.class, open);
        // Waits up to 15 s for the splash to finish, then follows the activity it started; the
        // cast fails if that activity is not the main screen.
        assertTrue(run.runUntil(15000, intro::isFinishing));
        return (HiddenTagMain) run.followNext();
    }

    private int historyRows(String title) {
        SQLiteDatabase db = SmartHologramDBHelper.getInstance(app).getWritableDatabase();
        // Creating the table first makes the count 0, not a query error, when the service never
        // wrote a row.
        SmartHologramDBHelper.createPushHistoryTable(db);
        Cursor c = db.query("push_history_table", new String[]{"url"}, "title = ?", new String[]{title}, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private PushPopup lastPushPopup() {
        PushPopup popup = null;
        // getShownDialogs keeps every dialog shown in the test, in order, so this returns the
        // newest PushPopup, or null if there is none. Comparing the result with an earlier popup
        // tells whether a new one appeared.
        for (Object d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PushPopup) popup = (PushPopup) d;
        }
        return popup;
    }

    @Test
    public void aPushShowsTheNotificationSavesItAndItsTapOpensThePushPopup() throws Exception {
        // a fresh install: the first start from the launcher turns the notifications on
        AppRun.grantAllPermissions();
        IntroActivity first = run.launch(IntroActivity.class, new Intent());
        assertTrue(run.runUntil(15000, first::isFinishing));
        // gu_bun 1 with a url: the kind of push that sets push_badge and scan_new below and leads
        // to the push popup on tap.
        Notification n = deliver(null, push("title", euckr("새 히든태그"), "content", euckr("스캔 이벤트가 열렸습니다"),
                "gu_bun", "1", "id", "11", "url", "https://www.qrcheck.example/event/11"));
        assertEquals("새 히든태그", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("스캔 이벤트가 열렸습니다", n.extras.getString(Notification.EXTRA_TEXT));
        // One push gives exactly one history row, found here by its decoded title.
        assertEquals(1, historyRows("새 히든태그"));
        assertTrue(SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(app, "push_badge"));
        assertTrue(SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(app, "scan_new"));

        HiddenTagMain main = tap(n);
        // The drawer shows the push badge and the push's text.
        MainMenuActivity menu = (MainMenuActivity) main.getFragmentManager().findFragmentById(R.id.main_menu);
        main.findViewById(R.id.main_menu_button).performClick();
        // Runs 600 ms of frames so that the drawer has finished opening before its views are read.
        AppRun.frames(main, 600);
        assertEquals(android.view.View.VISIBLE, menu.getView().findViewById(R.id.push_badge).getVisibility());
        assertTrue(AppRun.texts(menu.getView()).contains("스캔 이벤트가 열렸습니다"));
        // The main screen opened by the tap shows a PushPopup carrying the push's content.
        PushPopup popup = lastPushPopup();
        assertNotNull(popup);
        assertTrue(AppRun.texts(popup.getWindow().getDecorView()).contains("스캔 이벤트가 열렸습니다"));
        AppRun.shot(popup.getWindow().getDecorView(), "push-popup");

        // "다시 보지 않기" ticked, then closed: no more push popups.
        popup.findViewById(R.id.check_msg).performClick();
        popup.findViewById(R.id.btn_popup_close).performClick();
        assertFalse(popup.isShowing());
        // Ticking the box before closing clears push_popup_visible for later pushes.
        assertFalse(SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(app, "push_popup_visible"));
    }

    @Test
    public void anAdPopupTickedNotToShowTodayStaysAwayThatDay() throws Exception {
        // gu_bun 8 with term 1 makes the popup's checkbox label read do_not_today_show instead of
        // the never-again text.
        Notification n = deliver(true, push("title", euckr("광고"), "content", euckr("봄 세일"), "gu_bun", "8", "id", "31", "term", "1"));
        tap(n);
        PushPopup popup = lastPushPopup();
        assertEquals(app.getString(R.string.do_not_today_show), ((android.widget.TextView) popup.findViewById(R.id.check_msg_textview)).getText().toString());
        popup.findViewById(R.id.check_msg).performClick();
        popup.findViewById(R.id.btn_popup_close).performClick();

        // the same ad's notification tapped again that day: no popup
        tap(n);
        // Getting the same PushPopup object back means the second tap showed no new popup.
        assertEquals(popup, lastPushPopup());
    }

    @Test
    public void aNewTokenIsTheDeviceTheSettingsAndThePromotionApiSend() throws Exception {
        // nanoTime makes the token new on every run, so the server record read below can only come
        // from this test.
        String token = "fcm-token-" + System.nanoTime();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken(token);
        // onNewToken stores the token under channelId, the device key that the settings screen
        // sends.
        assertEquals(token, SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(app, "channelId"));

        // The settings' switch sends the push settings of this device (noticeDevice.asp, device=token).
        AppRun.grantAllPermissions();
        // introCheck is cleared by hand because the main screen is launched directly here, with no
        // splash before it.
        IntroActivity.introCheck = false;
        // The same user number the promotion request below asks about.
        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(app, "user_master_no", "7401");
        HiddenTagMain main = run.launch(HiddenTagMain.class, new Intent(app, HiddenTagMain.class));
        MainMenuActivity menu = (MainMenuActivity) main.getFragmentManager().findFragmentById(R.id.main_menu);
        main.findViewById(R.id.main_menu_button).performClick();
        AppRun.frames(main, 600);
        menu.getView().findViewById(R.id.myMenuSetting).performClick();
        settingActivity settings = (settingActivity) run.followNext();
        android.widget.Switch info = settings.findViewById(R.id.infopush_switch);
        info.performClick();
        // Waits up to 10 s for the switch to become clickable again after the click.
        assertTrue(run.runUntil(10000, info::isClickable));
        // Reads back what the server keeps for device=token, posted as UTF-8 form data.
        JSONObject kept = new JSONObject(AppRun.post("https://www.qrcheck.example/noticeDevice.asp",
                ("device=" + token).getBytes(StandardCharsets.UTF_8)));
        // Compares against the switch's state after the click, so the test holds whichever way the
        // setting started.
        assertEquals(info.isChecked() ? "1" : "0", kept.getString("info_push_onoff"));

        // The main screen gave the promotion API the token for the user; the promotions it pushes are then in the user's push list.
        PromotionListCountResModel[] counts = {null};
        // The one-element array lets the lambda hand the reply out. Both callbacks return null, as
        // their result type requires, and the error callback does nothing, so a failed call shows
        // up only as the wait timing out.
        new CommonPromotionAPIClass().getPromotionListCont(new PromotionListCountReqModel(7401, 2), r -> { counts[0] = r; return null; }, (c, m) -> null);
        assertTrue(run.runUntil(15000, () -> counts[0] != null));
        // Entry 2 of the returned list must report a count of 22 for user 7401.
        assertEquals(22, counts[0].getData().getList().get(2).getCnt());
    }

    @Test
    public void aPromotionPushOpensItsPageFromTheMainScreen() throws Exception {
        // A promotion push has title and body instead of content, and path instead of url, and
        // none of it is EUC-KR encoded.
        Notification n = deliver(true, push("is_promotion", "true", "title", "Visit event", "body", "Visit and win",
                "path", "https://promotion.example:8080/event/3"));
        assertEquals("Visit event", n.extras.getString(Notification.EXTRA_TITLE));
        // The tap intent carries isPromotionNoti, which leads the main screen to open the path.
        assertTrue(tapped(n).getBooleanExtra("isPromotionNoti", false));
        assertTrue(SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(app, "save_push_fcm"));

        HiddenTagMain main = tap(n);
        // The main screen, not the splash, starts the promotion page and passes the push's path as
        // its url extra.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertisePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://promotion.example:8080/event/3", page.getStringExtra("url"));
    }

    @Test
    public void anAdNotificationOpensItsUrlInsteadOfThePushPopup() {
        AppRun.grantAllPermissions();
        // The popup is switched on here, so the absence of any PushPopup below shows that the ad
        // page took its place.
        SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(app, "push_popup_visible", true);
        // The intent an ad notification's tap would start, built by hand: isAdNotification set to
        // Y, plus the title and the url.
        Intent open = new Intent(app, IntroActivity.class).putExtra("isAdNotification", "Y")
                .putExtra("title", "Spring sale").putExtra("url", "https://www.qrcheck.example/event/11");
        IntroActivity intro = run.launch(IntroActivity.class, open);
        assertTrue(run.runUntil(15000, intro::isFinishing));
        HiddenTagMain main = (HiddenTagMain) run.followNext();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertisePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.qrcheck.example/event/11", page.getStringExtra("url"));
        for (Object d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof PushPopup);
        }
    }

    @Test
    public void theSwitchOffShowsNothingAndTheNotificationPartStandsInForAMissingTitle() throws Exception {
        // With the switch off, no notification is posted and no history row is written.
        assertNull(deliver(false, push("title", euckr("꺼진 알림"), "content", euckr("보이지 않음"), "gu_bun", "1")));
        assertEquals(0, historyRows("꺼진 알림"));

        // Without title and content keys, the notification takes the message's gcm.notification
        // title and body, which are given unencoded.
        Notification n = deliver(true, push("gcm.notification.title", "Notice title", "gcm.notification.body", "Notice body", "gu_bun", "1"));
        assertEquals("Notice title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Notice body", n.extras.getString(Notification.EXTRA_TEXT));

        // the running service, after a promotion push: a push with the notification part alone is an ordinary one with its own text
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(push("is_promotion", "true", "title", "Visit event", "body", "Visit and win",
                "path", "https://promotion.example:8080/event/3")));
        service.onMessageReceived(new RemoteMessage(push("gcm.notification.title", "Next title", "gcm.notification.body", "Next body")));
        // Every push reuses id 1000, so this reads the latest notification.
        Notification next = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
        assertEquals("Next title", next.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Next body", next.extras.getString(Notification.EXTRA_TEXT));
        // The earlier promotion push on the same service instance left no promotion flag on this
        // one.
        assertFalse(tapped(next).getBooleanExtra("isPromotionNoti", false));
    }

    @Test
    public void aNoticePushSetsTheNoticeBadgeWithoutPopupAndNoUrlIsKeptAsNull() throws Exception {
        // gu_bun 2, sent without a url.
        deliver(true, push("title", euckr("공지"), "content", euckr("점검 안내"), "gu_bun", "2"));
        assertTrue(SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(app, "notice_new"));
        assertFalse(SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(app, "push_popup_visible"));
        assertEquals(2, SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(app, "gubun"));
        // A missing url is saved as the four-letter string null, in the preferences and in the
        // history row alike.
        assertEquals("null", SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(app, "url"));
        SQLiteDatabase db = SmartHologramDBHelper.getInstance(app).getWritableDatabase();
        Cursor c = db.query("push_history_table", new String[]{"url"}, "title = ?", new String[]{"공지"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("null", c.getString(0));
        c.close();
    }

    @Test
    public void aPromotionPushWithoutPathIsNoPromotionOnTap() {
        Notification n = deliver(true, push("is_promotion", "true", "title", "Visit event", "body", "Visit and win"));
        assertEquals("Visit event", n.extras.getString(Notification.EXTRA_TITLE));
        // The default passed is true, so the test passes only if the extra is present and false.
        assertFalse(tapped(n).getBooleanExtra("isPromotionNoti", true));
        // A missing path is passed on as a single space.
        assertEquals(" ", tapped(n).getStringExtra("path"));
    }
}
