/*
 * A mutable slot for one Glide Request, null until set, that a target writes and reads through
 * setRequest and getRequest.
 */
package com.mivorio.dev518376.app501461;

import com.bumptech.glide.request.Request;

/**
 * Keeps the Glide request of a target that holds none itself, such as ClearingTarget.
 */
public class RequestHolder {
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
