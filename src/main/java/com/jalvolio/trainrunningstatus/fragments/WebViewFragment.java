/*
 * Hosts a WebView that opens baseUrl followed by a search term, shows load progress on a pie
 * indicator, and opens a dialog for load errors. The term comes from the "R_ID" argument in
 * onCreateView, and the URL is built and loaded in onResume. baseUrl and the desktop flag survive
 * recreation through onSaveInstanceState and onCreate. The WebView outlives its view:
 * onDestroyView only detaches it, a later onCreateView returns that same WebView, and only
 * onDestroy destroys it. Tapped http(s) links stay in the WebView, and other schemes are handed to
 * other apps.
 */
package com.jalvolio.trainrunningstatus.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.filippudak.ProgressPieView.ProgressPieView;
import com.jalvolio.trainrunningstatus.R;

public class WebViewFragment extends Fragment {
    private static final String TAG = WebViewFragment.class.getSimpleName();

    WebView mWebView;
    String mSearchItem;
    String mUrl = null;
    String baseUrl = null;
    /**
     * When true, only devices below Lollipop get a desktop browser user agent in onCreateView;
     * later versions keep the default agent.
     */
    boolean mdesktopSite = false;

    /**
     * Made visible at each page start, filled by the chrome client's progress, and hidden on page
     * finish or when its own progress completes.
     */
    ProgressPieView mProgressPieView;

    /**
     * The empty search term stays unless onCreateView finds arguments.
     */
    public WebViewFragment(String baseUrl, boolean desktopMode)
    {
        super();
        this.baseUrl = baseUrl;
        this.mSearchItem = "";
        this.mdesktopSite = desktopMode;
    }

    /** Used when the system recreates the fragment; onCreate takes baseUrl and desktopMode back. */
    public WebViewFragment()
    {
        this(null, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            baseUrl = savedInstanceState.getString("baseUrl");
            mdesktopSite = savedInstanceState.getBoolean("desktopSite");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("baseUrl", baseUrl);
        outState.putBoolean("desktopSite", mdesktopSite);
    }

    @Override
    public void onResume() {
        if (mWebView != null)
        {
            mWebView.onResume();
            // Built once, e.g. baseUrl "...?q=" with item "abc" gives "...?q=abc". It is loaded
            // only into a WebView that has no page yet, so a resume keeps the page the user is on.
            if (mUrl == null) {
                mUrl = baseUrl + mSearchItem;
            }
            if (mWebView.getUrl() == null) {
                mWebView.loadUrl(mUrl);
            }
        }
        super.onResume();
    }

    /**
     * Maps a WebViewClient error code to a title and message. Codes not listed here leave
     * errorText null, so no dialog appears. The single button goes back in history when it can,
     * otherwise it loads the bundled error page.
     */
    private void showError(Context context, int errorCode) {
        String errorText = null;
        String title = null;
        if (errorCode == WebViewClient.ERROR_AUTHENTICATION) {
            title = "Auth Error";
            errorText = "User authentication failed on server";
        }
        else if (errorCode == WebViewClient.ERROR_TIMEOUT) {
            title = "Connection Timeout";
            errorText = "The server is taking too much time to communicate. Try again later.";
        }
        else if (errorCode == WebViewClient.ERROR_TOO_MANY_REQUESTS) {
            title = "Too Many Requests";
            errorText = "Too many requests during this load";
        }
        else if (errorCode == WebViewClient.ERROR_UNKNOWN) {
            title = "Unknown Error";
            errorText = "Generic error";
        }
        else if (errorCode == WebViewClient.ERROR_BAD_URL) {
            title = "Malformed URL";
            errorText = "Check entered URL..";
        }
        else if (errorCode == WebViewClient.ERROR_CONNECT) {
            title = "Connection";
            errorText = "Failed to connect to the server";
        }
        else if (errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE) {
            title = "SSL Handshake Failed";
            errorText = "Failed to perform SSL handshake";
        }
        else if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            title = "Host Lookup Error";
            errorText = "No Internet Connection";
        }
        else if (errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
            title = "Proxy Auth Error";
            errorText = "User authentication failed on proxy";
        }
        else if (errorCode == WebViewClient.ERROR_REDIRECT_LOOP) {
            title = "Redirect Loop Error";
            errorText = "Too many redirects";
        }
        else if (errorCode == WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME) {
            title = "Auth Scheme Error";
            errorText = "Unsupported authentication scheme (not basic or digest)";
        }
        else if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
            title = "URI Scheme Error";
            errorText = "Unsupported URI scheme";
        }
        else if (errorCode == WebViewClient.ERROR_FILE) {
            title = "File";
            errorText = "Generic file error";
        }
        else if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
            title = "File";
            errorText = "File not found";
        }
        else if (errorCode == WebViewClient.ERROR_IO) {
            title = "IO Error";
            errorText = "The server failed to communicate. Try again later.";
        }
        // The label is chosen when the dialog is built, while the click handler checks the history
        // again at the moment it is pressed.
        String negBtn = "OK";
        if (mWebView.canGoBack()) {
            negBtn = "Back";
        }
        if (errorText != null) {
            // The dialog cannot be cancelled, so it closes only through the button, which either
            // goes back or replaces the page.
            new AlertDialog.Builder(context)
                    .setMessage(errorText)
                    .setTitle(title)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setPositiveButton(negBtn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            }
                            else {
                                mWebView.loadUrl("file:///android_asset/myerrorpage.html");
                            }
                        }
                    })
                    .show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If arguments exist but hold no non-empty R_ID, a fixed default term is used; with no
        // arguments at all, the term stays as the constructor set it.
        Bundle b = getArguments();
        if (b != null) {
            String t = (String)b.get("R_ID");
            if (t != null && !t.isEmpty())
                mSearchItem = t;
            else
                mSearchItem = "Anarkali Dress";
        }

        // The layout is inflated and the progress indicator set up on every call, before the check
        // for an existing WebView.
        View v = inflater.inflate(R.layout.web_layout, container, false);

        mProgressPieView = (ProgressPieView) v.findViewById(R.id.progress_bar);
        mProgressPieView.setText("0%");
        mProgressPieView.setTextSize(22);
        mProgressPieView.setTextColor(getResources().getColor(R.color.holo_orange_light));
        mProgressPieView.setBackgroundColor(getResources().getColor(R.color.holo_red_dark));
        mProgressPieView.setProgressColor(getResources().getColor(R.color.holo_green_dark));

        Log.e(TAG, "R_ID: "+mSearchItem);

        if (mWebView != null)
        {
            // Reuse the existing WebView after detaching it from its previous parent
            ViewGroup vg = (ViewGroup) mWebView.getParent();
            if (vg != null) {
                vg.removeView(mWebView);
            }
            // The bare WebView becomes the fragment's view instead of the new layout, so its page
            // and history carry over to the rebuilt view.
            return mWebView;
        }

        // Reached on the first view creation, or after onDestroy has set the WebView to null.
        mWebView = (WebView) v.findViewById(R.id.web_view);
        // These settings are applied only once per WebView; a reused WebView keeps them.
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setSavePassword(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Only in desktop mode and below Lollipop, the user agent is replaced so the WebView
        // presents itself as a desktop browser.
        if (mdesktopSite && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.45 Safari/535.19");
        }
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressPieView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            // Each new page resets the indicator to 0 and shows it; the chrome client's
            // onProgressChanged then moves it up.
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                mProgressPieView.setVisibility(View.VISIBLE);
                mProgressPieView.animateProgressFill();
                mProgressPieView.setProgress(0);
                super.onPageStarted(view, url, bitmap);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "http" also matches "https". Such links stay in this WebView; other schemes go
                // to another app through ACTION_VIEW, and are dropped when no app takes them.
                // Returning true stops the WebView loading the original URL itself.
                if (url.startsWith("http"))
                {
                    // URLs that contain both fixed substrings get extra query parameters. They are
                    // joined with "&" when a query already exists and with "?" otherwise, e.g.
                    // ".../p?x=1" becomes ".../p?x=1&utm_source=...".
                    if ((url.contains("snapdeal") && (url.contains("product")))) {
                        if (url.contains("?")) {
                            url = url + "&utm_source=aff_prog&utm_campaign=afts&offer_id=17&aff_id=AFFILIATE_ID_PLACEHOLDER";
                        } else {
                            url = url + "?utm_source=aff_prog&utm_campaign=afts&offer_id=17&aff_id=AFFILIATE_ID_PLACEHOLDER";
                        }
                    }
                    // The WebView loads the possibly rewritten URL itself, so that is the address
                    // fetched.
                    view.loadUrl(url);
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this scheme, so the link does nothing.
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Received : " + description);
                // getActivity() supplies the dialog's context; only the codes listed in showError
                // produce a dialog.
                showError(getActivity(), errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        // Progress arrives from 0 to 100; for example, 45 sets the pie to 45 and its text to
        // "45%".
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                mProgressPieView.setProgress(progress);
                mProgressPieView.setText(progress+"%");
                Log.e(TAG, "progress:"+progress );
            }
        });

        // Returns false, so every key, Back included, still gets the default handling; the
        // listener only logs.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e(TAG, "keyCode:"+keyCode );
                return false;
            }
        });

        // The first progress update switches the pie from image to text, and completion hides it,
        // as onPageFinished also does.
        mProgressPieView.setOnProgressListener(new ProgressPieView.OnProgressListener() {
            @Override
            public void onProgressChanged(int progress, int maxProgress) {
                if (!mProgressPieView.isTextShowing()) {
                    mProgressPieView.setShowText(true);
                    mProgressPieView.setShowImage(false);
                }
            }

            @Override
            public void onProgressCompleted() {
                mProgressPieView.setShowText(false);
                mProgressPieView.setVisibility(View.GONE);
            }
        });

        // Cookies are turned on through the shared CookieManager, which applies to every WebView
        // in the app.
        CookieManager.getInstance().setAcceptCookie(true);
        // On first creation the inflated layout is returned, with the WebView inside it.
        return v;
    }

    @Override
    public void onPause() {
        // Pauses the WebView while the fragment is not in the foreground; onResume resumes it.
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        // Detaches the WebView from the layout being torn down, so the next onCreateView can give
        // it a new parent.
        if (mWebView != null) {
            ViewGroup vg = (ViewGroup) mWebView.getParent();
            if (vg != null) {
                vg.removeView(mWebView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Destroys the WebView and sets it to null, so a later onCreateView builds a new one.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Returns null before the first onCreateView and after onDestroy.
     */
    public WebView getWebView() {
        return mWebView;
    }
}
