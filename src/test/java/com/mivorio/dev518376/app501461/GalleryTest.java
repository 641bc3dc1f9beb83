/*
 * Robolectric tests of the gallery screen, launched through its manifest launcher entry with
 * AsyncTasks run inline and a media store that accepts inserts. They cover the thumbnail grid,
 * opening the pager and sharing through the asset content provider. They also cover the wallpaper
 * flow: the storage permission and its rationale, copying into the public pictures folder, then
 * the ATTACH_DATA chooser, a direct set confirmed by a toast, or a prompt. Context menu items are
 * found by group id: 1 for wallpaper and 3 for share.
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
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private Application app;
    private Gallery67395 gallery;
    private RecyclerView recycler;

    @Before
    public void openGallery() {
        // Running tasks on the calling thread lets ImageLoadTask finish during setup, so the
        // thumbnails are filled before any assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Installed before the activity starts, so the wallpaper code's media store inserts reach
        // LegacyMediaStore.
        LegacyMediaStore.install();
        app = RuntimeEnvironment.getApplication();
        gallery = LauncherEntry.start(Gallery67395.class).get();
        // Idling the main looper runs posted work, such as onPostExecute and layout, before the
        // recycler is read.
        shadowOf(Looper.getMainLooper()).idle();
        recycler = gallery.findViewById(R.id.recycler);
    }

    /** The context menu of the cell at position, as a long press builds it, with the item of the group. */
    private MenuItem contextItem(int position, int group) {
        // Building the menu straight from the child view runs the same creation path as a long
        // press, with no touch needed.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        recycler.getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getGroupId() == group)
                return menu.getItem(i);
        return null;
    }

    @Test
    public void gridShowsATitledSquareThumbnailPerPhoto() {
        assertEquals("Gallery", gallery.getSupportActionBar().getTitle());
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertEquals(1, recycler.getItemDecorationCount());
        assertEquals(3, recycler.getChildCount());
        ImageView thumbnail = recycler.getChildAt(2).findViewById(R.id.thumbnail);
        assertNotNull(thumbnail.getDrawable());
        // A null tag shows that the thumbnail was filled after loading, whether from the cache or
        // from the task.
        assertNull(thumbnail.getTag());
        assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
        // At least three columns, filling the width: the 320 px default display takes four of 80 px.
        int columns = ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
        int width = gallery.getWindowManager().getDefaultDisplay().getWidth();
        assertTrue(columns >= 3);
        assertEquals(width / columns, thumbnail.getLayoutParams().width);
    }

    @Test
    public void tapOpensThePagerAtThatPhoto() {
        recycler.getChildAt(1).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery67395_Content.class.getName(), next.getComponent().getClassName());
        // index_position carries the tapped cell's adapter position, here 1, to the pager screen.
        assertEquals(1, next.getIntExtra("index_position", -1));
    }

    @Test
    public void shareFromTheContextMenuHandsOnTheAssetUri() {
        assertTrue(gallery.onContextItemSelected(contextItem(1, 3)));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        // The started intent is a chooser that wraps the real ACTION_SEND in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Cell 1 shows photo_2.jpg, so asset names count from 1 while positions count from 0.
        assertEquals(Uri.parse("content://com.mivorio.dev518376.app501461.provider.FileAssetProvider/Gallery67395/gallery_0/photo_2.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperAsksForStorageThenCopiesThePhotoAndStartsTheChooser() {
        MenuItem wallpaper = contextItem(0, 1);
        gallery.onContextItemSelected(wallpaper);
        // Without the storage permission the first selection only requests it, with request code
        // 2, and copies nothing.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Cleared so that the later getNextStartedActivity returns the chooser started after the
        // grant.
        shadowOf(gallery).clearNextStartedActivities();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grant result 0 is PackageManager.PERMISSION_GRANTED; the test then selects the item
        // again to run the copy.
        gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        gallery.onContextItemSelected(wallpaper);

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Christian Quotes Wallpapers");
        assertTrue(new File(folder, "wallpaper.jpg").length() > 0);
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        Intent attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertNotNull(attach.getData());
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyAndConfirmedOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER);
        // checkActivities makes startActivity fail when nothing resolves, and no ATTACH_DATA
        // handler is present, so the code sets the wallpaper itself.
        shadowOf(app).checkActivities(true);
        gallery.onContextItemSelected(contextItem(2, 1));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts but one toast: the confirmation comes once per set, not once per
        // broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers the queued broadcasts to the receiver on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutTheWallpaperPermissionThePromptShows() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        gallery.onContextItemSelected(contextItem(2, 1));
        // SET_WALLPAPER is not granted here, so the prompt dialog shows in place of the toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void theRationaleDialogAsksBeforeTheRequest() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        gallery.onContextItemSelected(contextItem(0, 1));
        // When a rationale is due, the dialog comes first and no permission is requested yet.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        // Button -1 is DialogInterface.BUTTON_POSITIVE; idling lets anything its click posted run
        // before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }
}
