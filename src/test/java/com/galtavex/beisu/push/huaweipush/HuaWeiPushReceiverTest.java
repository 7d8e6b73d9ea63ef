/*
 * Checks that a Huawei push registration broadcast carrying a device token, sent while the user is
 * logged in, stores that token both on the user's server record and in UserPrefs. The server field
 * is awaited before either check.
 */
package com.galtavex.beisu.push.huaweipush;

import android.content.Intent;

import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiPushReceiverTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void theTokenHuaweiIssuesIsKeptAndSentToTheServer() {
        TestServer.reset();
        Session.logIn();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION")
                .putExtra("device_token", "hw-token-42").putExtra("belongId", "1"));
        Screens.settleUntil(() -> "hw-token-42".equals(TestServer.user("13800000001").get("devicetoken").getAsString()));
        assertEquals("hw-token-42", TestServer.user("13800000001").get("devicetoken").getAsString());
        assertEquals("hw-token-42", UserPrefs.getDeviceToken(RuntimeEnvironment.getApplication()));
    }
}
