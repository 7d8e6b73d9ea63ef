// Stand-in for Glide 3's Util under its obfuscated name (com.a.a.j.i): hands on to Glide 3.7.0.
package com.a.a.j;

import com.bumptech.glide.util.Util;

public class i {
    public static boolean c() {
        return Util.isOnMainThread();
    }
}
