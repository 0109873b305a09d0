/*
 * Robolectric tests of the custom page screen and its WebView. setUp builds a fresh screen and
 * takes its WebViewClient from the ShadowWebView. Each test drives that client directly, or the
 * chrome client, download listener or menu, as WebView would. It then reads the outcome from the
 * intents queued on the application shadow, the WebView's last loaded URL, the latest toast or
 * dialog, and the screen's menu item. Together the tests cover routing for internal, app-scheme
 * and web links, the messages shown when no app takes a link, connection errors, refresh, back,
 * downloads, storage quota and location prompts.
 */
package com.mivorio.dev771023.app934701;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Custompage883359Test {
    /**
     * The asset page that the tests report as started and expect to be reloaded on retry and
     * refresh.
     */
    private static final String PAGE = "file:///android_asset/Custompage883359/index.html";
    private ActivityController<Custompage883359> controller;
    private Custompage883359 activity;
    private ShadowWebView web;
    private WebViewClient client;

    @Before
    public void setUp() {
        // setup() takes the screen through create, start and resume, so its WebView and clients
        // exist before any test runs.
        controller = Robolectric.buildActivity(Custompage883359.class).setup();
        activity = controller.get();
        web = shadowOf(activity.webView);
        client = web.getWebViewClient();
    }

    /**
     * Uses the String overload; true means the screen dealt with the link itself, and false means
     * WebView loads it in place.
     */
    private boolean open(String url) {
        return client.shouldOverrideUrlLoading(activity.webView, url);
    }

    /**
     * Removes and returns the oldest intent started since the last call, or null when none is
     * queued. Each call consumes one, so tests call it to drain an earlier start before checking a
     * later one.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * With checking on, startActivity throws ActivityNotFoundException for any intent that no
     * registered activity resolves, so the screen's no-app branches run.
     */
    private void noAppsTakeIntents() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void opensNavigationPageAndRestoresStateOnRecreation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Custompage883359.class)
                .putExtra("com.mivorio.dev771023.app934701.NAVIGATION_PAGE", "/about.html");
        Custompage883359 page = Robolectric.buildActivity(Custompage883359.class, intent).setup().get();
        assertEquals("file:///android_asset/Custompage883359/about.html", shadowOf(page.webView).getLastLoadedUrl());

        // After recreation the new WebView's last load is this pushed history entry, not the start
        // page, so the test sees the WebView's state carried over.
        web.pushEntryToHistory("https://example.com/");
        Custompage883359 recreated = controller.recreate().get();
        assertEquals("https://example.com/", shadowOf(recreated.webView).getLastLoadedUrl());
    }

    @Test
    public void internalLinksOpenTheScreenTheyName() {
        final Uri gallery = Uri.parse("mivorio://Gallery195160");
        // A dynamic WebResourceRequest whose methods all return the gallery Uri, so getUrl()
        // yields it; this reaches the request overload, which must route internal links as the
        // String overload does.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> gallery);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request));
        assertEquals(Gallery195160.class.getName(), nextStarted().getComponent().getClassName());

        assertTrue(open("mivorio://Custompage883359/about.html"));
        Intent page = nextStarted();
        assertEquals(Custompage883359.class.getName(), page.getComponent().getClassName());
        assertEquals("/about.html", page.getStringExtra("com.mivorio.dev771023.app934701.NAVIGATION_PAGE"));

        // No class named Nowhere exists, so openInternalLink returns false. The link is still
        // consumed, nothing starts, and a toast reports the failure.
        assertTrue(open("mivorio://Nowhere"));
        assertNull(nextStarted());
        assertEquals("Failed to open mivorio://Nowhere", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appSchemesGoToTheirApps() {
        // The dial intent keeps the number without separators: "+1 555 0100" becomes "+15550100",
        // as normalizeTelUri strips them.
        assertTrue(open("tel:+1 555 0100"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+15550100", dial.getData().getSchemeSpecificPart());

        // Each of these, including an unknown scheme, is expected to go out as ACTION_VIEW with
        // its data string unchanged.
        String[] viewed = {"mailto:hello@example.com?subject=Hello", "geo:0,0?q=Harbour+Street",
                "market://details?id=x", "vnd.youtube:abc", "sms:555", "foo://bar"};
        for (String url : viewed) {
            assertTrue(url, open(url));
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
    }

    @Test
    public void eachSchemeToastsWhenNoAppTakesIt() {
        // Every start in this test now throws, so each case checks the scheme's own no-app
        // message. The intent: link names no data, so it gets the generic failure text instead.
        noAppsTakeIntents();
        String[][] cases = {
                {"tel:555", "No dialer available"},
                {"mailto:a@example.com", "No email app configured"},
                {"geo:0,0", "No app found to open the map location"},
                {"market://details?id=x", "No app found to open the store link"},
                {"vnd.youtube:abc", "No app found to open the link"},
                {"foo://bar", "No app found to open the link"},
                {"intent:#Intent;end", "Failed to open intent:#Intent;end"}};
        for (String[] c : cases) {
            assertTrue(c[0], open(c[0]));
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void webLinksLoadInPlaceAndBlankReplaysTheLastLink() {
        // An https link returns false, so WebView loads it. An empty URL is consumed and starts
        // nothing.
        assertFalse(open("https://example.com/"));
        assertTrue(open(""));
        assertNull(nextStarted());

        open("tel:555");
        // Drains the dial intent, so the assertion below sees only the one that about:blank
        // replays.
        nextStarted();
        assertTrue(open("about:blank"));
        assertEquals("tel:555", nextStarted().getDataString());

        open("https://example.com/a");
        // When the last link was a web link, about:blank loads that URL in the WebView again
        // instead of starting an app.
        assertTrue(open("about:blank"));
        assertEquals("https://example.com/a", web.getLastLoadedUrl());
    }

    @Test
    public void connectionErrorOnThePageBlanksItAndOffersRetry() {
        // The error below names an image URL rather than the started page, so it must neither
        // blank the page nor show a dialog.
        client.onPageStarted(activity.webView, PAGE, null);
        client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/img.png");
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());

        client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
        assertEquals("about:blank", web.getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet connection",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry reload runs as queued main-thread work, so the looper is idled before the URL
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, web.getLastLoadedUrl());

        // Taken before pausing: a paused screen still blanks the page on error but shows no new
        // dialog, so the latest dialog stays this one.
        Dialog shown = ShadowDialog.getLatestDialog();
        controller.pause();
        client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
        assertEquals("about:blank", web.getLastLoadedUrl());
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refreshReloadsTheRememberedPageAndShowsTheSpinnerWhileLoading() {
        // Runs queued main-thread work before refreshItem is read.
        shadowOf(Looper.getMainLooper()).idle();
        client.onPageStarted(activity.webView, PAGE, null);
        assertTrue(activity.refreshItem.getActionView() instanceof ProgressBar);
        client.onPageFinished(activity.webView, PAGE);
        assertNull(activity.refreshItem.getActionView());

        // Refresh reloads the page that last started, not whatever the WebView shows now, so
        // about:blank here is replaced by PAGE.
        activity.webView.loadUrl("about:blank");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        assertEquals(PAGE, web.getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughHistoryBeforeLeaving() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history, back is consumed and goBack runs once. Without history, the count stays at
        // 1 and back is left to the screen.
        web.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web.getGoBackInvocations());

        web.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void downloadsGoToAnAppOrOpenAsUrl() {
        // By default the typed VIEW intent resolves, so it starts with the download's MIME type.
        web.getDownloadListener().onDownloadStart("https://example.com/f.pdf", "", "", "application/pdf", 10);
        Intent view = nextStarted();
        assertEquals("application/pdf", view.getType());
        assertEquals("https://example.com/f.pdf", view.getDataString());

        // Now only a browser with an untyped https VIEW filter exists, so the typed intent fails
        // and the screen retries the URL as a plain VIEW without a type.
        noAppsTakeIntents();
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter webPages = new IntentFilter(Intent.ACTION_VIEW);
        webPages.addCategory(Intent.CATEGORY_DEFAULT);
        webPages.addDataScheme("https");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, webPages);
        web.getDownloadListener().onDownloadStart("https://example.com/f.pdf", "", "", "application/pdf", 10);
        view = nextStarted();
        assertNull(view.getType());
        assertEquals("https://example.com/f.pdf", view.getDataString());

        // The browser's filter covers only https, so a blob: URL resolves nowhere: nothing starts
        // and a toast shows.
        web.getDownloadListener().onDownloadStart("blob:https://example.com/1", "", "", "text/plain", 10);
        assertNull(nextStarted());
        assertEquals("No app found to open the link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chromeClientGrantsQuotaAndAnswersLocationPrompts() {
        WebChromeClient chrome = web.getWebChromeClient();
        long[] quota = {0};
        // An estimated 5,000,000 bytes is answered with a quota of 10,000,000.
        chrome.onExceededDatabaseQuota(PAGE, "db", 0, 5_000_000, 0, q -> quota[0] = q);
        assertEquals(10_000_000, quota[0]);

        List<Boolean> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        // With location off by default, the prompt is refused at once with allow false and no
        // permission request.
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertEquals(1, answers.size());
        assertFalse(answers.get(0));

        ReflectionHelpers.setField(activity, "geolocationEnabled", true);
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] granted = {0, 0};
        // The result arrives twice, yet the callback is answered once with true, so a result with
        // no pending prompt adds no answer.
        activity.onRequestPermissionsResult(1, new String[2], granted);
        activity.onRequestPermissionsResult(1, new String[2], granted);
        assertEquals(2, answers.size());
        assertTrue(answers.get(1));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION, true);
        // When a rationale is due, a dialog explains the request first; cancelling it answers the
        // prompt with false after queued work runs.
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, answers.size());
        assertFalse(answers.get(2));
    }
}
