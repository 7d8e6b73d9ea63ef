/*
 * Reads facts about the app and the device: the channel name, whether a package is installed, the
 * version name and code, and the brand, model and OS release. It also keeps a one-second click
 * gate that every caller shares. Lookups of this app's own package fall back to "" when the
 * package manager can't find it.
 */
package com.galtavex.beisu.me.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * 手机和应用信息
 */
public class SystemUtil {
    /** 渠道名：清单 meta-data UMENG_CHANNEL */
    public static String CHANNEL(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data, so that case also gives
            // "".
            return meta == null ? "" : meta.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersionCode(Context context) {
        try {
            // versionCode is an int, and joining it to "" gives its decimal text, so 23 becomes
            // "23".
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Shared by every caller of isFastClick, so a click on one screen also blocks quick clicks on
     * any other.
     */
    private static long lastClick;

    /** True unless the last allowed click was less than a second ago (a double tap opens one screen). */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A refused click leaves lastClick unchanged, so clicks at 5000, 5600 and 6000 ms give
        // true, false and true.
        if (now - lastClick < 1000) return false;
        lastClick = now;
        return true;
    }
}
