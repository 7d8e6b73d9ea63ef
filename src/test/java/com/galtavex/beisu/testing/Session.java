package com.galtavex.beisu.testing;

import android.content.Context;

import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.share.UserInfo;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Puts a seeded user's session (data.json: uid 1, key seedkey1) into the app's prefs, as a login does. */
public final class Session {
    private Session() {
    }

    public static void logIn() {
        logIn("{uid:'1',key:'seedkey1',username:'13800000001',name:'Ming',grade_id:'4',integral:'120'}");
    }

    /** The seeded user 2 (uid 2, key seedkey2, 30 points). */
    public static void logInSecond() {
        logIn("{uid:'2',key:'seedkey2',username:'13800000002',name:'Hong',grade_id:'7',integral:'30'}");
    }

    private static void logIn(String userJson) {
        Context context = RuntimeEnvironment.getApplication();
        try {
            UserInfo user = new UserInfo();
            UserInfo.parseUserInfo(user, new JSONObject(userJson));
            SharepUtils.saveUserInfo(context, user);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        UserPrefs.setLoggedIn(context);
    }
}
