/*
 * Exercises the lesson list as reached from a press of the catalogue and as reached by lesson
 * type. It pages through the server's lessons, opens the player, toggles a like, and is sent to
 * the login screen when the server rejects the saved session. The last test overwrites the saved
 * key after the normal login and before starting the screen.
 */
package com.galtavex.beisu.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.share.SharepUtils;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonListActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** The extras a press entry of the catalogue gives (grade, subject, press). */
    private static Intent press() {
        return new Intent().putExtra("grade_id", "4").putExtra("dis_id", "1").putExtra("press_id", "1").putExtra("name", "人教版");
    }

    /**
     * Adapter items minus one: the list holds one item that is not a lesson, so 6 items mean 5
     * lessons.
     */
    private static int rows(Activity lessons) {
        return ((RecyclerView) lessons.findViewById(R.id.list)).getAdapter().getItemCount() - 1;
    }

    /** The list's row that shows that lesson title. */
    private static View lesson(RecyclerView list, String title) {
        View row = Screens.withText(list, title);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void listsTheLessonsOfAGradePressAndSubjectPageByPageAndATapPlaysOne() {
        Activity lessons = Screens.start(LessonListActivity.class, press());
        RecyclerView list = (RecyclerView) lessons.findViewById(R.id.list);
        Screens.settleUntil(() -> rows(lessons) > 0);
        // The header reports the server's total of 6, while the first page brings only 5 rows.
        assertEquals("共6节课程", Screens.withText(list, "共6节课程").getText().toString());
        assertEquals(5, rows(lessons));
        // Scrolling far past the end asks for the next page, which adds the sixth lesson.
        list.scrollBy(0, 10000);
        Screens.settleUntil(() -> rows(lessons) > 5);
        assertEquals(6, rows(lessons));
        // With all 6 loaded, a further scroll must leave the count at 6: nothing beyond the total
        // is appended.
        list.scrollBy(0, 10000);
        Screens.settle(500);
        assertEquals(6, rows(lessons));
        // Scrolling back to position 1 brings the first lesson rows on screen again, so lesson can
        // find 大数的认识.
        list.scrollToPosition(1);
        Screens.settle(100);
        lesson(list, "大数的认识").performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("cid"));
    }

    @Test
    public void aSecondTapOnALessonsLikeTakesTheLikeBack() {
        Activity lessons = Screens.start(LessonListActivity.class, press());
        Screens.settleUntil(() -> rows(lessons) > 0);
        View row = lesson((RecyclerView) lessons.findViewById(R.id.list), "大数的认识");
        TextView likes = (TextView) row.findViewById(R.id.tv_home_video_zan);
        String before = likes.getText().toString();
        // The first press on the like area adds one to the shown count, e.g. "12" becomes "13";
        // the second press restores the original text.
        row.findViewById(R.id.li_video_zan).performClick();
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), likes.getText().toString());
        // the icon that the row shows for a liked lesson
        assertEquals(R.drawable.icon_home_video_zan_over, shadowOf(row.findViewById(R.id.iv_home_video_zan).getBackground()).getCreatedFromResId());
        row.findViewById(R.id.li_video_zan).performClick();
        assertEquals(before, likes.getText().toString());
    }

    @Test
    public void byTypeListsThatTypesLessonsOfAllGrades() {
        // With type and typename instead of grade, subject and press, the list covers that type
        // across grades; the server has 4 such lessons.
        Activity lessons = Screens.start(LessonListActivity.class, new Intent().putExtra("type", "2").putExtra("typename", "专题"));
        Screens.settleUntil(() -> rows(lessons) > 0);
        assertTrue(Screens.withText(lessons.findViewById(R.id.list), "共4节课程") != null);
        assertTrue(Screens.withText(lessons.findViewById(R.id.list), "角的度量") != null);
    }

    @Test
    public void aSessionTheServerRefusesLogsOutToTheLoginScreen() {
        // Saves a user key the test server refuses, so the list's first request is rejected.
        UserPrefs.putString(RuntimeEnvironment.getApplication(), "stalekey", SharepUtils.USER_KEY);
        Activity lessons = Screens.start(LessonListActivity.class, press());
        // The refusal must open LoginActivity, finish the list and leave the app logged out.
        Activity login = Screens.awaitStarted(lessons);
        assertTrue(login instanceof LoginActivity);
        assertTrue(lessons.isFinishing());
        assertFalse(UserPrefs.isLoggedIn(lessons));
    }
}
