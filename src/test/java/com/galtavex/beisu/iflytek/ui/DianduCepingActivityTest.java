/*
 * Checks a textbook's chapter list. A lesson whose content is not ready only shows a toast. A
 * ready lesson opens the follow-reading screen with its spoken items. The list is opened for book
 * "b1" with a title. The server started through EvalTests.startServer supplies the chapters and
 * items, and it is reset before each test.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.EvalTests;
import com.galtavex.beisu.iflytek.IfiytekMainActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DianduCepingActivityTest {
    @BeforeClass
    public static void server() {
        EvalTests.startServer();
    }

    @Before
    public void setUp() {
        TestServer.reset();
        Session.logIn();
    }

    @Test
    public void aLessonOfTheChapterListOpensFollowReadingWithItsSpokenItems() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianduCepingActivity.class).putExtra("bid", "b1").putExtra("title", "三年级上册");
        Activity chapters = Screens.start(DianduCepingActivity.class, intent);
        Screens.settle(500);
        assertEquals("三年级上册", ((TextView) chapters.findViewById(R.id.tv_home_title)).getText().toString());
        Screens.withText(chapters.getWindow().getDecorView(), "Lesson 3").performClick();
        Screens.settle(500);
        // Lesson 3 has no content, so the toast says "内容正在制作中" (content in production).
        // followStarted returns null because no screen was started.
        assertEquals("内容正在制作中", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.followStarted(chapters));

        Screens.withText(chapters.getWindow().getDecorView(), "Lesson 1").performClick();
        Screens.settle(500);
        // Lesson 1 opens IfiytekMainActivity with two items, so the page label reads "1/2" and the
        // first item's English is shown.
        Activity reading = Screens.followStarted(chapters);
        assertEquals(IfiytekMainActivity.class, reading.getClass());
        assertEquals("1/2", ((TextView) reading.findViewById(R.id.tv_page)).getText().toString());
        assertEquals("Good morning, Miss Li.", ((TextView) reading.findViewById(R.id.tv_ceping_en)).getText().toString());
        // Next moves to item 2, whose English is "apple".
        reading.findViewById(R.id.iv_ceping_next).performClick();
        Screens.settle(0);
        assertEquals("apple", ((TextView) reading.findViewById(R.id.tv_ceping_en)).getText().toString());
    }
}
