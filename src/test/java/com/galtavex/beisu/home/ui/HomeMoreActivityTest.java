/*
 * Drives the tool list reached from the home grid's 更多 cell against the test server. It counts the
 * tools and switches the list into edit mode with the top-right button. It then checks which taps
 * the list refuses, and confirms the pinned choice on the home grid once the home screen comes
 * back to the front. Each test starts from a reset server and a fresh login.
 */
package com.galtavex.beisu.home.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class HomeMoreActivityTest {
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
    public void listsAllToolsAndPinsUpToFourOfThemToTheHomeGrid() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        View feed = home.get().findViewById(R.id.list);
        Activity more = openMore(home.get(), feed);
        assertEquals(13, ((RecyclerView) more.findViewById(R.id.list)).getAdapter().getItemCount());
        // The top-right button switches the list into edit mode; pressed again after the choices,
        // it saves them and closes the list.
        more.findViewById(R.id.tv_top_home_right).performClick();
        tap(more, "学习技巧");
        assertEquals("前五个工具不可编辑", ShadowToast.getTextOfLatestToast());
        // Only four of these five taps can be taken: the fifth, 古诗词, raises the at-most-four
        // toast, which leaves 英语语法, 成语词典, 口算练习 and 作文大全 chosen.
        for (String tool : new String[]{"英语语法", "成语词典", "口算练习", "作文大全", "古诗词"}) {
            tap(more, tool);
        }
        assertEquals("最多可以选择四个", ShadowToast.getTextOfLatestToast());
        // Tapping two chosen tools again unpicks them, leaving 成语词典 and 口算练习 as the pins.
        tap(more, "英语语法");
        tap(more, "作文大全");
        more.findViewById(R.id.tv_top_home_right).performClick();
        assertTrue(more.isFinishing());
        // Walking the home activity back to the front makes it reload its grid; 单词测评, a tool of
        // the default grid, must now be gone.
        home.pause().stop().restart().start().resume();
        Screens.settle(300);
        assertNotNull(Screens.withText(feed, "成语词典"));
        assertNotNull(Screens.withText(feed, "口算练习"));
        assertNull(Screens.withText(feed, "单词测评"));
    }

    @Test
    public void pinningAToolTogetherWithTheSixthToolKeepsTheOtherOne() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        View feed = home.get().findViewById(R.id.list);
        Activity more = openMore(home.get(), feed);
        more.findViewById(R.id.tv_top_home_right).performClick();
        tap(more, "成语词典");
        tap(more, "作文大全");
        more.findViewById(R.id.tv_top_home_right).performClick();
        assertTrue(more.isFinishing());
        home.pause().stop().restart().start().resume();
        Screens.settle(300);
        assertNotNull(Screens.withText(feed, "成语词典"));
    }

    /** Taps 更多 in the home grid once it has loaded and returns the tool list once it has loaded. */
    private static Activity openMore(Activity home, View feed) {
        // 同步视频 appearing in the feed marks the grid as loaded; the click goes to the parent of the
        // 更多 label, the cell that takes the click.
        Screens.settleUntil(() -> Screens.withText(feed, "同步视频") != null);
        ((View) Screens.withText(feed, "更多").getParent()).performClick();
        Activity more = Screens.followStarted(home);
        Screens.settleUntil(() -> Screens.withText(more.findViewById(R.id.list), "口算练习") != null);
        return more;
    }

    private static void tap(Activity more, String tool) {
        // The short settle lets the previous tap's effects (a toast, a refreshed row) run first.
        // The walk up stops at the RecyclerView's direct child, the item view that takes clicks; a
        // tool whose text isn't laid out leaves row null and throws.
        Screens.settle(100);
        View row = Screens.withText(more.findViewById(R.id.list), tool);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }
}
