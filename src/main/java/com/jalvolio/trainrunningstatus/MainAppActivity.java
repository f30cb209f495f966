/*
 * Hosts the app's single screen: a toolbar, a navigation drawer and a tab strip over a ViewPager
 * whose pages are WebViewFragments, one per enabled site title. The enabled set is read in
 * onCreate from the "enabledBanks" preference as a comma-joined title list. It is edited through
 * the managed dialog with id 0, and it drives both the visible drawer items (DisableMenuItems) and
 * the pager's data (Adapter.setData). Reload and Back go to the WebView of the current page. The
 * activity also loads and shows interstitial ads, checks connectivity on every resume, and
 * registers with TimeBomber so that an expiry shows a dialog which finishes the activity.
 */
package com.jalvolio.trainrunningstatus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.plus.PlusShare;
import com.jalvolio.trainrunningstatus.fragments.MyOptionAdapter;
import com.jalvolio.trainrunningstatus.fragments.WebViewFragment;
import com.jalvolio.trainrunningstatus.support.AppRater;
import com.jalvolio.trainrunningstatus.support.MyLog;
import com.jalvolio.trainrunningstatus.support.NetworkUtils;
import com.jalvolio.trainrunningstatus.support.TimeBomber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainAppActivity extends AppCompatActivity implements TimeBomber.TimeBomberListner {
    protected final static String TAG = MainAppActivity.class.getName();
    private ViewPager mViewPager;
    Snackbar mSnackbar;
    CoordinatorLayout mCoordinatorLayout;
    TabLayout tabLayout;
    /**
     * Site title to URL map for the tabs; onCreate replaces it with either the full map or the
     * filtered one, and setupViewPager passes it to the Adapter once.
     */
    Map sitesInfoMapGolden= new LinkedHashMap<String, String>();
    MyLog mLog;

    /**
     * Request code passed to startActivityForResult for the share intent in googleplus_share.
     */
    static final int google_plus_reqcode = 2014;
    public static String AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    InterstitialAd interstitial;
    private Handler splashHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
        }
    };


    /** item ids and name should be same to use here*/
    private Map CreateSitesMenuIdInfo() {
        // The keys must match the titles in CreateSitesInfo and the names stored in the
        // preference, because DisableMenuItems and GotoSite look drawer items up by these titles.
        Map sites_id_map = new LinkedHashMap<String, Integer>();

        sites_id_map.put("Train Running Status",R.id.irun);
        return sites_id_map;
    }

    /** item ids and name should be same to use here*/
    private Map CreateSitesInfo() {
        // Insertion order here fixes the tab order and the order of choices in the settings
        // dialog, where the first key is the fallback selection.
        Map sites_info_map = new LinkedHashMap<String, String>();

        sites_info_map.put("Train Running Status", "http://enquiry.indianrail.gov.in/mntes/");
        return sites_info_map;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_main_activity);
        mLog = MyLog.getInstance(getApplicationContext());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Comma-joined site titles saved by the settings dialog; an empty string, which is also
        // the default when nothing has been saved, means every site is shown.
        String sites_enabled=prefs.getString("enabledBanks","");

        if(sites_enabled.isEmpty())
        {

            sitesInfoMapGolden = CreateSitesInfo();
        }
        else
        {

            // Titles in the preference that are no longer keys of CreateSitesInfo are dropped
            // here.
            sitesInfoMapGolden = getOnlyEnabledSitesMap(sites_enabled);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();

        actionbar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionbar.setDisplayHomeAsUpEnabled(true);

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {

            // Hides drawer items for sites that are not enabled before the listener is attached;
            // with an empty preference nothing is hidden.
            DisableMenuItems(sites_enabled);
            setupDrawerContent(navigationView);
        }

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        if (mViewPager != null) {
            setupViewPager(mViewPager);
        }
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Must follow setupViewPager so the tabs are built from the adapter's titles.
        tabLayout.setupWithViewPager(mViewPager);

        TextView username = (TextView) navigationView.getHeaderView(0).findViewById(R.id.user_username);
        if (username != null) {
            username.setText(R.string.app_name);
        }
        // Runs after the views exist, because an expired state shows a dialog over this activity.
        checkAccount();

        BrdcastRcvr.setAllRequiredAlarms(this.getApplicationContext());

        // The interstitial gets its listener before the first load, so onAdClosed can queue the
        // next load after every dismissal.
        MobileAds.initialize(this, AD_ID);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AD_ID);
        setupGoogleAds();
        requestAdLoad();
    }
    /**
     * Shows the interstitial only if a load has finished; otherwise the call does nothing and the
     * ad waits for a later drawer open.
     */
    void showGoogleAds(){
        Log.e(TAG,"showGoogleAds");
        if(interstitial.isLoaded()){
            interstitial.show();
        }
    }
    void setupGoogleAds(){
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Loads a fresh ad after each close so one is ready for the next showGoogleAds
                // call.
                requestAdLoad();
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("MyPreferencesActivity", String.format("onAdFailedToLoad (%s)", errorCode));
            }

        });
    }
    void requestAdLoad(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
    private void onClick() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.google.com"));
        startActivity(browserIntent);

    }
    /**
     * Hides every site item in the drawer, then shows only those whose titles appear in the comma
     * list. For example, "Train Running Status," splits to one title (split drops the trailing
     * empty part) and makes R.id.irun visible again. Items that are not sites, such as invite,
     * rate and email, are left untouched.
     */
    private void DisableMenuItems(String enabledNames)
    {
        if(enabledNames.isEmpty()) return;

        if (navigationView == null) return;
        Menu nav_Menu = navigationView.getMenu();
        Map site_menus = CreateSitesMenuIdInfo();
        for(Object id : site_menus.values()) {
            nav_Menu.findItem((int)id).setVisible(false);
        }
        String[] sub_strings = enabledNames.split(",");
        for(int j=0;j<sub_strings.length;j++){
            nav_Menu.findItem((int)site_menus.get(sub_strings[j])).setVisible(true);
        }
    }
    /**
     * Builds a title-to-URL map holding only the titles found both in the comma list and in
     * CreateSitesInfo, in the list's order; duplicates collapse to one entry and an empty list
     * gives an empty map.
     */
    private Map getOnlyEnabledSitesMap(String enabledNames)
    {
        Map origin_map = CreateSitesInfo();
        Map returnMap = new LinkedHashMap<String, String>();
        String[] sub_strings=enabledNames.split(",");
        for(int j=0;j<sub_strings.length;j++){
            String eachEnabledSite = sub_strings[j];

            if (origin_map.containsKey(eachEnabledSite))
            {
                returnMap.put(eachEnabledSite,origin_map.get(eachEnabledSite));
            }
        }
        return returnMap;
    }
    @Override
    protected void onStart() {
        super.onStart();
        AppRater.onStart(this);
        AppRater.showRateDialogIfNeeded(this);
    }

    /**
     * Reloads the page in the current tab; if any lookup along the way yields null, nothing
     * happens.
     */
    public void onReloadWebPage() {
        Log.e(TAG, "Reload called");
        if (mViewPager != null) {
            Log.e(TAG, "ViewPager found");
            Adapter adapter = (Adapter) mViewPager.getAdapter();
            if (adapter != null) {
                Log.e(TAG, "Current Item is : " + mViewPager.getCurrentItem());
                // The adapter returns the fragment that the ViewPager shows at the position;
                // getWebView can be null before the fragment's view exists.
                WebViewFragment currentFragment = (WebViewFragment) adapter.getItem(mViewPager.getCurrentItem());

                if (currentFragment != null) {
                    WebView currentWebView = currentFragment.getWebView();
                    if (currentWebView != null) {
                        Log.e(TAG, "load called finally");
                        currentWebView.reload();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stays true unless the current tab's WebView has history to step back through, so Back
        // first walks the page history and only then leaves the activity.
        boolean back_from_window = true;
        if (mViewPager != null) {
            Adapter adapter = (Adapter) mViewPager.getAdapter();
            if (adapter != null) {

                WebViewFragment currentFragment = (WebViewFragment) adapter.getItem(mViewPager.getCurrentItem());
                if (currentFragment != null) {
                    WebView currentWebView = currentFragment.getWebView();
                    if (currentWebView != null) {
                        if (currentWebView.canGoBack())
                        {
                            currentWebView.goBack();
                            back_from_window = false;
                        }
                    }
                }
            }
        }
        if (back_from_window) super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Creates a new task on each resume, since an AsyncTask instance can run only once; the
        // string parameter is not read.
        new CheckInternetTask().execute("nothing..");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in checkAccount so TimeBomber no longer calls back into
        // this destroyed activity, then calls MyLog.Save.
        TimeBomber bomber = TimeBomber.getInstance(this.getApplicationContext());
        bomber.unRegisterForBombExpired(this);
        MyLog.Save();
        Log.e(TAG, "Main destroy: saving cache..");
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The superclass result is ignored; the method returns true for the ids handled below and
        // false for any other.
        super.onOptionsItemSelected(item);
        boolean superResult = true;
        switch (item.getItemId()) {
            case R.id.reload:

                Log.e(TAG, "calling reload for refresh webpage");
                onReloadWebPage();
                break;
            case R.id.setting:

                // Managed dialog: onCreateDialog(0) builds it on first use and the activity reuses
                // that instance afterwards.
                showDialog(0);
                break;


            case R.id.ContactUs_Menu:
                ContactUs();
                break;


            case R.id.RateUs_Menu:
                AppRater();
                break;
            case R.id.InviteFriend_Menu:
                InviteFriendsLayout();
                break;


            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                // Opening the drawer from the home button is also the point where a loaded
                // interstitial is shown.
                showGoogleAds();
                break;
            default:
                superResult = false;
                break;
        }
        return superResult;
    }

    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds the site picker with all boxes unchecked, whatever the saved preference holds;
        // because the activity keeps this dialog, the checked array and selectedList carry over to
        // later showings.
        if (id == 0) {
            Map sites = CreateSitesInfo();

            //查詢項目
            final CharSequence[] items = (CharSequence[]) sites.keySet().toArray(new CharSequence[sites.size()]);

            //預設勾選狀態
            final boolean[] checked = new boolean[sites.size()];

            //所選項目清單
            final List<String> selectedList = new ArrayList<String>();

            //自訂標題
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle(getResources().getString(R.string.dialog_title));

            /*
             * 設定「OK」按鈕及其事件
             */
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Toast.makeText(getBaseContext(), "Updating Prefernces.", Toast.LENGTH_SHORT).show();

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainAppActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();

                    // With nothing ticked, the first site title is chosen, so the saved list and
                    // the pager are never empty.
                    if (selectedList.isEmpty())
                    {
                        String deflt_selected=(String)items[0];
                        selectedList.add(deflt_selected);
                    }

                    String enabledNames=new String();
                    for (String string : selectedList) {
                        // Leaves a trailing comma, e.g. picks A and B give "A,B,"; readers use
                        // split, which drops the trailing empty field.
                        enabledNames = enabledNames + string + ",";
                    }

                    editor.putString("enabledBanks",enabledNames);
                    editor.commit();
                    // Updates the drawer and the tabs at once, so the new selection applies
                    // without a restart.
                    DisableMenuItems(enabledNames);
                    Adapter adapter = (Adapter)mViewPager.getAdapter();
                    adapter.setData(getOnlyEnabledSitesMap(enabledNames));
                    // The observer that setupWithViewPager registered rebuilds the tabs from it.
                    adapter.notifyDataSetChanged();

                }
            });

            /*
             * 設定「Cancel」按鈕及其事件
             */
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //取消事件
                }

            });

            /*
             * 設定選項
             */
            builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                    //如果在勾選清單中則新增，如果不再則移除
                    if (isChecked) {
                        // The guard keeps a title from being added twice, so remove clears its
                        // only occurrence.
                        if (!selectedList.contains(items[which])) {
                            selectedList.add((String)items[which]);
                        }
                    } else {
                        selectedList.remove(items[which]);
                    }

                }

            });

            Dialog dialog = builder.create();

            return dialog;
        }
        return super.onCreateDialog(id);
    }

    NavigationView navigationView;
    private DrawerLayout mDrawerLayout;

    /**
     * Site items fall through to GotoSite; the three fixed items open sharing, rating and email.
     */
    public void drawerItemClick(MenuItem menuItem) {


        switch (menuItem.getItemId()) {
            case R.id.nav_invite:
                InviteFriendsLayout();
                break;
            case R.id.nav_rate:
                AppRater();
                break;
            case R.id.nav_email:
                ContactUs();
                break;
            default:
                GotoSite(menuItem.getItemId());
                break;
        }
    }

    /**
     * Scans the id map for the tapped item and moves the pager, with a smooth scroll, to the tab
     * carrying the same title.
     */
    private void GotoSite(int itemId) {
        Map menuIds = CreateSitesMenuIdInfo();

        Iterator it = menuIds.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> pair = (Map.Entry) it.next();
            // pair.getValue() unboxes to int here, so this compares values, not Integer
            // references.
            if (pair.getValue() == itemId) {
                Adapter adapter = (Adapter) mViewPager.getAdapter();
                // getSiteIndex returns -1 when the site has no tab in the current selection.
                int tabIndex = adapter.getSiteIndex(pair.getKey());
                mViewPager.setCurrentItem(tabIndex,true);
            }
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the support FragmentManager, which FragmentPagerAdapter also uses to find fragments
        // it created earlier by tag.
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.setData(sitesInfoMapGolden);
        viewPager.setAdapter(adapter);
    }

    private void setupDrawerContent(NavigationView navigationView) {
        // A null tint list keeps the drawer icons in their own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        // Marks the item and closes the drawer before acting, so the drawer closes
                        // even when the action opens a dialog or another app.
                        menuItem.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        drawerItemClick(menuItem);

                        return true;
                    }
                });
    }

    /**
     * Holds one WebViewFragment per site, built eagerly in setData; titles and fragments share
     * indexes. A fragment that the FragmentManager restored takes its place once shown.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();
        private Map sitesInfo = new LinkedHashMap<String, String>();
        /**
         * Offset added to each position in getItemId; it grows on every setData call, so item ids
         * never repeat across data sets.
         */
        private long baseId = 0;

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(Map<String, String> sites_info) {
            //baseId is used to help reset all views that has been created by viewpager
            //after adapter is notified by notifyDataSetChanged
            //otherwise it will reuse the old fragment
            sitesInfo = sites_info;
            // Example: a first call with one site gives 0 + 0 + 1 = 1, so page 0 has id 1. A
            // second call with one site gives 1 + 1 + 1 = 3, so page 0 then has id 3.
            // FragmentPagerAdapter tags fragments by item id, so it finds no old fragment and
            // calls getItem for the new one.
            baseId =baseId + mFragmentTitles.size() + sitesInfo.size();

            // Clears both lists before refilling them so their indexes stay aligned.
            mFragmentTitles.clear();
            mFragments.clear();
            Iterator it = sitesInfo.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                mFragmentTitles.add(key);
                mFragments.add(new WebViewFragment((String) sitesInfo.get(key), false));
            }
            Log.e(TAG, "Size of page titles : " + mFragmentTitles.size());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds under this item's tag
            // when there is one, so the list entry is overwritten to point at the fragment really
            // on screen; onReloadWebPage and onBackPressed read it through getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            return baseId + position;
        }

        public int getSiteIndex(String siteTitle) {

            // Linear search over the titles in tab order.
            return mFragmentTitles.indexOf(siteTitle);
        }

        @Override

        public Fragment getItem(int position) {

            return mFragments.get(position);

        }


        @Override

        public int getCount() {

            return mFragments.size();

        }

        @Override
        public CharSequence getPageTitle(int position) {

            return mFragmentTitles.get(position);

        }

        @Override
        public int getItemPosition(Object object) {
            // On every notifyDataSetChanged this tells the ViewPager that no old page keeps its
            // position, so all pages are removed and rebuilt from the new lists.
            return POSITION_NONE;
        }
    }

    /**
     * When expired, shows the blocking dialog and returns false. Otherwise it re-arms the
     * recurring alarm if the timer string is not empty and registers this activity for the expiry
     * callback, which onDestroy removes.
     */
    private boolean checkAccount() {
        boolean accountActive = true;
        TimeBomber bomb = TimeBomber.getInstance(this.getApplicationContext());
        if (bomb.isBombExpired()) {
            showBombDialog(bomb);
            accountActive = false;

        } else {
            if (!bomb.getTimer().equals("")) {
                BrdcastRcvr.SetBombAlarmRecurrent(this.getApplicationContext(), bomb.getTimer());
            }
            bomb.registerForBombExpired(this);
        }
        return accountActive;
    }

    private void showBombDialog(TimeBomber bomb) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainAppActivity.this);
        // The dialog cannot be cancelled, so OK, which finishes the activity, is the only way out.
        builder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        MainAppActivity.this.finish();
                    }
                });
        final AlertDialog alert = builder.create();
        String readMsg = bomb.getTimerMsg();
        String readTitle = bomb.getTimerTitle();
        alert.setTitle(readTitle);
        alert.setMessage(readMsg);
        alert.show();

    }

    private class CheckInternetTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // && short-circuits, so reachability is tested only when a connection exists; both
            // checks run on the background thread.
            return NetworkUtils.isConnected(getApplicationContext()) &&
                    NetworkUtils.connectionReachable();
        }

        @Override
        protected void onPostExecute(Boolean isConnected) {
            // onPostExecute runs on the main thread, so the views can be touched here; nothing is
            // shown when the device is online.
            if (!isConnected) {
                mSnackbar = Snackbar
                        .make(mCoordinatorLayout, "No internet connection!", Snackbar.LENGTH_LONG)
                        .setAction("DISMISS", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reads the field because this listener runs only after make has
                                // returned and mSnackbar has been assigned.
                                mSnackbar.dismiss();
                            }
                        });

                // Changing action button text color
                mSnackbar.setActionTextColor(Color.RED);

                // Changing message text color
                View sbView = mSnackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);

                mSnackbar.show();
            }
        }
    }


    public void AppRater() {

        AppRater.showRateDialog(MainAppActivity.this);

    }

    public void ContactUs() {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        email.putExtra(Intent.EXTRA_SUBJECT, "We'd love to hear from you.");
        email.putExtra(Intent.EXTRA_TEXT, "I would like to say");
        startActivity(Intent.createChooser(email, "Send Feedback..."));
    }

    private void InviteFriendsLayout() {
        // Names and icons are parallel arrays; their index is the which value handled below, 0 or
        // 1.
        String[] optionName ={"WhatsApp","Google+"};
        int[] imageId = { R.drawable.new_whatsapp, R.drawable.googleplus};
        MyOptionAdapter adapter = new MyOptionAdapter(MainAppActivity.this,
                optionName, imageId);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainAppActivity.this);

        builder.setTitle("Invite Your Friends...");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e(TAG,"Clicked option:"+which);
                switch (which) {

                    case 0:
                        WhatsApp_share();
                        break;
                    case 1:
                        googleplus_share();
                        break;

                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void WhatsApp_share() {

        // The package is checked first because an intent limited by setPackage to a missing app
        // finds no activity to start.
        boolean isWhatsAppInstalled = Utils.appInstalledOrNot(getApplicationContext(), "com.whatsapp");

        if (isWhatsAppInstalled) {
            String string_url = getResources().getString(R.string.promotion_msg) + "\n"
                    + getResources().getString(R.string.promition_url);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, string_url);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);


        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            // OK only closes the warning; closing by an outside touch or Back is disabled.
            builder.setTitle("Warning")
                    .setMessage(
                            "WhatsApp is not installed in your phone. Please check")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false);
            builder.show();

        }
    }

    public void googleplus_share() {
        String string = getResources().getString(R.string.promotion_msg);

        Intent shareIntent = new PlusShare.Builder(MainAppActivity.this)

                .setText(string).setType("text/plain")
                .setContentUrl(
                        Uri.parse(getResources()
                                .getString(R.string.promition_url)))
                .getIntent();

        // Started with google_plus_reqcode; onActivityResult does nothing with the result.
        startActivityForResult(shareIntent, google_plus_reqcode);
    }

    @Override
    public void BombHasExpired() {
        // TimeBomber calls this after registerForBombExpired; it shows the same finishing dialog
        // that checkAccount shows on start.
        TimeBomber bomb = TimeBomber.getInstance(this);
        showBombDialog(bomb);
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
