/*
 * Base class for the app's Robolectric tests. Before each test it clears two singletons' stored
 * instances by reflection, runs async-task work inline, and points the network probe at a local
 * port where nothing listens. Its helpers build a fully set-up activity, find the WebView of the
 * shown tab, and click a dialog button, then drain the main looper.
 */
package com.jalvolio.trainrunningstatus;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.jalvolio.trainrunningstatus.fragments.WebViewFragment;
import com.jalvolio.trainrunningstatus.support.MyLog;
import com.jalvolio.trainrunningstatus.support.NetworkUtils;
import com.jalvolio.trainrunningstatus.support.TimeBomber;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Starts each test on a fresh app: no singleton kept from another test, no request leaves. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @Before
    public void freshApp() throws Exception {
        // Without this, an instance made in an earlier test would carry over into this one.
        for (Class<?> singleton : new Class<?>[]{TimeBomber.class, MyLog.class}) {
            Field instance = singleton.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // CheckInternetTask's work runs at once, so its result shows by the end of onResume.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The port was free when it was probed and its socket is now closed, so the probe should
        // be refused and report unreachable unless a test serves on it.
        NetworkUtils.PROBE_URL = "http://127.0.0.1:" + freePort() + "/";
    }

    /**
     * Port 0 asks the system for any free port; try-with-resources closes the socket before the
     * number is returned.
     */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static MainAppActivity start() {
        return Robolectric.buildActivity(MainAppActivity.class).setup().get();
    }

    static WebView currentWebView(MainAppActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // This cast holds only while every pager item is a WebViewFragment.
        return ((WebViewFragment) ((MainAppActivity.Adapter) pager.getAdapter()).getItem(pager.getCurrentItem())).getWebView();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Click handlers may post work to the main looper; idling runs that work before the caller
        // asserts.
        shadowMainLooper().idle();
    }
}
