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
        Context context = RuntimeEnvironment.getApplication();
        try {
            UserInfo user = new UserInfo();
            UserInfo.parseUserInfo(user, new JSONObject("{uid:'1',key:'seedkey1',username:'13800000001',name:'Ming',grade_id:'4',integral:'120'}"));
            SharepUtils.saveUserInfo(context, user);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        UserPrefs.setLoggedIn(context);
    }
}
