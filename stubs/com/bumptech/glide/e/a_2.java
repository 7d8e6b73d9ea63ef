// Stand-in for Glide 4's AppGlideModule under its obfuscated name (com.bumptech.glide.e.a_2): a Glide 3.7.0
// GlideModule that changes nothing unless a subclass does.
package com.bumptech.glide.e;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public abstract class a_2 implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
