/*
 * Tests the promotion API client against the replacement server. scan() builds a scan request,
 * hands it to getScanEventLabel with a success callback and a failure callback, then waits on the
 * run loop until one of them fills the shared holder. On success the holder gets the response
 * model. On failure it gets the numeric code wrapped in a one-element array, so callers tell the
 * two apart by type. The offline property set by the second test is cleared after every test.
 */
package com.milenex.hiddentagcop.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milenex.hiddentagcop.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The promotion API on promo-api.example:8080 as the app's calls use it. */
@RunWith(RobolectricTestRunner.class)
public class CommonPromotionAPIClassTest {
    private final AppRun run = new AppRun();

    public CommonPromotionAPIClassTest() {
        // Runs once per test instance, so every request made by this class is set up by
        // retrofitOnMainThread before the first call.
        AppRun.retrofitOnMainThread();
    }

    @After
    public void tearDown() {
        // Runs after every test, passing or failing, so an offline switch set mid-test cannot make
        // a later test's requests fail.
        System.clearProperty("replacement.offline");
    }

    /** The scan event of a scanned code: its answer, or the error code as Object[]{code}. */
    private Object scan(int user, int code) {
        PromotionScanReqModel dto = new PromotionScanReqModel();
        dto.setOs(1);
        dto.setLang("ko");
        dto.setScan_no(code);
        dto.setUser_no(user);
        dto.setApp_gubun(2);
        dto.setServer_gubun(2);
        // Lambdas can only capture effectively final locals, so both callbacks write into this
        // one-element array and the wait loop reads it.
        Object[] got = {null};
        new CommonPromotionAPIClass().getScanEventLabel(dto, r -> { got[0] = r; return null; }, (c, m) -> { got[0] = new Object[]{c}; return null; });
        // Fails the test if neither callback fires within 15 s, instead of returning null to the
        // caller's cast.
        assertTrue(run.runUntil(15000, () -> got[0] != null));
        return got[0];
    }

    @Test
    public void aScanInAPromotionAnswersItsEventForTheResultScreen() {
        EventScanResModel visit = ((PromotionScanResModel) scan(7501, 300001)).getData();
        assertEquals(5, visit.getType());
        assertEquals("https://promotion.example:8080/event/3", visit.getPath());
        assertEquals(300001, visit.getNo());
        assertFalse(visit.isAlreadyPart());
        // The same user, 7501, scanning code 300002 is reported as already taking part.
        assertTrue(((PromotionScanResModel) scan(7501, 300002)).getData().isAlreadyPart());

        // A stamp event counts each scan ("rank" is the saved count).
        assertEquals(1, ((PromotionScanResModel) scan(7501, 200001)).getData().getSaveCnt());
        // The counts rise 1 then 2 for the same user within this test, so these two lines depend
        // on their order.
        assertEquals(2, ((PromotionScanResModel) scan(7501, 200002)).getData().getSaveCnt());
    }

    @Test
    public void aCodeOutsideThePromotionsIsNoEventAndNoServerIsAnErrorCode() {
        PromotionScanResModel none = (PromotionScanResModel) scan(7502, 123);
        assertEquals(200, none.getStatusCode());
        assertEquals(0, none.getData().getType());

        System.setProperty("replacement.offline", "true");
        // With the property set, the failure callback fires and scan returns Object[]{503}, hence
        // the cast and index 0.
        assertEquals(503, ((Object[]) scan(7502, 300001))[0]);
        Object[] got = {null};
        new CommonPromotionAPIClass().getPushToken(new PushTokenReqModel(7502, 2, "t"), r -> { got[0] = r; return null; },
                (c, m) -> { got[0] = c; return null; });
        assertTrue(run.runUntil(15000, () -> got[0] != null));
        // getPushToken's failure callback stores the bare code, not an array, so it is compared to
        // 503 directly.
        assertEquals(503, got[0]);
    }
}
