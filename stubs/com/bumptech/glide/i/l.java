// Stand-in for Glide 4's Util under its obfuscated name (com.bumptech.glide.i.l): hands on to Glide 3.7.0.
package com.bumptech.glide.i;

import com.bumptech.glide.util.Util;

public class l {
    public static boolean c() {
        return Util.isOnMainThread();
    }
}
