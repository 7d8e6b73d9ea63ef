/*
 * Checks how the WeChat pay-result screen reacts to a PayResp. answer() starts the screen and
 * hands it a response with the given errCode, and next() reads the next activity the application
 * started. Before each answer, the pay type and the bought item's details are stored in UserPrefs.
 * A success must finish the screen, show a toast and open the page matching that pay type; errCode
 * -2 must finish the screen with another toast and open nothing.
 */
package com.galtavex.beisu.wxapi;

import android.content.Context;
import android.content.Intent;

import com.galtavex.beisu.course.ui.CourseCoverActivity;
import com.galtavex.beisu.home.ui.LessonListActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** WeChat opens the result screen and reports the pay answer (here the test plays WeChat). */
    private static WXPayEntryActivity answer(int errCode) {
        // No intent is passed, so the extras checked in the test below can only come from what was
        // stored in UserPrefs beforehand.
        WXPayEntryActivity entry = Screens.start(WXPayEntryActivity.class, null);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        Screens.settle(100);
        return entry;
    }

    private static Intent next() {
        // Robolectric removes each intent as it is read, so successive calls see the screens in
        // the order they were started. Null means no start is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void routesEachPayTypesOutcome() {
        Context app = RuntimeEnvironment.getApplication();
        // a course package's cover (pay type 6) stored its id and name before paying
        UserPrefs.setPayVideoId(app, "1");
        UserPrefs.setPayCourseName(app, "小学英语同步精讲");
        UserPrefs.setPayType(app, "6");
        // errCode 0 is WeChat's success code. With pay type 6, the stored video id must come back
        // as the vid extra and the course name as the name extra.
        assertTrue(answer(0).isFinishing());
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        Intent cover = next();
        assertEquals(CourseCoverActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals("1", cover.getStringExtra("vid"));
        assertEquals("小学英语同步精讲", cover.getStringExtra("name"));

        // the VIP list (pay type 1), opened by the web page that stored its course {type, title}
        UserPrefs.setCourseData(app, "{\"type\":\"3\",\"title\":\"同步课\"}");
        UserPrefs.setPayType(app, "1");
        answer(0);
        Intent lessons = next();
        assertEquals(LessonListActivity.class.getName(), lessons.getComponent().getClassName());
        assertEquals("3", lessons.getStringExtra("type"));
        assertEquals("同步课", lessons.getStringExtra("typename"));

        // -2 is WeChat's code for a payment the user backed out of. Pay type 1 is still stored at
        // this point, yet no screen may be started.
        assertTrue(answer(-2).isFinishing());
        assertEquals("未支付！", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }
}
