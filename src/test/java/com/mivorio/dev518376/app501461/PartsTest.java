/*
 * Robolectric tests of separate pieces: the asset content provider's type, columns, size and
 * missing-file error; the Glide module taken from the manifest; ColorMatrixTarget and
 * ClearingTarget; SparseObjectPool's reuse, growth and wrap-around; and the audio pause receiver.
 * LoadedDrawable and NumberPool record what the code under test does to them, so the assertions
 * can read it back.
 */
package com.mivorio.dev518376.app501461;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * The content URI prefix of the asset provider; the rest of the URI is the asset path.
     */
    private static final String ASSETS = "content://com.mivorio.dev518376.app501461.provider.FileAssetProvider/";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void assetProviderDescribesAndOpensAnAsset() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri photo = Uri.parse(ASSETS + "Gallery67395/gallery_0/photo_1.jpg");
        assertEquals("image/jpeg", resolver.getType(photo));
        try (Cursor cursor = resolver.query(photo, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            long size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
            // The reported SIZE must match the length AssetManager gives for the same asset.
            assertEquals(app.getAssets().openFd("Gallery67395/gallery_0/photo_1.jpg").getLength(), size);
            // Four columns for an existing asset against three for a missing one: SIZE is left out
            // when the asset cannot be opened.
            assertEquals(4, cursor.getColumnCount());
        }
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(photo, "r")) {
            assertTrue(file.getLength() > 0);
        }
        try (AssetFileDescriptor file = resolver.openTypedAssetFileDescriptor(photo, "image/*", null)) {
            assertTrue(file.getLength() > 0);
        }
    }

    @Test
    public void assetProviderReportsAMissingAsset() {
        Uri missing = Uri.parse(ASSETS + "Gallery67395/none.jpg");
        try (Cursor cursor = app.getContentResolver().query(missing, null, null, null, null)) {
            cursor.moveToFirst();
            // A missing asset still yields a cursor; only SIZE is dropped, so its index is -1.
            assertEquals(3, cursor.getColumnCount());
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            app.getContentResolver().openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The FileNotFoundException names the full URI in its message.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    @Test
    public void glideTakesItsModuleFromTheManifest() throws Exception {
        // decodeFormat is private, so reflection reads it; PREFER_ARGB_8888 differs from Glide's
        // default, so finding it shows that the manifest module was applied.
        Field format = Glide.class.getDeclaredField("decodeFormat");
        format.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format.get(Glide.get(app)));
    }

    /** A drawable as Glide hands it, 20 x 10, telling its filter and whether it runs. */
    static final class LoadedDrawable extends GlideDrawable {
        ColorFilter filter;
        /**
         * Tracks start and stop, so the test can see whether the target runs the drawable.
         */
        boolean running;

        @Override public boolean isAnimated() { return false; }
        @Override public void setLoopCount(int loopCount) { }
        @Override public void start() { running = true; }
        @Override public void stop() { running = false; }
        @Override public boolean isRunning() { return running; }
        @Override public void draw(Canvas canvas) { }
        @Override public void setAlpha(int alpha) { }
        @Override public void setColorFilter(ColorFilter colorFilter) { filter = colorFilter; }
        @Override public int getOpacity() { return PixelFormat.OPAQUE; }
        @Override public int getIntrinsicWidth() { return 20; }
        @Override public int getIntrinsicHeight() { return 10; }
    }

    @Test
    public void colorMatrixTargetShowsAndRefiltersTheDrawable() {
        ImageView view = new ImageView(app);
        ColorMatrix grey = new ColorMatrix();
        // Saturation 0 gives a greyscale matrix, easy to tell apart from the red scale applied
        // later.
        grey.setSaturation(0);
        ColorMatrixTarget target = new ColorMatrixTarget(view, grey);
        LoadedDrawable drawable = new LoadedDrawable();
        target.onResourceReady(drawable, null);
        assertSame(drawable, view.getDrawable());
        assertArrayEquals(grey.getArray(), matrixOf(drawable), 0f);
        assertTrue(drawable.running);

        ColorMatrix red = new ColorMatrix();
        red.setScale(1, 0, 0, 1);
        // Changing the matrix after a load must refilter the drawable already shown, not only
        // later loads.
        target.setColorMatrix(red);
        assertArrayEquals(red.getArray(), matrixOf(drawable), 0f);
        // onStop and onStart are the lifecycle calls Glide forwards to targets; they must stop and
        // restart the drawable.
        target.onStop();
        assertFalse(drawable.running);
        target.onStart();
        assertTrue(drawable.running);
    }

    private static float[] matrixOf(LoadedDrawable drawable) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) drawable.filter).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void clearingTargetKeepsTheRequestInItsHolderAndRefusesToSize() {
        RequestHolder holder = new RequestHolder();
        ClearingTarget<Object> target = new ClearingTarget<>(holder);
        // A dynamic proxy gives a Request whose methods all return null, enough to test where it
        // is held without a real load.
        Request request = (Request) Proxy.newProxyInstance(Request.class.getClassLoader(), new Class<?>[] {Request.class}, (proxy, method, args) -> null);
        target.setRequest(request);
        // The request goes into the holder, and the target reads it back from there.
        assertSame(request, holder.getRequest());
        assertSame(request, target.getRequest());

        int[] reported = new int[1];
        // Records the width passed to the callback, so the test can see what was reported before
        // the throw.
        SizeReadyCallback callback = (width, height) -> reported[0] = width;
        try {
            target.getSize(callback);
            fail();
        } catch (IllegalArgumentException expected) {
            // The width reaches the callback as Integer.MIN_VALUE, and the
            // IllegalArgumentException still comes out of getSize.
            assertEquals(Integer.MIN_VALUE, reported[0]);
        }
    }

    /** A pool whose elements are numbered as they are made, and which lists those it releases. */
    static final class NumberPool extends SparseObjectPool<Integer> {
        /**
         * Counts created elements; each createElement returns the next number, starting at 1.
         */
        int made;
        final List<Integer> released = new ArrayList<>();

        NumberPool(int growStep, int minSize) {
            super(growStep, minSize);
        }

        @Override
        protected void releaseElement(Integer element) {
            // Records released elements in order, so a test can see which were displaced.
            released.add(element);
        }

        @Override
        protected Integer[] createArray(int size) {
            return new Integer[size];
        }

        @Override
        protected Integer createElement() {
            return ++made;
        }
    }

    @Test
    public void poolMakesAnElementOncePerIndexInAFullSizeArrayOfItsMinimumSize() {
        // The minimum size 10 gives indices 8 and 0 separate slots; asking for 8 twice reuses its
        // element rather than making another.
        NumberPool pool = new NumberPool(2, 10);
        pool.ensureCapacity(2, 9);
        assertEquals(Integer.valueOf(1), pool.getElement(8));
        assertEquals(Integer.valueOf(1), pool.getElement(8));
        assertEquals(Integer.valueOf(2), pool.getElement(0));
        assertTrue(pool.released.isEmpty());
    }

    @Test
    public void poolGrowsByItsStepAndEachIndexKeepsItsElement() {
        // With minimum 0 the grow step sets the size; after the second ensureCapacity enlarges the
        // pool, indices 7 and 1 must still return elements 1 and 2.
        NumberPool pool = new NumberPool(4, 0);
        pool.ensureCapacity(2, 9);
        assertEquals(Integer.valueOf(1), pool.getElement(7));
        assertEquals(Integer.valueOf(2), pool.getElement(1));
        pool.ensureCapacity(5, 9);
        assertEquals(Integer.valueOf(1), pool.getElement(7));
        assertEquals(Integer.valueOf(2), pool.getElement(1));
        assertTrue(pool.released.isEmpty());
    }

    @Test
    public void poolWrapsIndicesPastItsCapacityAndReleasesTheDisplaced() {
        // At this capacity indices 3 and 1 share a slot, so asking for 1 releases element 1 from
        // index 3 and hands it to index 1 without making a new one; index 4 then gets a new
        // element 2.
        NumberPool pool = new NumberPool(2, 0);
        pool.ensureCapacity(2, 5);
        assertEquals(Integer.valueOf(1), pool.getElement(3));
        assertEquals(Integer.valueOf(1), pool.getElement(3));
        assertTrue(pool.released.isEmpty());
        assertEquals(Integer.valueOf(1), pool.getElement(1));
        assertEquals(List.of(1), pool.released);
        assertEquals(Integer.valueOf(2), pool.getElement(4));
    }

    /**
     * The names of the action and of both extras are hidden as "" in the receiver, so the Paused
     * state takes the item's place here, and the item recorded is what stands under that name.
     */
    @Test
    public void audioReceiverRecordsOnlyTheFirstPauseItAwaits() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        // sendBroadcastSync delivers on the calling thread, so each assertion sees the receiver's
        // effect at once.
        manager.registerReceiver(new InterstitialHelperBase.AudioServiceReceiver(), new IntentFilter(""));
        Intent paused = new Intent("").putExtra("", "Paused");
        InterstitialHelperBase.currentAudioItem = new AudioItem();
        // While awaitingPause is false, the first broadcast must leave the current item untouched.
        InterstitialHelperBase.awaitingPause = false;

        manager.sendBroadcastSync(paused);
        assertNotNull(InterstitialHelperBase.currentAudioItem);

        InterstitialHelperBase.awaitingPause = true;
        manager.sendBroadcastSync(paused);
        // Once awaiting, a pause clears both the item and the flag, so the third broadcast is
        // ignored again.
        assertNull(InterstitialHelperBase.currentAudioItem);
        assertFalse(InterstitialHelperBase.awaitingPause);

        InterstitialHelperBase.currentAudioItem = new AudioItem();
        manager.sendBroadcastSync(paused);
        assertNotNull(InterstitialHelperBase.currentAudioItem);
    }
}
