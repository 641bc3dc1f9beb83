/*
 * The background half of the image cache. ImageCache.getDrawable starts this task on a miss. The
 * task reads and decodes the asset on a worker thread and stores the result in the shared cache,
 * then hands it to its view on the main thread.
 */
package com.mivorio.dev518376.app501461;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread and caches it, then shows it in the view while the
 * view's tag still names that path (a recycled view may since wait for another).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String path;

    public ImageLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Context context = view.getContext();
        try (InputStream input = context.getAssets().open(path)) {
            // decodeStream gives null for data it cannot decode; nothing is cached then and the
            // view keeps its current drawable, as it does for a missing asset.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (bitmap == null)
                return null;
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            ImageCache.getInstance(context).putDrawable(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, the same state PhotoViewerFragment leaves
            // after a cache hit.
            view.setTag(null);
        }
    }
}
