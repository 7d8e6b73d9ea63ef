// Stand-in for the Aliyun player view's obfuscated utils.g (≈NetWatchdog; not served by any registry).
package com.aliyun.vodplayerview.utils;

import android.content.Context;

public class g {
    public static boolean a(Context context) {
        return NetWatchdog.hasNet(context);
    }
}
