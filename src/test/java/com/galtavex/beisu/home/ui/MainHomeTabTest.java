/*
 * Tests the home tab of the main screen against the test server: the feed's banner, tool grid and
 * category rows, and the screen each tap starts. It also covers how the tab behaves when the
 * server fails at first load and again on a later refresh. home waits for the feed, and tap
 * returns the intent a row's click recorded.
 */
package com.galtavex.beisu.home.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galtavex.beisu.EnglishReading.Main2;
import com.galtavex.beisu.R;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainHomeTabTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** The main screen once its home tab shows the server's feed. */
    static MainActivity home() {
        MainActivity main = Screens.start(MainActivity.class, null);
        // 同步视频 appearing in the list marks the feed as loaded.
        Screens.settleUntil(() -> Screens.withText(main.findViewById(R.id.list), "同步视频") != null);
        return main;
    }

    /** Taps the row holding that text; the screen it started, not started. */
    static Intent tap(View root, String text) {
        ((View) Screens.withText(root, text).getParent()).performClick();
        // Pops one recorded start; a tap that starts nothing yields null, and a text that isn't
        // found throws before any click.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void feedShowsTheServersBannerToolsAndCategoriesAndTapsOpenWhatTheirTypesName() {
        View list = home().findViewById(R.id.list);
        // The banner's ViewPager is the first child of the banner view; its page count must match
        // the length of the server's navimg array.
        ViewPager banner = (ViewPager) ((ViewGroup) list.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(TestServer.state().getAsJsonArray("navimg").size(), banner.getAdapter().getCount());
        // The tools grid is the RecyclerView three levels above the 同步课堂 label, and it holds 10
        // tools.
        RecyclerView tools = (RecyclerView) ((View) Screens.withText(list, "同步课堂").getParent().getParent().getParent());
        assertEquals(10, tools.getAdapter().getItemCount());
        // The first banner page plays lesson cid "1".
        banner.getChildAt(0).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("cid"));
        // Each tap consumes the start it caused, so these checks never see one another's intents.
        assertEquals(KouyuPingceActivity.class.getName(), tap(list, "听说机考").getComponent().getClassName());
        assertEquals(Main2.class.getName(), tap(list, "英语点读").getComponent().getClassName());
        assertEquals("b1", tap(list, "单词测评").getStringExtra("bid"));
        // 同步视频 sends the type "3" and appcategory "1" that LessonGradeActivityTest starts from.
        Intent grades = tap(list, "同步视频");
        assertEquals(LessonGradeActivity.class.getName(), grades.getComponent().getClassName());
        assertEquals("3", grades.getStringExtra("type"));
        assertEquals("1", grades.getStringExtra("appcategory"));
        Intent more = tap(list, "学习工具");
        assertEquals(HomeMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("discipline"));
    }

    @Test
    public void whenTheServerFailsTheRetryViewShowsRetryLoadsAndAPullFallsBackToTheLastFeed() {
        // With the server down, the first load shows the ly_main_loding view and hides the list.
        TestServer.down(true);
        MainActivity main = Screens.start(MainActivity.class, null);
        Screens.settleUntil(() -> main.findViewById(R.id.ly_main_loding).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.list).getVisibility());
        TestServer.down(false);
        // Retrying once the server is back loads the feed and hides the failure view.
        main.findViewById(R.id.bt_main_again).performClick();
        View list = main.findViewById(R.id.list);
        Screens.settleUntil(() -> list.getVisibility() == View.VISIBLE && Screens.withText(list, "同步视频") != null);
        assertEquals(View.GONE, main.findViewById(R.id.ly_main_loding).getVisibility());
        TestServer.down(true);
        // Clears earlier toasts so the wait below ends only on one raised by the pull.
        ShadowToast.reset();
        // A pull refreshes while the server is down again; the refresh fails with server_error,
        // yet the feed already shown stays visible with its rows.
        Screens.pull(list, 400);
        Screens.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        Screens.settle(500);
        assertNotNull(Screens.withText(list, "同步课堂"));
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
