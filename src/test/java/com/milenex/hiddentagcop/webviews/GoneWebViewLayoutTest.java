/*
 * Opens GoneWebViewLayout from the main screen's drawer and drives its web view client and context
 * menu by hand. The tests check where links go, the SSL prompt, how load errors close the screen
 * and how a long-pressed image is saved. openFromDrawer clicks a drawer item and returns the
 * screen that click started. client returns the screen's shadowed WebViewClient, and next returns
 * the next intent the screen started. Each call to next takes one intent off the queue, so each
 * check must come right after the link that started it.
 */
package com.milenex.hiddentagcop.webviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.TextView;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.menu.Drawer;
import com.milenex.hiddentagcop.popup.SslAlertPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/** The web screen of the drawer's pages: its link routing, SSL popup, errors and image download. */
@RunWith(RobolectricTestRunner.class)
public class GoneWebViewLayoutTest {
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();

    /** A drawer page (the item's click handler builds the intent) opened from the main screen. */
    private GoneWebViewLayout openFromDrawer(int item) {
        Drawer.open(run).getView().findViewById(item).performClick();
        return (GoneWebViewLayout) run.followNext();
    }

    private WebViewClient client(GoneWebViewLayout page) {
        return shadowOf(page.getWebView()).getWebViewClient();
    }

    private Intent next(GoneWebViewLayout page) {
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void linksRouteToTheirScreens() {
        GoneWebViewLayout page = openFromDrawer(R.id.myInfoActivityCon);
        WebView web = page.getWebView();
        // the pages of the portal stay in this screen
        assertFalse(client(page).shouldOverrideUrlLoading(web, "https://www.qrportal.example/mypageHistory.asp?user_no=1"));
        // true means the app took the link: a store link opens StoreWebViewLayout with the url as
        // its extra.
        assertTrue(client(page).shouldOverrideUrlLoading(web, "https://www.hiddentagstore.example/item/1"));
        Intent store = next(page);
        assertEquals(StoreWebViewLayout.class.getName(), store.getComponent().getClassName());
        assertEquals("https://www.hiddentagstore.example/item/1", store.getStringExtra("url"));
        // Other portal pages, such as the event pages, go to AdvertisePageActivity.
        assertTrue(client(page).shouldOverrideUrlLoading(web, "https://www.qrportal.example/event/news.jsp"));
        Intent other = next(page);
        assertEquals(AdvertisePageActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("https://www.qrportal.example/event/news.jsp", other.getStringExtra("url"));
        // other apps' links go to those apps
        assertTrue(client(page).shouldOverrideUrlLoading(web, "market://details?id=com.kakao.talk"));
        assertEquals(Intent.ACTION_VIEW, next(page).getAction());
        // A mailto link becomes an ACTION_SENDTO intent.
        assertTrue(client(page).shouldOverrideUrlLoading(web, "mailto:help@qrportal.example"));
        assertEquals(Intent.ACTION_SENDTO, next(page).getAction());
    }

    @Test
    public void sslErrorAsksBeforeGoingOn() {
        GoneWebViewLayout page = openFromDrawer(R.id.with);
        // answer[0] records proceed and answer[1] records cancel; the array lets the anonymous
        // handler write them.
        boolean[] answer = {false, false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = true;
            }

            @Override
            public void cancel() {
                answer[1] = true;
            }
        };
        // An untrusted-certificate error with no certificate object; the client responds with
        // SslAlertPopup showing the txt_ssl text.
        client(page).onReceivedSslError(page.getWebView(), handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://www.qrportal.example/"));
        SslAlertPopup popup = (SslAlertPopup) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.txt_ssl), ((TextView) popup.findViewById(R.id.ssl_text)).getText().toString());
        popup.findViewById(R.id.ssl_btn_cance).performClick();
        // The cancel button reached the handler's cancel and not proceed, and the popup closed.
        assertTrue(answer[1] && !answer[0]);
        assertFalse(popup.isShowing());
    }

    @Test
    public void loadErrorsShowWhatWentWrongAndClose() {
        GoneWebViewLayout page = openFromDrawer(R.id.with);
        WebView web = page.getWebView();
        client(page).onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://www.qrportal.example/");
        // The failed page is replaced with about:blank, and an alert shows the error's
        // description.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("net::ERR_NAME_NOT_RESOLVED", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the OK click queued before the screen is checked for finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        GoneWebViewLayout again = openFromDrawer(R.id.with);
        // An HTTP 500 reply gives a donotcer toast, and the screen finishes at once without a
        // dialog.
        client(again).onReceivedHttpError(again.getWebView(), null, new WebResourceResponse("text/html", "utf-8", 500, "Server Error", null, null));
        assertEquals(app.getString(R.string.donotcer), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void contactPageImagesDownload() throws Exception {
        GoneWebViewLayout page = openFromDrawer(R.id.with);
        WebView web = page.getWebView();
        // The hit test reports that the press landed on an image at this url, which the context
        // menu then uses.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "https://www.qrportal.example/match/cola.png"));
        // the menu a long press on the page's image opens
        ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(Context.class).newInstance(page);
        page.onCreateContextMenu(menu, web, null);
        assertEquals("Image Download", menu.getItem(0).getTitle().toString());
        // Item id 1 is the Image Download entry. The save completes asynchronously, so the toast
        // is polled for up to 10 s.
        menu.performIdentifierAction(1, 0);
        assertTrue(run.runUntil(10000, () -> "Image saved.".equals(ShadowToast.getTextOfLatestToast())));
        // The image is saved under Pictures/HiddenTag on external storage, and one download gives
        // exactly one file there.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/HiddenTag");
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // The file is named Screenshot_ plus eight digits and ends in .jpg, even though the source
        // is a png.
        assertTrue(saved[0].getName().matches("Screenshot_\\d{8}\\.jpg"));
        // Its length equals that of the file at the image's path under stubs/server.
        assertEquals(new File("stubs/server/match/cola.png").length(), saved[0].length());
    }
}
