/*
 * Robolectric tests of AdvertisePageActivity, reached two ways: through a link followed on the
 * drawer's info page, and from the main screen launched with an ad-notification intent. Before
 * each test the ReturnSystemData singleton is cleared. The first test checks that the close button
 * steps back through web history and otherwise finishes the page. The second checks that the
 * attendance page hides that button, and that back returns to HiddenTagMain exactly once, even
 * across a recreation and a destroy.
 */
package com.milenex.hiddentagcop.webviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.main.menu.Drawer;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The page screen that a drawer page sends its other links to. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisePageActivityTest {
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSystemData() throws Exception {
        // ReturnSystemData keeps the first application context it is given; each test has a new one.
        Field f = ReturnSystemData.class.getDeclaredField("singletonInstance");
        f.setAccessible(true);
        // Passing null as the target works because the field is static; getDeclaredField with
        // setAccessible reaches it even if it is private.
        f.set(null, null);
    }

    /** A link followed on the drawer's "나의 정보" page. */
    private AdvertisePageActivity follow(String url) {
        Drawer.open(run).getView().findViewById(R.id.myInfoActivityCon).performClick();
        GoneWebViewLayout info = (GoneWebViewLayout) run.followNext();
        // Robolectric's WebView follows no link, so the info page's own client is called as a tap
        // would call it.
        shadowOf(info.getWebView()).getWebViewClient().shouldOverrideUrlLoading(info.getWebView(), url);
        // The cast fails the test if the client started any screen other than
        // AdvertisePageActivity.
        return (AdvertisePageActivity) run.followNext();
    }

    @Test
    public void opensTheLinkAndCloses() {
        AdvertisePageActivity page = follow("https://www.qrportal.example/event/news.jsp");
        assertEquals("https://www.qrportal.example/event/news.jsp", shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.btnClose.getVisibility());
        // with web history, back steps back in the page
        shadowOf(page.getWebView()).setCanGoBack(true);
        page.btnClose.performClick();
        assertEquals(1, shadowOf(page.getWebView()).getGoBackInvocations());
        // Without history, the same button finishes the page and starts nothing.
        shadowOf(page.getWebView()).setCanGoBack(false);
        page.btnClose.performClick();
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void attendancePageHidesCloseAndPromotionBackReturnsToTheMainScreen() {
        AppRun.grantAllPermissions();
        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(app, "promotion_load", "Before");
        // an ad notification's page, as the main screen opens it from the notification's intent
        IntroActivity.introCheck = false;
        HiddenTagMain main = run.launch(HiddenTagMain.class, new Intent(app, HiddenTagMain.class)
                .putExtra("isAdNotification", "Y").putExtra("url", "https://www.qrportal.example/event/attdMain.asp"));
        // The intent the main screen started is built into a controller, so the test can later
        // recreate and destroy that page.
        ActivityController<AdvertisePageActivity> shown = Robolectric.buildActivity(AdvertisePageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AdvertisePageActivity page = shown.get();
        assertEquals("https://www.qrportal.example/event/attdMain.asp", shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals(View.GONE, page.btnClose.getVisibility());
        // turning the screen opens nothing
        shown.recreate();
        assertNull(shadowOf(page).getNextStartedActivity());
        // After recreate the controller holds a new instance, so the page is fetched again before
        // back is pressed.
        page = shown.get();
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // getNextStartedActivity removes the intent it returns, so the null after the destroy
        // shows that no second HiddenTagMain start followed.
        assertEquals(HiddenTagMain.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // and once only, when the closed screen is destroyed
        shown.pause().stop().destroy();
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
