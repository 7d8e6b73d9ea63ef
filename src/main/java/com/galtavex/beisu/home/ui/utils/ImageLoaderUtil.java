package com.galtavex.beisu.home.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Image loading settings: the Wi-Fi strategy switch and the network type (0 none, 1 mobile, 4 Wi-Fi). */
public class ImageLoaderUtil {
    public static boolean wifiFlag = false;

    public static int getNetWorkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 4 : 1;
    }
}
