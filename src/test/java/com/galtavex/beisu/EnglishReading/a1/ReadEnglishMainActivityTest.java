/*
 * Robolectric tests that drive the English reading screens against the local TestServer, with each
 * media player the screens create captured for inspection. The first test walks grade list, book
 * list, unit list and reader in the order each screen starts the next. On the reader it checks the
 * page's audio, sentence popup and first-lesson toast, then finishes the screens back to the grade
 * list and reopens the last lesson from there. The second test seeds preferences and opens the
 * reader directly to check how link-reading with repeat moves between lessons.
 */
package com.galtavex.beisu.EnglishReading.a1;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadEnglishMainActivityTest {
    /**
     * Filled by the create listener set in reset, in creation order; JUnit makes a new instance
     * per test, so index 0 is the first player this test's screens created.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /**
     * The server starts once for the class; reset below returns it to its seeded state before each
     * test.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
        // Gives every data source a 1000 ms duration and zero preparation delay, so players the
        // screens create can prepare and start under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Static listener, so it is registered again each test to point at this instance's list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row not laid out yet, which is why each
     * screen is settled before rows are read.
     */
    private static View row(Activity screen, int listId, int position) {
        return ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void picksAGradeABookAndALessonAndReadsAPage() {
        Activity grades = Screens.start(ReadEnglishMainActivity.class, new Intent());
        // Gives the server's response time to arrive and fill the list.
        Screens.settle(3000);
        // Row 1 reads the fourth grade, and tapping row 0 leads to the third-grade books, so the
        // list starts at third grade.
        assertEquals("四年级", ((TextView) row(grades, R.id.RecyclerView_recite, 1).findViewById(R.id.grade)).getText().toString());
        row(grades, R.id.RecyclerView_recite, 0).performClick();

        // The activity the grade screen started, now run as the next screen.
        Activity books = Screens.followStarted(grades);
        Screens.settle(3000);
        assertEquals("三年级", text(books, R.id.tv_home_title));
        row(books, R.id.lrv_ceci, 0).performClick();

        Activity units = Screens.followStarted(books);
        Screens.settle(3000);
        // The title joins the grade name and the book name with a hyphen.
        assertEquals("三年级-三年级上册", text(units, R.id.tv_home_title));
        // Each unit row holds its own inner RecyclerView of lessons; the line after taps lesson 1
        // of unit 1.
        View unit1 = row(units, R.id.lrv_books, 0);
        ((RecyclerView) unit1.findViewById(R.id.recyclerview_inner)).findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity reader = Screens.followStarted(units);
        Screens.settle(3000);
        // The title combines unit name, lesson name and page, here page 1 of 2.
        assertEquals("Unit 1 Hello Lesson 1 1/2", text(reader, R.id.tv_home_title));
        ((ViewGroup) row(reader, R.id.mRecyclerView, 0)).getChildAt(2).performClick();
        // The 200 ms settle lets the player created by tapping the row's third child start; its
        // source is built from the server's base URL.
        Screens.settle(200);
        assertEquals(DataSource.toDataSource(TestServer.url() + "/audio/3111-2.mp3"), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The tapped sentence is shown in a popup whose content view is a TextView.
        TextView sentence = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Hi, I'm Sam.", sentence.getText().toString());
        // A pull of 400 on lesson 1 of unit 1 has no earlier lesson to load and shows the
        // first-lesson toast instead.
        Screens.pull(reader.findViewById(R.id.refreshLayout), 400);
        Screens.settle(1000);
        assertEquals("这是第一课！", ShadowToast.getTextOfLatestToast());

        // Each pair finishes the child, then hands its result code to the parent with the child's
        // own starting intent, so the shadow can match the request it was started for.
        reader.finish();
        for (Activity[] back : new Activity[][]{{units, books}, {books, grades}}) {
            back[0].finish();
            shadowOf(back[1]).receiveResult(back[0].getIntent(), shadowOf(back[0]).getResultCode(), null);
        }
        // After the results reach the grade screen, its my-book card is visible.
        assertEquals(View.VISIBLE, grades.findViewById(R.id.cd_mybook).getVisibility());
        grades.findViewById(R.id.btn_my_book).performClick();
        Activity again = Screens.followStarted(grades);
        Screens.settle(3000);
        // The my-book button reopens the same lesson and page that was last read.
        assertEquals("Unit 1 Hello Lesson 1 1/2", text(again, R.id.tv_home_title));
    }

    @Test
    public void unitLoopWithRepeatWrapsToTheUnitsFirstLessonAndThenMovesOn() {
        // Written before the reader starts, so it reads link-reading mode and repeat on creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("english_dian", 0).edit()
                .putInt("liandu", 3).putBoolean("again_play", true).apply();
        RuntimeEnvironment.getApplication().getSharedPreferences("ReadEnglish_data_xyz", 0).edit().putString("id_keben", "31").apply();
        // Opens lesson 2 of unit 312 directly, without going through the lists.
        Activity reader = Screens.start(ReadEnglishContentActivity.class, new Intent()
                .putExtra("unit_id", 312).putExtra("eunti_name", "Unit 1 Hello").putExtra("unit_name", "Lesson 2"));
        Screens.settle(3000);
        // link-read over the unit, repeat on: the end of its last lesson wraps to lesson 1, whose end moves on to lesson 2
        reader.findViewById(R.id.link).performClick();
        // A pull of -400 moves past the end of the current lesson.
        Screens.pull(reader.findViewById(R.id.refreshLayout), -400);
        Screens.settle(200);
        // The most recently created player holds the lesson now playing.
        assertEquals(DataSource.toDataSource(TestServer.url() + "/audio/3111-1.mp3"), players.get(players.size() - 1).getDataSource());
        // The second pull moves from lesson 1 on to lesson 2, whose audio is checked next.
        Screens.pull(reader.findViewById(R.id.refreshLayout), -400);
        Screens.settle(200);
        assertEquals(DataSource.toDataSource(TestServer.url() + "/audio/3121-1.mp3"), players.get(players.size() - 1).getDataSource());
    }
}
