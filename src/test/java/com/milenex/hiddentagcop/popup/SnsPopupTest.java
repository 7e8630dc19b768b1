/*
 * Launches the SNS screen with an empty intent and checks three things. It loads the sns_url page
 * with a Mobile bridge attached. Its share button opens the choice dialog, whose other-apps button
 * starts a chooser sending the page URL as text and closes the dialog. Its close button finishes
 * the screen.
 */
package com.milenex.hiddentagcop.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The SNS page screen and its share dialog. */
@RunWith(RobolectricTestRunner.class)
public class SnsPopupTest {
    private final AppRun run = new AppRun();

    @Test
    public void showsTheSnsPageAndSharesIt() {
        SnsPopup sns = run.launch(SnsPopup.class, new Intent());
        String page = sns.getString(R.string.sns_url);
        // mwebView is a static field, so it is read from the class rather than from the screen
        // instance.
        assertEquals(page, shadowOf(SnsPopup.mwebView).getLastLoadedUrl());
        assertTrue(shadowOf(SnsPopup.mwebView).getJavascriptInterface("Mobile") != null);

        sns.findViewById(R.id.m_shore).performClick();
        SnSChoicePop choice = (SnSChoicePop) ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.btn_sns_etc).performClick();
        Intent chooser = shadowOf(sns).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(page, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(!choice.isShowing());

        sns.findViewById(R.id.m_close).performClick();
        assertTrue(sns.isFinishing());
    }
}
