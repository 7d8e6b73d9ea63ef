/*
 * Adds blank, length, mobile number and numeric checks on top of the shared StringUtils.
 */
package com.galtavex.beisu.utils;

/**
 * 字符串检查（isNotEmpty 见 share.StringUtils）
 */
public class StringUtils extends com.galtavex.beisu.share.StringUtils {
    public static boolean isEmpty(String str) { return !isNotEmpty(str); }
    public static boolean isValid(String str) { return isNotEmpty(str); }
    /**
     * Unlike isEmpty, text made only of whitespace, such as "  ", counts as blank.
     */
    public static boolean isNotBlank(String str) { return str != null && str.trim().length() > 0; }
    public static boolean hasText(String str) { return isNotBlank(str); }

    /** 回复内容至少 5 个字 */
    public static boolean isLongEnough(String str) { return str != null && str.length() >= 5; }

    /** 11 位手机号，1 开头 */
    public static boolean isMobile(String str) { return str != null && str.matches("1\\d{10}"); }
    /**
     * The three aliases call isMobile.
     */
    public static boolean isMobileNum(String str) { return isMobile(str); }
    public static boolean isMobileNumber(String str) { return isMobile(str); }
    public static boolean isPhoneNumber(String str) { return isMobile(str); }

    /**
     * Accepts "3" and "3.5" but not "-1", ".5" or "3.".
     */
    public static boolean isNumber(String str) { return str != null && str.matches("\\d+(\\.\\d+)?"); }

    /** 超过 max 个字符时截断 */
    public static String truncate(String str, int max) {
        // Returns null unchanged, e.g. truncate("abcdef", 4) gives "abcd".
        return str != null && str.length() > max ? str.substring(0, max) : str;
    }

    /** 字节长度：汉字等非 ASCII 字符算 2 个 */
    public static int getByteLength(String str) {
        int length = 0;
        // str must not be null. For example, "ab中" counts 1 + 1 + 2 = 4.
        for (int i = 0; i < str.length(); i++) {
            length += str.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }
}
