// Stand-in for Glide 3's GlideDrawable under its obfuscated name (com.a.a.d.d.c.b_2): carries Glide 3.7.0's drawable.
package com.a.a.d.d.c;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public final class b_2 {
    public final GlideDrawable drawable;

    public b_2(GlideDrawable drawable) {
        this.drawable = drawable;
    }
}
