package com.mivorio.dev518376.app501461;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content provider to pull files from the APK's asset folder.
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and shared by query and the open methods.
     */
    private AssetManager assets;

    private static String getErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The mime type is hard coded
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Get the size of the file in the asset manager if possible
        // The requested projection is ignored
        String assetPath = uri.getPath().substring(1);
        // Zero means unknown: the asset is missing, cannot be opened as a descriptor (for example
        // when stored compressed), or is truly empty.
        long size = 0;

        if(assetPath != null) {
            try {
                AssetFileDescriptor descriptor = assets.openFd(assetPath);
                if(descriptor != null) {
                    size = descriptor.getLength();
                    try {
                        // Only the length is needed, so the descriptor is released right away.
                        descriptor.close();
                    } catch(IOException e) {
                        // Don't care
                    }
                }
            } catch(IOException e) {
                // Don't care, size is 0 already
            }
        }

        // The size is found only if the AssetFileDescriptor could be retrieved successfully; otherwise, it is 0
        // Different projection depending on the length. Note that the number of columns here has to match
        // the number of values in the row added below
        String[] usedProjection = size == 0 ?
                new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        // Build a table based on the projection above
        MatrixCursor cursor = new MatrixCursor(usedProjection);
        // Display name and data both hold the last path segment, so "/img/a.jpg" gives "a.jpg".
        cursor.addRow(
                size == 0 ?
                        // No size column when the size of the asset file is unknown
                        new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                        // Return the size we could find
                        new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    /**
     * Reads are served by openAssetFile and openTypedAssetFile below instead.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Opening the file as a ParcelFileDescriptor is not supported
        return null;
    }

    /**
     * The MIME filter and options are ignored. The leading slash is stripped, so "/img/a.jpg"
     * opens asset "img/a.jpg".
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Open the asset in asset manager
        String path = uri.getPath().substring(1);
        if(path == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }

        // Any open failure, including a missing asset, surfaces as FileNotFoundException, which
        // callers of a provider expect.
        try {
            return assets.openFd(path);
        } catch(IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Same as openTypedAssetFile but without opts
        String path = uri.getPath().substring(1);
        if(path == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }

        try {
            return assets.openFd(path);
        } catch(IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    /**
     * Read-only provider: writes change nothing and report no rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
