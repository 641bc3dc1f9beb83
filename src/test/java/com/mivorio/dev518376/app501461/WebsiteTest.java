/*
 * Robolectric tests for the WebView screen Website646147, which is launched through LauncherEntry
 * before each test. The tests stand in for the page by calling the screen's WebViewClient,
 * download listener and WebChromeClient callbacks directly. They then read what the screen did
 * from the shadows: the last URL loaded, the activities started, toasts and dialogs. The tests
 * cover the start page, Back through the history, the refresh spinner, hand-off of app links to
 * other apps, replay on a blank page, the fallback toasts, the retry dialog, downloads and
 * geolocation.
 */
package com.mivorio.dev518376.app501461;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
    /**
     * The page the screen loads when the intent names no page.
     */
    private static final String START = "file:///android_asset/Website646147/index.html";

    private Application app;
    private ActivityController<Website646147> controller;
    private Website646147 website;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void openWebsite() {
        app = RuntimeEnvironment.getApplication();
        // Returns the controller itself, which the retry test later uses to pause the screen.
        controller = LauncherEntry.start(Website646147.class);
        website = controller.get();
        webView = website.findViewById(R.id.webView1);
        // Fetched once so the tests can call its callbacks by hand.
        client = shadowOf(webView).getWebViewClient();
    }

    /** The link as a tap in the page hands it over: true where the screen takes it over. */
    private boolean tap(String url) {
        return client.shouldOverrideUrlLoading(webView, url);
    }

    private Intent started() {
        // Pops the next started intent and gives null when none is left, which lets a test assert
        // that nothing was launched.
        return shadowOf(website).getNextStartedActivity();
    }

    @Test
    public void loadsTheStartPageOrTheGivenPageAndBackWalksTheHistory() throws Exception {
        assertEquals("Website", website.getSupportActionBar().getTitle());
        assertEquals(START, shadowOf(webView).getLastLoadedUrl());
        // Opening and closing the asset fails with an exception if the start page is not packaged.
        app.getAssets().open("Website646147/index.html").close();

        Intent intent = new Intent(app, Website646147.class)
                .putExtra("com.mivorio.dev518376.app501461.NAVIGATION_PAGE", "/about.html");
        Website646147 other = Robolectric.buildActivity(Website646147.class, intent).setup().get();
        WebView otherView = other.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/Website646147/about.html", shadowOf(otherView).getLastLoadedUrl());

        // With history available, Back must go to the WebView, so it is consumed and goBack runs
        // once.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(website.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // Once the render process is gone, Back is the screen's own.
        assertTrue(client.onRenderProcessGone(webView, null));
        // The goBack count stays at 1, showing that this Back press no longer reached the WebView.
        website.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void refreshShowsProgressWhileLoadingAndReloadsTheCurrentPage() {
        MenuItem refresh = shadowOf(website).getOptionsMenu().findItem(R.id.refresh);
        // While a page loads, the refresh item carries an action view, and it is removed once the
        // page finishes.
        client.onPageStarted(webView, "https://example.com/", null);
        assertNotNull(refresh.getActionView());
        client.onPageFinished(webView, "https://example.com/");
        assertNull(refresh.getActionView());

        webView.loadUrl("about:blank");
        assertTrue(shadowOf(website).clickMenuItem(R.id.refresh));
        assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void appLinksStartTheirAppsAndOtherLinksStayInTheWebView() {
        // The spaces and brackets are stripped from the number, so "tel:+1 (555) 0100" dials
        // tel:+15550100.
        assertTrue(tap("tel:+1 (555) 0100"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+15550100"), dial.getData());

        // sms links become ACTION_SENDTO, and mailto keeps its scheme in the data.
        assertTrue(tap("sms:+15550100"));
        assertEquals(Intent.ACTION_SENDTO, started().getAction());
        assertTrue(tap("mailto:someone@example.com"));
        assertEquals("mailto", started().getData().getScheme());
        // Flag 0x8 of their numbers drops the fragment for geo, not for vnd.youtube.
        assertTrue(tap("geo:1,2#here"));
        assertEquals(Uri.parse("geo:1,2"), started().getData());
        assertTrue(tap("market://details?id=x"));
        assertEquals("market", started().getData().getScheme());
        assertTrue(tap("vnd.youtube:abc#t=1"));
        assertEquals(Uri.parse("vnd.youtube:abc#t=1"), started().getData());

        // The mivorio: prefix is removed and the rest is opened with ACTION_VIEW outside the
        // WebView.
        assertTrue(tap("mivorio:https://example.com/a"));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/a"), view.getData());

        // A plain https link returns false, so the WebView loads it itself and nothing is started.
        assertFalse(tap("https://example.com/b"));
        assertNull(started());
    }

    @Test
    public void aBlankPageReplaysTheLastHandOff() {
        tap("tel:123");
        // Drains the dial intent so the next check sees only the replayed one.
        started();
        // about:blank starts the last hand-off again, here the dial intent.
        assertTrue(tap("about:blank"));
        assertEquals(Intent.ACTION_DIAL, started().getAction());

        // After a link that stayed in the WebView, about:blank reloads that link instead.
        tap("https://example.com/c");
        assertTrue(tap("about:blank"));
        assertEquals("https://example.com/c", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linksNoAppTakesShowTheirToasts() {
        // Starting an activity that nothing resolves now throws, so each scheme falls back to its
        // own toast.
        shadowOf(app).checkActivities(true);
        tap("tel:123");
        assertEquals("No dialer available", ShadowToast.getTextOfLatestToast());
        tap("mailto:a@b.c");
        assertEquals("No email clients configured", ShadowToast.getTextOfLatestToast());
        tap("geo:1,2");
        assertEquals("No app found to open the map location", ShadowToast.getTextOfLatestToast());
        tap("market://details?id=x");
        assertEquals("No app found to open the market link", ShadowToast.getTextOfLatestToast());
        tap("sms:1");
        assertEquals("No app found to open the link", ShadowToast.getTextOfLatestToast());
        // The URL in the failure toast is decoded, so %20 shows as a space.
        tap("mivorio:https://example.com/%20d");
        assertEquals("Failed to open https://example.com/ d", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCurrentPageOffersRetryWhileResumed() {
        client.onPageStarted(webView, "https://example.com/", null);
        // An error for a resource other than the page that started shows no dialog.
        client.onReceivedError(webView, -2, "offline", "https://example.com/other.png");
        assertNull(ShadowDialog.getLatestDialog());

        // An error for the page itself replaces it with about:blank and offers Retry with Cancel.
        client.onReceivedError(webView, -2, "offline", "https://example.com/");
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet connection", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Retry loads the failed URL again once the main looper runs the click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());

        controller.pause();
        // Clears the last dialog, so null below proves that no new one appeared while paused.
        ShadowDialog.reset();
        client.onReceivedError(webView, -2, "offline", "https://example.com/");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void downloadsGoToAViewerElseToTheBrowser() {
        String url = "https://example.com/file.pdf";
        // Without activity checks the start succeeds, so the viewer intent with the PDF type is
        // what gets launched.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        assertEquals("application/pdf", started().getType());

        // With checks on, only the browser registered below matches, so the download opens as a
        // plain https view with no type.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent opened = started();
        assertNull(opened.getType());
        assertEquals(Uri.parse(url), opened.getData());
    }

    @Test
    public void geolocationIsDeniedAtOnceWhileOff() {
        // Starts as true, so false afterwards proves the callback was called with a denial.
        boolean[] allowed = {true};
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> allowed[0] = allow;
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertFalse(allowed[0]);
        // Denied without asking the user for any permission.
        assertNull(shadowOf(website).getLastRequestedPermission());
    }
}
