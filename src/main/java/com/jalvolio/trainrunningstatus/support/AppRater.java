/*
 * Counts app starts and keeps the time of the first start in the default shared preferences.
 * showRateDialogIfNeeded shows the rating dialog once either threshold is met, unless the opt-out
 * flag is set. onStart has to run before the check, or the current start is not counted. Each
 * dialog button writes its answer back: rating or declining sets the opt-out flag for good, while
 * "Later" resets both the count and the first-start time, so both thresholds start over.
 */
package com.jalvolio.trainrunningstatus.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Asks the user to rate the app once it has been started often enough or installed long enough,
 * until the user rates it or declines.
 */
public class AppRater {
    /**
     * The prompt comes on the fifth counted start: after four starts the count is 4, onStart
     * raises it to 5, and 5 >= 5 passes.
     */
    private final static int LAUNCHES_UNTIL_PROMPT = 5;
    /**
     * In the check this becomes 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms after the first start.
     */
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static String LAUNCH_COUNT = "apprater_launch_count";
    private final static String FIRST_LAUNCH = "apprater_first_launch";
    private final static String DONT_SHOW_AGAIN = "apprater_dont_show_again";

    /** Counts this start, and keeps the time of the first one. */
    public static void onStart(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAUNCH_COUNT, prefs.getLong(LAUNCH_COUNT, 0) + 1);
        // Only the first start writes this, so later starts keep the original time; "Later" is the
        // one place that overwrites it.
        if (!prefs.contains(FIRST_LAUNCH))
            editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
        // commit writes synchronously, so a check made right after this sees the new count.
        editor.commit();
    }

    public static void showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false))
            return;
        // With no stored first start the default is now, so the time condition cannot pass by
        // itself.
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, System.currentTimeMillis());
        // Either threshold is enough: five starts on one day, or a single start three days after
        // the first.
        if (prefs.getLong(LAUNCH_COUNT, 0) >= LAUNCHES_UNTIL_PROMPT || System.currentTimeMillis()
                >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context);
        }
    }

    /**
     * Shows the dialog whatever the count, time or opt-out flag. All three buttons commit through
     * the one editor made here.
     */
    public static void showRateDialog(final Context context) {
        final SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you find this app useful, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(DONT_SHOW_AGAIN, true).commit();
                        // The flag is committed before the store page is started, so the opt-out
                        // is kept even if starting that page throws.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Counting starts again from now.
                        editor.putLong(LAUNCH_COUNT, 0);
                        // This commit writes both puts at once, because they share the same
                        // editor.
                        editor.putLong(FIRST_LAUNCH, System.currentTimeMillis()).commit();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(DONT_SHOW_AGAIN, true).commit();
                    }
                })
                .show();
    }
}
