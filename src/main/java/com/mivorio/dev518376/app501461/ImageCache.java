/*
 * A process-wide LRU cache of decoded asset drawables, keyed by asset path and bounded by bitmap
 * bytes. A caller passes getDrawable a ready ImageLoadTask. On a miss that task starts on the
 * thread pool and the call returns null. The task later stores its result through putDrawable and
 * fills the view.
 */
package com.mivorio.dev518376.app501461;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Memory cache of the decoded asset images, shared by the app's screens and sized to an eighth of
 * the heap.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    // Counting bytes rather than entries turns the maxMemory/8 bound into a byte
                    // budget; for example, a 256 MB heap allows 32 MB of bitmaps.
                    return drawable.getBitmap().getByteCount();
                }
            };

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null)
            instance = new ImageCache();
        return instance;
    }

    /** The cached drawable of the asset path; on a miss the task is started and null answered. */
    public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return drawable;
    }

    void putDrawable(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
