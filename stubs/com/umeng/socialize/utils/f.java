// Stand-in for the UMeng share SDK's log helper under its obfuscated name com.umeng.socialize.utils.f: writes to android.util.Log.
package com.umeng.socialize.utils;

import android.util.Log;

public class f {
    public static void b(String tag, String msg) { Log.d(tag, msg); }
}
