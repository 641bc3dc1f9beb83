/*
 * Shows a swipeable photo gallery whose pages come from parallel string-array resources (file
 * names, titles, captions) pointing at images in an asset folder. PhotoPagerAdapter builds one
 * PhotoViewerFragment per page and keeps weak references to live fragments, so the activity can
 * push caption visibility to them. The caption flag survives recreation through the saved-instance
 * bundle. The context and options menus lead to share, which copies the asset into internal
 * storage and sends it through a file provider, or to set-as-wallpaper. Set-as-wallpaper first
 * secures external-storage write permission, then saves the asset to the public Pictures folder
 * and offers an attach-data chooser, with WallpaperManager as the direct route. A registered
 * broadcast receiver turns wallpaperSetPending into a success toast.
 */
package com.mivorio.dev518376.app501461;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery67395_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    int currentIndex = -1;

    private boolean restorePositionEnabled = true;
    /**
     * Evaluated once when the activity is constructed; it gates the wallpaper menu entries and
     * both wallpaper paths.
     */
    private boolean wallpaperSupported = !DeviceInfo.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * While this is false, onCreateOptionsMenu removes the captions item, so the caption toggle in
     * onOptionsItemSelected cannot be reached from that menu.
     */
    private boolean captionsDefault = false;

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before WallpaperManager.setStream and cleared on an IOException. Otherwise
     * it is cleared by WallpaperChangeReceiver, which only shows the success toast while this is
     * true.
     */
    private boolean wallpaperSetPending = false;
    private boolean captionsVisible = captionsDefault;
    private ImageCache imageCache = null;
    /**
     * Static, so one navigator is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentNavigator parentNavigator = new MivorioActivity.ParentNavigator();

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery67395_activity_title);
    }

    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();
        // Swaps each unpinned detail style for its pinned counterpart, so this screen always gets
        // a pinned layout whichever style the base picks; any other value passes through
        // unchanged.
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (result == R.style.DetailOverrides_UnpinnedNoImage)
            result = R.style.DetailOverrides_PinnedNoImage;

        return result;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentNavigator.canReachParent(this, "material");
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
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = pager.getCurrentItem();
        if (currentItem == -1)
            return super.onContextItemSelected(item);

        // Group ids match the ones added in onCreateContextMenu: 1 is wallpaper and 3 is share.
        // Group 2 is consumed without doing anything.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperSupported)
                    ensureStoragePermission();
                break;

            case 2:
                break;

            case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareChooser(currentItem);
                    if (shareIntent != null)
                        startActivity(shareIntent);
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery67395_activity_title);

        // A restored bundle without the key defaults to showing captions, whereas a fresh start
        // uses captionsDefault.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsVisible = captionsDefault;

        // Must be set before the adapter exists, because getItem hands this cache to every
        // fragment it creates.
        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperChangedIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; removing either side breaks the pairing,
        // and unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, wallpaperChangedIntentFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts a 16dp gap between pages into pixels; for example, at density 2.0 this gives
        // 32px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // The launching intent may carry index_position. A missing extra or -1 leaves the pager on
        // page 0, and a valid position is shown without a scroll animation.
        if (restorePositionEnabled) {
            int position;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                position = extras.getInt("index_position", -1);
            else
                position = -1;

            if (position != -1)
                pager.setCurrentItem(position, false);
        }

        // The same ad load is repeated in onDelayedAdLoad.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperSupported)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Items that the inflated menu defines are stripped when their feature is off. Share is
        // added in code instead and is always shown in the toolbar.
        if (menu != null) {
            if (!captionsDefault)
                menu.removeItem(R.id.captions);

            if (!wallpaperSupported)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i, count;

        switch (item.getItemId()) {
            case R.id.captions:
                // Only the current page fades its captions. The other live pages switch without
                // animation.
                captionsVisible = !captionsVisible;
                int currentItem = pager.getCurrentItem();
                updateFragment(currentItem, captionsVisible, true);

                count = pagerAdapter.getCount();
                for (i = 0; i < count; i++) {
                    Fragment fragment = null;
                    // Pages whose fragment was destroyed have no entry or a cleared reference and
                    // are skipped; when they are rebuilt, getItem passes the current
                    // captionsVisible.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null)
                        fragment = fragmentRef.get();
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (i != currentItem && photoViewerFragment != null)
                        photoViewerFragment.setCaptionsVisible(captionsVisible, false);
                }

                break;

            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                break;

            case R.id.share:
                Intent intent = createShareChooser(pager.getCurrentItem());
                if (intent != null)
                    startActivity(intent);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's pendingPageState before syncing the caption state of the newly
        // selected page.
        pager.pendingPageState = null;
        updateFragment(position, captionsVisible, false);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both visible pages (position and position + 1) are synced;
        // updateFragment ignores position + 1 when it is past the last page.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the caption flag before super, so that any fragment state restored afterwards
        // can see the current value.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if (state != null)
            state.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void updateFragment(int position, boolean showCaptions, boolean fadeIn) {
        // Positions outside 0..count-1 are ignored. FragmentStatePagerAdapter.instantiateItem
        // returns the fragment already held for that position and creates one through getItem only
        // when none exists.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (photoViewerFragment != null)
                photoViewerFragment.setCaptionsVisible(showCaptions, fadeIn);
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page position to its fragment. The weak references do not keep destroyed fragments
         * alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays in place, but its reference is cleared, so later lookups for
            // this position find no fragment.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null)
                fragmentRef.clear();
        }

        @Override
        public final int getCount() {
            // The page count is the length of the photo file array; the title and caption arrays
            // are indexed by the same position, so they must be at least as long.
            return getResources().getStringArray(R.array.Gallery67395_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery67395_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery67395_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery67395_photo_captions);
                // The asset path is the gallery folder plus the file name. The fragment starts
                // with the activity's current caption visibility.
                if (photoFiles != null && photoTitles != null && photoCaptions != null)
                    return PhotoViewerFragment.newInstance("Gallery67395/gallery_0/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) object;
                // Replaces any earlier reference for this position, so the map always points at
                // the fragment most recently returned.
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<>(photoViewerFragment));
            }

            return object;
        }
    }

    /**
     * Set to 2 on each ensureStoragePermission call; onRequestPermissionsResult recognises only
     * that code.
     */
    private int storagePermissionRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only a grant of the first requested permission continues to setWallpaper; a
                // denial ends silently.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Has three outcomes. If write permission is already held, the current page goes straight to
     * setWallpaper. If a rationale is due, a dialog asks first. Otherwise the system request is
     * made at once.
     */
    private void ensureStoragePermission() {
        storagePermissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user; the permission is requested
                // once the user accepts the dialog.

                showMessageDialog(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Only the OK button triggers the request; Cancel just closes the
                                // dialog.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery67395_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                storagePermissionRequestCode);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }
                );
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * One listener serves both buttons, which it tells apart by the which argument.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
    }

    /**
     * Returns null whenever sharing is off, the position has no photo, or the copy fails; callers
     * then start nothing.
     */
    private Intent createShareIntent(int currentItem) {
        if (!shareEnabled)
            return null;

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        File file;
        FileOutputStream os;
        InputStream is;
        String fileName;
        Uri uri;
        String fileExtension;

        final String photoPath = getPhotoPath(currentItem);
        if (!photoPath.isEmpty()) {
            // The extension runs from the last dot, so "gallery_0/a.jpg" gives ".jpg". The copy is
            // named with the current millisecond time plus that extension.
            fileExtension = photoPath.substring(photoPath.lastIndexOf("."));
            fileName = System.currentTimeMillis() + fileExtension;
            file = new File(getFilesDir(), fileName);
            // Copies the asset in 1024-byte chunks. Any exception makes the method return null.
            try {
                is = getAssets().open(photoPath);
                byte[] buffer = new byte[1024];

                os = new FileOutputStream(file);
                int count;

                while ((count=is.read(buffer, 0, buffer.length)) > 0) {
                    os.write(buffer, 0, count);
                }

                os.close();
                is.close();

                // The file's content URI uses the package name plus ".provider" as its authority,
                // and the read-grant flag lets the receiving app open it.
                uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                return intent;
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using, or returns null when there is
     * nothing to share.
     */
    private Intent createShareChooser(int currentItem) {
        if (!shareEnabled)
            return null;

        Intent shareIntent = createShareIntent(currentItem);
        if (shareIntent != null)
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        else
            return null;
    }

    private Uri saveImage(int position, boolean isWallpaper) {
        Uri saveUri = null;
        File file = null;

        String photoPath = getPhotoPath(position);
        if (!photoPath.isEmpty()) {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String name;
                String extension;
                String fileName = uri.getLastPathSegment();
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));

                // Wallpaper saves use the base name "wallpaper" with the asset's extension; a
                // missing file name falls back to ".jpg".
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName))
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    else {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File parent;
                // API 8 and later use the platform's public Pictures directory, and older releases
                // build the same location from the storage root.
                if (Build.VERSION.SDK_INT >= 8)
                    parent = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Christian Quotes Wallpapers");
                else
                    parent = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Christian Quotes Wallpapers");

                if (!parent.exists())
                    parent.mkdirs();
                final String path = parent.getAbsolutePath();
                if (path != null) {
                    // For example, if wallpaper.jpg already exists, this yields wallpaper1.jpg.
                    name = buildUniqueFileUri(path, fileName, extension);
                } else
                    name = null;

                if (name != null) {
                    saveUri = Uri.parse(name);
                    if (saveUri != null)
                        file = new File(saveUri.getPath());
                }

                if (file != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK; otherwise
                        // it throws, the exception is logged here and no URI is returned.
                        copyAsset(getResources().getAssets().openFd(photoPath), file);
                        // The scan broadcast asks the media scanner to index the new file, and
                        // getMediaUri later looks up that file's path in MediaStore.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri);
                        sendBroadcast(scanFileIntent);
                    } catch (IOException e) {
                        // A failed copy deletes the partial file and reports failure as null.
                        e.printStackTrace();
                        file.delete();
                        return null;
                    }
                }

                return saveUri;
            }
        }

        return null;
    }

    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery67395_photo_files);

        // Returns an empty string for an out-of-range position or a blank entry; every caller
        // checks isEmpty before using the result.
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position]))
            return "Gallery67395/gallery_0/" + photoFiles[position];
        else
            return "";
    }

    private void setWallpaper(int currentIndex) {
        if (!wallpaperSupported)
            return;

        // API 9 and later, or a chooser requested by PromptHelper, go through setPictureAs; only
        // other cases call WallpaperManager directly.
        if (Build.VERSION.SDK_INT >= 9 || PromptHelper.useChooser()) {
            setPictureAs(currentIndex);
        } else { // Older platforms: set the wallpaper directly
            final String photoPath = getPhotoPath(currentIndex);
            if (!photoPath.isEmpty()) {
                try {
                    // The flag is raised before setStream so that the wallpaper-changed broadcast
                    // finds it set.
                    wallpaperSetPending = true;
                    final InputStream is = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(is);
                    } finally {
                        is.close();
                    }

                    AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", photoPath);
                    AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(Gallery67395_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void setPictureAs(int currentIndex) {
        if (!wallpaperSupported)
            return;

        final String photoPath = getPhotoPath(currentIndex);
        if (!photoPath.isEmpty()) {
            // The early return means wallpaperSupported is true here, so the file is saved under
            // the "wallpaper" base name.
            Uri uri = saveImage(currentIndex, wallpaperSupported);
            if (uri == null) {
                Toast.makeText(Gallery67395_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            // The chooser needs a content URI, so the saved file path is turned into its
            // MediaStore entry.
            uri = getMediaUri(this, new File(uri.getPath()));

            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The grant flags let the chosen app read and write the image, and the chooser is
                // started in a new task.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent setAsIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                AnalyticsTracker.trackEvent("Photo", "Set picture as", photoPath);
                AnalyticsTracker.trackEvent("Photo", "Set picture as");

                try {
                    startActivity(setAsIntent);
                } catch (ActivityNotFoundException e) {
                    // With no handler for the chooser, PromptHelper may show its prompt. Otherwise
                    // the image is set directly through WallpaperManager, the same way as in
                    // setWallpaper.
                    if (PromptHelper.shouldShowPrompt()) {
                        PromptHelper.showPrompt(this);
                        return;
                    }
                    // If no "Set picture as" activity is found, set as wallpaper instead
                    try {
                        if (!photoPath.isEmpty()) {
                            try {
                                wallpaperSetPending = true;
                                final InputStream is = getResources().getAssets().open(photoPath);
                                try {
                                    WallpaperManager.getInstance(this).setStream(is);
                                } finally {
                                    is.close();
                                }

                                AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", photoPath);
                                AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
                            } catch (IOException e2) {
                                wallpaperSetPending = false;
                                Toast.makeText(Gallery67395_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e1) {
                    }
                }
            }
        }
    }

    /**
     * Looks up the image by its file path in MediaStore. An existing row gives a content URI
     * ending in its id, for example .../images/media/42. If there is no row but the file exists, a
     * new row is inserted and its URI returned; otherwise the result is null.
     */
    private static Uri getMediaUri(Context context, File imageFile) {
        final String imagePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { imagePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else if (imageFile.exists()) {
            if (cursor != null)
                cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imagePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (cursor != null)
                cursor.close();
            return null;
        }
    }

    private static String buildUniqueFileUri(final String path, final String fileName, final String fileExtension) {
        String name = fileName + fileExtension;
        File file = new File(path, name);

        if (file.exists()) {
            int version = 0;
            do {
                version++;
                name = fileName + version + fileExtension;
                file = new File(path, name);
            } while (file.exists());
        }

        return "file://" + path + File.separator + name;
    }

    /**
     * Streams the asset into dest through 8192-byte buffers and closes both streams in finally. An
     * IOException from the copy or the close is logged and rethrown, so saveImage can delete the
     * file.
     */
    private static void copyAsset(AssetFileDescriptor fileDescriptor, File dest) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(fileDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(dest));
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Fires on every wallpaper change but reacts only when this activity set one, then clears the
     * flag so that a single toast is shown.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
