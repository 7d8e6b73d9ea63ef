// Stand-in for the Lecloud SDK's LeLog (not served by any registry): writes to the Android log.
package com.lecloud.leutils;

import android.util.Log;

public class LeLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void dPrint(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void ePrint(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
