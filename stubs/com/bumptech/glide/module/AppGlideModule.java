// Stand-in for Glide 4's AppGlideModule (Glide 3.7.0 has no such class): a Glide 3.7.0 GlideModule that changes
// nothing unless a subclass does.
package com.bumptech.glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public abstract class AppGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
