/*
 * Measures and empties the app's internal and external cache directories by walking them
 * recursively, while clearUserFiles clears DataCache instead. A missing directory counts as zero
 * bytes and is skipped.
 */
package com.galtavex.beisu.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小和清理
 */
public class CacheUtil {
    public static String getCacheSize(Context context) throws Exception {
        double size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is GB. For example, 1,572,864
        // bytes becomes 1536 KB, then 1.5 MB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    public static void clearAllCache(Context context) {
        deleteContent(context.getCacheDir());
        deleteContent(context.getExternalCacheDir());
    }

    public static void clear(Context context) {
        clearAllCache(context);
    }

    /** 退出登录：清除缓存的用户数据（收货地址、列表） */
    public static void clearUserFiles(Context context) {
        DataCache.get(context).clear();
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void deleteContent(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File child : dir.listFiles()) {
            // Each child is emptied before its delete because File.delete fails on a non-empty
            // directory. The top directory itself is kept.
            deleteContent(child);
            child.delete();
        }
    }
}
