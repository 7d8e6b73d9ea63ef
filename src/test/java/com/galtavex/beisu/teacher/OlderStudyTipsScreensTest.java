/*
 * Exercises the older study-tips screens under Robolectric against the shared test server, which
 * is reset before each test with user 1 logged in. Activities start straight from an intent.
 * Fragments are added by host to a bare FragmentActivity, and loaded then waits on the server-fed
 * news list until its adapter holds the expected count. Tests follow clicks into started screens
 * and check intents, toasts and the server's recorded state, including a pull that recovers after
 * the server was down and a favorite saved after a failed load.
 */
package com.galtavex.beisu.teacher;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.Fragment_pro_type2;
import com.galtavex.beisu.teacher.utils.NewsFragment;
import com.galtavex.beisu.teacher.utils.NewsFragment2;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.commonality.commonweb.NewsWeb1Activity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older study-tips screens: nothing opens them, so they start from their manifest entry or, for the fragments, in a
 *  bare screen with the arguments their code reads. */
@RunWith(RobolectricTestRunner.class)
public class OlderStudyTipsScreensTest {
    /**
     * Runs before any app class is touched, so TestServer's static block has pointed the app's
     * host properties at the server before they are read.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        // Server state goes back to its data file before the session is saved, so each test sees
        // the same seeded lists and favorites.
        TestServer.reset();
        Session.logIn();
    }

    /**
     * Puts every given fragment into the same content container in one transaction. commitNow runs
     * it at once, so their views exist when host returns. Each call builds a new activity, so
     * fragments from separate calls never share a host.
     */
    private static FragmentActivity host(Fragment... tabs) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        android.app.FragmentTransaction add = host.getFragmentManager().beginTransaction();
        for (Fragment tab : tabs) {
            add.add(android.R.id.content, tab);
        }
        add.commitNow();
        return host;
    }

    /**
     * Waits with settleUntil (at most 10 s) for the list to have an adapter with exactly rows
     * items. It then asserts, so a timeout fails here with the real count. The list is looked up
     * again because the lambda's local cannot be used outside it.
     */
    private static ListView loaded(Fragment tab, int rows) {
        Screens.settleUntil(() -> {
            ListView list = (ListView) tab.getView().findViewById(R.id.li_news_listview);
            return list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
        ListView list = (ListView) tab.getView().findViewById(R.id.li_news_listview);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    @Test
    public void theMenuOpensTheTipsListWhichOpensAnArticle() {
        // Starts from a plain intent with no extras; its content fragment is expected to list two
        // rows.
        ZiLiaoActivityfeiqi menu = Screens.start(ZiLiaoActivityfeiqi.class, new Intent(RuntimeEnvironment.getApplication(), ZiLiaoActivityfeiqi.class));
        ListView items = loaded(menu.getFragmentManager().findFragmentById(R.id.fragment_content), 2);
        // Position 0 starts ZiLiaoActivity, which followStarted builds from the recorded intent.
        items.performItemClick(null, 0, 0);
        ZiLiaoActivity tips = (ZiLiaoActivity) Screens.followStarted(menu);
        assertEquals("学习技巧", ((TextView) tips.findViewById(R.id.tv_home_title)).getText().toString());
        ListView rows = ((PullToRefreshListView) tips.findViewById(R.id.li_news_listview)).getRefreshableView();
        // three articles and the placeholder row that follows the third on the first page
        Screens.settleUntil(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 4);
        // The first article sits just past the pull list's header views, so its position is the
        // header count plus 0.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Intent article = shadowOf(tips).getNextStartedActivity();
        assertEquals(NewsWeb1Activity.class.getName(), article.getComponent().getClassName());
        // The article intent carries its id as a string and a page URL built on the server's base
        // URL.
        assertEquals("1", article.getStringExtra("aid"));
        assertEquals(TestServer.url() + "/article/page/1.html", article.getStringExtra("URL"));
    }

    @Test
    @Config(qualifiers = "h800dp") // tall enough that the pull's touch lands on the list
    public void aPullAfterAFailedLoadEndsSoTheNextPullLoadsThePage() {
        // While the server is down, both the opening load and the first pull get HTTP 503.
        TestServer.down(true);
        ZiLiaoActivity screen = Screens.start(ZiLiaoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ZiLiaoActivity.class)
                .putExtra("title", "学习技巧"));
        PullToRefreshListView tips = (PullToRefreshListView) screen.findViewById(R.id.li_news_listview);
        // Lets the failing opening load finish before the first pull.
        Screens.settle(200);
        Screens.pull(tips, 400);
        // The refresh state must end after the failure; the second pull below relies on it.
        Screens.settleUntil(() -> !tips.isRefreshing());
        TestServer.down(false);
        // With the server back, this pull must load page one: three articles plus the placeholder
        // row, after the headers.
        Screens.pull(tips, 400);
        ListView rows = tips.getRefreshableView();
        Screens.settleUntil(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 4);
        assertEquals(rows.getHeaderViewsCount() + 4, rows.getAdapter().getCount());
    }

    @Test
    public void theArticleCollectsEvenWhenItsStateDidNotLoad() {
        TestServer.down(true);
        // The article's state request fails while the server is down, and the test waits for the
        // timeout toast before bringing it back.
        NewsWeb1Activity article = Screens.start(NewsWeb1Activity.class, new Intent(RuntimeEnvironment.getApplication(), NewsWeb1Activity.class)
                .putExtra("aid", "3").putExtra("URL", TestServer.url() + "/article/page/3.html"));
        Screens.settleUntil(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.down(false);
        // The collect button must still post to the server although no state was loaded.
        article.findViewById(R.id.li_ziliao_home_shoucang).performClick();
        Screens.settleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checks the favorites array by its JSON text for an entry whose id is "3".
        assertTrue(TestServer.state().getAsJsonArray("favorites").toString().contains("\"id\":\"3\""));
    }

    @Test
    public void theLevelTabsListTheirArticles() {
        HomeFragment_1 primary = new HomeFragment_1();
        // Both level tabs share one host; the primary one lists two rows, and clicking position 1
        // opens article 2 in NewsWebActivity.
        FragmentActivity host = host(primary, new HomeFragment_4());
        loaded(primary, 2).performItemClick(null, 1, 0);
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("aid"));
        // showedToast checks every toast shown so far, not only the latest one.
        Screens.settleUntil(() -> ShadowToast.showedToast("没有更多文章了"));
        assertTrue(ShadowToast.showedToast("没有更多文章了"));

        MainTab02xianzhi levels = new MainTab02xianzhi();
        host(levels);
        Fragment[] pages = new Fragment[2];
        // MainTab02xianzhi adds its pages as child fragments. Each pass puts NewsFragment2 in slot
        // 0 and any other fragment in slot 1, until both slots are filled.
        Screens.settleUntil(() -> {
            for (Fragment f : levels.getChildFragmentManager().getFragments()) {
                pages[f instanceof NewsFragment2 ? 0 : 1] = f;
            }
            return pages[0] != null && pages[1] != null;
        });
        loaded(pages[0], 3);
        loaded(pages[1], 2);

        MainTab020 grades = new MainTab020();
        host(grades);
        Screens.settleUntil(() -> grades.getView().findViewById(R.id.listview) != null
                && ((ListView) grades.getView().findViewById(R.id.listview)).getAdapter() != null);
        // The expected count is read from the server's gradelist entry under key "1", so it
        // follows the data file rather than a fixed number.
        assertEquals(TestServer.state().getAsJsonObject("gradelist").getAsJsonArray("1").size(),
                ((ListView) grades.getView().findViewById(R.id.listview)).getAdapter().getCount());
        // the first grade's subjects open below the list
        Screens.settleUntil(() -> grades.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof Fragment_pro_type2
                && Screens.withText(grades.getView(), "语文") != null);
        // Passes only once the first grade's subject fragment has put that subject's text into the
        // view tree.
        assertTrue(Screens.withText(grades.getView(), "语文") != null);
    }
}
