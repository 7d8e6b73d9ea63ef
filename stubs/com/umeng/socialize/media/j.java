// Stand-in for the UMeng share SDK's UMImage under its obfuscated name com.umeng.socialize.media.j.
package com.umeng.socialize.media;

import android.content.Context;

public class j extends UMImage {
    public j(Context context, int resId) { super(context, resId); }
    public j(Context context, String url) { super(context, url); }
}
