/*
 * Shows Glide drawables in an ImageView with an optional ColorMatrix color filter. onResourceReady
 * wraps near-square still images in a SquaringDrawable, tints the mutated drawable, passes it to
 * the superclass and then stores it. The stored drawable lets onStart and onStop start and stop
 * its animation, and lets setColorMatrix reapply a new filter later. Drawables passed to
 * setDrawable get the same filter.
 */
package com.mivorio.dev518376.app501461;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorMatrixTarget extends GlideDrawableImageViewTarget {

    private ColorMatrix colorMatrix;
    /**
     * This is the last resource from onResourceReady and stays null until a load completes;
     * onStart, onStop and setColorMatrix do nothing while it is null.
     */
    private GlideDrawable drawable;

    /**
     * Set on every ready resource and again in setColorMatrix; LOOP_FOREVER keeps animated
     * drawables repeating.
     */
    private int loopCount = GlideDrawable.LOOP_FOREVER;

    public ColorMatrixTarget(ImageView view, ColorMatrix colorMatrix) {

        super(view);
        this.colorMatrix = colorMatrix;
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
    }

    public void onResourceReady(GlideDrawable resource,
            GlideAnimation<? super GlideDrawable> glideAnimation) {
        // Square images shown in a square view get wrapped to the view's width.
        if (!resource.isAnimated()) {
            // A 300 by 290 view gives about 1.034, within the 0.05 tolerance of square; a 300 by
            // 200 view gives 1.5, and the resource is not wrapped.
            float widthRatio = (float) view.getWidth() / view.getHeight();
            float imageRatio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
            // The view and the image must both be within 0.05 of a 1:1 ratio; if either is further
            // off, the resource is left as it is.
            if ((Math.abs(widthRatio - 1) > 0.05f) || ((Math.abs(imageRatio - 1) > 0.05f))) {
                // Not square.
            } else {
                resource = new SquaringDrawable(resource, view.getWidth());
            }
        }
        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter colorMatrixColorFilter =
                    new ColorMatrixColorFilter(colorMatrix);
            // Mutating first gives this drawable its own state, so the filter does not spread to
            // other drawables that share its constant state.
            resource.mutate();
            resource.setColorFilter(colorMatrixColorFilter);
        }
        super.onResourceReady(resource, glideAnimation);
        // Stored after display so that later start, stop and re-filter calls act on the drawable
        // now on screen.
        this.drawable = resource;
        resource.setLoopCount(loopCount);
        resource.start();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public final void setResource(GlideDrawable resource) {
        setImage(resource);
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

    /**
     * Takes effect at once if a resource is already loaded, by re-filtering the stored drawable
     * and setting it on the view again; a null matrix is stored but leaves the current filter on
     * screen.
     */
    public final void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter colorMatrixColorFilter =
                    new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorMatrixColorFilter);
            drawable.setLoopCount(loopCount);
            setImage(drawable);
        }
    }

    private void setImage(GlideDrawable resource) {
        view.setImageDrawable(resource);
    }

    @Override
    public final void setDrawable(Drawable drawable) {
        // Any drawable passed here gets the current filter first; a null drawable goes straight to
        // the view.
        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter colorMatrixColorFilter =
                    new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorMatrixColorFilter);
        }
        view.setImageDrawable(drawable);
    }
}
