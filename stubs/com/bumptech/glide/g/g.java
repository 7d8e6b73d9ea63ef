// Stand-in for Glide 4's RequestOptions under its obfuscated name (com.bumptech.glide.g.g): keeps the options and
// applies them to a Glide 3.7.0 request.
package com.bumptech.glide.g;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class g {
    private int placeholderId;
    private int errorId;
    private boolean skipMemoryCache;
    private boolean centerCrop;
    private boolean dontAnimate;
    private BitmapTransformation transformation;

    public g f(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public g h(int errorId) {
        this.errorId = errorId;
        return this;
    }

    public g e(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return this;
    }

    public g c(BitmapTransformation transformation) {
        this.transformation = transformation;
        return this;
    }

    /** centerCrop */
    public g m() {
        centerCrop = true;
        return this;
    }

    /** dontAnimate */
    public g o() {
        dontAnimate = true;
        return this;
    }

    public void applyTo(DrawableRequestBuilder<?> builder) {
        builder.placeholder(placeholderId).error(errorId).skipMemoryCache(skipMemoryCache);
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
