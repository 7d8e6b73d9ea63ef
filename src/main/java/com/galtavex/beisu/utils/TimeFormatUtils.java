/*
 * Formats a count of seconds as a minutes:seconds clock.
 */
package com.galtavex.beisu.utils;

import java.util.Locale;

public class TimeFormatUtils {
    /** 秒数显示为 分:秒，如 75 → 01:15 */
    public static String formatTime(int seconds) {
        // Minutes are not wrapped into hours, so 3600 gives "60:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String format(int seconds) {
        return formatTime(seconds);
    }
}
