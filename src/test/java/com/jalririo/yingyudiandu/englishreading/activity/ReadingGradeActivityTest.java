/*
 * Walks the reading section from book to reader. ReadingGradeActivity lists books; clicking one
 * starts the unit screen. Clicking a lesson inside a unit starts ReadingContentActivity, whose
 * title joins unit, lesson and page. Screens.followStarted moves the test onto each screen the
 * previous one started. A second case opens the unit screen with the server down and expects the
 * spinner hidden and an error message shown.
 */
package com.jalririo.yingyudiandu.englishreading.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.jalririo.yingyudiandu.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadingGradeActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    private static View row(Activity screen, int listId, int position) {
        // Only rows that have been laid out have view holders; any other position gives null and
        // fails here with a NullPointerException.
        return ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void picksABookThenALessonAndOpensItsReader() throws InterruptedException {
        Activity books = Screens.start(ReadingGradeActivity.class, new Intent());
        Screens.settle(3000);
        assertEquals("三年级上册", text(row(books, R.id.lrv_ceci, 0), R.id.ceci_name));
        assertEquals("四年级上册", text(row(books, R.id.lrv_ceci, 2), R.id.ceci_name));
        row(books, R.id.lrv_ceci, 0).performClick();

        Activity units = Screens.followStarted(books);
        Screens.settle(3000);
        // The expected title is the book's grade and the book's name, joined by a hyphen.
        assertEquals("三年级-三年级上册", text(units.getWindow().getDecorView(), R.id.tv_home_title));
        View unit1 = row(units, R.id.lrv_books, 0);
        assertEquals("Unit 1 Hello", text(unit1, R.id.info_text));
        // Each unit row holds its own inner list of lessons. Position 1 in it is the unit's second
        // lesson, named as Lesson 2 in the reader's title below.
        Thread.sleep(1000);
        ((RecyclerView) unit1.findViewById(R.id.recyclerview_inner)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Screens.settle(100);

        Activity reader = Screens.followStarted(units);
        assertTrue(reader instanceof ReadingContentActivity);
        Screens.settle(3000);
        // The title ends in 1/1, the page position shown for this lesson in the test data.
        assertEquals("Unit 1 Hello-Lesson 2 1/1", text(reader.getWindow().getDecorView(), R.id.tv_home_title));
    }

    @Test
    public void unitsThatCannotLoadStopTheSpinnerAndSaySo() {
        TestServer.down(true);
        // The server is already down, so the request for book 31's units fails.
        Activity units = Screens.start(ReadingSelectUnitActivity.class, new Intent().putExtra("bid", "31"));
        Screens.settle(1000);
        // The spinner is expected INVISIBLE, not GONE, after the failure.
        assertEquals(View.INVISIBLE, units.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.VISIBLE, units.findViewById(R.id.empty_view).getVisibility());
        assertEquals("服务器出错了", text(units.getWindow().getDecorView(), R.id.tv_empty_content));
    }
}
