// Stand-in for Picasso under its other obfuscated name (com.f.a.v): the same as com.d.a.v (Picasso 2.5.2).
package com.f.a;

import android.content.Context;

public class v {
    public static com.d.a.v a(Context context) {
        return com.d.a.v.a(context);
    }
}
