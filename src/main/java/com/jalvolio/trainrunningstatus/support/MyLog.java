/*
 * Keeps one shared logger that writes each error message to the Android log and also to an
 * in-memory buffer with a timestamp. Save appends the buffer to the app's log file and starts a
 * new one. Term appends it and drops the instance, so the next getInstance builds a fresh logger.
 */
package com.jalvolio.trainrunningstatus.support;

import android.content.Context;
import android.util.Log;

public class MyLog {
    Context mContext;
    StringBuffer logBuff;
    private static Object lock = new Object();

    private static MyLog mInstance = null;

    /**
     * Reuses the single instance; a passed context is taken only when the stored one is null.
     */
    public static MyLog getInstance(Context context) {
        synchronized (lock) {
            if (mInstance == null) {
                mInstance = new MyLog(context);
            } else {
                if (mInstance.getContext() == null)
                    mInstance.setContext(context);
            }
        }
        return mInstance;
    }

    public static void Term() {
        if (mInstance != null) {
            mInstance.term();
            mInstance = null;
        }
    }

    public static void Save() {
        synchronized (lock) {
            if (mInstance != null) {
                mInstance.term();
                mInstance.init();
            }
        }
    }

    private Context getContext() {
        return mContext;
    }

    private void setContext(Context context) {
        mContext = context;
    }

    private MyLog(Context context) {
        mContext = context;
        Utils.CreateAppFolderIfNotExist();
        init();
    }

    private void init() {
        logBuff = null;
        logBuff = new StringBuffer();
    }

    private void term() {
        Utils.AppendToLogFile(logBuff);
    }

    /**
     * Each entry starts after a blank line, in the form "\n\n<time> : TAG : msg".
     */
    public void e(String tag, String msg) {
        synchronized (lock) {
            Log.e(tag, msg);
            logBuff.append("\n\n" + Utils.getStringFromTimeStamp(System.currentTimeMillis())
                                + " : " + tag + " : " + msg);
        }
    }
}
