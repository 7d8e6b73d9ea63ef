/*
 * Classifies the current connection through getNetType, which returns a two-slot array. Slot 0
 * holds "2" for a connected wifi network, "1" for a connected mobile one, and "Unknown" otherwise.
 * Slot 1 holds the mobile subtype name or "Unknown". isWifi, isMobile and isNetAvailable compare
 * slot 0 only.
 */
package com.galtavex.beisu.iflytek.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关
 */

public class NetworkUtils {

	/**
	 * 是否WiFi上网
	 */
	public static boolean isWifi(Context ctx) {
		return "2".equals(getNetType(ctx)[0]);
	}

	/**
	 * gprs网络
	 */
	public static boolean isMobile(Context ctx) {
		return "1".equals(getNetType(ctx)[0]);
	}

	/**
	 * 是否有网络,包WiFi和gprs网络
	 */
	public static boolean isNetAvailable(Context ctx) {
		// Calls getNetType twice, so the two checks may see different states if the connection
		// changes in between.
		return "1".equals(getNetType(ctx)[0]) || "2".equals(getNetType(ctx)[0]);
	}

	/**
	 * 获取网络类型
	 */
	public static String[] getNetType(Context ctx) {
		String[] netType = new String[2];
		netType[0] = "Unknown";
		netType[1] = "Unknown";

		PackageManager pm = ctx.getPackageManager();
		// Without ACCESS_NETWORK_STATE the ConnectivityManager queries would throw
		// SecurityException, so the method returns "Unknown" early.
		boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
				"android.permission.ACCESS_NETWORK_STATE", ctx.getPackageName()));
		if (!permission) {
			netType[0] = "Unknown";
			return netType;
		}

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			netType[0] = "Unknown";
			return netType;
		}

		// Wifi is checked first, so a device connected to both networks reports "2".
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConnected = info == null ? false : info.getState() == NetworkInfo.State.CONNECTED;
		if (isWifiConnected) {
			netType[0] = "2";
			return netType;
		}

		info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileConnected = info == null ? false : info.getState() == NetworkInfo.State.CONNECTED;
		if (isMobileConnected) {
			netType[0] = "1";
			netType[1] = info.getSubtypeName();
			return netType;
		}
		return netType;
	}
}
