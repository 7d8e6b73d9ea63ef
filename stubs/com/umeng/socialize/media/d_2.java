// Stand-in for the UMeng share SDK's UMImage under its obfuscated name com.umeng.socialize.media.d_2.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class d_2 extends UMImage {
    public d_2(Context context, int resId) { super(context, resId); }
    public d_2(Context context, String url) { super(context, url); }
    public d_2(Context context, File file) { super(context, file); }
}
