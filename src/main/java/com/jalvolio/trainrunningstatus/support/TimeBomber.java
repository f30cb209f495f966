/*
 * Keeps one shared instance that stores an expiry time, message, title and URL in the default
 * shared preferences and reports whether that time has passed. When a non-empty time is stored, or
 * is found on first creation, it is passed to BrdcastRcvr.SetBombAlarmRecurrent. setTimer writes
 * only when the caller's version matches the app_version resource, and diffuseBomb clears all four
 * values. checkBomb reads the stored time and notifies each registered listener once it has
 * passed.
 */
package com.jalvolio.trainrunningstatus.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalvolio.trainrunningstatus.BrdcastRcvr;
import com.jalvolio.trainrunningstatus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeBomber {
    private static String TAG = "TimeBomber";
    private Context context;
    private int app_version;

    public interface TimeBomberListner {
        public void BombHasExpired();
    }

    private static TimeBomber mInstance;
    private ArrayList<TimeBomberListner> mRegister;

    /**
     * Runs once per process, on the first getInstance call; a time left from an earlier run is
     * handed to the alarm again here.
     */
    private TimeBomber(Context context) {
        this.context = context;
        this.app_version = context.getResources().getInteger(R.integer.app_version);
        mRegister = new ArrayList<TimeBomberListner>();
        String bomb_time = getTimer();
        if (!bomb_time.equals(""))
            BrdcastRcvr.SetBombAlarmRecurrent(context, bomb_time);
    }

    /**
     * The first caller's context is kept for the life of the instance; a later context replaces it
     * only if the stored one is null.
     */
    public static TimeBomber getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TimeBomber(context);
        } else if (mInstance.getContext() == null) {
            mInstance.setContext(context);
        }
        return mInstance;
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void registerForBombExpired(TimeBomberListner o) {
        // indexOf compares with equals, so registering the same listener twice keeps a single
        // entry and it is notified once.
        if (mRegister.indexOf(o) == -1) // The object is not in the list thus
            // add it to list
            mRegister.add(o);
    }

    public void unRegisterForBombExpired(TimeBomberListner o) {
        mRegister.remove(o);
    }

    /**
     * The four strings and the current app_version go out in one synchronous commit, and the alarm
     * is scheduled only after they are saved. An empty bomb_time schedules nothing.
     */
    private void storeTimer(String bomb_time, String msg, String title, String url) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("BOMB_TIMER", bomb_time);
        editor.putString("BOMB_MSG", msg);
        editor.putString("BOMB_TITLE", title);
        editor.putString("BOMB_URL", url);
        editor.putInt("APP_VERSION", this.app_version);
        editor.commit();
        if (!bomb_time.equals(""))
            BrdcastRcvr.SetBombAlarmRecurrent(context, bomb_time);
    }

    public String getTimer() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        String str_Val = sharedPref.getString("BOMB_TIMER", "");
        if (str_Val.isEmpty())
            Log.i(TAG, "timer not found.");
        return str_Val;
    }

    public String getTimerMsg() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        String str_Val = sharedPref.getString("BOMB_MSG", "");
        return str_Val;
    }

    public String getTimerTitle() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        String str_Val = sharedPref.getString("BOMB_TITLE", "");
        return str_Val;
    }

    public String getTimerURL() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        String str_Val = sharedPref.getString("BOMB_URL", "");
        return str_Val;
    }

    public void setTimer(String version, String bomb_time, String msg,
                         String title, String url) {
        // A non-numeric version throws NumberFormatException from parseInt. A mismatch, for
        // example "5" against an app_version of 4, stores nothing.
        int curr_version = Integer.parseInt(version);
        if (this.app_version == curr_version) {
            storeTimer(bomb_time, msg, title, url);
        }
    }

    public void diffuseBomb() {
        // With an empty time, getTimer returns "", so isBombExpired gives false and no alarm is
        // scheduled.
        storeTimer("", "", "", "");
    }

    public void checkBomb() {
        if (isBombExpired()) {
            // Listeners run in registration order, and null entries are skipped.
            for (TimeBomberListner o : mRegister) {
                if (o != null)
                    o.BombHasExpired();
            }
        }
    }

    /*
     * return true if 'present time is greater than bomb time' else
     * return false
     */
    public boolean isBombExpired() {
        String bomb_time = getTimer();
        if (bomb_time != null && !bomb_time.equals("")) {
            Calendar rightNow = Calendar.getInstance();
            // The pattern is parsed in the device's default time zone. A stored string that does
            // not fit it throws ParseException, which is swallowed, so the method returns false.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date bombTime;
            try {
                bombTime = formatter.parse(bomb_time);
                // The comparison is strictly after, so the bomb counts as expired only once the
                // current time is later than the stored instant.
                if (rightNow.getTime().after(bombTime))
                    return true;
                else
                    return false;
            } catch (ParseException e) {
            }
        }
        return false;
    }

}
