/*
 * Walks the catalogue from a category's grade list to its subject groups and on to a press,
 * checking what the server offers and the extras handed to the lesson list. The starting intent
 * carries the extras the home feed's 同步视频 entry sends, as MainHomeTabTest checks.
 */
package com.galtavex.beisu.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LessonGradeActivityTest {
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
    public void gradesOfACategoryThenItsSubjectGroupsThenAPressOpensItsLessons() {
        Intent fromHome = new Intent().putExtra("appcategory", "1").putExtra("type", "3").putExtra("name", "同步视频");
        Activity grades = Screens.start(LessonGradeActivity.class, fromHome);
        Screens.settleUntil(() -> Screens.withText(grades.findViewById(R.id.list), "四年级") != null);
        assertNotNull(Screens.withText(grades.findViewById(R.id.list), "五年级"));
        // 一年级 is not among the server's grades for this category, so its row must be absent.
        assertNull(Screens.withText(grades.findViewById(R.id.list), "一年级"));
        ((View) Screens.withText(grades.findViewById(R.id.list), "四年级").getParent()).performClick();
        Activity total = Screens.followStarted(grades);
        View list = total.findViewById(R.id.list);
        Screens.settleUntil(() -> Screens.withText(list, "英语") != null);
        // The title joins the category name from the intent and the chosen grade with a hyphen.
        assertNotNull(Screens.withText(total.findViewById(R.id.tv_home_title), "同步视频-四年级"));
        assertNotNull(Screens.withText(list, "语文"));
        // The 数学 label's parent is the group that holds that subject's presses, so 人教版 is looked
        // up inside it rather than under another subject.
        View maths = (View) Screens.withText(list, "数学").getParent();
        assertNotNull(Screens.withText(maths, "北师大版"));
        ((View) Screens.withText(maths, "人教版").getParent()).findViewById(R.id.re_title).performClick();
        Intent lessons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LessonListActivity.class.getName(), lessons.getComponent().getClassName());
        assertEquals("1", lessons.getStringExtra("dis_id"));
        assertEquals("1", lessons.getStringExtra("press_id"));
        assertEquals("4", lessons.getStringExtra("grade_id"));
    }
}
