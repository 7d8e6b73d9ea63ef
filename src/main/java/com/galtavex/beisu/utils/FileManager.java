package com.galtavex.beisu.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 下载目录：安装包存在 <存储卡>/<应用名>/<应用名>.apk，图片存在 <存储卡>/<文件夹名>
 */
public class FileManager {
    public static final boolean isSdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    public static final boolean sdCardAvailable = isSdCardAvailable;
    public static File downloadDir;
    public static File apkFile;
    public static File folder;

    public static void setAppName(String appName) {
        downloadDir = new File(Environment.getExternalStorageDirectory(), appName);
        downloadDir.mkdirs();
        apkFile = new File(downloadDir, appName + ".apk");
    }

    public static void createFolder(String name) {
        folder = new File(Environment.getExternalStorageDirectory(), name);
        folder.mkdirs();
    }

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
