/*
 * Drives HistoryDetailActivity under Robolectric and checks what it shows for a record and which
 * intent its action button starts for each kind of contents string. It also checks how warnings
 * are reported and how a business card is shown. The open helper builds the intent a history row's
 * tap would send, and pressAction clicks the action button, accepts a save dialog if one is
 * showing, then returns the next started activity. The first test reaches the detail through the
 * real history list instead of open. Rows seeds the database, and setUp empties both tables before
 * every test.
 */
package com.milenex.hiddentagcop.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.MainMenuWebViewClient;
import com.milenex.hiddentagcop.result.qnaWebView;
import com.milenex.hiddentagcop.utills.ConvertData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;
import com.milenex.hiddentagcop.webviews.GoneWebViewLayout;
import com.milenex.hiddentagcop.webviews.WebViewJSInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One history record in full (opened from a row of the scan history), its action button and web views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppRun.PostingWebView.class)
public class HistoryDetailActivityTest {
    /**
     * JUnit builds a new test object for each test method, so every test gets its own launcher and
     * no activity carries over.
     */
    private final AppRun run = new AppRun();
    /**
     * The application context resolves the string resources in the assertions and is the context
     * the database and preference helpers write to.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The detail as a history row's tap opens it (HistoryActivity.moveDetailPage's intent). */
    private HistoryDetailActivity open(int codeType, String time, String contents, String gps) {
        Intent i = new Intent(app, HistoryDetailActivity.class);
        // The image extra is an 8x8 solid bitmap turned into bytes; no assertion depends on its
        // colour.
        i.putExtra("g_image", ConvertData.convertbitmapToByteArray(Rows.image(0xff3366cc)));
        // Tests pass either a millisecond string from Rows.now or a dotted date-time string, and
        // the latter goes with the positive code types 3 and 5.
        i.putExtra("g_uniqtime", time);
        i.putExtra("g_contents", contents);
        // With code type -1 the contents are an "&&"-separated string with a prefix such as
        // vcard=, email= or iqr=; types 3 and 5 carry the other formats used below.
        i.putExtra("g_codetype", codeType);
        i.putExtra("g_gpsdata", gps);
        // run.launch starts the activity with this intent and returns it, so its views can be
        // queried at once.
        return run.launch(HistoryDetailActivity.class, i);
    }

    @Before
    public void setUp() {
        // Dropping both tables first keeps rows from an earlier test out of this test's list order
        // and counts.
        Rows.clear(app);
    }

    private static String text(HistoryDetailActivity d, int id) {
        TextView t = d.findViewById(id);
        // A hidden label reads as "", so a matching text only passes an assertion while the label
        // is VISIBLE.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    private static Intent pressAction(HistoryDetailActivity d) {
        // bottom_btn_area2 is the action button; for some record types it first shows a
        // confirmation dialog instead of starting anything.
        d.findViewById(R.id.bottom_btn_area2).performClick();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be one left from an earlier press in the same test, so only one
        // still showing is accepted.
        if (save != null && save.isShowing()) {
            save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the work the positive button posts, so the activity it
            // starts is recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getNextStartedActivity removes the intent from the shadow's queue, so each press returns
        // its own intent, or null if nothing started.
        return shadowOf(d).getNextStartedActivity();
    }

    @Test
    public void aScanFromTheHistoryListShowsItsRecordWithTheResultPageAndTheSideMenu() {
        // Seeds one genuine scan of serial 164202 through the result screen, which also has its
        // result page recorded for this device.
        Rows.scanToResult(run, app, "164202");
        // mytag is the drawer entry that opens the history list.
        Rows.main(run, app).findViewById(R.id.mytag).performClick();
        HistoryActivity history = (HistoryActivity) run.followNext();
        // The list loads asynchronously, and the progress view turning GONE is the sign it has
        // finished, waited on for up to 15 seconds.
        assertTrue(run.runUntil(15000, () -> history.findViewById(R.id.progress_down).getVisibility() == View.GONE));
        // A condition that never holds just runs the loopers for 300 ms, letting the list lay out
        // its rows before getChildAt(0) is read.
        run.runUntil(300, () -> false);
        ListView list = history.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        HistoryDetailActivity d = (HistoryDetailActivity) run.followNext();

        assertEquals(app.getString(R.string.txt_genuine), text(d, R.id.type_text));
        assertEquals(app.getString(R.string.txt_serial) + " 164202", text(d, R.id.contents2_text_title_01));
        // where the result screen's position puts the scan
        assertEquals(app.getString(R.string.txt_scan_address) + " 서울특별시", text(d, R.id.contents2_text_title_02));
        // With exactly one scan seeded, the count line reads the label, then " 1", then the unit
        // string.
        assertEquals(app.getString(R.string.txt_accumulate_scan_count) + " 1" + app.getString(R.string.txt_scan_count),
                text(d, R.id.contents2_text_title_03));
        // Saves a picture of the detail screen under this name; NATIVE graphics mode makes the
        // rendering real.
        AppRun.shot(d.getWindow().getDecorView(), "history-detail");

        WebView result = d.findViewById(R.id.webview_history);
        assertEquals(View.VISIBLE, result.getVisibility());
        // the result page the WebView is posted, as the replacement server answers it
        AppRun.PostingWebView posted = Shadow.extract(result);
        // The detail posts to the history landing page instead of loading a URL, so the URL and
        // body the shadow captured are what get checked.
        assertEquals("https://www.scanlabel.example/history_landing.asp", posted.postedUrl);
        // Sending the captured post again returns the page body, which must hold the verdict,
        // serial, company and category of the seeded scan.
        String page = AppRun.post(posted.postedUrl, posted.postedData);
        assertTrue(page, page.contains("<h1>Genuine</h1><p>164202</p><p>Sample Foods</p><p>food</p>"));
        WebView side = d.findViewById(R.id.title_container);
        // The side menu is a second WebView that loads a side-tab page by plain URL.
        assertTrue(shadowOf(side).getLastLoadedUrl().startsWith("https://www.scanlabel.example/appservice/maintab/tab/side/sidetab_"));
        assertTrue(shadowOf(side).getWebViewClient() instanceof MainMenuWebViewClient);
        // The JS bridge is registered under the name "Mobile", which the side page's scripts use.
        assertTrue(shadowOf(side).getJavascriptInterface("Mobile") instanceof WebViewJSInterface);
        // a link tapped in the side menu opens in the app's web screen
        shadowOf(side).getWebViewClient().shouldOverrideUrlLoading(side, "https://www.scanlabel.example/appservice/myinfo.jsp");
        // Calling the client directly, as a tapped link would, must start GoneWebViewLayout.
        assertEquals(GoneWebViewLayout.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachServerRecordTypeShowsItsKindAndItsButtonStartsTheRightApp() {
        // One Rows.now value serves every record below, since each is launched from its own intent
        // and none is written to the database.
        String t = Rows.now();
        // Fields split on "&&" land by position: the 7th ("Kim") becomes the name, the 9th
        // ("010-333") the phone and the 5th the email of the contact insert.
        Intent card = pressAction(open(-1, t, "vcard=Acme&&02-111&&02-222&&http://acme.example&&kim@acme.example&&Seoul&&Kim&&memo&&010-333", ""));
        assertEquals(Intent.ACTION_INSERT, card.getAction());
        assertEquals("Kim", card.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("010-333", card.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("kim@acme.example", card.getStringExtra(ContactsContract.Intents.Insert.EMAIL));

        HistoryDetailActivity mail = open(-1, t, "email=kim@acme.example&&", "");
        assertEquals(app.getString(R.string.title_email), text(mail, R.id.type_text));
        assertEquals("mailto:kim@acme.example", pressAction(mail).getDataString());

        HistoryDetailActivity gps = open(-1, t, "gps=37.5&&127.0", "");
        // The two fields 37.5 and 127.0 are joined with a comma into the q parameter of a maps
        // link.
        assertEquals("http://maps.google.com/maps?q=37.5,127.0", pressAction(gps).getDataString());

        Intent dial = pressAction(open(-1, t, "tel=010-1234&&", ""));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-1234", dial.getDataString());

        // The first field becomes the smsto number and the second the sms_body extra.
        Intent sms = pressAction(open(-1, t, "sms=010-9876&&hello", ""));
        assertEquals("smsto:010-9876", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));

        HistoryDetailActivity msg = open(-1, t, "message=just text&&", "");
        // A message record shows its text after the title and " : ".
        assertEquals(app.getString(R.string.title_message) + " : just text", text(msg, R.id.contents2_text_title_01));

        // An iqr record whose second field is a link is labelled URL instead of with a verdict.
        HistoryDetailActivity url = open(-1, t, "iqr=0&&http://site.example/p&&Seoul&&3&&Acme&&7&&food", "");
        assertEquals("URL", text(url, R.id.type_text));

        // an older record of a plain URL, with no serial: its button opens the questions page
        Intent qna = pressAction(open(3, "2024.05.01-10:20:30", "Rurl:http://site.example/p;code:3", ""));
        // Code type 3 with contents in the Rurl:...;code: form goes to qnaWebView.
        assertEquals(qnaWebView.class.getName(), qna.getComponent().getClassName());
    }

    @Test
    public void aWarningIsReportedThroughTheReportPage() {
        String t = Rows.now();
        // iqr=1 shows as a warning; the gps extra is the same non-empty value Rows.scan stores.
        HistoryDetailActivity warn = open(-1, t, "iqr=1&&164203&&Seoul&&12&&Sample Foods&&3&&food", "9@9,9@9");
        assertEquals(app.getString(R.string.warning), text(warn, R.id.type_text));
        // For a warning, the count line shows the max-count string in place of a number.
        assertEquals(app.getString(R.string.txt_accumulate_scan_count) + " " + app.getString(R.string.txt_max_scan_count),
                text(warn, R.id.contents2_text_title_03));
        // button_event is the report button on a warning.
        warn.findViewById(R.id.button_event).performClick();
        // The report page may start only after the loopers run, so the test polls with peek, which
        // leaves the intent queued for getNextStartedActivity.
        assertTrue(run.runUntil(10000, () -> shadowOf(warn).peekNextStartedActivity() != null));
        Intent report = shadowOf(warn).getNextStartedActivity();
        assertEquals(AdvertisePageActivity.class.getName(), report.getComponent().getClassName());
        // With a position, the url extra is the report start page and the request body goes in the
        // post extra as a data= field.
        assertEquals("https://www.scanlabel.example/report_start.rep", report.getStringExtra("url"));
        assertTrue(report.getStringExtra("post").startsWith("data="));

        // without a position the report page is the fixed one; without a network, the network check
        HistoryDetailActivity nogps = open(-1, t, "iqr=2&&164204&&&&1&&&&4&&food", "");
        nogps.findViewById(R.id.button_event).performClick();
        assertEquals(app.getString(R.string.report_url), shadowOf(nogps).getNextStartedActivity().getStringExtra("url"));
        // Clearing the active network makes the next click on the earlier warning screen show the
        // network-check dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        warn.findViewById(R.id.button_event).performClick();
        assertEquals(app.getString(R.string.please_chek_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

    }

    /**
     * An NVcard record: a JSON body after the prefix, whose en, ko, cn and jp flags say which
     * language versions exist and whose kakaoid and lineid fill the messenger rows.
     */
    private static final String CARD = "NVcard{\"en\":1,\"ko\":1,\"cn\":0,\"jp\":0,\"company\":\"Acme\","
            + "\"enname\":\"Kim Min\",\"enpart\":\"Sales\",\"enposition\":\"Manager\",\"enduty\":\"Lead\",\"enaddress\":\"Seoul\","
            + "\"enemail\":\"min@acme.example\",\"entel\":\"02-100\",\"enfax\":\"02-101\",\"enmobile\":\"010-100\","
            + "\"koname\":\"김민\",\"kopart\":\"영업\",\"koposition\":\"과장\",\"koduty\":\"팀장\",\"koaddress\":\"서울\","
            + "\"koemail\":\"min@acme.example\",\"kotel\":\"02-100\",\"kofax\":\"02-101\",\"komobile\":\"010-100\","
            + "\"kakaoid\":\"minkakao\",\"lineid\":\"minline\"}";

    @Test
    public void aBusinessCardSwitchesLanguageCopiesMessengerIdsAndSavesTheContact() {
        // save_lang set to ko makes the card open in Korean, so the first label and value come
        // from the ko fields.
        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(app, "save_lang", "ko");
        HistoryDetailActivity d = open(5, "2024.05.01-10:20:30", CARD, "");
        assertEquals("이름", text(d, R.id.contents_text_title_01));
        assertEquals("김민", text(d, R.id.contents_text_contents_01));
        // With jp set to 0, the Japanese button's container is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.jp_btn_con).getVisibility());

        // en_btn redraws the same rows from the en fields.
        d.findViewById(R.id.en_btn).performClick();
        assertEquals("Name", text(d, R.id.contents_text_title_01));
        assertEquals("Kim Min", text(d, R.id.contents_text_contents_01));
        AppRun.shot(d.getWindow().getDecorView(), "history-detail-card");

        // The row for kakaoid copies the id, shows the copy_id toast and opens that messenger
        // app's store listing.
        d.findViewById(R.id.contents_text_contents_11).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("minkakao", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_id), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.kakao.talk", shadowOf(d).getNextStartedActivity().getDataString());
        // The row for lineid does the same with its id and its own store listing.
        d.findViewById(R.id.contents_text_contents_12).performClick();
        assertEquals("minline", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("market://details?id=jp.naver.line.android", shadowOf(d).getNextStartedActivity().getDataString());

        // After the switch to English, the saved contact takes the en name together with the
        // company.
        Intent save = pressAction(d);
        assertEquals(Intent.ACTION_INSERT, save.getAction());
        assertEquals("Kim Min", save.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Acme", save.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
    }
}
