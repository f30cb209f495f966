package com.jalvolio.trainrunningstatus.support;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells whether the device has a network and whether the internet answers through it.
 */
public class NetworkUtils {
    /** The address that connectionReachable asks. */
    public static String PROBE_URL = "http://www.google.com";
    private static final int TIMEOUT_MS = 5000;

    public static boolean isConnected(Context context) {
        return Utils.isConnectedToNetwork(context);
    }

    /**
     * True only when PROBE_URL answers with a success or redirect status; any failure is false.
     */
    public static boolean connectionReachable() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(PROBE_URL).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(false);
            int status = connection.getResponseCode();
            connection.disconnect();
            return status >= 200 && status < 400;
        } catch (IOException e) {
            return false;
        }
    }
}
