// Stand-in for Glide 3's GlideDrawableImageViewTarget under its obfuscated name (com.a.a.h.b.e): a Glide 3.7.0
// target whose resource-ready step is a(resource, animation), which subclasses override.
package com.a.a.h.b;

import android.widget.ImageView;

import com.a.a.d.d.c.b_2;
import com.a.a.h.a.c;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class e extends GlideDrawableImageViewTarget {
    public e(ImageView view) {
        super(view);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        a(new b_2(resource), new c(animation));
    }

    public void a(b_2 resource, c animation) {
        super.onResourceReady(resource.drawable, animation.animation);
    }
}
