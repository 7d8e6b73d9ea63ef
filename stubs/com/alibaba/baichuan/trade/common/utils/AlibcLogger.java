// Stand-in for the Alibaba Baichuan SDK's AlibcLogger (not served by any registry): writes to android.util.Log.
package com.alibaba.baichuan.trade.common.utils;

import android.util.Log;

public class AlibcLogger {
    public static void e(String tag, String msg) { Log.e(tag, msg); }
}
