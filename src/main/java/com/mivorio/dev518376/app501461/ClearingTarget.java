/*
 * A Glide target that shows nothing. It keeps its request in the given RequestHolder through
 * setRequest and getRequest, so the request can be read back from that holder. Every load,
 * resource and lifecycle callback has an empty body. A request that asks this target for its size
 * gets an IllegalArgumentException after the size callback has already run.
 */
package com.mivorio.dev518376.app501461;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ClearingTarget<Z> implements Target<Z> {

    /**
     * The request lives only in this holder, never in a field of the target, so the holder sees
     * whatever request Glide sets here.
     */
    private RequestHolder delegate;

    public ClearingTarget(RequestHolder delegate) {
        this.delegate = delegate;
    }
    @Override
    public Request getRequest() {
        return delegate.getRequest();
    }

    @Override
    public void onLoadStarted(Drawable drawable) {

    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Reports the original size, then fails: sizing is not expected for this target.
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public void setRequest(Request request) {
        delegate.setRequest(request);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
    }

    /**
     * The loaded resource is dropped: nothing keeps it, shows it or runs the animation.
     */
    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoadCleared(Drawable drawable) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
