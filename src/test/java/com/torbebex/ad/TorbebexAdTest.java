/*
 * Robolectric tests of each ad kind the example host shows: strip, banner, interstitial, icon,
 * touch icon and native. Setup resets the SDK's statics and builds the host. The web-based kinds
 * are found by searching the view tree for a WebView that received page data and carries that
 * kind's bridge under "tpmn_android". One shared routine then finishes the page, checks that the
 * layer shows and that the page holds the click link and a setClose call, follows the link and
 * calls setClose. Teardown waits for the icon and touch-icon pages before destroying the host.
 */
package com.torbebex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;
import com.torbebex.ad.example.TorbebexExampleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * Each ad kind as the SDK's example host app shows it, against the ad-server stand-in, which picks its ad
 * of stubs/server/data.txt by the inventory id (22 for "example-inventory") or the touch icon's category
 * (the first, cafe: 21). Robolectric's WebView finishes no page, follows no link and runs no script:
 * a test calls the SDK's own WebView client and JS bridge where a device's would.
 */
@RunWith(RobolectricTestRunner.class)
public class TorbebexAdTest {
    /**
     * The link text of the ad picked for inventory 22; the native row shows the same title and
     * body as separate texts.
     */
    private static final String GAMES = "Sample Games - Play the new puzzle";
    private final AppRun run = new AppRun();
    /**
     * Kept as a controller so tests and teardown can destroy the host through its lifecycle.
     */
    private ActivityController<TorbebexExampleActivity> host;
    private TorbebexExampleActivity example;

    @Before
    public void startAsAFreshApp() {
        // the SDK's statics outlive a test's activity
        TorbebexInterstitialAd.interstitialState = TorbebexInterstitialAd.InterstitialState.READY;
        TorbebexTouchIconHelper.isFirst = true;
        TorbebexTouchIconHelper.adsRolling = 0;
        TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.clear();
        // setup takes the host through create, start and resume, so the example's ad loads begin
        // here.
        host = Robolectric.buildActivity(TorbebexExampleActivity.class).setup();
        example = host.get();
        // The host was not launched through run, so it is added to run's started list by hand.
        run.started.add(example);
    }

    @After
    public void closeTheApp() {
        // the loads that the example started post to the main looper: let them land in this test
        View screen = example.getWindow().getDecorView();
        // The wait's result is ignored: a timeout does not fail teardown, it only stops the
        // waiting.
        run.runUntil(10000, () -> webIn(screen, TorbebexIconAd.IconAdAndroidBridge.class) != null
                && webIn(screen, TorbebexTouchIconAdView.TouchIconAdAndroidBridge.class) != null);
        // The native-list test has already destroyed the host, and a second destroy is skipped.
        if (!example.isDestroyed()) {
            host.pause().stop().destroy();
        }
    }

    /** The WebView under root that the SDK handed its page, with the JS bridge of its kind. */
    private static WebView webIn(View v, Class<?> bridge) {
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            // A WebView matches only if loadDataWithBaseURL was called on it and its bridge is of
            // the asked class; otherwise null, and the caller's loop moves on to the next sibling.
            return shadowOf(web).getLastLoadDataWithBaseURL() != null && bridge.isInstance(shadowOf(web).getJavascriptInterface("tpmn_android")) ? web : null;
        }
        WebView w = null;
        // Depth-first; the loop stops at the first match, and non-groups have no children to
        // search.
        for (int i = 0; w == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            w = webIn(((ViewGroup) v).getChildAt(i), bridge);
        }
        return w;
    }

    private WebView page(View root, Class<?> bridge) {
        // Polls for up to 10000 before failing the test, then searches once more to return the
        // match.
        assertTrue(run.runUntil(10000, () -> webIn(root, bridge) != null));
        return webIn(root, bridge);
    }

    /** The page finishes and {@code layer} shows the picked ad; a tap opens its click URL; its close link runs. */
    private void showsTapsAndCloses(WebView web, View layer, Activity from, String clickUrl, String text) throws Exception {
        // Robolectric never finishes a page, so the SDK client's onPageFinished is called
        // directly, with a null URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertTrue(run.runUntil(3000, () -> layer.getVisibility() == View.VISIBLE));
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The HTML is the assertion message, so a failure prints the page.
        assertTrue(html, html.contains("href=\"" + clickUrl + "\">" + text + "</a>") && html.contains("tpmn_android.setClose("));
        // true means the SDK handled the URL itself, here by starting an activity whose data is
        // the click URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, clickUrl));
        assertEquals(clickUrl, shadowOf(from).getNextStartedActivity().getDataString());
        Object bridge = shadowOf(web).getJavascriptInterface("tpmn_android");
        // Each kind has its own bridge class, so setClose is reached by reflection; the empty
        // string is its only argument.
        bridge.getClass().getMethod("setClose", String.class).invoke(bridge, "");
        // Running the posted close work lets the caller check GONE right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stripShowsItsAdOpensItsClickAndCloses() throws Exception {
        View ad = example.findViewById(R.id.torbebex_ad_view);
        showsTapsAndCloses(page(ad, TorbebexAndroidBridge.class), ad, example, "http://ad.adserver.example/click?ad=22", GAMES);
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void bannerShowsItsAdOpensItsClickAndCloses() throws Exception {
        View ad = example.findViewById(R.id.torbebex_banner_view);
        // Each kind sends its click to a different host, always for ad 22.
        showsTapsAndCloses(page(ad, TorbebexBannerAndroidBridge.class), ad, example, "http://adserver.example/click?ad=22", GAMES);
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void interstitialShowsItsAdOpensItsClickAndCloses() throws Exception {
        example.findViewById(R.id.torbebex_interstitial_button).performClick();
        // The interstitial activity starts after a load; peeking leaves the intent in place for
        // followNext.
        assertTrue(run.runUntil(10000, () -> shadowOf(example).peekNextStartedActivity() != null));
        TorbebexInterstitialAdActivity ad = (TorbebexInterstitialAdActivity) run.followNext();
        WebView web = page(ad.getWindow().getDecorView(), TorbebexInterstitialAdActivity.InterstitialAdAndroidBridge.class);
        // The interstitial's WebView is its own layer, and closing it finishes the activity.
        showsTapsAndCloses(web, web, ad, "http://adtest.adserver.example/click?ad=22", GAMES);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void iconAdShowsOverTheScreenOpensItsClickAndCloses() throws Exception {
        WebView web = page(example.getWindow().getDecorView(), TorbebexIconAd.IconAdAndroidBridge.class);
        // The icon ad's layer is the WebView's parent, laid over the host screen.
        showsTapsAndCloses(web, (View) web.getParent(), example, "http://ad.adserver.example/click?ad=22", GAMES);
        assertEquals(View.GONE, ((View) web.getParent()).getVisibility());
    }

    @Test
    public void touchIconShowsTheAdOfItsCategoryOpensItsClickAndCloses() throws Exception {
        WebView web = page(example.getWindow().getDecorView(), TorbebexTouchIconAdView.TouchIconAdAndroidBridge.class);
        // Category cafe picks ad 21, with its own click URL and text.
        showsTapsAndCloses(web, (View) web.getParent(), example, "http://ads.example/click?ad=21", "Sample Coffee - Fresh beans every day");
        assertEquals(View.GONE, ((View) web.getParent()).getVisibility());
    }

    @Test
    public void nativeAdFillsItsRowAndOpensItsClick() {
        ListView list = example.findViewById(R.id.torbebex_list);
        assertTrue(run.runUntil(10000, () -> list.getAdapter().getCount() == 6));
        // Position 2 holds the native ad; the list shows 6 rows once it is in.
        View row = list.getAdapter().getView(2, null, list);
        // In order: title, studio, rating, body and button text.
        assertEquals(Arrays.asList("Sample Games", "Sample Studio", "4.5", "Play the new puzzle", "Install"), AppRun.texts(row));
        row.findViewById(R.id.torbebex_native_title).performClick();
        assertEquals("https://ad.nativeads.example/click?ad=22", shadowOf(example).getNextStartedActivity().getDataString());
        // the list's ads go with its screen
        host.pause().stop().destroy();
        // Destroying the screen drops the list's entry from sNativeAdMap.
        assertFalse(TorbebexNativeAdHelper.sNativeAdMap.containsKey(list));
    }

    @Test
    public void aNativeAdLoadedAndShownAgainTakesThePlaceOfTheFirstInItsContainer() {
        // Only a layout and a title view are set, so the shown view exposes just the title text.
        TorbebexNativeAdInfo layout = new TorbebexNativeAdInfo();
        layout.setLayout_id(R.layout.torbebex_example_native);
        layout.setTitle_id(R.id.torbebex_native_title);
        TorbebexNativeAdView ad = new TorbebexNativeAdView(example);
        ad.setPublisherId("example-publisher");
        ad.setInventoryId("example-inventory");
        ad.setTorbebexNativeAdInfo(layout);
        // An array, so the anonymous listener can set the flag.
        boolean[] loaded = {false};
        ad.setAdViewListener(new TorbebexNativeAdViewListener() {
            public void onNativeAdLoaded() {
                loaded[0] = true;
            }

            public void onNativeAdError(int errCode, String errMsg) {
            }

            public void onNativeAdClicked() {
            }
        });
        FrameLayout container = new FrameLayout(example);
        View first = null;
        for (int show = 0; show < 2; show++) {
            // Reset each round so the wait below waits for this round's load.
            loaded[0] = false;
            ad.loadAd();
            assertTrue(run.runUntil(10000, () -> loaded[0]));
            ad.showNativeAd(container);
            // The second show replaces the first view rather than adding to it, so the count stays
            // 1.
            assertEquals(1, container.getChildCount());
            assertEquals(Arrays.asList("Sample Games"), AppRun.texts(container));
            // Keeps the view from the first round only.
            first = first == null ? container.getChildAt(0) : first;
        }
        assertNotSame(first, container.getChildAt(0));
    }
}
