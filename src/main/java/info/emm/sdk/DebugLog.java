package info.emm.sdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

/** The SDK's log: written to logcat when switched on by RtmpClientMgr.init. */
public class DebugLog {
    private static boolean on;

    public static void init(boolean logOn, Context context, Handler handler) {
        on = logOn;
    }

    public static void log(String tag, String message) {
        if (on) Log.i(tag, message);
    }

    public static void logDetail(String tag, String message) {
        if (on) Log.v(tag, message);
    }
}
