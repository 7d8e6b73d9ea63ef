package com.galtavex.beisu.iflytek.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the result text of XmlResultParser: a "总分：n" line, then one "word：n" line per word
 * (scores 0-100, "（漏读）" after a missed word) below "单词评分：".
 */
public class Utils {
    private static final Pattern TOTAL = Pattern.compile("总分：(\\d+)");
    private static final Pattern WORD = Pattern.compile("(?m)^(.+)：(\\d+)(（漏读）)?$");

    /** Milliseconds as "mm:ss", e.g. 65000 gives "01:05". */
    public static String long2String(long time) {
        long s = time / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** The mean of the word scores, rounded; "" when the text lists no word. */
    public static String getScoreAverage(String result) {
        Matcher m = WORD.matcher(words(result));
        int sum = 0;
        int count = 0;
        while (m.find()) {
            sum += Integer.parseInt(m.group(2));
            count++;
        }
        return count == 0 ? "" : String.valueOf(Math.round((float) sum / count));
    }

    /** The total score (0-100), 0 when there is none. */
    public static int SentenceScore(String result) {
        Matcher m = TOTAL.matcher(result);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** The word detail for display: the heading line, then the words side by side. */
    public static String Sentence3(String detail) {
        int end = detail.indexOf('\n');
        if (end < 0) {
            return detail;
        }
        return detail.substring(0, end + 1) + detail.substring(end + 1).trim().replace("\n", "  ");
    }

    private static String words(String result) {
        int start = result.indexOf("单词评分：");
        return start < 0 ? "" : result.substring(start + "单词评分：".length());
    }
}
