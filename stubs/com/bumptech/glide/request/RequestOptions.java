// Stand-in for Glide 4's RequestOptions under its real name, called with the obfuscated option names: the same
// options as com.bumptech.glide.g.g (Glide 3.7.0 does the loading), returning this type.
package com.bumptech.glide.request;

import com.bumptech.glide.g.g;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RequestOptions extends g {
    @Override
    public RequestOptions f(int placeholderId) {
        super.f(placeholderId);
        return this;
    }

    @Override
    public RequestOptions h(int errorId) {
        super.h(errorId);
        return this;
    }

    @Override
    public RequestOptions e(boolean skipMemoryCache) {
        super.e(skipMemoryCache);
        return this;
    }

    @Override
    public RequestOptions c(BitmapTransformation transformation) {
        super.c(transformation);
        return this;
    }

    @Override
    public RequestOptions m() {
        super.m();
        return this;
    }
}
