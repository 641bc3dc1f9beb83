package com.mivorio.dev518376.app501461;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a Glide drawable in an ImageView with an optional ColorMatrix filter. The last drawable is
 * kept so the filter can change later and start/stop reach it.
 */
public class ColorMatrixTarget extends com.bumptech.glide.f.b.c {

    private ColorMatrix colorMatrix;
    private com.bumptech.glide.load.resource.a.b drawable;

    private int alpha = -1;

    public ColorMatrixTarget(ImageView vi, ColorMatrix cm) {

        super(vi);
        this.colorMatrix = cm;
    }

    @Override
    public void a(Drawable drawable) {
        super.a(drawable);
    }

    public void a(com.bumptech.glide.load.resource.a.b bitmap,
            com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> glideAnimation) {
        // Square images shown in a square view get wrapped to the view's width.
        if (!bitmap.a()) {
            float widthRatio = (((float)((ImageView) h).getWidth()/ ((ImageView) h).getHeight()));
            float imageRatio = ((float) bitmap.getIntrinsicWidth()/ bitmap.getIntrinsicHeight());
            // Within 5% counts as square, e.g. a 100x104 view has ratio about 0.96. That is off by
            // 0.04, so it passes.
            if ((Math.abs(widthRatio - 1) > 0.05f) || ((Math.abs(imageRatio - 1) > 0.05f))) {
                // Not square.
            } else {
                bitmap = new com.bumptech.glide.f.b.h(bitmap, ((ImageView) h).getWidth());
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
        super.a(bitmap, glideAnimation);
        this.drawable = bitmap;
        bitmap.a(alpha);
        bitmap.start();
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        super.a(e, errorDrawable);
    }

    @Override
    public final void a(Object resource) {
        setImage((com.bumptech.glide.load.resource.a.b) resource);
    }

    @Override
    public void a(Object resource, com.bumptech.glide.f.a.c glideAnimation) {
        a((com.bumptech.glide.load.resource.a.b) resource, glideAnimation);
    }

    @Override
    public final void b() {
        if (drawable != null) {
            drawable.start();
        }
    }

    @Override
    public final void b(Drawable drawable) {
        super.b(drawable);
    }

    @Override
    public final void c() {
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
            drawable.a(alpha);
            setImage(drawable);
        }
    }

    private void setImage(com.bumptech.glide.load.resource.a.b bitmap) {
        ((ImageView) h).setImageDrawable(bitmap);
    }

    @Override
    public final void c(Drawable drawable) {
        // Drawables given here get the same filter whenever a matrix is set.
        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter colorMatrixColorFilter =
                    new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorMatrixColorFilter);
        }
        ((ImageView) h).setImageDrawable(drawable);
    }
}
