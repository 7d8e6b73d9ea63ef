/*
 * Writes debug and error log lines; d and debug both call log.
 */
package com.galtavex.beisu.utils;

import android.util.Log;

public class LogUtils {
    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void Le(String tag, String msg) {
        // Same as log, but at error level.
        Log.e(tag, String.valueOf(msg));
    }
}
