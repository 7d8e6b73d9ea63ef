// Stand-in for Glide 3's BitmapTransformation under its obfuscated name (com.a.a.d.d.a.e): is Glide 3.7.0's.
package com.a.a.d.d.a;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public abstract class e extends BitmapTransformation {
    public e(Context context) {
        super(context);
    }
}
