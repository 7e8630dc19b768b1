/*
 * Checks the promotion detail screen that a history row opens. openFirstRow creates entries
 * through the promotion API, opens the history, waits for the chosen tab's list and clicks its
 * first row. Because that click is only recorded, the captured intent is launched by hand. The
 * tests then read the detail's text, the URL its web view loaded, how the web client shows and
 * hides the loading indicator, and the "Mobile" bridge's home call. A page whose value is "null"
 * or on another host leaves only the text showing.
 */
package com.milenex.hiddentagcop.PromotionHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.history.PushHistoryActivity;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.result.CknbWebViewClient;
import com.milenex.hiddentagcop.webviews.WebViewJSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A row of the promotion history opens the promotion's detail: its text, its page on the app's server, the bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionDetailActivityTest {
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();

    public PromotionDetailActivityTest() {
        // Called in the constructor so it takes effect before any API call made by the test.
        AppRun.retrofitOnMainThread();
    }

    /** The history's tab at index tab, its list filled, and the detail its first row opens. */
    private PromotionDetailActivity openFirstRow(int user, int tab, int listId) {
        PushHistoryActivity history = PromotionHistoryTest.open(run, user);
        ViewPager pager = history.findViewById(R.id.promotion_viewpager);
        // The pager's adapter is set only once the history has loaded, so the tab is chosen after
        // that.
        assertTrue(run.runUntil(15000, () -> pager.getAdapter() != null));
        pager.setCurrentItem(tab);
        RecyclerView list = pager.findViewById(listId);
        assertTrue(run.runUntil(15000, () -> list.getAdapter() != null && list.getChildCount() > 0));
        list.getChildAt(0).performClick();
        // Robolectric records the started intent instead of opening the screen, so the detail is
        // launched from the captured intent.
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(PromotionDetailActivity.class.getName(), detail.getComponent().getClassName());
        return run.launch(PromotionDetailActivity.class, detail);
    }

    @Test
    public void aRowOpensItsDetailWithThePageOfTheAppsServerAndTheBridge() {
        // User 7311 joins scan 200001 without a push token, so the joined list holds exactly that
        // promotion.
        PromotionHistoryTest.join(run, 7311, false, 200001);
        PromotionDetailActivity detail = openFirstRow(7311, 0, R.id.promotion_list_recyclerview);
        String text = detail.promotion_detail_tv.getText().toString();
        // The text starts with the promotion's lines and ends with the "1 / 5" count; the whole
        // text is passed as the message if it fails.
        assertTrue(text, text.startsWith("Sample Cosmetics\nStamp event\n") && text.endsWith("\n1 / 5"));
        String page = shadowOf(detail.detailWebview).getLastLoadedUrl();
        // The loaded URL carries the user number from the preferences, so the page is the one for
        // user 7311.
        assertTrue(page, page.startsWith("https://www.server.example/event/2?no=2&serverGubun=2&userNo=7311&"));
        AppRun.shot(detail.getWindow().getDecorView(), "promotion-detail");

        CknbWebViewClient client = (CknbWebViewClient) shadowOf(detail.detailWebview).getWebViewClient();
        // The client's callbacks are called by hand: the loading indicator shows when the page
        // starts and is hidden again when it finishes.
        client.onPageStarted(detail.detailWebview, page, null);
        assertEquals(View.VISIBLE, detail.loading_progress.getVisibility());
        client.onPageFinished(detail.detailWebview, page);
        assertEquals(View.GONE, detail.loading_progress.getVisibility());

        // The page's "home" through the bridge.
        ((WebViewJSInterface) shadowOf(detail.detailWebview).getJavascriptInterface("Mobile")).goHome();
        assertEquals(HiddenTagMain.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushedPromotionNotJoinedOpensToJoinAndNoPageLeavesOnlyTheText() {
        // Only a push token is registered, with no scans, so the push tab is where the entry
        // appears.
        PromotionHistoryTest.join(run, 7312, true);
        PromotionDetailActivity toJoin = openFirstRow(7312, 2, R.id.promotion_fcm_recyclerview);
        // A row from the push tab passes scan_type 5 in its intent.
        assertEquals(5, toJoin.getIntent().getIntExtra("scan_type", 0));
        assertTrue(shadowOf(toJoin.detailWebview).getLastLoadedUrl().startsWith("https://www.server.example/event/"));

        // The list gives "null" where the server sent no landing page; another host is not loaded either.
        for (String url : new String[]{"null", "https://promotion.example:8080/event/3?no=3"}) {
            Intent intent = new Intent(app, PromotionDetailActivity.class).putExtra("url", url).putExtra("detailtext", "Sample Pharma");
            PromotionDetailActivity detail = run.launch(PromotionDetailActivity.class, intent);
            assertEquals(View.GONE, detail.detailWebview.getVisibility());
            assertEquals("Sample Pharma", detail.promotion_detail_tv.getText().toString());
        }
    }
}
