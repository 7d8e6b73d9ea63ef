/*
 * Walks the English reading flow from the grade list through the book list and unit list to the
 * reader under Robolectric, following each started activity by hand. It then returns through the
 * stack and checks that the main screen offers the last-read lesson.
 */
package com.galtavex.beisu.EnglishReading;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Main2Test {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    static View row(Activity screen, int listId, int position) {
        return ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The child finishes with its result, which its parent receives. */
    static void back(Activity child, Activity parent) {
        child.finish();
        // receiveResult matches the child's own intent to the parent's earlier start call and
        // delivers the child's result code, with no result data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
    }

    @Test
    public void pickGradeBookAndLessonThenTheLastReadCardReopensTheLesson() {
        Main2 main = Screens.start(Main2.class, new Intent());
        Screens.settle(3000);
        assertEquals("三年级", text(row(main, R.id.RecyclerView_recite, 0), R.id.grade));
        assertEquals("四年级", text(row(main, R.id.RecyclerView_recite, 1), R.id.grade));
        // Nothing has been read yet, so the last-read card stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.cd_mybook).getVisibility());
        // Opening the main screen stored the first guide flag as 1 for the logged-in test user on
        // the server.
        assertEquals("1", TestServer.user("13800000001").get("guide_1").getAsString());

        row(main, R.id.RecyclerView_recite, 0).performClick();
        Activity books = Screens.followStarted(main);
        Screens.settle(3000);
        assertEquals("三年级", ((TextView) books.findViewById(R.id.tv_home_title)).getText().toString());
        assertEquals("三年级下册", text(row(books, R.id.lrv_ceci, 1), R.id.ceci_name));
        row(books, R.id.lrv_ceci, 0).performClick();

        Activity units = Screens.followStarted(books);
        Screens.settle(3000);
        // The unit screen title joins the grade and book names with a hyphen.
        assertEquals("三年级-三年级上册", ((TextView) units.findViewById(R.id.tv_home_title)).getText().toString());
        View unit1 = row(units, R.id.lrv_books, 0);
        assertEquals("Unit 1 Hello", text(unit1, R.id.info_text));
        assertEquals("Unit 2 Colours", text(row(units, R.id.lrv_books, 1), R.id.info_text));
        ((RecyclerView) unit1.findViewById(R.id.recyclerview_inner)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // A short settle lets work posted by the tap run, so that the reader's start is recorded
        // before followStarted looks.
        Screens.settle(100);

        Activity reader = Screens.followStarted(units);
        assertTrue(reader instanceof Content2);
        Screens.settle(3000);
        assertEquals("Unit 1 Hello-Lesson 2 1/1", ((TextView) reader.findViewById(R.id.tv_home_title)).getText().toString());

        // Each back delivers a result to its parent in turn, from the reader up to the main
        // screen, which then shows the card.
        back(reader, units);
        back(units, books);
        back(books, main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cd_mybook).getVisibility());
        main.findViewById(R.id.btn_my_book).performClick();
        Activity again = Screens.followStarted(main);
        Screens.settle(3000);
        // The card reopens lesson 2 at page 1, the same place the reader showed before.
        assertEquals("Unit 1 Hello-Lesson 2 1/1", ((TextView) again.findViewById(R.id.tv_home_title)).getText().toString());
    }
}
