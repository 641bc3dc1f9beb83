/*
 * Shows a grid of bundled photo thumbnails and lets the user open, share or set a photo as
 * wallpaper. onCreate sizes square thumbnails from the display and hands them to GalleryAdapter.
 * Its view holders report taps to onValueChanged, which starts the content activity, and long
 * presses to a context menu handled in onContextItemSelected. The wallpaper path asks for storage
 * permission first and resumes in onRequestPermissionsResult with selectedPosition. It then either
 * streams the asset to WallpaperManager, or copies it into Pictures, registers it with MediaStore
 * and offers an attach-data chooser; wallpaperPending is set before a wallpaper write and read by
 * the receiver registered in onCreate.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery67395 extends MivorioActivity
        implements OnIntValueListener
{
    private static MivorioActivity.ParentNavigator parentNavigator = new MivorioActivity.ParentNavigator();
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads, so a later change in DeviceInfo is not seen; the
     * context menu, both wallpaper methods and the view holder all read it.
     */
    private static boolean wallpaperEnabled = !DeviceInfo.isWallpaperDisabled();
    GalleryAdapter adapter;
    int appId = -1;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing in onCreate; 0 or any other value gives a
     * single-column list.
     */
    private int layoutMode = 1;
    private int lastIndex = -1;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Read by the rationale dialog's listener so its permission request reports the same code, 2,
     * that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    protected RecyclerView recyclerView;
    /**
     * Holds the adapter position chosen from the context menu across the asynchronous permission
     * request, so the result callback can set that same photo.
     */
    private int selectedPosition;

    /**
     * True between starting a wallpaper write and the next wallpaper-changed broadcast; only then
     * does the receiver show the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int thumbnailSize = 0;

    /**
     * Copies the asset at position into a subfolder of the public Pictures directory and returns a
     * file URI for the copy, or null when the position has no photo or the copy fails. With
     * forWallpaper the copy is named wallpaper plus the asset's extension, so a photo ending in
     * .png becomes wallpaper.png, or wallpaper1.png if that exists. After writing, a media-scanner
     * broadcast asks the system to index the new file.
     */
    private Uri copyAssetToPictures(int position, boolean forWallpaper)
    {
        String photoPath = this.getPhotoPath(position);
        Uri assetUri;

        if (photoPath.isEmpty() || ((assetUri = Uri.parse(photoPath)) == null))
            return null;

        String fileName = assetUri.getLastPathSegment();
        String extension = fileName.substring(fileName.lastIndexOf("."));
        if (forWallpaper) {
            if ((fileName != null) && (!"".equals(fileName))) {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                extension = ".jpg";
                fileName = "wallpaper";
            }
        } else if ((fileName == null) || ("".equals(fileName))) {
            fileName = "image";
            extension = ".jpg";
        }

        File directory;
        // Before API 8 the public Pictures directory has no accessor, so the same folder is built
        // under the external storage root by hand.
        if (Build.VERSION.SDK_INT >= 8)
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Christian Quotes Wallpapers");
        else {
            directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Christian Quotes Wallpapers");
        }
        // The mkdirs result is not checked; a failure shows up later as an IOException from the
        // write.
        if (!directory.exists())
            directory.mkdirs();

        String targetPath = directory.getAbsolutePath();
        if (targetPath != null)
            targetPath = buildUniqueFileName(targetPath, fileName, extension);

        Uri targetUri;
        File targetFile = null;
        if (targetPath != null) {
            targetUri = Uri.parse(targetPath);
            if (targetUri != null)
                targetFile = new File(targetUri.getPath());
        } else {
            targetUri = null;
        }

        if (targetFile != null)
            try {
                // photoPath is relative to the assets folder, which is what openFd expects.
                AssetFileDescriptor assetFile = getResources().getAssets().openFd(photoPath);
                writeAssetToFile(assetFile, targetFile);
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed, and no URI is returned for it.
                targetFile.delete();
                return null;
            }
        return targetUri;
    }

    /**
     * Finds the MediaStore content URI whose DATA column equals the file's absolute path, so other
     * apps receive a content URI rather than a file path. If no row matches but the file exists, a
     * new row holding only that path is inserted and its URI returned; if the file is missing,
     * null is returned.
     */
    private static Uri getMediaUri(Context context, File file)
    {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{ filePath },
                null);
        if (cursor != null && cursor.moveToFirst()) {
            // The row id appended to the images collection URI forms the item's URI, e.g. id 42
            // gives the collection URI followed by /42.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null)
                cursor.close();
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return null;
        }
    }

    private static String buildUniqueFileName(String baseDirectory, String originalName, String extension) {
        String pathName = originalName + extension;
        File f = new File(baseDirectory, pathName);
        int count = 0;
        // append an increasing number until no file with that name exists
        for (; f.exists(); f = new File(baseDirectory, pathName)) {
            count++;
            pathName = originalName + count + extension;
        }

        return "file://" + baseDirectory + File.separator + pathName;
    }

    /**
     * Copies the asset's bytes into file in 8 KB chunks, creating or overwriting it. Any read or
     * write error is printed and rethrown so copyAssetToPictures can delete the partial file; both
     * streams are closed in finally.
     */
    private static void writeAssetToFile(AssetFileDescriptor assetFile, File file) throws IOException
    {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] data = new byte[8192];
            input = new BufferedInputStream(assetFile.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            int count;
            // read returns -1 only at end of stream; count can be smaller than the buffer, so only
            // that many bytes are written.
            while((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * Maps an adapter position to an asset path through the photo_files array, returning an empty
     * string when that entry is blank so callers can skip it. The position must be within the
     * array's bounds.
     */
    private String getPhotoPath(int position)
    {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery67395_photo_files);
        if (!"".equals(photoFiles[position]))
            return "Gallery67395/gallery_0/" + photoFiles[position];
        return "";
    }

    /**
     * Sets the photo at position as wallpaper only when wallpaper support is on. From API 9, or
     * when PromptHelper asks for the chooser, it goes through setPictureAs; otherwise the asset is
     * streamed straight into WallpaperManager.
     */
    private void setAsWallpaper(int position)
    {
        if (wallpaperEnabled)
            if ((Build.VERSION.SDK_INT >= 9) || (PromptHelper.useChooser()))
                setPictureAs(position);
            else {
                String photoPath = getPhotoPath(position);
                if (!photoPath.isEmpty()) {
                    try {
                        // Set before the write so the wallpaper-changed broadcast it triggers is
                        // recognised by WallpaperChangeReceiver as this activity's own change.
                        this.wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", photoPath);
                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        // Cleared on failure so a later wallpaper change from elsewhere doesn't
                        // show the success toast.
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
    }

    /**
     * Copies the photo into Pictures, resolves its MediaStore URI and offers an ACTION_ATTACH_DATA
     * chooser so the user picks which app applies the image. If no activity handles the chooser,
     * it either shows PromptHelper's prompt or falls back to writing the asset straight into
     * WallpaperManager.
     */
    private void setPictureAs(int position)
    {
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(position);
            if (!photoPath.isEmpty())
            {
                // wallpaperEnabled is always true here given the check above, so the copy is named
                // wallpaper plus the original extension.
                Uri fileUri = copyAssetToPictures(position, wallpaperEnabled);
                if (fileUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                // If neither a matching row nor the file exists, mediaUri is null and the method
                // ends without any message.
                Uri mediaUri = getMediaUri(this, new File(fileUri.getPath()));
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app may read and write the media URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    AnalyticsTracker.trackEvent("Photo", "Set picture as", photoPath);
                    AnalyticsTracker.trackEvent("Photo", "Set picture as");
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When PromptHelper wants to show its prompt, that replaces the direct
                        // wallpaper fallback.
                        if (PromptHelper.shouldShowPrompt())
                        {
                            PromptHelper.showPrompt(this);
                            return;
                        }

                        // no app can handle the chooser, so set the wallpaper directly
                        try {
                            if (!photoPath.isEmpty()) {
                                wallpaperPending = true;
                                InputStream inputStream = getResources().getAssets().open(photoPath);
                                try {
                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                } finally {
                                    inputStream.close();
                                }

                                AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", photoPath);
                                AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
                            }
                        } catch (IOException ioException) {
                            this.wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        } catch (NullPointerException nullPointerException) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onValueChanged(int position) {
        try {
            Class contentClass = Class.forName("com.mivorio.dev518376.app501461.Gallery67395_Content");
            Intent intent = new Intent(this, contentClass);
            // Reuses an existing content activity on the back stack instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery67395_activity_title);
    }


    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        // Delegates to the shared static navigator with the material key to decide whether an up
        // navigation target exists.
        return parentNavigator.canReachParent(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the thumbnail context menu, where the group id picks the action (1 wallpaper, 3
     * share) and the item id carries the adapter position set in onCreateContextMenu. An item id
     * of -1, which getAdapterPosition gives for an unbound holder, is passed to the superclass
     * instead.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != -1) {
            switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    this.permissionRequestCode = 2;
                    this.selectedPosition = itemId;
                    // Without write permission the wallpaper is deferred: the request is made now,
                    // and onRequestPermissionsResult calls setAsWallpaper with the saved
                    // selectedPosition once it is granted.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);

                            // Both dialog buttons share this listener, but only the positive
                            // button starts the permission request; cancel leaves the photo unset.
                            DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE)
                                        ActivityCompat.requestPermissions(
                                                Gallery67395.this,
                                                new String[] {
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                        Gallery67395.this.permissionRequestCode);
                                }
                            };

                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, permissionListener)
                                    .setNegativeButton(android.R.string.cancel, permissionListener)
                                    .create()
                                    .show();
                        }
                        else {
                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                        }
                        break;
                    }
                    // Reached only when the write permission is already granted.
                    setAsWallpaper(this.selectedPosition);
                }
                break;

            case 2:
                break;

            case 3:
                if (shareEnabled) {
                    Intent chooser = null;
                    if (shareEnabled){
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String photoPath = getPhotoPath(itemId);
                        if (!photoPath.isEmpty()){

                            // The photo is shared through a content URI on the FileAssetProvider
                            // authority with the asset path appended, so the share path itself
                            // writes nothing to storage.
                            Uri streamUri = Uri.parse("content://com.mivorio.dev518376.app501461.provider.FileAssetProvider/" + photoPath);
                            intent.putExtra(Intent.EXTRA_STREAM, streamUri);

                            chooser = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                    }
                    if (chooser != null)
                        startActivity(chooser);
                }
                break;

            default:
                return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Registers the wallpaper receiver, sizes the thumbnails and sets up the recycler with its
     * layout manager and adapter, then loads the ad. The receiver registered here is unregistered
     * in onDestroy, so the two must stay paired.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, filter);
        if (this.appId == -1)
            this.appId = ActivityIds.getId(this);
        setToolbarTitle(R.string.Gallery67395_activity_title);
        this.recyclerView = findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The thumbnail starts at a third of the shorter screen side, then the column count is
            // rounded up to fill the width and the size recomputed so the columns span it exactly.
            // On 1920 by 1080 that gives 360, then 1920/360 = 5 rounded up to 6 columns, then
            // 1920/6 = 320 pixels; on 1080 by 1920 it stays 3 columns of 360.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = (display.getWidth() / this.thumbnailSize);
            if (this.columnCount < (double) display.getWidth() / this.thumbnailSize)
                this.columnCount += 1;
            this.thumbnailSize = (display.getWidth() / this.columnCount);

            this.recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager manager;
            switch (this.layoutMode) {

                case 0:
                    manager = new LinearLayoutManager(this);
                    break;
                case 1:
                    manager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    manager = new LinearLayoutManager(this);
                    break;
            }
            this.layoutManager = manager;

            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new GalleryAdapter(this, this.thumbnailSize, this);
            if (this.layoutMode == 1) {
                // Spacing is added only to the grid; the list layout has none.
                this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was not
        // registered would throw IllegalArgumentException.
        unregisterReceiver(this.wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Resumes the wallpaper request started in onContextItemSelected, using request code 2; other
     * codes go to the superclass.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case 2:
                // An empty array means the request was interrupted, and nothing is done.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(this.selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds the names from the photo_index_files array to square thumbnail cells, loading each
     * through the shared ImageCache and reporting taps back through clickListener.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter
    {
        String[] photoNames;
        private final LayoutInflater inflater;
        Resources resources;
        private ImageCache imageCache = null;

        /**
         * Differs from the photo_files array that getPhotoPath reads; both are resolved under the
         * same gallery_0 asset folder.
         */
        int photoIndexArrayId = R.array.Gallery67395_photo_index_files;
        private int thumbnailSize;

        private OnIntValueListener clickListener;

        public GalleryAdapter(Context ctx, int thumbnailSize, OnIntValueListener clickListener)
        {
            this.inflater = LayoutInflater.from(ctx);
            this.imageCache = ImageCache.getInstance(ctx);

            this.resources = ctx.getResources();
            this.photoNames = this.resources.getStringArray(this.photoIndexArrayId);

            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;

        }

        public final int getItemCount()
        {
            return this.photoNames.length;
        }

        /**
         * Asks the cache for the thumbnail at this position, passing an ImageLoadTask for the same
         * view and path. The view's tag is set to the path first and cleared only when the cache
         * returns a drawable at once; otherwise the tag stays and the view is left to the task.
         */
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ThumbnailViewHolder thumbHolder = (ThumbnailViewHolder)holder;
            if ((thumbHolder == null) || (thumbHolder.thumbnail == null))
                return;
            String imagePath = "Gallery67395/gallery_0/" + this.photoNames[position];

            ImageLoadTask imageTask = new ImageLoadTask(thumbHolder.thumbnail, imagePath);
            thumbHolder.thumbnail.setTag(imagePath);
            BitmapDrawable imageDrawable = this.imageCache.getDrawable(imagePath, imageTask);
            if (imageDrawable != null) {
                thumbHolder.thumbnail.setImageDrawable(imageDrawable);
                thumbHolder.thumbnail.setTag(null);
            }

        }


        public final RecyclerView.ViewHolder
        onCreateViewHolder(ViewGroup parent, int type)
        {
            Context ctx = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(ctx);
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // Each cell gets the adapter's thumbnail size and the activity as click listener.
            return new ThumbnailViewHolder(view, this.thumbnailSize, this.clickListener);
        }

        /**
         * Holds one grid cell, forcing its image to a square of the computed size and routing taps
         * and long presses back to the activity.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private OnIntValueListener listener = null;

            public ThumbnailViewHolder(View view, int thumbnailSize, OnIntValueListener clickListener)
            {
                super(view);

                this.listener = clickListener;
                view.setOnClickListener(this);
                // With both wallpaper and share off the menu would be empty, so no long-press menu
                // is attached.
                if ((Gallery67395.wallpaperEnabled) || (Gallery67395.shareEnabled)) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);

                if (this.thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    this.thumbnail.setLayoutParams(layoutParams);
                }
            }

            /**
             * getAdapterPosition can be -1 (NO_POSITION) while the holder is not bound; that value
             * is passed on unchanged.
             */
            public final void onClick(View view)
            {
                if (this.listener != null){
                    int position = this.getAdapterPosition();
                    this.listener.onValueChanged(position);
                }
            }

            /**
             * Builds the long-press menu; the group ids 1 and 3 must match the cases in
             * onContextItemSelected, and the item id carries the adapter position.
             */
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
            {
                int position = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * An inner class so it can read and clear the activity's wallpaperPending flag. It reacts to
     * every wallpaper-changed broadcast but shows the success toast only when this activity had
     * started the change, then clears the flag so one change yields one toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        private WallpaperChangeReceiver()
        {
        }

        public final void onReceive(Context context, Intent intent)
        {
            if (Gallery67395.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery67395.this.wallpaperPending = false;
            }
        }
    }
}
