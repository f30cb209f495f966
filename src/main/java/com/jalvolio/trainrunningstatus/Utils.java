/*
 * Static helpers: one tells whether a package is installed by asking PackageManager, and the other
 * creates an interstitial ad, loads it and shows it as soon as loading finishes.
 */
package com.jalvolio.trainrunningstatus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Utils {
    private static String TAG=Utils.class.getSimpleName();
    public static boolean appInstalledOrNot(Context context,String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed =true;
        try {
            // Throws NameNotFoundException when the package is absent, which is the only path to
            // false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            app_installed=false;
        }
        return app_installed;
    }
    public static String AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static InterstitialAd interstitial;
    public static void ShowInterstitialAd(Context ctx){
        Log.e(TAG,"showGoogleAds");
        final InterstitialAd ad = new InterstitialAd(ctx);
        // Each call builds a new ad and keeps the latest one in the static field; its listener
        // shows that same ad once loaded and only logs on failure.
        interstitial = ad;
        interstitial.setAdUnitId(AD_ID);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("MyPreferencesActivity", String.format("onAdFailedToLoad (%s)", errorCode));
            }

        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
}
