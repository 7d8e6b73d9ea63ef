package com.jalririo.yingyudiandu.utils;

import android.content.Context;
import android.content.Intent;

import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.NetworkUtils;

/** Network and login checks of the reading and course screens. */
public class Util {
    public static boolean isConnect(Context context) {
        return NetworkUtils.isConnected(context);
    }

    /** Whether the user is logged in; if not, the login screen opens. */
    public static boolean IsLogin(Context context) {
        if (UserPrefs.isLoggedIn(context)) return true;
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("isfinish", "1"));
        return false;
    }
}
