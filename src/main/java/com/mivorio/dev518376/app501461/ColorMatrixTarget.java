package com.mivorio.dev518376.app501461;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a Glide drawable in an ImageView with an optional ColorMatrix filter. The last drawable is
 * kept so the filter can change later and start/stop reach it.
 */
public class ColorMatrixTarget extends com.bumptech.glide.request.target.GlideDrawableImageViewTarget {

    private ColorMatrix colorMatrix;
    private com.bumptech.glide.load.resource.drawable.GlideDrawable drawable;

    private int alpha = -1;

    public ColorMatrixTarget(ImageView vi, ColorMatrix cm) {

        super(vi);
        this.colorMatrix = cm;
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
    }

    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable bitmap,
            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
        // Square images shown in a square view get wrapped to the view's width.
        if (!bitmap.isAnimated()) {
            float widthRatio = (((float)((ImageView) view).getWidth()/ ((ImageView) view).getHeight()));
            float imageRatio = ((float) bitmap.getIntrinsicWidth()/ bitmap.getIntrinsicHeight());
            // Within 5% counts as square, e.g. a 100x104 view has ratio about 0.96. That is off by
            // 0.04, so it passes.
            if ((Math.abs(widthRatio - 1) > 0.05f) || ((Math.abs(imageRatio - 1) > 0.05f))) {
                // Not square.
            } else {
                bitmap = new com.bumptech.glide.request.target.SquaringDrawable(bitmap, ((ImageView) view).getWidth());
            }
        }
        if (bitmap != null && colorMatrix != null) {
            ColorMatrixColorFilter colorMatrixColorFilter =
                    new ColorMatrixColorFilter(colorMatrix);
            // mutate comes first so the filter does not spread to other drawables sharing the same
            // constant state.
            bitmap.mutate();
            bitmap.setColorFilter(colorMatrixColorFilter);
        }
        super.onResourceReady(bitmap, glideAnimation);
        this.drawable = bitmap;
        bitmap.setLoopCount(alpha);
        bitmap.start();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public final void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
        setImage((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource);
    }

    @Override
    public final void onStart() {
        if (drawable != null) {
            drawable.start();
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
    }

    @Override
    public final void onStop() {
        if (drawable != null) {
            drawable.stop();
        }
    }

    public final void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
        // A null matrix only replaces the field, and the current drawable keeps its old filter.
        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter colorMatrixColorFilter =
                    new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorMatrixColorFilter);
            drawable.setLoopCount(alpha);
            setImage(drawable);
        }
    }

    private void setImage(com.bumptech.glide.load.resource.drawable.GlideDrawable bitmap) {
        ((ImageView) view).setImageDrawable(bitmap);
    }

    @Override
    public final void setDrawable(Drawable drawable) {
        // Drawables given here get the same filter whenever a matrix is set.
        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter colorMatrixColorFilter =
                    new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorMatrixColorFilter);
        }
        ((ImageView) view).setImageDrawable(drawable);
    }
}
