/*
 * Walks the practice course selector level by level through grade, volume and edition. It checks
 * that the last choice starts the matching package cover and finishes the selector. The h2000dp
 * qualifier gives a 2000dp tall screen for the value list.
 */
package com.galtavex.beisu.course.ui;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CourseSelectViewActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    @Test
    public void gradeVolumeAndEditionOpenTheMatchingCourse() {
        Intent practice = new Intent().putExtra("title", "专项练习").putExtra("appcategory", "1").putExtra("subject", "1");
        Activity select = Screens.start(CourseSelectViewActivity.class, practice);
        // open is the text colour of a selectable value, and each later level is clicked only
        // after its value turns this colour.
        int open = select.getResources().getColor(R.color.text_c2_656565);
        Screens.settleUntil(() -> value(select, "四年级") != null);
        value(select, "四年级").performClick();
        Screens.settleUntil(() -> value(select, "上册").getCurrentTextColor() == open);
        value(select, "上册").performClick();
        Screens.settleUntil(() -> value(select, "北师大版").getCurrentTextColor() == open);
        value(select, "北师大版").performClick();
        Screens.settleUntil(select::isFinishing);
        Intent cover = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseCoverActivity.class.getName(), cover.getComponent().getClassName());
        // Grade four, first volume and that edition resolve to package vid 4 with the name shown,
        // and the selector finishes itself.
        assertEquals("4", cover.getStringExtra("vid"));
        assertEquals("小学数学专项练习", cover.getStringExtra("name"));
        assertTrue(select.isFinishing());
    }

    private static TextView value(Activity select, String text) {
        // Looks up the TextView with this text inside the value list; the first wait treats a null
        // result as not shown yet.
        return Screens.withText(select.findViewById(R.id.list), text);
    }
}
