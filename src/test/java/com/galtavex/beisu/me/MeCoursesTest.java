/*
 * Robolectric tests for the Me area's course screens: bought packages and their course lists,
 * watched lessons and favourite articles reached from the Me tab, and bought evaluation packs.
 * next pops the next intent an activity started, so successive calls see successive launches. rows
 * waits until a pull-to-refresh list holds the given number of items plus one extra row. Each test
 * runs against a reset server with a fresh login.
 */
package com.galtavex.beisu.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.course.ui.CourseCoverActivity;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.ui.commonality.commonweb.NewsWebActivity;
import com.galtavex.beisu.ui.letv.LiveVideoPlayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeCoursesTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static ListView rows(Activity screen, int id, int count) {
        ListView rows = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        // The +1 is the extra row the list's adapter counts besides the items, so item position 1
        // is the first item.
        Screens.settleUntil(() -> rows.getAdapter().getCount() == count + 1);
        return rows;
    }

    @Test
    public void boughtPackagesOpenTheirCoursesWhichASearchNarrows() {
        BuyCourseActivity bought = Screens.start(BuyCourseActivity.class, null);
        RecyclerView packs = (RecyclerView) bought.findViewById(R.id.list);
        // Three package rows are expected. The first reports one course and opens its cover with
        // vid 5.
        Screens.settleUntil(() -> packs.getChildCount() == 3);
        assertEquals("共1节课程", ((TextView) packs.getChildAt(0).findViewById(R.id.tv_buy_course_num)).getText().toString());
        packs.getChildAt(0).performClick();
        Intent cover = next(bought);
        assertEquals(CourseCoverActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals("5", cover.getStringExtra("vid"));
        packs.getChildAt(1).performClick();
        // next has already taken the cover intent before the second package is tapped.
        Activity courses = Screens.followStarted(bought);
        RecyclerView list = (RecyclerView) courses.findViewById(R.id.list);
        Screens.settleUntil(() -> list.getChildCount() == 1);
        assertEquals("新概念英语第一册 第1课", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
        list.getChildAt(0).findViewById(R.id.li_video_zan).performClick();
        // Liking the lesson must raise the count shown in its row to 1.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_home_video_zan)).getText().toString());
        ((EditText) courses.findViewById(R.id.et_home_search)).setText("语法");
        courses.findViewById(R.id.re_home_sreach).performClick();
        // A search term with no match must show the empty view.
        Screens.settleUntil(() -> courses.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        ((EditText) courses.findViewById(R.id.et_home_search)).setText("");
        // Clearing the field, without tapping search again, must bring the single row back. That
        // row's cid is 221.
        Screens.settleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals("221", next(courses).getStringExtra("cid"));

        // Older purchases are listed for course type id 23. Clicking position 1 opens the first
        // lesson, with cid 231.
        Activity older = Screens.start(HistorybuyLessonListActivity.class, new Intent().putExtra("coursetypeid", "23"));
        rows(older, R.id.gv_lessom, 1).performItemClick(null, 1, 1);
        assertEquals("231", next(older).getStringExtra("cid"));
    }

    @Test
    public void myCoursesAndFavouritesFromTheMeTabListWhatIWatchedAndKept() {
        MainActivity main = Screens.start(MainActivity.class, null);
        main.findViewById(R.id.id_tab_bottom_setting).performClick();
        Screens.settle(500);
        // The Me tab is a framework Fragment in id_content, found through getFragmentManager
        // rather than the support manager.
        View tab = main.getFragmentManager().findFragmentById(R.id.id_content).getView();
        tab.findViewById(R.id.re_me_kecheng).performClick();
        Activity watched = Screens.followStarted(main);
        // Two watched lessons: position 1 opens the player with cid 101, and position 2 opens a
        // live lesson with its class time and cid 502.
        ListView lessons = rows(watched, R.id.gv_lessom, 2);
        assertNotNull(Screens.withText(lessons, "第1课 字母歌"));
        lessons.performItemClick(null, 1, 1);
        Intent play = next(watched);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("101", play.getStringExtra("cid"));
        lessons.performItemClick(null, 2, 2);
        Intent live = next(watched);
        assertEquals(LiveVideoPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("2024-06-01 19:00", live.getStringExtra("class_time"));
        assertEquals("502", live.getStringExtra("cid"));

        tab.findViewById(R.id.re_me_news).performClick();
        Activity favourites = Screens.followStarted(main);
        // Two favourite articles; position 2 opens the article page with aid 2.
        ListView articles = rows(favourites, R.id.li_news_listview, 2);
        assertNotNull(Screens.withText(articles, "如何背单词"));
        articles.performItemClick(null, 2, 2);
        Intent article = next(favourites);
        assertEquals(NewsWebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("aid"));
        // collect is tapped before the article's details (and its collected state) arrive
        NewsWebActivity page = Screens.start(NewsWebActivity.class, article);
        // The article's WebView must use the compatibility mode for mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, ((WebView) page.findViewById(R.id.web_home_ziliao)).getSettings().getMixedContentMode());
        page.findViewById(R.id.li_ziliao_home_shoucang).performClick();
        Screens.settleUntil(() -> ShadowToast.shownToastCount() > 0);
        // The count covers every toast shown so far in this test, so the early collect tap must
        // produce one toast and no second one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void boughtEvaluationPacksShowTheUsesLeftAndWhatWasBought() {
        MePingceActivity packs = Screens.start(MePingceActivity.class, null);
        RecyclerView list = (RecyclerView) packs.findViewById(R.id.list);
        Screens.settleUntil(() -> list.getAdapter().getItemCount() == 2);
        // After the adapter count is reached, the extra settle gives the rows and the header time
        // to bind before they are read.
        Screens.settle(100);
        // The uses-left figure is compared with the server's own cur_count for the first account,
        // not with a fixed number.
        String usesLeft = TestServer.state().getAsJsonArray("ceping_accounts").get(0).getAsJsonObject().get("cur_count").getAsString();
        assertEquals(usesLeft, ((TextView) packs.findViewById(R.id.tv_me_count)).getText().toString());
        assertEquals("次", ((TextView) packs.findViewById(R.id.tv_me_count_type)).getText().toString());
        assertEquals("评测次数包(50次)", ((TextView) list.getChildAt(0).findViewById(R.id.tv_pingce_name)).getText().toString());
    }
}
