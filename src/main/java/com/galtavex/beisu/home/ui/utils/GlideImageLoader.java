/*
 * Adapts the banner library's image loading to the project's Glide helper, passing the application
 * context instead of the caller's context.
 */
package com.galtavex.beisu.home.ui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.galtavex.beisu.me.utils.GlideTry;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideTry.glideAppTry(context.getApplicationContext(),path, imageView);
    }


}
