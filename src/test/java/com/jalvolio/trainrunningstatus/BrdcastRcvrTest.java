/*
 * Tests the expiry timer. A past timer blocks the app with a non-cancelable dialog whose OK
 * finishes the activity. A future timer schedules one alarm, which the receiver handles once it is
 * moved into the past. Timers for another version, and diffused ones, are not kept. A time that
 * does not parse schedules nothing. setTimer passes the app's own version so that the timer is
 * kept.
 */
package com.jalvolio.trainrunningstatus;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalvolio.trainrunningstatus.support.TimeBomber;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

public class BrdcastRcvrTest extends AppTestCase {
    /**
     * These are far enough in the past and future that the tests do not depend on the current
     * clock.
     */
    static final String PAST = "2000-01-01 00:00:00";
    static final String FUTURE = "2099-01-01 00:00:00";

    static TimeBomber bomber() {
        return TimeBomber.getInstance(RuntimeEnvironment.getApplication());
    }

    static void setTimer(String time) {
        Context context = RuntimeEnvironment.getApplication();
        // The first argument is the version the timer applies to. The "999" case shows that a
        // timer is kept only when this matches R.integer.app_version.
        bomber().setTimer(String.valueOf(context.getResources().getInteger(R.integer.app_version)),
                time, "This version has expired.", "Expired", "http://example.com/update");
    }

    static void assertExpiryDialog(MainAppActivity activity) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Expired", shadowOf(dialog).getTitle());
        assertEquals("This version has expired.", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    static ShadowAlarmManager.ScheduledAlarm assertAlarmAt(String time) throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        // The time is parsed with the same format and locale as SetBombAlarmRecurrent, so the
        // trigger time must equal the timer's milliseconds.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime(), alarm.triggerAtTime);
        // The pending intent must target BrdcastRcvr, so that sending it reaches onReceive.
        assertEquals(BrdcastRcvr.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    @Test
    public void anExpiredTimerBlocksTheApp() {
        setTimer(PAST);
        assertExpiryDialog(start());
    }

    @Test
    public void theAlarmAtTheTimerShowsTheDialogInAnOpenApp() throws Exception {
        setTimer(FUTURE);
        MainAppActivity activity = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, alarms().size());
        assertAlarmAt(FUTURE);

        // The server moves the timer into the past: the alarm is replaced and goes off.
        setTimer(PAST);
        // There is still one alarm: setting the timer again replaces the alarm instead of adding
        // one, and the alarm now triggers at PAST.
        assertEquals(1, alarms().size());
        // Sending the alarm runs onReceive and checkBomb; idling delivers the outcome to the open
        // activity.
        assertAlarmAt(PAST).operation.send();
        shadowMainLooper().idle();
        assertExpiryDialog(activity);
    }

    @Test
    public void aTimerForAnotherVersionOrDiffusedIsNotKept() {
        // "999" is not the app's version, so no timer is stored and getTimer returns "".
        bomber().setTimer("999", PAST, "msg", "title", "url");
        assertEquals("", bomber().getTimer());
        setTimer(PAST);
        bomber().diffuseBomb();
        assertEquals("", bomber().getTimer());
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTimerThatDoesNotParseSetsNoAlarm() {
        // "soon" fails to parse, so SetBombAlarmRecurrent returns before it reaches AlarmManager.
        BrdcastRcvr.SetBombAlarmRecurrent(RuntimeEnvironment.getApplication(), "soon");
        assertTrue(alarms().isEmpty());
    }
}
