// Stand-in for Glide 4's RequestOptions (Glide 3.7.0 has no such class): keeps the options and applies them to a
// Glide 3.7.0 request.
package com.bumptech.glide.request;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RequestOptions {
    private int placeholderId;
    private int errorId;
    private boolean skipMemoryCache;
    private boolean centerCrop;
    private boolean dontAnimate;
    private BitmapTransformation transformation;

    public RequestOptions placeholder(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public RequestOptions error(int errorId) {
        this.errorId = errorId;
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return this;
    }

    public RequestOptions transform(BitmapTransformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public RequestOptions centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestOptions dontAnimate() {
        dontAnimate = true;
        return this;
    }

    public void applyTo(DrawableRequestBuilder<?> builder) {
        builder.placeholder(placeholderId).error(errorId).skipMemoryCache(skipMemoryCache);
        // Unlike Glide 4, where the later of centerCrop() and transform() replaces the other, a
        // transformation set here always wins, and centerCrop is then dropped whatever the call
        // order.
        if (transformation != null) {
            builder.transform(transformation);
        } else if (centerCrop) {
            builder.centerCrop();
        }
        if (dontAnimate) {
            builder.dontAnimate();
        }
    }
}
