/*
 * Robolectric tests of the rating prompt: the store link from the menu, the start-count threshold
 * with each answer, and the three-day threshold. Each start() builds a new activity on the same
 * preferences, so counts carry across starts within one test.
 */
package com.jalvolio.trainrunningstatus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AppRaterTest extends AppTestCase {
    /**
     * Fails unless the latest dialog is the rating one, then returns it so a test can click its
     * buttons.
     */
    static AlertDialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Rate this app", shadowOf(dialog).getTitle());
        return (AlertDialog) dialog;
    }

    @Test
    public void rateUsOpensTheStorePage() {
        MainAppActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.RateUs_Menu);
        click(rateDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jalvolio.trainrunningstatus", store.getDataString());
    }

    /** Starts the app until the prompt shows, and answers it; returns how many starts it took. */
    static int startsUntilPrompt(int answer) {
        // The loop is capped at ten starts, so a prompt that never comes gives -1 instead of
        // looping forever.
        for (int starts = 1; starts <= 10; starts++) {
            // Cleared on each start, so a dialog from an earlier start is not taken for this
            // start's prompt.
            ShadowDialog.reset();
            start();
            if (ShadowDialog.getLatestDialog() != null) {
                click(rateDialog(), answer);
                return starts;
            }
        }
        return -1;
    }

    @Test
    public void thePromptShowsAtTheThresholdUntilDeclined() {
        // "Later" resets the count, so the second run again needs five starts. "No, thanks" then
        // stops the prompt, so the third run goes through all ten starts with no dialog and
        // returns -1.
        assertEquals(5, startsUntilPrompt(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(5, startsUntilPrompt(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(-1, startsUntilPrompt(DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void thePromptShowsThreeDaysAfterTheFirstStart() {
        start();
        assertNull(ShadowDialog.getLatestDialog());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        long firstStart = prefs.getLong("apprater_first_launch", 0);
        // Moving the stored first start back exactly three days makes now >= first + 3 days on the
        // next start, even though the count is only 2.
        prefs.edit().putLong("apprater_first_launch", firstStart - 3 * 24 * 60 * 60 * 1000L).commit();
        start();
        rateDialog();
    }
}
