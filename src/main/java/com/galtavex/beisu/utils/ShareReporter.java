/*
 * Reports a completed share task to TaskUtils; reportShare calls report.
 */
package com.galtavex.beisu.utils;

import android.content.Context;

/**
 * 分享成功后上报任务完成（见 TaskUtils）
 */
public class ShareReporter {
    public static void report(Context context, String type) {
        TaskUtils.Task(context, type);
    }

    public static void reportShare(Context context, String type) {
        report(context, type);
    }
}
