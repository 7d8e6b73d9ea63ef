/*
 * Checks ZiLiaoMainActivity, started with no extras, whose ViewPager holds one tab per school
 * level (Primary, Juniorhigh, High), each a fragment with a RecyclerView of server articles. list
 * waits for the given level's fragment view and a non-empty adapter. titles scrolls to each
 * position so its view holder exists before its title is read. The test compares each level's
 * titles, then clicks the second primary row and checks the article intent.
 */
package com.galtavex.beisu.teacher;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.commonwebview.NewsWeb1Activity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZiLiaoMainActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** The article list of the school level's tab, once loaded. */
    private static RecyclerView list(ZiLiaoMainActivity tips, Class<? extends Fragment> level) {
        // A one-slot array lets the lambda hand the found list out of settleUntil.
        RecyclerView[] list = new RecyclerView[1];
        Screens.settleUntil(() -> {
            for (Fragment f : tips.getFragmentManager().getFragments()) {
                // Fragments whose view is not created yet are skipped; if several match, the last
                // one wins.
                if (level.isInstance(f) && f.getView() != null) {
                    list[0] = (RecyclerView) f.getView().findViewById(R.id.list);
                }
            }
            // Returns once the adapter has any item at all; it does not wait for a particular
            // count.
            return list[0] != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds holders only for positions on screen, so each one is scrolled
            // to and settled first; otherwise the holder lookup could return null.
            list.scrollToPosition(i);
            Screens.settle(100);
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_news_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsTheStudyTipsOfEachSchoolLevelAndOpensOne() {
        // the home tool of type "3" opens the study tips with no extras
        ZiLiaoMainActivity tips = Screens.start(ZiLiaoMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), ZiLiaoMainActivity.class));
        RecyclerView primary = list(tips, Primary.class);
        assertEquals(Arrays.asList("如何背单词", "阅读理解技巧"), titles(primary));
        ViewPager pager = (ViewPager) tips.findViewById(R.id.view_pager);
        // Changing the page lets the pager create that level's fragment; list then waits for it to
        // load.
        pager.setCurrentItem(1);
        assertEquals(Arrays.asList("阅读理解技巧", "作文开头的写法"), titles(list(tips, Juniorhigh.class)));
        pager.setCurrentItem(2);
        assertEquals(Arrays.asList("如何背单词", "作文开头的写法"), titles(list(tips, High.class)));

        pager.setCurrentItem(0);
        Screens.settle(200);
        // Row 1 is scrolled into view and settled so its holder exists before the click.
        primary.scrollToPosition(1);
        Screens.settle(100);
        primary.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent article = shadowOf(tips).getNextStartedActivity();
        assertEquals(NewsWeb1Activity.class.getName(), article.getComponent().getClassName());
        // The second primary row is article 2, with its page URL on the test server.
        assertEquals("2", article.getStringExtra("aid"));
        assertEquals(TestServer.url() + "/article/page/2.html", article.getStringExtra("URL"));
    }
}
