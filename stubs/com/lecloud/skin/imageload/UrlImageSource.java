// Stand-in for the Lecloud skin's UrlImageSource (not served by any registry): loads the image at a URL through Glide 3.
package com.lecloud.skin.imageload;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

public class UrlImageSource implements ImageSource {
    private final String url;

    public UrlImageSource(String url) {
        this.url = url;
    }

    @Override
    public Bitmap getBitmap(Context context) throws Exception {
        return Glide.with(context.getApplicationContext()).load(url).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
    }
}
