/*
 * A minimal media store provider registered under the MediaStore authority for tests. Every insert
 * succeeds and returns the table URI with a rising row id, while query, getType, delete and update
 * report nothing.
 */
package com.mivorio.dev518376.app501461;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The device's media store as the wallpaper code expects it, taking a file by its path (_data),
 * as Android 9 does. Robolectric's own refuses that, as Android 10 does, and has no scanner
 * that would enter the copied file itself.
 */
public class LegacyMediaStore extends ContentProvider {
    static void install() {
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Counts inserts so that each returned URI has its own id: the first insert gives id 1, the
     * second 2.
     */
    private long rows;

    @Override
    public boolean onCreate() {
        // Returning true tells the platform that the provider has loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, ++rows);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
