/*
 * Follows a search from the study-tips list into SearchActivity2, with user 1 logged in on a reset
 * server. The search screen first fills its history list and hot-word grid from the server. Each
 * search records its keyword as the newest history entry, which firstSearch reads back from the
 * server's state. A keyword with results opens a ZiLiaoActivity3 that lists them.
 */
package com.galtavex.beisu.teacher;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchActivity2Test {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /**
     * Keyword of entry 0 in user "1"'s search_history; the test expects each new search to be put
     * first.
     */
    private static String firstSearch() {
        return TestServer.state().getAsJsonObject("search_history").getAsJsonArray("1").get(0).getAsJsonObject().get("keyword").getAsString();
    }

    @Test
    public void searchesTheStudyTipsAndListsWhatItFinds() {
        // the study-tips list as its menu row opens it, then its search button
        ZiLiaoActivity tips = Screens.start(ZiLiaoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ZiLiaoActivity.class)
                .putExtra("title", "学习技巧").putExtra("URL", ""));
        tips.findViewById(R.id.re_home_sreach).performClick();
        SearchActivity2 search = (SearchActivity2) Screens.followStarted(tips);
        ListView history = (ListView) search.findViewById(R.id.li_home_history);
        GridView hot = (GridView) search.findViewById(R.id.gv_search_hot);
        // Both adapters are set only after the server replies; the seeded data gives two history
        // rows and three hot words.
        Screens.settleUntil(() -> history.getAdapter() != null && hot.getAdapter() != null);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals(3, hot.getAdapter().getCount());

        EditText keyword = (EditText) search.findViewById(R.id.et_home_search);
        keyword.setText("天文");
        search.findViewById(R.id.re_home_sreach).performClick();
        // A keyword with no match shows only the not-found toast and starts no screen, yet is
        // still recorded as history.
        Screens.settleUntil(() -> "没有找到相关技巧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("天文", firstSearch());

        keyword.setText("单词");
        search.findViewById(R.id.re_home_sreach).performClick();
        // awaitStarted waits until a screen has been started; the cast holds only because
        // ZiLiaoActivity3 is a ZiLiaoActivity.
        ZiLiaoActivity found = (ZiLiaoActivity) Screens.awaitStarted(search);
        assertEquals(ZiLiaoActivity3.class, found.getClass());
        ListView rows = ((PullToRefreshListView) found.findViewById(R.id.li_news_listview)).getRefreshableView();
        Screens.settleUntil(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 1);
        // The single result row after the headers is built through the adapter to read its title.
        assertEquals("如何背单词", ((TextView) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals("单词", firstSearch());
    }
}
