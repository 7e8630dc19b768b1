package com.torbebex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;
import com.torbebex.ad.example.TorbebexExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Each ad kind as the SDK's example host app shows it, against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TorbebexAdTest {
    private final AppRun run = new AppRun();
    private final TorbebexExampleActivity example = run.launch(TorbebexExampleActivity.class, new Intent());

    private static WebView webIn(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webIn(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    private String loadedHtmlBase(View adView) {
        WebView web = webIn(adView);
        return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(web).getLastLoadDataWithBaseURL().baseUrl;
    }

    @Test
    public void stripAdLoadsItsPage() {
        View ad = example.findViewById(R.id.torbebex_ad_view);
        assertTrue(run.runUntil(10000, () -> loadedHtmlBase(ad) != null));
        assertEquals("http://ad.adserver.example", loadedHtmlBase(ad));
    }

    @Test
    public void bannerAdLoadsItsPage() {
        View ad = example.findViewById(R.id.torbebex_banner_view);
        assertTrue(run.runUntil(10000, () -> loadedHtmlBase(ad) != null));
        assertEquals("http://adserver.example", loadedHtmlBase(ad));
    }

    @Test
    public void interstitialOpensItsActivity() {
        example.findViewById(R.id.torbebex_interstitial_button).performClick();
        assertTrue(run.runUntil(10000, () -> {
            Intent next = shadowOf(example).peekNextStartedActivity();
            return next != null && TorbebexInterstitialAdActivity.class.getName().equals(next.getComponent().getClassName());
        }));
    }

    /** The HTML of every WebView the SDK laid over the host's screen. */
    private String overlays() {
        StringBuilder out = new StringBuilder();
        ViewGroup content = example.findViewById(android.R.id.content);
        for (int i = 1; i < content.getChildCount(); i++) {
            WebView web = webIn(content.getChildAt(i));
            if (web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null) {
                out.append(shadowOf(web).getLastLoadDataWithBaseURL().data);
            }
        }
        return out.toString();
    }

    @Test
    public void iconAdShowsOverTheScreen() {
        assertTrue(run.runUntil(10000, () -> overlays().contains("id=\"ad\"")));
    }

    @Test
    public void touchIconShowsTheCategoryIcon() {
        assertTrue(run.runUntil(10000, () -> overlays().contains("static.ads.example/ti/")));
    }

    @Test
    public void nativeAdFillsItsRow() {
        ListView list = example.findViewById(R.id.torbebex_list);
        assertTrue(run.runUntil(10000, () -> list.getAdapter().getCount() == 6));
        View row = list.getAdapter().getView(2, null, list);
        List<String> texts = AppRun.texts(row);
        assertTrue(texts.toString(), texts.size() >= 2);
    }
}
