package com.galtavex.beisu.me.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether a chat app is installed on the device. */
public class CheckApkExist {

    public static boolean checkQQExist(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
