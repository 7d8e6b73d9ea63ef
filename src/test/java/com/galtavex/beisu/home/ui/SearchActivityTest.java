/*
 * Follows a search started from a filtered lesson list. The search screen loads the server's
 * history and hot words, and a keyword opens a results screen limited to the list's grade, subject
 * and press. The keyword lands at the head of the server's history, and the clear button empties
 * it.
 */
package com.galtavex.beisu.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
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
     * The test server's stored history under key "1", with the newest keyword at index 0.
     */
    private static JsonArray history() {
        return TestServer.state().getAsJsonObject("search_history").getAsJsonArray("1");
    }

    @Test
    public void searchesWithinTheListsFiltersKeepsTheKeywordInHistoryAndClearsIt() {
        // The same extras as a press of the catalogue: grade 4, subject 1, press 1.
        Intent press = new Intent().putExtra("grade_id", "4").putExtra("dis_id", "1").putExtra("press_id", "1").putExtra("name", "人教版");
        Activity lessons = Screens.start(LessonListActivity.class, press);
        lessons.findViewById(R.id.re_home_sreach).performClick();
        Activity search = Screens.followStarted(lessons);
        ListView history = (ListView) search.findViewById(R.id.li_home_history);
        // Waits for both the history rows and the hot word 分数 before touching either.
        Screens.settleUntil(() -> history.getCount() > 0 && Screens.withText(search.findViewById(R.id.gv_search_hot), "分数") != null);
        assertNotNull(Screens.withText(history, "观潮"));
        ((EditText) search.findViewById(R.id.et_home_search)).setText("角");
        // The search screen's button shares the id re_home_sreach with the lesson list's search
        // entry.
        search.findViewById(R.id.re_home_sreach).performClick();
        Activity found = Screens.followStarted(search);
        assertEquals("角", found.getIntent().getStringExtra("keyword"));
        Screens.settleUntil(() -> ((RecyclerView) found.findViewById(R.id.list)).getAdapter().getItemCount() > 0);
        assertNotNull(Screens.withText(found.findViewById(R.id.list), "角的度量"));
        // Only 角的度量 matches 角 within these filters, so the results hold exactly one item.
        assertEquals(1, ((RecyclerView) found.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals("角", history().get(0).getAsJsonObject().get("keyword").getAsString());
        // Clearing hides the history list and empties the server's copy, not just the screen's
        // rows.
        search.findViewById(R.id.iv_home_search_off).performClick();
        Screens.settleUntil(() -> history.getVisibility() == View.GONE);
        assertEquals(0, history().size());
    }
}
