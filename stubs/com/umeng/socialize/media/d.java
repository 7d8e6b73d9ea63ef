// Stand-in for the UMeng share SDK's UMImage under its obfuscated name com.umeng.socialize.media.d.
package com.umeng.socialize.media;

import android.content.Context;

public class d extends UMImage {
    public d(Context context, int resId) { super(context, resId); }
    public d(Context context, String url) { super(context, url); }
}
