/*
 * Launches IntroActivity through AppRun and moves the main looper's clock by hand to check the
 * two-second hold. At 1900 ms nothing has been started and the activity is not finishing. The
 * further 100 ms brings both the DistributionActivity start and the finish.
 */
package com.pelrazo.distributionaar.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.milenex.hiddentagcop.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The distribution part's own splash: two seconds, then the portal, and it closes itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroActivityTest {

    @Test
    public void opensPortalAfterTwoSeconds() {
        AppRun run = new AppRun();
        IntroActivity intro = run.launch(IntroActivity.class, new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
        AppRun.shot(intro.getWindow().getDecorView(), "dist-intro");
        // Robolectric's paused looper runs only the posts whose time has come, so 1900 ms stays
        // 100 ms short of the two-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(intro).peekNextStartedActivity());
        assertFalse(intro.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Unlike the peek above, this call removes the recorded intent from the shadow's queue.
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(DistributionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
