package com.jalvolio.trainrunningstatus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvolio.trainrunningstatus.support.TimeBomber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives the app's alarms: the expiry timer's alarm has TimeBomber check the timer, which tells
 * the registered listeners once it has passed.
 */
public class BrdcastRcvr extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TimeBomber.getInstance(context.getApplicationContext()).checkBomb();
    }

    /**
     * Sets a repeating alarm that starts at bomb_time ("yyyy-MM-dd HH:mm:ss"); setting it again
     * replaces the earlier alarm. A time that does not parse sets none.
     */
    public static void SetBombAlarmRecurrent(Context context, String bomb_time) {
        Date bombTime;
        try {
            bombTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(bomb_time);
        } catch (ParseException e) {
            return;
        }
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, BrdcastRcvr.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, bombTime.getTime(),
                AlarmManager.INTERVAL_HOUR, alarmIntent);
    }

    /** Arms the alarms that what is stored calls for. */
    public static void setAllRequiredAlarms(Context context) {
        String bomb_time = TimeBomber.getInstance(context).getTimer();
        if (!bomb_time.equals(""))
            SetBombAlarmRecurrent(context, bomb_time);
    }
}
