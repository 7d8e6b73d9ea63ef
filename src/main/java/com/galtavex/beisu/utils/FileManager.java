/*
 * Builds folder paths at the external storage root and records whether storage is mounted. The
 * static fields stay null until setAppName or createFolder has run, so callers must call one of
 * them first. Each call refreshes the three storage flags.
 */
package com.galtavex.beisu.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 下载目录：安装包存在 <存储卡>/<应用名>/<应用名>.apk，图片存在 <存储卡>/<文件夹名>
 */
public class FileManager {
    /** Whether a storage card is in, as of the last setAppName or createFolder. */
    public static boolean isSdCardAvailable, sdCardAvailable, sdCardReady;
    public static File downloadDir;
    public static File apkFile;
    public static File folder;

    public static void setAppName(String appName) {
        checkCard();
        // The folder is named after the app name, and the APK path inside it is that name plus
        // ".apk".
        downloadDir = new File(Environment.getExternalStorageDirectory(), appName);
        // The mkdirs result is not checked, so the folder may be missing when storage is not
        // mounted.
        downloadDir.mkdirs();
        apkFile = new File(downloadDir, appName + ".apk");
    }

    public static void createFolder(String name) {
        checkCard();
        folder = new File(Environment.getExternalStorageDirectory(), name);
        folder.mkdirs();
    }

    private static void checkCard() {
        // All three flags always hold the same value.
        isSdCardAvailable = sdCardAvailable = sdCardReady = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        // Falls back to internal cache storage when the external cache directory is unavailable.
        return dir != null ? dir : context.getCacheDir();
    }
}
