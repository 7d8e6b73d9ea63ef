/*
 * Chooses grade, volume and edition on the selection screen opened from the home tab. It checks
 * that the choice is stored and shown in the home title once the home screen returns to the front.
 * Each column becomes choosable in turn, and the test waits for the next column's text to take the
 * text_c2_656565 colour before choosing in it.
 */
package com.galtavex.beisu.home.ui;

import android.app.Activity;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VersionSelectViewActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    @Test
    public void choosingGradeVolumeAndEditionStoresItAndTheHomeTitleShowsIt() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        Screens.settleUntil(() -> Screens.withText(main.findViewById(R.id.list), "同步视频") != null);
        main.findViewById(R.id.li_home_select).performClick();
        Activity select = Screens.followStarted(main);
        int open = select.getResources().getColor(R.color.text_c2_656565);
        Screens.settleUntil(() -> Screens.withText(select.getWindow().getDecorView(), "四年级") != null);
        choose(select, "四年级");
        // value must already find 上册; a missing text throws inside the wait rather than being
        // waited for.
        Screens.settleUntil(() -> value(select, "上册").getCurrentTextColor() == open);
        choose(select, "上册");
        Screens.settleUntil(() -> value(select, "人教版").getCurrentTextColor() == open);
        // Choosing 苏教版 must leave the screen open; only 人教版 completes the choice and finishes it.
        choose(select, "苏教版");
        assertFalse(select.isFinishing());
        choose(select, "人教版");
        assertTrue(select.isFinishing());
        // Back in front, the home screen shows the stored choice as grade, volume and edition
        // separated by spaces.
        home.pause().stop().restart().start().resume();
        Screens.settle(300);
        assertEquals("四年级 上册 人教版", ((TextView) main.findViewById(R.id.iv_home_search_off)).getText().toString());
    }

    private static TextView value(Activity select, String text) {
        return Screens.withText(select.findViewById(R.id.list), text);
    }

    private static void choose(Activity select, String text) {
        value(select, text).performClick();
        // The short settle lets the click's effects run before the next wait or choice.
        Screens.settle(100);
    }
}
