/*
 * Tests the promotion history screen, started as PushHistoryActivity with historytype 1 for a user
 * number stored in the preferences. join makes the user's scan entries and push token through
 * CommonPromotionAPIClass and waits until every call has answered. open stores the user and
 * launches the screen, and page finds a tab's list inside the ViewPager. The tests cover the three
 * tabs and their rows, surviving recreation, paging of the push tab, and the empty and offline
 * cases.
 */
package com.milenex.hiddentagcop.PromotionHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.history.PushHistoryActivity;
import com.milenex.hiddentagcop.network.CommonPromotionAPIClass;
import com.milenex.hiddentagcop.network.PromotionScanReqModel;
import com.milenex.hiddentagcop.network.PushTokenReqModel;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The promotion history: PushHistoryActivity with historytype 1, started as its (hidden) drawer entry starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionHistoryTest {
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Set in the constructor, before the static helpers below make any API call.
     */
    public PromotionHistoryTest() {
        AppRun.retrofitOnMainThread();
    }

    @After
    public void tearDown() {
        // Clears the offline property so a later test reaches the server again.
        System.clearProperty("replacement.offline");
    }

    /** The user's promotion entries, made through the app's promotion API: its scans, and its push token when token is set. */
    static void join(AppRun run, int user, boolean token, long... scanNos) {
        // Successes and failures both count as answers, so the wait ends whether or not a call
        // succeeds.
        AtomicInteger done = new AtomicInteger();
        CommonPromotionAPIClass api = new CommonPromotionAPIClass();
        for (long no : scanNos) {
            PromotionScanReqModel dto = new PromotionScanReqModel();
            // The scan number is cast to int, so values above Integer.MAX_VALUE would wrap around.
            dto.setScan_no((int) no);
            dto.setUser_no(user);
            dto.setApp_gubun(2);
            api.getScanEventLabel(dto, r -> { done.incrementAndGet(); return null; }, (c, m) -> { done.incrementAndGet(); return null; });
        }
        if (token) {
            api.getPushToken(new PushTokenReqModel(user, 2, "token-" + user), r -> { done.incrementAndGet(); return null; },
                    (c, m) -> { done.incrementAndGet(); return null; });
        }
        // For example, two scans plus a token means waiting for three answers; the assertion fails
        // after 15 seconds if they do not all arrive.
        assertTrue(run.runUntil(15000, () -> done.get() == scanNos.length + (token ? 1 : 0)));
    }

    static PushHistoryActivity open(AppRun run, int user) {
        Context app = RuntimeEnvironment.getApplication();
        // The screen reads the user from this preference, so it must be written before the launch.
        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(app, "user_master_no", String.valueOf(user));
        Intent goHistoryPromotion = new Intent(app, PushHistoryActivity.class);
        goHistoryPromotion.putExtra("historytype", 1);
        return run.launch(PushHistoryActivity.class, goHistoryPromotion);
    }

    private static RecyclerView page(PushHistoryActivity history, int id) {
        // The lists live in the pager's pages, so they are looked up through the pager rather than
        // the activity root.
        return ((ViewPager) history.findViewById(R.id.promotion_viewpager)).findViewById(id);
    }

    @Test
    public void promotionHistoryShowsTheTabsAndTheJoinedPromotions() {
        // Two scans give two joined rows, and the token gives entries on the push tab.
        join(run, 7301, true, 100001, 200001);
        PushHistoryActivity history = open(run, 7301);
        ViewPager pager = history.findViewById(R.id.promotion_viewpager);
        assertTrue(run.runUntil(15000, () -> pager.getAdapter() != null));
        RecyclerView joined = page(history, R.id.promotion_list_recyclerview);
        // Waiting on the child count rather than only the adapter makes sure both rows have been
        // laid out.
        assertTrue(run.runUntil(15000, () -> joined.getAdapter() != null && joined.getChildCount() == 2));

        TabLayout tabs = history.findViewById(R.id.promotion_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(app.getString(R.string.promotion_scanlist_txt), tabs.getTabAt(0).getText().toString());
        assertEquals(app.getString(R.string.promotion_fcmlist_txt), tabs.getTabAt(2).getText().toString());
        assertTrue(AppRun.texts(joined).containsAll(java.util.Arrays.asList("Roulette event", "당첨", "Stamp event", "적립중")));
        AppRun.shot(history.getWindow().getDecorView(), "promotion-history");

        // The rewarded tab holds the roulette win; the push tab what the token was offered.
        tabs.getTabAt(1).select();
        // Selecting a tab moves the pager to the same index.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView rewarded = page(history, R.id.promotion_reward_recyclerview);
        assertTrue(run.runUntil(15000, () -> rewarded.getAdapter() != null && rewarded.getAdapter().getItemCount() == 1));

        // made again by the system, as when the screen turns: the pages come back with the joined promotions
        ActivityController<PushHistoryActivity> turned = Robolectric.buildActivity(PushHistoryActivity.class,
                new Intent(app, PushHistoryActivity.class).putExtra("historytype", 1)).setup();
        // The recreate happens only after the first load has set the adapter.
        assertTrue(run.runUntil(15000, () -> ((ViewPager) turned.get().findViewById(R.id.promotion_viewpager)).getAdapter() != null));
        turned.recreate();
        // The pages are looked up again after recreate, because the old views belong to the
        // destroyed activity.
        assertTrue(run.runUntil(15000, () -> {
            RecyclerView list = page(turned.get(), R.id.promotion_list_recyclerview);
            return list != null && list.getAdapter() != null && list.getChildCount() == 2;
        }));
    }

    @Test
    public void thePushTabLoadsTwentyAPageAndTheNextWhenScrolledToTheEnd() {
        join(run, 7302, true);
        PushHistoryActivity history = open(run, 7302);
        ViewPager pager = history.findViewById(R.id.promotion_viewpager);
        assertTrue(run.runUntil(15000, () -> pager.getAdapter() != null));
        pager.setCurrentItem(2);
        RecyclerView pushed = page(history, R.id.promotion_fcm_recyclerview);
        // The first page holds exactly 20 entries.
        assertTrue(run.runUntil(15000, () -> pushed.getAdapter() != null && pushed.getAdapter().getItemCount() == 20));

        pushed.scrollToPosition(19);
        run.runUntil(300, () -> false);
        // Idling the looper for two seconds lets delayed work run, such as the scroll listener's
        // request for the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 22 entries means the second page brought only 2, fewer than 20.
        assertTrue(run.runUntil(15000, () -> pushed.getAdapter().getItemCount() == 22));

        // A short last page ends the paging: scrolling to its end asks for nothing more.
        pushed.scrollToPosition(21);
        run.runUntil(300, () -> false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the short page, no more requests are made, so the count stays at 22.
        run.runUntil(1000, () -> false);
        assertEquals(22, pushed.getAdapter().getItemCount());
    }

    @Test
    public void noEntriesLeaveTheEmptyPagesAndNoAnswerShowsTheNetworkCheck() {
        // User 7303 never joined anything, so every tab has no entries.
        PushHistoryActivity empty = open(run, 7303);
        ViewPager pager = empty.findViewById(R.id.promotion_viewpager);
        assertTrue(run.runUntil(15000, () -> pager.getAdapter() != null));
        run.runUntil(500, () -> false);
        // With no entries, the list keeps no adapter and the empty view is shown instead.
        assertNull(page(empty, R.id.promotion_list_recyclerview).getAdapter());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.promotion_list_empty_view).getVisibility());

        System.setProperty("replacement.offline", "true");
        // The same user opened again while offline gets the network dialog instead of the empty
        // pages.
        open(run, 7303);
        assertTrue(run.runUntil(15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.please_chek_network), shadowOf(dialog).getMessage().toString());
    }
}
