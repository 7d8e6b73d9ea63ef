/*
 * Tests how JPush notification broadcasts are handled: receiving one sets a badge flag for its
 * kind, and opening one starts a screen chosen by kind. jpush builds the broadcast with a JSON
 * extra of kind, url and title, runs the main looper so the receiver handles it, and returns the
 * next activity start the application recorded. Kind 1 opens the message centre, kind 2 the web
 * page at its url, and kind 3 a video reply thread whose url holds two ids split at the
 * underscore. When the app is not running, opening a notification starts the splash, which passes
 * the page on through the main screen.
 */
package com.galtavex.beisu.push.jpush;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.VideoReplyAvtivity;
import com.galtavex.beisu.me.MessageInfoActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.ui.commonwebview.Othersx5WebActivity;
import com.galtavex.beisu.ui.login.StartActivity;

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
public class MyReceiverTest {
    private static final String PAGE = "https://www.learnhub.example/activity/7";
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

    /** What JPush broadcasts for a message of that kind and target. */
    private Intent jpush(String action, String kind, String url) {
        // The extra is built by string concatenation, so kind and url must not contain quotes or
        // backslashes.
        app.sendBroadcast(new Intent("cn.jpush.android.intent." + action)
                .putExtra("cn.jpush.android.EXTRA", "{\"kind\":\"" + kind + "\",\"url\":\"" + url + "\",\"title\":\"新活动\"}"));
        // Delivers the queued broadcast before the started activity is read.
        // getNextStartedActivity returns null when nothing was started.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aMessageSetsTheBadgeAndTappingItOpensTheScreenItsKindNames() {
        Screens.start(MainActivity.class, null);
        Screens.settle(500);
        // Drops the starts made by the main screen, so the next read sees only what the receiver
        // started.
        shadowOf(app).clearNextStartedActivities();
        jpush("NOTIFICATION_RECEIVED", "1", "");
        assertEquals("1", UserPrefs.getString(app, "is_badge_message"));
        // Kind 3 sets the ask badge rather than the message badge.
        jpush("NOTIFICATION_RECEIVED", "3", "12_345");
        assertEquals("1", UserPrefs.getString(app, "is_badge_ask"));

        assertEquals(MessageInfoActivity.class.getName(), jpush("NOTIFICATION_OPENED", "1", "").getComponent().getClassName());
        // Opening a kind 2 page marks it shareable with is_share set to 1 and counts one push open
        // on the server.
        Intent page = jpush("NOTIFICATION_OPENED", "2", PAGE);
        assertEquals(Othersx5WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, page.getStringExtra("URL"));
        assertEquals("1", page.getStringExtra("is_share"));
        Screens.settleUntil(() -> TestServer.user("13800000001").has("push_opens"));
        assertEquals(1, TestServer.user("13800000001").get("push_opens").getAsInt());
        // 12_345 splits into cid 12 and id 345.
        Intent thread = jpush("NOTIFICATION_OPENED", "3", "12_345");
        assertEquals(VideoReplyAvtivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("12", thread.getStringExtra("cid"));
        assertEquals("345", thread.getStringExtra("id"));
    }

    @Test
    public void tappedWhileTheAppIsNotRunningItStartsTheAppWhichThenOpensThePage() {
        // Marks the welcome as already shown before the notification is opened.
        SharepUtils.saveAlreadyWelcome(app);
        // Nothing is running, so opening the notification starts the splash screen, whose intent
        // carries the page along.
        Intent launch = jpush("NOTIFICATION_OPENED", "2", PAGE);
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
    }
}
