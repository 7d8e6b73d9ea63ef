// Stand-in for Glide 3's GlideAnimation under its obfuscated name (com.a.a.h.a.c): carries Glide 3.7.0's animation.
package com.a.a.h.a;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;

public final class c {
    public final GlideAnimation<? super GlideDrawable> animation;

    public c(GlideAnimation<? super GlideDrawable> animation) {
        this.animation = animation;
    }
}
