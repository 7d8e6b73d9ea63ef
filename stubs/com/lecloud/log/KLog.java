// Stand-in for the Lecloud SDK's KLog (not served by any registry): logs the calling method with an optional message.
package com.lecloud.log;

import android.util.Log;

public class KLog {
    public static void d() {
        log("");
    }

    public static void d(String msg) {
        log(msg);
    }

    private static void log(String msg) {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        Log.d("KLog", caller.getClassName() + "." + caller.getMethodName() + " " + msg);
    }
}
