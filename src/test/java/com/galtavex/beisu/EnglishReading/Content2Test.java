/*
 * Drives the English reader Content2 under Robolectric against a local test server. On that
 * server, book 31 has lesson 311 in Unit 1 with two pages (3111 with two frames, 3112 with one),
 * lesson 312 with page 3121 of two frames, and a frameless Unit 2 Lesson 3. Each test opens a
 * lesson, acts on frames, buttons, pulls and popups, then lets simulated time pass with
 * Screens.settle. It then checks the title, toasts, started intents and the audio players recorded
 * in creation order.
 */
package com.galtavex.beisu.EnglishReading;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtavex.beisu.R;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Content2Test {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
        // Every audio source reports a 1000 ms duration and no preparation delay, so clip lengths
        // inside the settle windows below are predictable.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The lesson as SelectUnit2 opens it, with the book SelectCeCi2 stored. */
    static Content2 open(int keId, String unit, String ke) {
        // The reader takes the book id from these preferences, not from the intent, so the id must
        // be written before the screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("english_dian", 0).edit().putString("id_keben", "31").apply();
        Content2 reader = Screens.start(Content2.class, new Intent().putExtra("ke_id", keId).putExtra("unit_name", unit).putExtra("ke_name", ke));
        Screens.settle(3000);
        return reader;
    }

    static String title(Content2 reader) {
        return ((TextView) reader.findViewById(R.id.tv_home_title)).getText().toString();
    }

    static View frame(Content2 reader, int page, int frame) {
        // Child 0 of a page row is skipped, so frame 0 is the page's second child. The row at that
        // page position must already be bound, or findViewHolderForAdapterPosition returns null.
        return ((ViewGroup) ((RecyclerView) reader.findViewById(R.id.mRecyclerView)).findViewHolderForAdapterPosition(page).itemView).getChildAt(frame + 1);
    }

    /** The audio files played so far, named by their frames (page id - order). */
    private List<String> played() {
        List<String> names = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            // A player matching none of these five sources is left out, and players are walked in
            // creation order, so the list comes out in play order.
            for (String name : new String[]{"3111-1", "3111-2", "3112-1", "3121-1", "3121-2"}) {
                if (player.getDataSource().equals(DataSource.toDataSource(TestServer.url() + "/audio/" + name + ".mp3"))) names.add(name);
            }
        }
        return names;
    }

    @Test
    public void tappingAFramePlaysItsAudioAndFollowReadOpensTheEvaluationWithThePagesSentences() {
        Content2 reader = open(311, "Unit 1 Hello", "Lesson 1");
        assertEquals("Unit 1 Hello-Lesson 1 1/2", title(reader));
        frame(reader, 0, 1).performClick();
        Screens.settle(200);
        assertEquals("[3111-2]", played().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        reader.findViewById(R.id.follow).performClick();
        Intent evaluation = shadowOf(reader).getNextStartedActivity();
        assertEquals(IfiytekMainActivity.class.getName(), evaluation.getComponent().getClassName());
        String sentences = evaluation.getStringExtra("dianduData");
        // The quoted "Hello!" shows the sentences arrive as JSON strings. Goodbye is on page 2, so
        // its absence proves only the current page is sent.
        assertTrue(sentences, sentences.contains("\"Hello!\"") && sentences.contains("Sam.") && !sentences.contains("Goodbye"));
    }

    @Test
    public void continuousReadPlaysEveryFrameOfTheBookInOrderAcrossPagesAndLessons() {
        Content2 reader = open(311, "Unit 1 Hello", "Lesson 1");
        reader.findViewById(R.id.link).performClick();
        // Twelve seconds covers five 1000 ms clips plus the lesson loads between them.
        Screens.settle(12000);
        assertEquals("[3111-1, 3111-2, 3112-1, 3121-1, 3121-2]", played().toString());
        // Reading ran through lesson 312 into the frameless Unit 2 Lesson 3, where the book ends,
        // the toast shows and the button returns to its idle label.
        assertEquals("Unit 2 Colours-Lesson 3 1/1", title(reader));
        assertTrue(ShadowToast.showedToast("本书已经读完啦~"));
        assertEquals("连读", ((TextView) reader.findViewById(R.id.link)).getText().toString());
    }

    @Test
    public void settingsSetSpeedAndLoopAndRepeatLoopsTheChosenRange() {
        Content2 reader = open(311, "Unit 1 Hello", "Lesson 1");
        reader.findViewById(R.id.setting).performClick();
        View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        settings.findViewById(R.id.jia).performClick();
        assertEquals("1.1X", ((TextView) settings.findViewById(R.id.beisu)).getText().toString());
        // Together these two settings make continuous reading loop over the current page, as the
        // played list below shows.
        settings.findViewById(R.id.liandu_page).performClick();
        settings.findViewById(R.id.again_play).performClick();
        settings.findViewById(R.id.btn_close).performClick();
        reader.findViewById(R.id.link).performClick();
        Screens.settle(2500);
        // At most 1000 ms a clip, 2500 ms fits the page's two frames and the loop's return to the
        // first, but not a fourth clip.
        assertEquals("[3111-1, 3111-2, 3111-1]", played().toString());

        reader.findViewById(R.id.link).performClick();
        // Stopping continuous reading and clearing the list makes the repeat check count only the
        // plays that follow.
        players.clear();
        reader.findViewById(R.id.again).performClick();
        Screens.settle(100);
        // Tapping the second frame and then the first still yields a range played in page order,
        // so the range does not depend on tap order.
        frame(reader, 0, 1).performClick();
        frame(reader, 0, 0).performClick();
        Screens.settle(2500);
        assertEquals("[3111-1, 3111-2, 3111-1]", played().toString());
        reader.findViewById(R.id.exit).performClick();
        Screens.settle(2000);
        // No player was created in the 2000 ms after exit, so leaving repeat mode stops the loop.
        assertEquals(3, players.size());
    }

    @Test
    public void lessonMenuAndPullsMoveBetweenLessonsAndTheEndsSaySo() {
        Content2 reader = open(311, "Unit 1 Hello", "Lesson 1");
        View refresh = reader.findViewById(R.id.refreshLayout);
        // A positive distance pulls down toward the previous lesson; lesson 311 has none, hence
        // the first-lesson toast.
        Screens.pull(refresh, 400);
        Screens.settle(3000);
        assertEquals("这是第一课！", ShadowToast.getTextOfLatestToast());

        reader.findViewById(R.id.mulu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.settle(500);
        // Position 1 of the menu's unit list is Unit 2, and position 0 of its inner list is Lesson
        // 3.
        View unit2 = ((RecyclerView) menu.getContentView().findViewById(R.id.lrv_books)).findViewHolderForAdapterPosition(1).itemView;
        ((RecyclerView) unit2.findViewById(R.id.recyclerview_inner)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.settle(3000);
        assertEquals("Unit 2 Colours-Lesson 3 1/1", title(reader));
        assertTrue(ShadowToast.showedToast("此页无点读"));

        Screens.pull(refresh, -400);
        Screens.settle(3000);
        assertEquals("已经是最后一单元了！", ShadowToast.getTextOfLatestToast());
        Screens.pull(refresh, 400);
        Screens.settle(3000);
        assertEquals("Unit 1 Hello-Lesson 2 1/1", title(reader));
    }

    @Test
    public void followReadAfterPullingBackToTheLastPageOfTheLessonBeforeGetsThatPagesSentences() {
        Content2 reader = open(312, "Unit 1 Hello", "Lesson 2");
        Screens.pull(reader.findViewById(R.id.refreshLayout), 400);
        Screens.settle(3000);
        // Moving back lands on the previous lesson's last page, 2 of 2, not on its first.
        assertEquals("Unit 1 Hello-Lesson 1 2/2", title(reader));
        reader.findViewById(R.id.follow).performClick();
        String sentences = shadowOf(reader).getNextStartedActivity().getStringExtra("dianduData");
        assertTrue(sentences, sentences.contains("Goodbye!") && !sentences.contains("Hello!"));
    }

    @Test
    public void pullingUpInABookWhoseUnitsAreNotReadyKeepsTheLessonOpen() {
        // Book 33 replaces book 31 here, so open() cannot be used, since it would write 31.
        RuntimeEnvironment.getApplication().getSharedPreferences("english_dian", 0).edit().putString("id_keben", "33").apply();
        Content2 reader = Screens.start(Content2.class, new Intent().putExtra("ke_id", 311).putExtra("unit_name", "Unit 1 Hello").putExtra("ke_name", "Lesson 1"));
        Screens.settle(3000);
        Screens.pull(reader.findViewById(R.id.refreshLayout), -400);
        Screens.settle(3000);
        // The unchanged title and the still-visible page list show that the failed move left
        // lesson 311 in place.
        assertEquals("Unit 1 Hello-Lesson 1 1/2", title(reader));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.mRecyclerView).getVisibility());
    }

    @Test
    public void speedSettingWorksInALanguageThatWritesDecimalCommas() {
        Locale before = Locale.getDefault();
        // German writes decimals with a comma, so this checks that the speed label does not follow
        // the default locale's number format.
        Locale.setDefault(Locale.GERMANY);
        try {
            Content2 reader = open(311, "Unit 1 Hello", "Lesson 1");
            reader.findViewById(R.id.setting).performClick();
            View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            settings.findViewById(R.id.jia).performClick();
            assertEquals("1.1X", ((TextView) settings.findViewById(R.id.beisu)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }
}
