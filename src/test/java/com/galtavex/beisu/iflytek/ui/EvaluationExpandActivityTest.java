/*
 * Walks the exam and sync-training book lists down to the screens they open. The exam path runs
 * from the book list to the unit list, then to the question-type list, then to an exam screen. It
 * also checks the empty messages shown for a unit with no types and for a book with no units. The
 * sync-training path opens a book's chapter list from a grid inside an expanded grade group. The
 * helpers read a screen's header or empty-state text and open a book from an expanded group.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.EvalTests;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class EvaluationExpandActivityTest {
    @BeforeClass
    public static void server() {
        EvalTests.startServer();
    }

    @Before
    public void setUp() {
        TestServer.reset();
        Session.logIn();
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_home_title)).getText().toString();
    }

    /** Taps the book in the given grade group of the book list; returns the unit list it opens. */
    private static Activity openBook(Activity books, int group, String book) {
        ((ExpandableListView) books.findViewById(R.id.expandable_list)).expandGroup(group);
        // Settling after expandGroup lays out the group's rows, so withText can find the book's
        // label.
        Screens.settle(0);
        ((android.view.View) Screens.withText(books.getWindow().getDecorView(), book).getParent()).performClick();
        // The click goes to the label's parent row, and followStarted returns the unit list that
        // the click started.
        Activity units = Screens.followStarted(books);
        Screens.settle(500);
        return units;
    }

    private static String empty(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_empty_content)).getText().toString();
    }

    @Test
    public void pickingBookUnitAndQuestionTypeOpensThatExam() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluationExpandActivity.class).putExtra("title", "机考评测");
        Activity books = Screens.start(EvaluationExpandActivity.class, intent);
        Screens.settle(500);
        Activity units = openBook(books, 0, "七年级上册");
        // The unit list's title joins the grade and the book: "七年级" and "七年级上册" become
        // "七年级-七年级上册".
        assertEquals("七年级-七年级上册", title(units));
        assertEquals(2, ((RecyclerView) units.findViewById(R.id.list)).getAdapter().getItemCount());

        EvalTests.tapRow(units, 1);
        Activity noTypes = Screens.followStarted(units);
        Screens.settle(500);
        // The unit in row 1 has no question types, so its list shows "暂时还没有机考题型" (no exam question
        // types yet).
        assertEquals("暂时还没有机考题型", empty(noTypes));
        // The unit list is still open, so tapping its row 0 starts a second screen, which has 8
        // types under "Unit 1 My school".
        EvalTests.tapRow(units, 0);
        Activity types = Screens.followStarted(units);
        Screens.settle(500);
        assertEquals("Unit 1 My school", title(types));
        assertEquals(8, ((RecyclerView) types.findViewById(R.id.list)).getAdapter().getItemCount());
        // Row 5 starts Evaluation_4_Activity with type "6" and unit "u1". The loaded types are
        // kept in UserPrefs, where type "6" is named "短文朗读" (passage reading).
        EvalTests.tapRow(types, 5);
        Intent exam = org.robolectric.Shadows.shadowOf(types).getNextStartedActivity();
        assertEquals(Evaluation_4_Activity.class.getName(), exam.getComponent().getClassName());
        assertEquals("6", exam.getStringExtra("type"));
        assertEquals("u1", exam.getStringExtra("unit"));
        assertEquals("短文朗读", UserPrefs.getQuestionTypes(types, "6").get(0).getName());

        Activity noUnits = openBook(books, 1, "八年级上册");
        // The book in group 1 has no units, so its list shows "单元列表为空" (unit list is empty).
        assertEquals("单元列表为空", empty(noUnits));
    }

    @Test
    public void syncTrainingListOpensTheChaptersOfABook() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalExpandActivity.class).putExtra("title", "同步训练").putExtra("type", "1");
        Activity books = Screens.start(NormalExpandActivity.class, intent);
        Screens.settle(500);
        ((ExpandableListView) books.findViewById(R.id.expandable_list)).expandGroup(0);
        Screens.settle(0);
        // The book's label sits two levels inside the grid, so two getParent calls reach the
        // GridView. Item 0 is then clicked through performItemClick, as a tap on the grid would.
        GridView grid = (GridView) Screens.withText(books.getWindow().getDecorView(), "三年级上册").getParent().getParent();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity chapters = Screens.followStarted(books);
        Screens.settle(500);
        assertEquals("三年级上册", title(chapters));
        // The chapter list carries the book name as its title and includes "Unit 2 My family".
        assertNotNull(Screens.withText(chapters.getWindow().getDecorView(), "Unit 2 My family"));
    }
}
