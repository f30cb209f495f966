/*
 * Measures device-wide bytes sent and received between construction and a call to
 * printCurrentTotatUsage, and logs their sum in KiB under the msg_type tag. The same amounts are
 * added to counters in the default shared preferences that cover a 24-hour window. The window
 * starts at the first save or at ResetData. The first save after it is more than 24 hours old
 * starts a new window holding only that save's bytes. The static getters read the stored counters.
 */
package com.jalvolio.trainrunningstatus.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.preference.PreferenceManager;

public class TrackTrafficUsage {

    Context mCtx = null;
    String msg_type = null;
    long txByte = 0;
    long rxByte = 0;
    MyLog logger = null;

    public TrackTrafficUsage(Context mCtx, String msg_type) {
        super();
        this.mCtx = mCtx;
        this.msg_type = msg_type;
        // The baseline is taken here and never moved, so every later call measures from
        // construction.
        txByte = TrafficStats.getTotalTxBytes();
        rxByte = TrafficStats.getTotalRxBytes();
        logger = MyLog.getInstance(this.mCtx);
    }

    public void printCurrentTotatUsage() {

        long txBytes = TrafficStats.getTotalTxBytes() - txByte;
        long rxBytes = TrafficStats.getTotalRxBytes() - rxByte;

        long totalCost = txBytes + rxBytes;
        // log total cost
        logger.e(msg_type, "Total Data consumption : "
                + Long.toString(totalCost / 1024) + "KiB");
        SaveData(txBytes, rxBytes);
    }

    private void SaveData(long txBytes, long rxBytes) {
        // Get Shared Pref
        // check if timer expired.
        // if (timer expired)
        // Set new timer and reset bytes in storage
        // else
        // read data from storage
        // update storage.
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this.mCtx);
        SharedPreferences.Editor editor = sharedPref.edit();
        boolean timerexpired = false;
        if (sharedPref.contains("24Start")) {
            long startTime = sharedPref.getLong("24Start",
                    System.currentTimeMillis());
            // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int. A start older than that
            // ends the window.
            if (startTime < System.currentTimeMillis() - 24 * 60 * 60 * 1000) // before
            // 24
            // hour
            timerexpired = true;
        } else {
            // With no stored start, the window is treated as expired, so the first save creates
            // it.
            timerexpired = true;
        }

        if (timerexpired) {
            // The new window begins now with only this call's bytes, and earlier totals are
            // dropped.
            editor.putLong("24Start", System.currentTimeMillis());
            editor.putLong("24Sent", txBytes);
            editor.putLong("24Receive", rxBytes);
            editor.commit();
        } else {
            long sent = sharedPref.getLong("24Sent", 0);
            long receive = sharedPref.getLong("24Receive", 0);
            // The window is still open, so this call's deltas are added to the stored counters.
            editor.putLong("24Sent", sent + txBytes);
            editor.putLong("24Receive", receive + rxBytes);
            editor.commit();

        }

    }

    public static long GetSentBytesInLast24Hr(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        long bytes = sharedPref.getLong("24Sent", 0);
        return bytes;
    }

    public static long GetReceiveBytesInLast24Hr(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        long bytes = sharedPref.getLong("24Receive", 0);
        return bytes;
    }

    public static long GetTotalBytesInLast24Hr(Context ctx) {
        long totalbytes = 0;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        long sentBytes = sharedPref.getLong("24Sent", 0);
        long receiveBytes = sharedPref.getLong("24Receive", 0);
        // The stored values are read without checking the window's age, so they may cover more
        // than 24 hours until the next save restarts the window.
        totalbytes = sentBytes + receiveBytes;
        return totalbytes;
    }

    public static void ResetData(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Zeroes both counters and starts a fresh window at the current time.
        editor.putLong("24Start", System.currentTimeMillis());
        editor.putLong("24Sent", 0);
        editor.putLong("24Receive", 0);
        editor.commit();
    }
}
