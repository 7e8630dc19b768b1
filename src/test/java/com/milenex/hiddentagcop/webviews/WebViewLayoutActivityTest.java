/*
 * Robolectric tests of sign-in from the login page: each test calls the bridge's login method for
 * a provider, waits until the preferences show the signed-in account, and then checks the user
 * number the server gave and the activity started next. The same page and bridge are reused within
 * a test, so later sign-ins replace earlier ones. For LINE, the sign-in goes through an activity
 * result that the test hands back itself.
 */
package com.milenex.hiddentagcop.webviews;

import static com.milenex.hiddentagcop.webviews.MyInfo.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.result.ResultWebChromActivity;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-in on the login page (main.acc): the page's buttons call the bridge, the SDK's account goes to snslogin.acc. */
@RunWith(RobolectricTestRunner.class)
public class WebViewLayoutActivityTest {
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * True only when the login flag is "Y" and the stored provider matches, so a stale flag from
     * another provider does not pass.
     */
    private static boolean signedInAs(String account) {
        return pref("user_login_yn").equals("Y") && pref("user_sns_login_account").equals(account);
    }

    @Test
    public void kakaoSignInStoresTheServersUserAndOpensTheMainScreen() {
        AdvertisePageActivity login = MyInfo.openLogin(run);
        String device = pref("user_number");
        MyInfo.mobile(login.getWebView()).loginkakao("");
        assertTrue(run.runUntil(10000, () -> signedInAs("KAKAO")));
        // The master number comes from the server, so it is neither the default "0" nor the
        // device's own user number.
        assertNotEquals("0", pref("user_master_no"));
        assertNotEquals(device, pref("user_master_no"));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HiddenTagMain.class.getName(), next.getComponent().getClassName());
        // The main screen is started with exactly CLEAR_TOP and SINGLE_TOP, and no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());

        // a later start without a GPS fix keeps the sign-in
        String master = pref("user_master_no");
        // A null last location for the GPS provider simulates a start without a fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        IntroActivity intro = run.launch(IntroActivity.class, new Intent());
        // The intro finishes itself; followNext then runs the screen it started, and introCheck
        // turning false shows the start is complete.
        assertTrue(run.runUntil(15000, intro::isFinishing));
        run.followNext();
        assertTrue(run.runUntil(15000, () -> !IntroActivity.introCheck));
        assertEquals(master, pref("user_master_no"));
    }

    @Test
    public void naverQqAndLineSignInTheirAccountsAndTheSameLineAccountFindsTheSameUser() {
        AdvertisePageActivity login = MyInfo.openLogin(run);
        WebViewJSInterface mobile = MyInfo.mobile(login.getWebView());
        mobile.loginnaver("");
        assertTrue(run.runUntil(10000, () -> signedInAs("NAVER")));
        String naver = pref("user_master_no");
        mobile.loginqq();
        assertTrue(run.runUntil(10000, () -> signedInAs("QQ")));
        // A different provider's account is a different server user.
        assertNotEquals(naver, pref("user_master_no"));

        mobile.loginline("");
        Intent line = shadowOf(login).getNextStartedActivityForResult().intent;
        // The request intent is passed back as the result data, and the LINE handler reads the
        // account from it.
        shadowOf(login).receiveResult(line, Activity.RESULT_OK, line);
        assertTrue(run.runUntil(10000, () -> signedInAs("LINE")));
        String lineUser = pref("user_master_no");
        // Blanked so that the next wait can only pass on a new LINE sign-in; the same data must
        // find the same user.
        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(app, "user_sns_login_account", "");
        shadowOf(login).receiveResult(line, Activity.RESULT_OK, line);
        assertTrue(run.runUntil(10000, () -> signedInAs("LINE")));
        assertEquals(lineUser, pref("user_master_no"));

        // a cancelled LINE login hands back no account: nothing is sent
        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(app, "user_sns_login_account", "");
        mobile.loginline();
        // A cancelled result with null data must leave the account preference empty.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        run.runUntil(1000, () -> false);
        assertEquals("", pref("user_sns_login_account"));
    }

    @Test
    public void facebookAndGoogleOnlySayTheyCannotBeUsed() {
        AdvertisePageActivity login = MyInfo.openLogin(run);
        MyInfo.mobile(login.getWebView()).loginfacebook("");
        // Both providers only show this toast; neither one signs in.
        assertEquals("无法使用。", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        MyInfo.mobile(login.getWebView()).logingoogle();
        assertEquals("无法使用。", ShadowToast.getTextOfLatestToast());
        run.runUntil(500, () -> false);
        // The login flag stays empty, since it is never written, and no activity is started.
        assertEquals("", pref("user_login_yn"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signInAskedByAPromotionOpensTheResultScreenAgainAndClosesTheLoginPage() {
        AdvertisePageActivity login = MyInfo.openLogin(run);
        // the result screen marks this when a promotion needs a signed-in user (ResultWebChromActivity.loadPromotion)
        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(app, "promotion_load", "Before");
        MyInfo.mobile(login.getWebView()).loginnaver("");
        assertTrue(run.runUntil(10000, () -> signedInAs("NAVER")));
        // With "promotion_load" set to "Before", the sign-in starts the result screen again
        // instead of the main screen and finishes the login page.
        assertEquals(ResultWebChromActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
