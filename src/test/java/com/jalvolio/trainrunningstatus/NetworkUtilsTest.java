/*
 * Tests the internet check against a local HttpServer that answers every path with a fixed status
 * and counts the requests. PROBE_URL is pointed at that server, so connectionReachable asks it
 * instead of a remote host. Starting the activity runs the check: a reachable server leaves
 * mSnackbar null, while an unreachable probe or no active network shows a warning that can be
 * dismissed.
 */
package com.jalvolio.trainrunningstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

import com.jalvolio.trainrunningstatus.support.NetworkUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

public class NetworkUtilsTest extends AppTestCase {
    HttpServer server;
    final AtomicInteger requests = new AtomicInteger();

    void serve(int status) throws Exception {
        // Stops any server left by an earlier serve call in the same test before a new one is
        // bound.
        stop();
        // Port 0 binds to a free port, which is read back below to build the probe URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // A length of -1 sends the headers with no body, so the status alone is the answer.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        NetworkUtils.PROBE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void aReachableInternetShowsNoWarning() throws Exception {
        serve(200);
        assertNull(start().mSnackbar);
        // A single start makes exactly one probe request.
        assertEquals(1, requests.get());
    }

    @Test
    public void anUnreachableInternetShowsTheWarningUntilDismissed() {
        // There is no serve call here, so the probe goes to the closed port set in AppTestCase and
        // fails.
        Snackbar snackbar = start().mSnackbar;
        assertTrue(snackbar.isShownOrQueued());
        TextView text = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        assertEquals("No internet connection!", text.getText().toString());
        TextView dismiss = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        assertEquals("DISMISS", dismiss.getText().toString());
        dismiss.performClick();
        shadowMainLooper().idle();
        assertFalse(snackbar.isShownOrQueued());
    }

    @Test
    public void anErrorStatusCountsAsUnreachable() throws Exception {
        serve(500);
        assertFalse(NetworkUtils.connectionReachable());
        // 302 counts as reachable: redirects are not followed, and 302 lies within the accepted
        // 200–399 range.
        serve(302);
        assertTrue(NetworkUtils.connectionReachable());
    }

    @Test
    public void withoutANetworkTheWarningShowsAndNothingIsAsked() throws Exception {
        serve(200);
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the check stops before probing, so the server receives no
        // request.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(start().mSnackbar.isShownOrQueued());
        assertEquals(0, requests.get());
    }
}
