/*
 * Robolectric tests for the photo pager screen, each starting from a fresh activity opened at
 * position 2 by the setup method. They check the titles and captions of the pages, the caption
 * alpha after recreation, Up navigation, sharing through the FileProvider, the permission flow
 * behind the wallpaper item, and the long-press menu. The app, controller and activity fields are
 * shared by all tests and refilled before each one. The two helpers reach the visible page by
 * asking the pager's adapter for the fragment at the current item.
 */
package com.mivorio.dev518376.app501461;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
    /**
     * Refilled by the setup method before every test, so no state carries over between tests.
     */
    private Application app;
    private ActivityController<Gallery67395_Content> controller;
    /**
     * Must be read again from the controller after recreate, because recreation swaps in a new
     * activity instance.
     */
    private Gallery67395_Content pager;

    @Before
    public void openPagerAtTheThirdPhoto() {
        // Background AsyncTask work then runs inline on the calling thread; this must happen
        // before the activity is built so tasks started during setup use it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Installed before the activity is built, so it is already in place during setup.
        LegacyMediaStore.install();
        app = RuntimeEnvironment.getApplication();
        // The index is zero-based, so 2 selects the third of the three photos, as the first test
        // checks.
        Intent intent = new Intent(app, Gallery67395_Content.class).putExtra("index_position", 2);
        controller = Robolectric.buildActivity(Gallery67395_Content.class, intent).setup();
        pager = controller.get();
        // Runs the main-thread work posted during setup, so the pages exist before a test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View currentPage() {
        // Relies on instantiateItem handing back the fragment already at that position, whose view
        // the helpers then search.
        return ((PhotoViewerFragment) pager.pagerAdapter.instantiateItem(pager.pager, pager.pager.getCurrentItem())).getView();
    }

    private String pageTitle() {
        return ((TextView) currentPage().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void pagesShowEachPhotoWithItsTitleAndCaption() {
        // The current item comes from the intent extra, and the adapter holds three photos.
        assertEquals(2, pager.pager.getCurrentItem());
        assertEquals(3, pager.pagerAdapter.getCount());
        assertEquals("Blue triangle", pageTitle());
        assertEquals("A blue triangle on a light blue ground.",
                ((TextView) currentPage().findViewById(R.id.caption)).getText().toString());
        pager.pager.setCurrentItem(0);
        // Idling lets the pager settle on page 0 before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Red circle", pageTitle());
        // A non-null drawable shows that the photo was actually loaded into the image view.
        assertNotNull(((android.widget.ImageView) currentPage().findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void hiddenCaptionsStayHiddenAfterRecreation() {
        // Destroys the activity and builds a new one from its saved state.
        controller.recreate();
        pager = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // A caption alpha of exactly 0, with zero tolerance, is what this test treats as hidden.
        assertEquals(0f, currentPage().findViewById(R.id.caption).getAlpha(), 0f);
    }

    @Test
    public void upReturnsToTheGallery() {
        // clickMenuItem returns true only when the screen handled the Up item.
        assertTrue(shadowOf(pager).clickMenuItem(android.R.id.home));
        Intent next = shadowOf(pager).getNextStartedActivity();
        assertEquals(Gallery67395.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void optionsMenuSharesACopyThroughTheFileProvider() throws Exception {
        // FileProvider keeps the files folder of the first test's app; each test has its own.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible before it can be read
        // and cleared.
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        Menu menu = shadowOf(pager).getOptionsMenu();
        // The captions item is absent from the options menu, while the wallpaper and share items
        // are present.
        assertNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        MenuItem share = menu.findItem(R.id.share);
        assertNotNull(share.getIcon());

        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        // Share goes through a chooser, so the ACTION_SEND intent is nested in the chooser
        // intent's EXTRA_INTENT.
        Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev518376.app501461.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(".jpg"));
        // Reading the URI through the content resolver goes back through the provider. Matching
        // the available() length of photo_3.jpg from gallery_0 shows the copy is of the third
        // photo, the one on screen.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertEquals(app.getAssets().open("Gallery67395/gallery_0/photo_3.jpg").available(), in.available());
        }
    }

    @Test
    public void optionsMenuWallpaperShowsTheRationaleThenRequests() {
        // With a rationale required, the screen shows its explanation dialog first instead of
        // requesting the permission straight away.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        // Idling runs the work posted by the dialog click, which is where the request with code 2
        // is made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears earlier starts, so the next started activity can only come from the permission
        // result.
        shadowOf(pager).clearNextStartedActivities();
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        pager.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        Intent attach = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    }

    @Test
    public void longPressOnThePhotoOffersWallpaperAndShare() {
        // Gives the photo view a concrete context menu to fill, as a real long press would.
        ContextMenuBuilder menu = new ContextMenuBuilder(pager);
        currentPage().findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(2, menu.size());
        // Item index 1 is share, as the ACTION_SEND intent it starts shows.
        assertTrue(pager.onContextItemSelected(menu.getItem(1)));
        Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }
}
