/*
 * Tests the Xiaomi push receiver for a tapped notification. tap builds a MiPushMessage marked as
 * notified, puts the JSON payload of kind, url and title under the content extra, delivers it as
 * the SDK's receive broadcast, and returns the next activity the application started. While the
 * main screen runs, a kind 1 tap opens the message centre and sets the message badge. When the app
 * is not running, a kind 2 tap starts the splash, which after skip opens the main screen and then
 * the page with its url and title.
 */
package com.galtavex.beisu.push.xiaomipush;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galtavex.beisu.R;
import com.galtavex.beisu.me.MessageInfoActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.ui.commonwebview.Othersx5WebActivity;
import com.galtavex.beisu.ui.login.StartActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
    private static final String PAGE = "https://www.learnhub.example/activity/8";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** What the Xiaomi push service broadcasts when the user taps its notification. */
    private Intent tap(String kind, String url) {
        MiPushMessage message = new MiPushMessage();
        // Marked as notified, since the helper stands for a notification the user tapped.
        message.notified = true;
        // The payload is built by string concatenation, so kind and url must not contain quotes or
        // backslashes.
        message.extra.put("content", "{\"kind\":\"" + kind + "\",\"url\":\"" + url + "\",\"title\":\"新活动\"}");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        // Delivers the broadcast before the started activity is read. A null is returned if
        // nothing was started.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappedWhileTheAppRunsItSetsTheBadgeAndOpensTheMessageCentre() {
        // With the main screen running, the tap opens the message centre directly.
        Screens.start(MainActivity.class, null);
        Screens.settle(500);
        assertEquals(MessageInfoActivity.class.getName(), tap("1", "").getComponent().getClassName());
        assertEquals("1", UserPrefs.getString(app, "is_badge_message"));
    }

    @Test
    public void tappedWhileTheAppIsNotRunningItStartsTheAppWhichThenOpensThePage() {
        SharepUtils.saveAlreadyWelcome(app);
        // Nothing is running, so the tap goes to the splash, and its launch intent is then used to
        // start it.
        Intent launch = tap("2", PAGE);
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity splash = Screens.start(StartActivity.class, launch);
        Screens.settle(500);
        splash.findViewById(R.id.skip).performClick();
        Activity main = Screens.followStarted(splash);
        assertTrue(main instanceof MainActivity);
        Intent page = shadowOf(app).getNextStartedActivity();
        // Skips intents that name no component until the one that names a screen.
        while (page.getComponent() == null) {
            page = shadowOf(app).getNextStartedActivity(); // the main screen's permission request
        }
        assertEquals(Othersx5WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, page.getStringExtra("URL"));
        // The title from the payload is passed on along with the URL.
        assertEquals("新活动", page.getStringExtra("title"));
    }
}
