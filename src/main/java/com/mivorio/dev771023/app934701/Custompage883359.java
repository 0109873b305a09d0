/*
 * Hosts one WebView page and sends link clicks to external apps where needed. onCreate configures
 * the WebView, attaches PageClient and ChromeClient, and picks the first page to load. PageClient
 * routes navigations through handleUrlOverride: web URLs load in place, and other schemes go to
 * intents. PageClient shares currentUrl, pageLoading and refreshItem with the activity.
 * onPageStarted records the real page URL and shows a spinner in the refresh item, and
 * onPageFinished removes it. Page location prompts park their callback in pendingGeoCallback and
 * pendingGeoOrigin until the dialog or onRequestPermissionsResult answers it.
 */
package com.mivorio.dev771023.app934701;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Custompage883359 extends MivorioActivity {
    /**
     * Requested together with request code 1, the code onRequestPermissionsResult matches to
     * answer a pending location prompt.
     */
    private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Decides for each navigation whether the WebView loads it or an app opens it. It also shows
     * the connection error dialog and keeps the loading state in step with page events.
     */
    private final class PageClient extends WebViewClient {

        /**
         * Holds the last URL that was handed to an app or allowed to load. When a navigation to
         * about:blank arrives, handleUrlOverride replays this URL instead of loading the blank
         * page.
         */
        String lastUrl = "";

        private PageClient() {
        }

        /**
         * Acts only when the failing URL equals currentUrl, so failures of resources other than
         * the current page are ignored. Loading about:blank does not overwrite currentUrl, because
         * onPageStarted skips that URL, so Retry reloads the page that failed. The dialog is shown
         * only while the activity is resumed and not finishing, because a dialog cannot be
         * attached to a window that is paused or closing.
         */
        private void showConnectionError(final WebView webView, final String requestedUrl) {
            if ((currentUrl != null) && currentUrl.equals(requestedUrl)) {
                webView.loadUrl("about:blank");
                if (webResumed && (!isFinishing())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Custompage883359.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // currentUrl is read again at click time, since later page starts may
                            // have changed it while the dialog was open.
                            if (currentUrl != null) {
                                webView.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        /**
         * lastUrl is recorded before the launch, so an about:blank replay has a target even when
         * no app could be started. Any exception from building or starting the intent gives a
         * toast and false. The only caller ignores the result.
         */
        private boolean openExternalApp(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = DeviceSupport.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e1) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the WebView must not load the URI itself, and false to let it load.
         * Branch order matters. Internal links are checked first. sms and smsto get their own
         * branch only when unknown schemes are not opened externally; otherwise they fall into the
         * generic external branch. Every branch records lastUrl so that a following about:blank,
         * which the generic external branch leaves to its own branch, can replay it.
         */
        private boolean handleUrlOverride(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();
            // Internal links are always consumed, even when opening them fails, so the WebView
            // never loads them itself.
            if (UriUtils.isInternalLink(uri)) {
                if (!DeviceSupport.openInternalLink(Custompage883359.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // The tel URI is normalized before it is converted, and the dial intent only opens
                // the dialer; it does not place the call.
                launchIntent(Intent.ACTION_DIAL, UriConverter.convert(UriUtils.normalizeTelUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if ((!openUnknownSchemesExternally) && (("sms".equals(scheme)) || ("smsto".equals(scheme)))) {
                openExternalApp(UriConverter.convert(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (openUnknownSchemesExternally && !"about:blank".equalsIgnoreCase(url)) {
                Uri androidUri = null;
                String androidUrl = null;
                try {
                    if (UriUtils.isWebUri(uri)) {
                        lastUrl = url;
                        return false;
                    }

                    // This conversion can throw. The catch below then picks the toast text by how
                    // far the work got: when androidUri is still null, the original URI is shown.
                    androidUri = UriConverter.toAndroidUri(uri);
                    androidUrl = androidUri.toString();

                    try {
                        DeviceSupport.openUrl(view.getContext(), androidUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(),
                                R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = androidUrl;
                    return true;
                } catch (Exception e) {
                    if (UriUtils.isWebUri(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.shorten(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                        return true;
                    } else if (androidUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(androidUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = androidUrl;
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                        return true;
                    }
                }
            } else if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(url)) {

                // The schemes listed below are sent back through handleUrlOverride, so they go to
                // their app again. Any other remembered URL is loaded directly. This branch
                // returns true, so the blank page itself is never loaded here.
                Uri lastUri = Uri.parse(lastUrl);

                if (lastUri != null) {
                    String lastScheme = lastUri.getScheme();

                    if ("mivorio".equals(lastScheme) ||
                            "tel".equals(lastScheme) ||
                            "mailto".equals(lastScheme) ||
                            "geo".equals(lastScheme) ||
                            "market".equals(lastScheme) ||
                            "vnd.youtube".equals(lastScheme) ||
                            "sms".equals(lastScheme) ||
                            "smsto".equals(lastScheme)) {
                        handleUrlOverride(view, lastUri);
                    } else {
                        view.loadUrl(lastUrl);
                    }
                }
                return true;
            } else {
                // Reached only when external opening is off and no known scheme matched, so the
                // WebView loads the URL.
                lastUrl = url;
                return false;
            }
        }

        /**
         * Records the URI as lastUrl, then starts an intent with the given action. An
         * errorStringId of 0 suppresses the toast on failure. Callers ignore the boolean result.
         */
        private boolean launchIntent(String action, Uri uri, int errorStringId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorStringId != 0) {
                    Toast.makeText(getApplicationContext(), errorStringId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
        }

        /**
         * Clears the loading flag, restores the refresh icon and flushes cookies to storage. After
         * about:blank finishes, the history is cleared, so canGoBack in onKeyDown finds nothing
         * behind the blank page, and Back leaves the activity instead of returning to the failed
         * page.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            pageLoading = false;
            if (refreshItem != null) {
                refreshItem.setActionView(null);
            }
            CookieSyncManager.getInstance().sync();

            if (url.equals("about:blank")) {
                webView.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // about:blank is excluded so that currentUrl keeps the real page for Retry and for the
            // refresh menu item.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            showLoadingIndicator();
        }

        @Override
        public void onReceivedError(final WebView webView, int errorCode, String description, String failingUrl) {
            showConnectionError(webView, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(final WebView webView, WebResourceRequest request, WebResourceError webResourceError) {
            webResourceError.getErrorCode();
            // The request URL is compared with currentUrl, so only a failure of the main page
            // triggers the dialog.
            showConnectionError(webView, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrlOverride(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed, so nothing is loaded, and it is still stored as
            // lastUrl.
            if ((url == null) || url.equals("")) {
                lastUrl = url;
                return true; // load nothing in place of empty page.
            } else {
                return handleUrlOverride(view, Uri.parse(url));
            }
        }
    }

    /**
     * Handles storage quota requests and page geolocation prompts for the WebView.
     */
    private final class ChromeClient extends WebChromeClient {
        private ChromeClient() {
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long quotaUpdateSize, long totalQuota, WebStorage.QuotaUpdater updater) {
            // Answers with twice the requested update size. For example, an update size of 500000
            // bytes sets the quota to 1000000.
            updater.updateQuota(quotaUpdateSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
            // geolocationEnabled is false as declared, so by default every location prompt is
            // denied at once.
            if (geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Custompage883359.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Custompage883359.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The third argument, retain, is false, so the WebView asks again on the next
                    // request from this origin.
                    callback.invoke(origin, true, false);
                } else {

                    // Only one prompt can wait at a time, and a later prompt overwrites these
                    // fields before the earlier one is answered. The stored pair is answered by
                    // the dialog buttons or by onRequestPermissionsResult.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    boolean invokePermissionsRequest = true;
                    // When the system says a rationale should be shown, a dialog comes first. OK
                    // requests both permissions with code 1, while Cancel or dismissing the dialog
                    // denies the page. Without a rationale, the request is made directly.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage883359.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Custompage883359.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Custompage883359.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Custompage883359.this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener);
                        builder.setOnCancelListener(onCancelListener);
                        builder.create().show();
                        invokePermissionsRequest = false;
                    }

                    if (invokePermissionsRequest) {
                        ActivityCompat.requestPermissions(Custompage883359.this, locationPermissions, 1);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Stays null until onCreateOptionsMenu runs, so every use of it checks for null.
     */
    MenuItem refreshItem;
    WebView webView;
    /**
     * True only between onResume and onPause. showConnectionError reads it to decide whether a
     * dialog may be shown.
     */
    private boolean webResumed;
    /**
     * Set from ThemeHelper in onCreate.
     */
    int themeId = -1;

    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;


    /**
     * URL of the last real page start. Retry and refresh reload it, because the WebView may be
     * showing about:blank after an error.
     */
    private String currentUrl;

    /**
     * Shared by all instances and used by isParentReachable to test the current theme.
     */
    private static MivorioActivity.ThemeChecker helper = new MivorioActivity.ThemeChecker();

    /**
     * Calls the public no-argument WebView method with the given name by reflection. A missing or
     * failing method is ignored, and the call is skipped while webView is null.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                WebView.class.getMethod(name).invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e2) {
            } catch (InvocationTargetException e3) {
            }
        }
    }

    /**
     * Pauses the WebView and cookie syncing. Clearing webResumed stops error dialogs from being
     * shown while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        webResumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Location is granted to the page only if every requested permission was granted.
                // An empty result array, as from an interrupted request, counts as a denial. The
                // decision is never retained for the origin. The pending callback is cleared so it
                // is answered once.
                if (pendingGeoCallback != null && pendingGeoOrigin != null) {
                    // For example, grantResults {GRANTED, DENIED} stops at index 1 with granted
                    // false.
                    boolean granted = true;
                    if (grantResults.length > 0) {
                        int length = grantResults.length;
                        int index = 0;
                        while (true) {
                            if (index >= length) {
                                break;
                            } else if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                break;
                            } else {
                                index++;
                            }
                        }
                    } else {
                        granted = false;
                    }

                    pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
                    pendingGeoOrigin = null;
                    pendingGeoCallback = null;
                    break;
                }
                // no pending location request: fall through to the default handling
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage883359_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The parent class names come from a string array resource rather than from code.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent is reachable only when the theme check for "material" succeeds.
        return helper.isTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // -1 marks the theme id as not yet resolved, so the theme is queried only once.
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }
        setToolbarTitle(R.string.Custompage883359_activity_title);
        // Must run before any CookieSyncManager.getInstance call, and onResume, onPause and
        // onPageFinished all make that call.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);
        // Both clients are attached before any page is loaded, so the first navigation already
        // passes through PageClient.
        webView.setWebChromeClient(new ChromeClient());

        // The flag fields declared further down are set when the object is built, so they hold
        // their values before onCreate reads them.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new PageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // WebSQL databases are stored under the app's private databases directory.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // Mixed content mode and third-party cookie acceptance are only set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // zoomControlsEnabled switches zoom support, overview mode and the wide viewport together.
        // The on-screen zoom buttons stay hidden, so zooming is by pinch only.
        webView.getSettings().setBuiltInZoomControls(zoomControlsEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomControlsEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomControlsEnabled);
        webView.getSettings().setUseWideViewPort(zoomControlsEnabled);
        // Downloads are offered to an app that handles the URL with its MIME type. If none exists,
        // the URL is opened generically instead, and if nothing opens it either, a toast says so.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    try {
                        DeviceSupport.openUrl(webView.getContext(), url);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(getApplicationContext(),
                                R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        String navigationPage = "";
        Intent intent = getIntent();
        if (intent != null) {
            navigationPage = intent.getStringExtra(DeviceSupport.NAVIGATION_PAGE);
        }
        if ((navigationPage != null) && !navigationPage.equals("")) {
            String url = "file:///android_asset/Custompage883359" + navigationPage;
            webView.loadUrl(url);
        } else if (bundle != null) {
            webView.restoreState(bundle);
        } else {
            webView.loadUrl(getString(R.string.Custompage883359_webview_content));
        }

        findViewById(R.id.contentAdLayout);
        AdManager.loadAds();
    }

    /**
     * When true, schemes without their own branch, including sms and smsto, go through the generic
     * external branch of handleUrlOverride.
     */
    private boolean openUnknownSchemesExternally = true;
    /**
     * Set by onPageStarted and cleared by onPageFinished. It lets a menu created mid-load show the
     * spinner.
     */
    private boolean pageLoading = false;
    private boolean geolocationEnabled = false;
    private boolean zoomControlsEnabled = true;

    /**
     * The menu can be created after a page has already started loading, so the spinner is applied
     * here when pageLoading is still true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
            showLoadingIndicator();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Replaces the refresh icon with a ProgressBar. onPageFinished restores the icon by setting
     * the action view to null.
     */
    protected final void showLoadingIndicator() {
        if (refreshItem != null) {
            refreshItem.setActionView(new ProgressBar(this));
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdManager.loadAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first and leaves the activity only when there is no
        // history left.
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        webView.goBack();
        return true;
    }

    /**
     * Refresh loads currentUrl rather than calling reload, because after a connection error the
     * WebView holds about:blank. reload is used only before any page has started.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }

        if (webView != null) {
            if (currentUrl != null) {
                webView.loadUrl(currentUrl);
            } else {
                webView.reload();
            }
        }
        return true;
    }

    /**
     * Reverses onPause: it resumes the WebView and cookie syncing and allows error dialogs again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        webResumed = true;
    }

    /**
     * Stores the WebView history in the bundle. onCreate restores it when no navigation extra is
     * given.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        webView.saveState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The layout must contain webView1, because onCreate looks it up and uses it without a null
     * check.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }
}
