/*
 * Collects static helpers for network state, app version, login gating and click throttling.
 * Network checks read the active connection from ConnectivityManager; the overloads without a
 * Context use MApplication's context. checkLogin and its aliases open the login screen by class
 * name when UserPrefs reports no login. One static timestamp throttles clicks for every caller at
 * once. Most other methods are aliases that call one of these.
 */
package com.galtavex.beisu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.me.utils.SystemUtil;
import com.galtavex.beisu.prefs.UserPrefs;

/**
 * 网络状态、应用版本、登录检查
 */
public class NetworkUtils {
    /**
     * Time of the last allowed click. It starts at 0, so the first call passes, and it is shared
     * by every screen.
     */
    private static long lastClick;

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which the callers check for.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected() { return isConnected(MApplication.getAppContext()); }
    public static boolean isNetworkAvailable(Context context) { return isConnected(context); }
    public static boolean isNetworkAvailable() { return isConnected(); }
    public static boolean isAvailable() { return isConnected(); }
    public static boolean isNetworkConnected(Context context) { return isConnected(context); }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only TYPE_WIFI counts here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 网络类型：wifi、mobile 或 none */
    public static String getEnvironment(Context context) {
        // Not connected gives "none", Wi-Fi gives "wifi", and any other connected type, such as
        // Ethernet, gives "mobile".
        return !isConnected(context) ? "none" : isWifiConnected(context) ? "wifi" : "mobile";
    }

    /** 表情等输入法符号（代理对、其他符号） */
    public static boolean isEmoji(char c) {
        // Each half of a surrogate pair counts, so any character outside the Basic Multilingual
        // Plane matches, as do symbols such as '☺'.
        return Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL;
    }

    /** 防止连续点击：距上次允许的点击不到 1 秒时返回 false */
    public static boolean canClick() {
        long now = System.currentTimeMillis();
        // Refused calls do not update lastClick. With an allowed click at 5000 ms, a call at 5999
        // is refused and one at 6000 is allowed.
        if (now - lastClick < 1000) {
            return false;
        }
        lastClick = now;
        return true;
    }

    public static boolean isClickAllowed() { return canClick(); }

    public static String getAppVersion(Context context) { return SystemUtil.getAppVersion(context); }
    public static String getAppVersion() { return getAppVersion(MApplication.getAppContext()); }
    public static String getVersion() { return getAppVersion(); }
    public static String getVersionCode(Context context) { return SystemUtil.getAppVersionCode(context); }
    public static String getChannelId(Context context) { return SystemUtil.CHANNEL(context); }

    public static boolean isUserLoggedIn(Context context) { return UserPrefs.isLoggedIn(context); }

    /** 已登录返回 true；否则打开登录页并返回 false */
    public static boolean checkLogin(Context context) {
        if (isUserLoggedIn(context)) {
            return true;
        }
        // Opening the login screen is a side effect of a false result.
        gotoLogin(context);
        return false;
    }

    /** 打开登录页，登录后关闭并回到当前页 */
    public static void gotoLogin(Context context) {
        Intent intent = new Intent();
        // The activity is named by a string, so renaming the login class will not cause a compile
        // error here.
        intent.setClassName(context, "com.galtavex.beisu.login.LoginActivity");
        intent.putExtra("isfinish", "1");
        // Pass an Activity context, because the intent carries no new-task flag.
        context.startActivity(intent);
    }

    public static void promptLogin(Context context) { gotoLogin(context); }
    public static void showLoginDialog(Context context) { gotoLogin(context); }
    public static void showLoginTip(Context context) { gotoLogin(context); }

    /** 登录失效（code 99）：清除登录信息，需重新登录 */
    public static void handleSessionExpired(Context context) {
        // AccountUtils is given the context before logout runs.
        AccountUtils.attach(context);
        AccountUtils.logout();
    }

    public static void logout(Context context) { handleSessionExpired(context); }

    public static boolean isActivityDestroyed(Context context) {
        // A non-Activity context, such as the application context, always gives false.
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    public static boolean shouldSkipImageLoad(Context context) { return isActivityDestroyed(context); }
    public static boolean skipImageLoading(Context context) { return isActivityDestroyed(context); }
}
