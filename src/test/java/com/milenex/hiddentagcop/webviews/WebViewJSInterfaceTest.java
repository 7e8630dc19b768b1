/*
 * Robolectric tests that drive the My info page by calling its "Mobile" bridge object directly, as
 * the page's script would, and then check the dialogs the app shows, the JavaScript it sends back
 * to the WebView, the shared preferences and the test server's user record. MyInfo opens the page
 * through an AppRun. mobile() reads the WebView from GoneWebViewLayout, so each test must first
 * open the page with MyInfo.open, or with openLogin followed by openFrom. Most steps are
 * asynchronous, so the tests poll with run.runUntil and then assert. The replacement.offline
 * system property is shared state: tearDown clears it after every test.
 */
package com.milenex.hiddentagcop.webviews;

import static com.milenex.hiddentagcop.webviews.MyInfo.lastJs;
import static com.milenex.hiddentagcop.webviews.MyInfo.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.main.myinfo.MyDatePickerDialog;
import com.milenex.hiddentagcop.popup.LogoutPopup;
import com.milenex.hiddentagcop.popup.PointEarnedPopup;
import com.milenex.hiddentagcop.popup.PointPopup;
import com.milenex.hiddentagcop.utills.ConvertData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The profile on the My info page: what the page calls on the bridge "Mobile" and what the app sends the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewJSInterfaceTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own AppRun.
     */
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Also cleared here so that a test failing before its own clearProperty cannot leave later
        // tests offline.
        System.clearProperty("replacement.offline");
    }

    /**
     * Valid only once the page has been opened, because GoneWebViewLayout.webview is static and is
     * set by that opening.
     */
    private static WebViewJSInterface mobile() {
        return MyInfo.mobile(GoneWebViewLayout.webview);
    }

    private static int points() {
        // The point count is stored as a string; parseInt throws if the preference is empty, so
        // call this only after the page is open.
        return Integer.parseInt(pref("user_schduled_point"));
    }

    private boolean pointPopup() {
        // Returns false if no showing PointPopup is the newest dialog within the time limit, so
        // assertTrue(pointPopup()) fails on a timeout instead of hanging.
        return run.runUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof PointPopup && ShadowDialog.getLatestDialog().isShowing());
    }

    private static AlertDialog alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null both when there is no alert and when the latest one has been dismissed, so a
        // poll on alert() != null waits for one that is visible.
        return d != null && d.isShowing() ? d : null;
    }

    /** The year picker: a year chosen, OK, then OK or cancel on "apply?". */
    private void pickBirthYear(int year, boolean apply) {
        mobile().updateBirthYear();
        MyDatePickerDialog picker = (MyDatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 and day 1 are only filler; the picker shows the year alone, and only the year is
        // checked afterwards.
        picker.updateDate(year, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker is itself the latest alert until the confirmation opens, so the wait skips it
        // and stops on the "apply?" alert.
        run.runUntil(300, () -> alert() != null && alert() != picker);
        assertEquals(app.getString(R.string.txt_will_you_apply), shadowOf(alert()).getMessage().toString());
        // Positive applies the year; negative declines it.
        alert().getButton(apply ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void genderEarnsItsFirstTimePointsOnce() {
        MyInfo.open(run);
        int before = points();
        // The first call sets the gender check flag to "1" and adds 100 points, shown by a
        // PointPopup.
        mobile().updateGender();
        assertTrue(pointPopup());
        assertEquals("1", pref("user_gender_check_yn"));
        assertEquals(before + 100, points());
        ShadowDialog.getLatestDialog().dismiss();

        mobile().updateGender();
        // The condition is never true, so this waits the full 2000 to let any late popup appear.
        run.runUntil(2000, () -> false);
        // The newest dialog is still the PointPopup dismissed above, so "not showing" proves the
        // second call opened no new one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before + 100, points());
    }

    @Test
    public void birthYearIsPickedAloneSentAndEarnsPointsOnce() throws Exception {
        MyInfo.open(run);
        int before = points();
        mobile().updateBirthYear();
        MyDatePickerDialog picker = (MyDatePickerDialog) ShadowDialog.getLatestDialog();
        // Takes a screenshot of the picker named "birth-year".
        AppRun.shot(picker.getWindow().getDecorView(), "birth-year");
        for (String field : new String[]{"month", "day"}) {
            // Looks up the platform's own spinner ids in the "android" package; both being GONE
            // leaves only the year spinner visible.
            View spinner = picker.getDatePicker().findViewById(Resources.getSystem().getIdentifier(field, "id", "android"));
            assertEquals(View.GONE, spinner.getVisibility());
        }
        assertEquals(app.getString(R.string.txt_select_the_birth_year), shadowOf(picker).getTitle().toString());
        picker.dismiss();

        // The first applied year goes to the page as setBirthYear, to the preferences and to the
        // server, and earns 100 points.
        pickBirthYear(1990, true);
        assertTrue(pointPopup());
        assertEquals("javascript:setBirthYear('1990')", lastJs(GoneWebViewLayout.webview));
        assertEquals("1990", pref("user_birthday"));
        assertEquals(before + 100, points());
        assertEquals("1990", MyInfo.serverUser().getString("user_birthyear"));
        ShadowDialog.getLatestDialog().dismiss();

        pickBirthYear(1985, true);
        // The boolean result is ignored; the assertion on the next line reports a timeout.
        run.runUntil(3000, () -> "1985".equals(MyInfo.serverUserOrNull("user_birthyear")));
        assertEquals("1985", MyInfo.serverUser().getString("user_birthyear"));
        // A second, different year updates the server without a popup and leaves the points at
        // before + 100.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PointPopup && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before + 100, points());
    }

    @Test
    public void birthYearNotAppliedOrWithTheServerDownIsNotKept() throws Exception {
        MyInfo.open(run);
        pickBirthYear(1970, false);
        // Waits the full second so that a declined pick has time to reach the server if it were
        // going to.
        run.runUntil(1000, () -> false);
        assertEquals("", MyInfo.serverUser().getString("user_birthyear"));

        // With this property set, applying the year must end in the "system is not" alert, and
        // nothing may be stored.
        System.setProperty("replacement.offline", "true");
        pickBirthYear(1971, true);
        assertTrue(run.runUntil(10000, () -> alert() != null
                && app.getString(R.string.hiddentag_system_is_not).equals(shadowOf(alert()).getMessage().toString())));
        assertEquals("", pref("user_birthday"));
        assertEquals("0", pref("user_birthday_check_yn"));
        // Cleared before serverUser is called, so the server can be read again for the last check.
        System.clearProperty("replacement.offline");
        assertEquals("", MyInfo.serverUser().getString("user_birthyear"));
    }

    @Test
    public void photoFromTheAlbumIsCroppedSentAs200x200AndEarnsPoints() throws Exception {
        GoneWebViewLayout info = MyInfo.open(run);
        int before = points();
        mobile().updateUserImg();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser is the photo album; the test clicks it next.
        assertEquals(app.getString(R.string.txt_photo_album), shadowOf(choose).getItems()[1].toString());
        shadowOf(choose).clickOnItem(1);
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.getAction());
        // A 640x480 PNG stands in for the picked photo; the crop request that follows must carry
        // it.
        Uri picked = Uri.fromFile(image("picked.png", 640, 480));
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));

        // the crop screen (com.canhub.cropper) gets the picked image with a square frame; its answer
        // is made here: the cropper can't decode under Robolectric (no EGL)
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri cropped = Uri.fromFile(image("cropped.jpg", 400, 400));
        // A rectangle covering the whole 400x400 cropped image, used as both crop rectangles of
        // the ActivityResult.
        Rect all = new Rect(0, 0, 400, 400);
        Intent result = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(picked, cropped, null, new float[0], all, 0, all, 1));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, result);

        assertTrue(pointPopup());
        assertEquals("1", pref("user_image_check_yn"));
        assertEquals(before + 100, points());
        // The preference holds the uploaded image as a string, which ConvertData turns back into a
        // bitmap; the 400x400 crop must arrive as 200x200.
        Bitmap sent = ConvertData.stringToBitMap(pref("user_image_bytearray"));
        assertEquals(200, sent.getWidth());
        assertEquals(200, sent.getHeight());
        // the server keeps the photo under the address it answered
        String address = MyInfo.serverUser().getString("user_img");
        assertEquals(address, pref("user_image"));
        // Fetches the address the server returned and decodes it, which proves the stored file is
        // the 200-pixel image.
        try (InputStream in = new URL(address).openStream()) {
            assertEquals(200, BitmapFactory.decodeStream(in).getWidth());
        }

        // the next start's main info brings the photo to the drawer
        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(app, "user_image", "");
        MyInfo.start(run);
        assertTrue(run.runUntil(15000, () -> address.equals(pref("user_image"))));
    }

    @Test
    public void viewingAContentEarnsItsPointsWithThePopup() throws Exception {
        MyInfo.open(run);
        // The server total is read before the call, because the content's points are checked
        // against the server and not against the preferences.
        int before = MyInfo.serverUser().getInt("total_point");
        mobile().callAppContent("501");
        assertTrue(run.runUntil(15000, () -> ShadowDialog.getLatestDialog() instanceof PointEarnedPopup && ShadowDialog.getLatestDialog().isShowing()));
        // AppRun.texts collects the popup's texts; the earned amount appears as "+100".
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("+100"));
        // Polled separately because the server total can update after the popup has already shown.
        assertTrue(run.runUntil(5000, () -> String.valueOf(before + 100).equals(MyInfo.serverUserOrNull("total_point"))));
    }

    /**
     * Writes a solid-colour bitmap of the given size into the cache directory: PNG when the name
     * ends in "png", JPEG at quality 100 otherwise. An existing file with that name is
     * overwritten.
     */
    private File image(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 80, 40));
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, o);
        }
        return f;
    }

    @Test
    public void myInfoAfterSignInAnswersGetUserInfoWithTheAccount() {
        AdvertisePageActivity login = MyInfo.openLogin(run);
        // Signs in with Kakao on the login page; the account preference turning to "KAKAO" shows
        // the server answered.
        MyInfo.mobile(login.getWebView()).loginkakao("");
        assertTrue(run.runUntil(10000, () -> pref("user_sns_login_account").equals("KAKAO")));
        // followNext gives the HiddenTagMain that the sign-in started, and My info is opened from
        // it.
        MyInfo.openFrom((HiddenTagMain) run.followNext(), run);
        mobile().getUserInfo();
        // Gives the bridge 300 to post its JavaScript before lastJs is read.
        run.runUntil(300, () -> false);
        assertEquals("javascript:setUserInfo('KAKAO')", lastJs(GoneWebViewLayout.webview));
    }

    @Test
    public void logoutResetsTheSignInAndReturnsToTheMainScreen() {
        AdvertisePageActivity login = MyInfo.openLogin(run);
        MyInfo.mobile(login.getWebView()).loginnaver("");
        assertTrue(run.runUntil(10000, () -> pref("user_login_yn").equals("Y")));
        GoneWebViewLayout info = MyInfo.openFrom((HiddenTagMain) run.followNext(), run);
        mobile().userLogout();
        // userLogout only shows a LogoutPopup; nothing is reset until OK is pressed.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof LogoutPopup);
        // Lets the popup lay out before the screenshot.
        run.runUntil(200, () -> false);
        AppRun.shot(popup.getWindow().getDecorView(), "logout");
        popup.findViewById(R.id.btn_ok).performClick();
        run.runUntil(300, () -> false);
        // After OK, the master number and the user number fall back to "0", the login flag becomes
        // "N", and HiddenTagMain is started.
        assertEquals("0", pref("user_master_no"));
        assertEquals("0", pref("user_number"));
        assertEquals("N", pref("user_login_yn"));
        assertEquals(HiddenTagMain.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutCancelledOrWithoutSignInChangesNothing() {
        GoneWebViewLayout info = MyInfo.open(run);
        // The number held before the logout, which neither the cancel nor an OK without a sign-in
        // may change.
        String device = pref("user_number");
        mobile().userLogout();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_cancel).performClick();
        mobile().userLogout();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        run.runUntil(300, () -> false);
        // OK without a sign-in closes the popup and starts no activity.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(device, pref("user_number"));
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
