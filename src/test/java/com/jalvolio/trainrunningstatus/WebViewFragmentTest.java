/*
 * Tests the page and chrome clients of the site tab's WebView. http and https links load in the
 * same view, and links under PRODUCT get tracking parameters appended. Other schemes leave through
 * ACTION_VIEW, or are dropped when no app takes them. A resume keeps the page. Load errors show
 * titled dialogs that either go back or load the bundled error page, and progress shows as a
 * percentage.
 */
package com.jalvolio.trainrunningstatus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.filippudak.ProgressPieView.ProgressPieView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewFragmentTest extends AppTestCase {
    static final String PRODUCT = "https://www.snapdeal.com/product/x";
    /**
     * These parameters are joined with "?" when the link has no query and with "&" when it has
     * one, as the last two link pairs show.
     */
    static final String TRACKING = "utm_source=aff_prog&utm_campaign=afts&offer_id=17&aff_id=AFFILIATE_ID_PLACEHOLDER";

    @Test
    public void webLinksStayInThePageAndProductLinksGetTracking() {
        WebView webView = currentWebView(start());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String[][] links = {
                {"http://example.com/a", "http://example.com/a"},
                {"https://example.com/b", "https://example.com/b"},
                {PRODUCT, PRODUCT + "?" + TRACKING},
                {PRODUCT + "?p=1", PRODUCT + "?p=1&" + TRACKING}};
        for (String[] link : links) {
            // true means the client handled the link itself by loading the expected URL into the
            // same WebView.
            assertTrue(client.shouldOverrideUrlLoading(webView, link[0]));
            assertEquals(link[1], shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void otherSchemesLeaveThroughActionView() {
        MainAppActivity activity = start();
        WebView webView = currentWebView(activity);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:123"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:123", view.getDataString());
        // With no app for the scheme the link is dropped and the page stays.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:123"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aResumeKeepsThePageTheUserWentTo() {
        ActivityController<MainAppActivity> app = Robolectric.buildActivity(MainAppActivity.class).setup();
        WebView webView = currentWebView(app.get());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/a");
        // A full cycle from pause to resume must not reload the start page over the link the user
        // followed.
        app.pause().stop().restart().start().resume();
        assertEquals("http://example.com/a", shadowOf(webView).getLastLoadedUrl());
    }

    static AlertDialog failLoad(WebView webView, int errorCode) {
        // Calls the client's error callback directly, the way the WebView would on a failed load.
        // Returns the latest dialog, or null if none showed.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, errorCode, "failed", "http://example.com/");
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLoadErrorWithoutHistoryShowsTheBundledErrorPage() throws Exception {
        MainAppActivity activity = start();
        WebView webView = currentWebView(activity);
        AlertDialog dialog = failLoad(webView, WebViewClient.ERROR_TIMEOUT);
        assertEquals("Connection Timeout", shadowOf(dialog).getTitle());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // With no history the button reads OK and loads the error page from assets. The
        // open-and-close below checks that the asset is packaged.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("file:///android_asset/myerrorpage.html", shadowOf(webView).getLastLoadedUrl());
        activity.getAssets().open("myerrorpage.html").close();
    }

    @Test
    public void aLoadErrorWithHistoryGoesBack() {
        WebView webView = currentWebView(start());
        shadowOf(webView).setCanGoBack(true);
        AlertDialog dialog = failLoad(webView, WebViewClient.ERROR_HOST_LOOKUP);
        assertEquals("Host Lookup Error", shadowOf(dialog).getTitle());
        assertEquals("Back", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // With history the button reads Back and goes back one page.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void anUnlistedErrorShowsNoDialog() {
        // This error code has no dialog, so nothing is shown at all.
        assertNull(failLoad(currentWebView(start()), WebViewClient.ERROR_UNSAFE_RESOURCE));
    }

    @Test
    public void progressShowsInThePieAsAPercentage() {
        MainAppActivity activity = start();
        WebView webView = currentWebView(activity);
        // A progress of 40 reaches the pie as the value 40 and as the text "40%".
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        ProgressPieView pie = (ProgressPieView) activity.findViewById(R.id.progress_bar);
        assertEquals(40, pie.getProgress());
        assertEquals("40%", pie.getText());
    }
}
