// Stand-in for the UMeng share SDK's UMImage (not served by any registry): keeps the image source (resource id, URL or file) and thumb.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    public final Object source;
    public UMImage thumb;

    public UMImage(Context context, int resId) { source = resId; }
    public UMImage(Context context, String url) { source = url; }
    public UMImage(Context context, File file) { source = file; }

    public void setThumb(UMImage thumb) { this.thumb = thumb; }
}
