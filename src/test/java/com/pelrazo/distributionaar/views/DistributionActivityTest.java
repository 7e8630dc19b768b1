/*
 * Robolectric tests of DistributionActivity, each reached through DistRun.openPortal. They call
 * the "Mobile" bridge methods by reflection, fire the back key, and call the WebView's clients
 * directly with made-up errors, window requests and file choosers, then check the intents,
 * dialogs, permission requests and finishing state that follow. History is built with the shadow's
 * pushEntryToHistory, and the shadow's goBack invocation count shows whether the portal went back.
 * All tests but mediaPermissionRefused grant every permission first, so no permission request gets
 * in the way.
 */
package com.pelrazo.distributionaar.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.milenex.hiddentagcop.AppRun;
import com.pelrazo.distributionaar.DistRun;
import com.pelrazo.distributionaar.R;
import com.pelrazo.distributionaar.views.barcodescan.NewBarcodeScannerActivity;
import com.pelrazo.distributionaar.views.dialog.ClosePopup;
import com.pelrazo.distributionaar.views.qrscan.QRCustomScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The distribution portal: its login page, the "Mobile" bridge, back key, popups, file chooser, errors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DistributionActivityTest {

    /**
     * The portal's login page; the tests expect it to be loaded, and push it into the history as
     * the first entry.
     */
    private static final String LOGIN = "https://www.service.example/mobile/login/mlogin.rdi";

    /** The drawer's Distribution entry opens the portal on its login page, in the language the app's setting holds. */
    @Test
    public void drawerEntryOpensLoginPage() {
        AppRun run = new AppRun();
        AppRun.grantAllPermissions();
        // Restored in finally so that a change of the default Locale made by the language setting
        // cannot leak into later tests, even when opening fails.
        java.util.Locale before = java.util.Locale.getDefault();
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("setting_language", "ko").commit();
        DistributionActivity portal;
        try {
            portal = DistRun.openPortal(run);
        } finally {
            java.util.Locale.setDefault(before);
        }
        WebView web = portal.findViewById(R.id.webview);
        // The language from "setting_language" is appended as the lang query parameter.
        assertEquals(LOGIN + "?lang=ko", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getJavascriptInterface("Mobile") != null);
        // With all permissions granted, the portal requests none.
        assertNull(shadowOf(portal).getLastRequestedPermission());
        AppRun.shot(portal.getWindow().getDecorView(), "dist-portal");
    }

    /** What the pages call: ClosePopup back to the app, the scanner choice with its extras, pageBack, csvDownload. */
    @Test
    public void bridgeCalls() throws InterruptedException {
        AppRun run = new AppRun();
        AppRun.grantAllPermissions();
        DistributionActivity portal = DistRun.openPortal(run);

        DistRun.callBridge(portal, "csvDownload", "delivery.csv");
        assertFalse(portal.isFinishing());

        // The three arguments become the pageCnt, member_no and member_id extras of the scanner
        // the user picks.
        DistRun.callBridge(portal, "outDistribution", "1", "7", "tester");
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.shot(AppRun.latestDialog().getWindow().getDecorView(), "dist-portal-choice");
        DistRun.chooseScanner(false);
        Intent barcode = shadowOf(portal).getNextStartedActivity();
        assertEquals(NewBarcodeScannerActivity.class.getName(), barcode.getComponent().getClassName());
        assertEquals("1", barcode.getStringExtra("pageCnt"));
        assertEquals("7", barcode.getStringExtra("member_no"));
        assertEquals("tester", barcode.getStringExtra("member_id"));

        // The two-argument form leaves member_id as an empty string.
        DistRun.callBridge(portal, "outDistribution", "2", "8");
        DistRun.chooseScanner(true);
        Intent qr = shadowOf(portal).getNextStartedActivity();
        assertEquals(QRCustomScannerActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("2", qr.getStringExtra("pageCnt"));
        assertEquals("8", qr.getStringExtra("member_no"));
        assertEquals("", qr.getStringExtra("member_id"));

        // a page's call comes on the WebView's bridge thread: the choice still opens on the main one
        Thread bridge = new Thread(() -> DistRun.callBridge(portal, "outDistribution", "0", "9", "other"));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        DistRun.chooseScanner(false);
        assertEquals("9", shadowOf(portal).getNextStartedActivity().getStringExtra("member_no"));

        DistRun.callBridge(portal, "goToHiddenTag");
        Dialog close = AppRun.latestDialog();
        assertTrue(close instanceof ClosePopup);
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.shot(close.getWindow().getDecorView(), "dist-portal-close");
        // Cancel only closes the popup; the portal stays open.
        DistRun.press(close, R.id.btn_cencel);
        assertFalse(close.isShowing());
        assertFalse(portal.isFinishing());
        DistRun.callBridge(portal, "goToHiddenTag");
        // OK on a second ClosePopup finishes the portal and returns to the app.
        DistRun.press(AppRun.latestDialog(), R.id.btn_ok);
        assertTrue(portal.isFinishing());

        DistributionActivity second = DistRun.openPortal(run);
        WebView web = second.findViewById(R.id.webview);
        // Two history entries, with the list page on top.
        shadowOf(web).pushEntryToHistory(LOGIN);
        shadowOf(web).pushEntryToHistory("https://www.service.example/mobile/inout/list.rdi");
        DistRun.callBridge(second, "pageBack");
        shadowOf(Looper.getMainLooper()).idle();
        // The first pageBack goes back one page.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        DistRun.callBridge(second, "pageBack");
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the first entry, pageBack finishes the portal.
        assertTrue(second.isFinishing());
    }

    /** Back goes back a page; on the main page, or with no history, it offers ClosePopup instead. */
    @Test
    public void backKey() {
        AppRun run = new AppRun();
        AppRun.grantAllPermissions();
        DistributionActivity portal = DistRun.openPortal(run);
        WebView web = portal.findViewById(R.id.webview);

        // With no history, back offers ClosePopup.
        portal.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(AppRun.latestDialog() instanceof ClosePopup);
        DistRun.press(AppRun.latestDialog(), R.id.btn_cencel);

        shadowOf(web).pushEntryToHistory(LOGIN);
        shadowOf(web).pushEntryToHistory("https://www.service.example/mobile/main/main.rdi?lang=en");
        // On the main page, back still offers ClosePopup and does not go back.
        portal.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(AppRun.latestDialog() instanceof ClosePopup);
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        DistRun.press(AppRun.latestDialog(), R.id.btn_cencel);

        shadowOf(web).pushEntryToHistory("https://www.service.example/mobile/inout/list.rdi");
        // On any other page, back goes back once and the portal stays open.
        portal.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(portal.isFinishing());
    }

    /** A failed page gives way to about:blank and one error dialog; window.open gets a closable popup; the file chooser. */
    @Test
    public void webViewClients() {
        AppRun run = new AppRun();
        AppRun.grantAllPermissions();
        DistributionActivity portal = DistRun.openPortal(run);
        WebView web = portal.findViewById(R.id.webview);

        WebResourceError offline = new WebResourceError() {
            @Override
            public int getErrorCode() {
                // The error code of a failed host lookup, reported for the main frame below.
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        WebResourceRequest page = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(LOGIN);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return java.util.Collections.emptyMap();
            }
        };
        // Reported twice for the same page; the portal swaps in about:blank, and its error alert
        // is dismissed by OK.
        shadowOf(web).getWebViewClient().onReceivedError(web, page, offline);
        shadowOf(web).getWebViewClient().onReceivedError(web, page, offline);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        android.app.AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(portal.getString(R.string.network_error_3), shadowOf(error).getMessage().toString());
        error.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(error.isShowing());

        // The transport carries the child WebView back to the caller: onCreateWindow must fill it
        // and return true.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message open = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, open));
        Dialog popup = AppRun.latestDialog();
        assertTrue(popup != null && popup.isShowing());
        WebView child = transport.getWebView();
        assertTrue(child.getSettings().getJavaScriptEnabled());
        // The child's own chrome client closes the popup dialog on onCloseWindow.
        shadowOf(child).getWebChromeClient().onCloseWindow(child);
        assertFalse(popup.isShowing());

        // Holds Uri.EMPTY as a marker, so that a null later can only come from the portal
        // answering the first callback.
        Uri[][] first = {new Uri[]{Uri.EMPTY}};
        ValueCallback<Uri[]> pending = v -> first[0] = v;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, pending, null);
        Intent chooser = shadowOf(portal).getNextStartedActivityForResult().intent;
        // The chooser wraps a GET_CONTENT request for text files.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("text/*", pick.getType());
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> { }, null);
        // Opening a second chooser answers the still-pending first callback with null.
        assertNull(first[0]);
    }

    /** Refused media permission: the dialog explains; OK asks again, Cancel leaves the portal. */
    @Test
    public void mediaPermissionRefused() {
        AppRun run = new AppRun();
        // Permissions are not granted here, so opening the portal requests READ_MEDIA_IMAGES.
        DistributionActivity portal = DistRun.openPortal(run);
        assertEquals(android.Manifest.permission.READ_MEDIA_IMAGES, shadowOf(portal).getLastRequestedPermission().requestedPermissions[0]);
        // With the rationale flag set, a denial shows the explaining dialog.
        shadowOf(portal.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.READ_MEDIA_IMAGES, true);
        Object first = shadowOf(portal).getLastRequestedPermission();
        int code = shadowOf(portal).getLastRequestedPermission().requestCode;
        portal.onRequestPermissionsResult(code, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(portal.getString(R.string.permission_allow2), shadowOf(ask).getMessage().toString());
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK sends a new permission request, a different object from the first one.
        assertNotSame(first, shadowOf(portal).getLastRequestedPermission());
        portal.onRequestPermissionsResult(code, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        ask = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel after a second denial finishes the portal.
        ask.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(portal.isFinishing());
    }
}
