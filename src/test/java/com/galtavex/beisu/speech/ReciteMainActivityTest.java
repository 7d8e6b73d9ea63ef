/*
 * Tests the full route from the grade list through book, unit and text to the line choice and the
 * start of a recitation. Each step taps a row and follows the screen it opens. The shared row
 * helper scrolls a row into view before returning it, since a list only holds views for laid-out
 * rows. At the end, it checks the recorded server token and the intent extras handed to the recite
 * screen.
 */
package com.galtavex.beisu.speech;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.utils.AppConstants;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReciteMainActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
    }

    /** The row at an adapter position of a list on the screen (or inside a row), scrolled into view. */
    static View row(View parent, int listId, int position) {
        RecyclerView list = (RecyclerView) parent.findViewById(listId);
        list.scrollToPosition(position);
        Screens.settle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void choosingGradeBookUnitAndTextThenSomeLinesStartsTheRecitation() {
        ReciteMainActivity main = Screens.start(ReciteMainActivity.class, new Intent());
        Screens.settle(500);
        // Row 1 holds the second grade, so row 0, tapped next, is the first grade shown as the
        // books screen title.
        assertEquals("二年级", ((TextView) row(main.getWindow().getDecorView(), R.id.RecyclerView_recite, 1).findViewById(R.id.grade)).getText().toString());
        row(main.getWindow().getDecorView(), R.id.RecyclerView_recite, 0).performClick();
        Activity books = Screens.followStarted(main);
        Screens.settle(500);
        assertEquals("一年级", ((TextView) books.findViewById(R.id.tv_home_title)).getText().toString());
        row(books.getWindow().getDecorView(), R.id.lrv_ceci, 0).performClick();
        Activity units = Screens.followStarted(books);
        Screens.settle(500);
        // The units title joins the grade and the book name with a hyphen.
        assertEquals("一年级-部编版一年级上册", ((TextView) units.findViewById(R.id.tv_home_title)).getText().toString());
        View unit2 = row(units.getWindow().getDecorView(), R.id.lrv_books, 1);
        assertEquals("第二单元", ((TextView) unit2.findViewById(R.id.info_text)).getText().toString());
        // Texts are listed in an inner list inside each unit row; this taps the first text of the
        // first unit.
        row(row(units.getWindow().getDecorView(), R.id.lrv_books, 0), R.id.recyclerview_inner, 0).performClick();
        Activity lines = Screens.followStarted(units);
        Screens.settle(500);
        // Opening the line choice leaves the current token in the server's "recite_tokens" list.
        assertTrue(TestServer.state().getAsJsonArray("recite_tokens").contains(new JsonPrimitive(AppConstants.token)));
        lines.findViewById(R.id.all_check).performClick();
        Screens.settle(100);
        // After the all-check, tapping the row at position 2 leaves only the first line chosen, as
        // the extras below show.
        row(lines.getWindow().getDecorView(), R.id.lrc_select, 2).performClick();
        lines.findViewById(R.id.btn_begin).performClick();
        // A fresh run has not yet seen the speed notice, so it must be confirmed before the recite
        // screen starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        Intent recite = org.robolectric.Shadows.shadowOf(lines).getNextStartedActivity();
        assertEquals(ReciteContentActivity.class.getName(), recite.getComponent().getClassName());
        // The chosen line texts and their ids travel in parallel lists, with the title and type
        // alongside.
        assertEquals(Arrays.asList("床前明月光，疑是地上霜。"), recite.getStringArrayListExtra("select"));
        assertEquals(Arrays.asList("1001"), recite.getStringArrayListExtra("select_id"));
        assertEquals("静夜思", recite.getStringExtra("shi_name"));
        assertEquals("1", recite.getStringExtra("type"));
    }
}
