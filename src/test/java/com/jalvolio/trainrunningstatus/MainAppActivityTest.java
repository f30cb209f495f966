/*
 * Tests the main activity with its one site. It covers the tab, drawer item and header; the sites
 * setting dialog and the list it stores; and the home button, which opens the drawer and shows an
 * interstitial ad. It also covers reload and back on the current WebView, including after
 * recreation, the feedback mail chooser, and the two invite share paths. Ads are followed through
 * log lines tagged "InterstitialAd".
 */
package com.jalvolio.trainrunningstatus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

public class MainAppActivityTest extends AppTestCase {
    /**
     * The only site: it is the tab text, the drawer header text and the first row of the sites
     * setting.
     */
    static final String SITE = "Train Running Status";

    @Test
    public void opensTheSiteInItsTab() {
        MainAppActivity activity = start();
        assertOneSiteTab(activity);
        // By the end of setup the tab's WebView has loaded the site's start page.
        assertEquals("http://enquiry.indianrail.gov.in/mntes/", shadowOf(currentWebView(activity)).getLastLoadedUrl());
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.nav_view);
        assertEquals(SITE, ((TextView) navigation.getHeaderView(0).findViewById(R.id.user_username)).getText().toString());
    }

    static AlertDialog openSitesSetting(MainAppActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.setting);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_title), shadowOf(dialog).getTitle());
        assertEquals(SITE, dialog.getListView().getAdapter().getItem(0));
        // The row is unticked each time the dialog opens, even after an OK that stored the site.
        assertFalse(dialog.getListView().isItemChecked(0));
        return dialog;
    }

    static String storedSites() {
        // Sites are stored as one string under "enabledBanks", with each name followed by a comma,
        // as in "Train Running Status,".
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("enabledBanks", null);
    }

    static void assertOneSiteTab(MainAppActivity activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals(SITE, tabs.getTabAt(0).getText());
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.nav_view);
        assertTrue(navigation.getMenu().findItem(R.id.irun).isVisible());
    }

    static void assertSitesSettingStoresTheSite(MainAppActivity activity, boolean tick) {
        AlertDialog dialog = openSitesSetting(activity);
        // Ticking is optional: with nothing ticked, OK still stores the first site, since both
        // cases expect the same stored value.
        if (tick) shadowOf(dialog).clickOnItem(0);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(SITE + ",", storedSites());
        assertOneSiteTab(activity);
        // After OK there is still a single tab, and it stays on the site's start page.
        assertEquals("http://enquiry.indianrail.gov.in/mntes/", shadowOf(currentWebView(activity)).getLastLoadedUrl());
    }

    @Test
    public void sitesSettingStoresTheTickedSitesOrElseTheFirstOnEachOk() {
        MainAppActivity activity = start();
        assertSitesSettingStoresTheSite(activity, false);
        assertSitesSettingStoresTheSite(activity, true);
    }

    @Test
    public void aStoredSiteListGivesTheTabsAndDrawerItems() {
        // A list stored before the start produces the tab and drawer item without the setting ever
        // being opened.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("enabledBanks", SITE + ",").commit();
        assertOneSiteTab(start());
    }

    static List<String> adLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            // Only the first word of each message is kept, so each entry reads "loaded" or "shown"
            // whatever text follows.
            messages.add(item.msg.split(" ")[0]);
        }
        return messages;
    }

    @Test
    public void homeOpensTheDrawerAndShowsAnAd() {
        MainAppActivity activity = start();
        // Starting the activity loads one ad but does not show it.
        assertEquals("[loaded]", adLog().toString());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer slides in as it is drawn; the host draws nothing, so the frames are run here.
        for (int frame = 0; frame < 60; frame++) {
            // Sixty 16 ms steps are about 0.96 s of looper time, with computeScroll moving the
            // drawer after each step.
            shadowMainLooper().idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Home shows the ad that was already loaded and then loads the next one.
        assertEquals("[loaded, shown, loaded]", adLog().toString());
    }

    @Test
    public void drawerItemsSelectTheSiteAndDoTheMenuActions() {
        MainAppActivity activity = start();
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.nav_view);
        ShadowActivity shadow = shadowOf(activity);
        // performIdentifierAction runs an item's handler as a tap would. The site item selects
        // page 0 and marks itself checked.
        navigation.getMenu().performIdentifierAction(R.id.irun, 0);
        assertEquals(0, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(navigation.getMenu().findItem(R.id.irun).isChecked());

        // Each menu action leaves its own trace: a started chooser, or a dialog with the matching
        // title.
        navigation.getMenu().performIdentifierAction(R.id.nav_email, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        navigation.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("Rate this app", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        navigation.getMenu().performIdentifierAction(R.id.nav_invite, 0);
        assertEquals("Invite Your Friends...", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void reloadReloadsTheCurrentPage() {
        MainAppActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.reload);
        // Reload acts on the WebView of the shown tab, once per menu click.
        assertEquals(1, shadowOf(currentWebView(activity)).getReloadInvocations());
    }

    @Test
    public void backGoesBackInThePageThenLeaves() {
        MainAppActivity activity = start();
        WebView webView = currentWebView(activity);
        shadowOf(webView).setCanGoBack(true);
        // Back goes back in the WebView while it has history. The activity finishes only once
        // there is no history, so the go-back count stays at 1 after the second press.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterRecreationReloadAndBackReachTheShownPage() {
        // After recreate the activity has new views, so the shown WebView is looked up by id in
        // the current layout, and reload and back are checked against it.
        MainAppActivity activity = Robolectric.buildActivity(MainAppActivity.class).setup().recreate().get();
        WebView shown = (WebView) activity.findViewById(R.id.web_view);
        assertEquals("http://enquiry.indianrail.gov.in/mntes/", shadowOf(shown).getLastLoadedUrl());
        shadowOf(activity).clickMenuItem(R.id.reload);
        assertEquals(1, shadowOf(shown).getReloadInvocations());
        shadowOf(shown).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(shown).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void contactUsSendsFeedbackMail() {
        MainAppActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.ContactUs_Menu);
        // The mail goes through a chooser whose EXTRA_INTENT holds a SENDTO intent with a mailto
        // address, subject and body.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send Feedback...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("feedback@mail.example", email.getData().getSchemeSpecificPart());
        assertEquals("We'd love to hear from you.", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I would like to say", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    static AlertDialog openInvite(MainAppActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.InviteFriend_Menu);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void inviteListsWhatsAppAndGooglePlusWithIcons() {
        AlertDialog dialog = openInvite(start());
        ListAdapter rows = dialog.getListView().getAdapter();
        String[] names = {"WhatsApp", "Google+"};
        int[] icons = {R.drawable.new_whatsapp, R.drawable.googleplus};
        // There are exactly two invite rows, each with a label and an icon; the icon is checked by
        // the resource id its drawable came from.
        assertEquals(2, rows.getCount());
        for (int i = 0; i < 2; i++) {
            View row = rows.getView(i, null, dialog.getListView());
            assertEquals(names[i], ((TextView) row.findViewById(R.id.label)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void inviteByWhatsAppSendsThePromotion() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering the package with the shadow package manager makes the first invite row find
        // it, so a SEND intent aimed at that package is started.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        MainAppActivity activity = start();
        shadowOf(openInvite(activity)).clickOnItem(0);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The shared text is the promotion message and the URL, on separate lines.
        assertEquals(activity.getString(R.string.promotion_msg) + "\n" + activity.getString(R.string.promition_url),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void inviteByWhatsAppWarnsWhenItIsNotInstalled() {
        MainAppActivity activity = start();
        shadowOf(openInvite(activity)).clickOnItem(0);
        // When the package is missing, nothing is started and a warning dialog shows instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("WhatsApp is not installed in your phone. Please check", shadowOf(warning).getMessage());
    }

    @Test
    public void inviteByGooglePlusStartsTheShareForAResult() {
        MainAppActivity activity = start();
        shadowOf(openInvite(activity)).clickOnItem(1);
        // The second row starts its share with startActivityForResult under google_plus_reqcode.
        // The message goes in EXTRA_TEXT and the URL goes in the intent's data.
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainAppActivity.google_plus_reqcode, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals(activity.getString(R.string.promotion_msg), share.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.promition_url), share.intent.getData().toString());
    }

    @Test
    public void showInterstitialAdShowsTheAdOnceLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        // Called directly, the helper loads an ad and shows it once it has loaded.
        Utils.ShowInterstitialAd(context);
        assertEquals("[loaded, shown]", adLog().toString());
    }
}
