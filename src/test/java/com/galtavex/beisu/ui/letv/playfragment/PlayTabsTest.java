/*
 * Robolectric tests for three course-tab fragments, each attached to a plain FragmentActivity.
 * Before every test the local server is reset and a session logged in. Each fragment gets string
 * arguments through with() and is committed with commitNow, so its view exists at once. The tests
 * wait on server-filled lists with rows() and drive them with tap(). They read results from a
 * registered broadcast receiver, the activity shadow's started intents, the WebView shadow and the
 * toast count.
 */
package com.galtavex.beisu.ui.letv.playfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.VideoReplyAvtivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The course side tabs: nothing in the program hosts them, so a bare screen does, with the arguments their code reads. */
@RunWith(RobolectricTestRunner.class)
public class PlayTabsTest {
    /**
     * The server starts once for the class; reset() then clears its data and logs in again before
     * each test, so no test sees another's session or data.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /**
     * Arguments come as key, value pairs: with(tab, "cid", "101") puts "101" under "cid". An odd
     * number of args makes args[i + 1] run past the end and throw.
     */
    private static <T extends Fragment> T with(T tab, String... args) {
        Bundle b = new Bundle();
        for (int i = 0; i < args.length; i += 2) {
            b.putString(args[i], args[i + 1]);
        }
        tab.setArguments(b);
        return tab;
    }

    /**
     * Blocks until the adapter holds exactly count rows, so a later tap never meets a list the
     * server has not filled yet.
     */
    private static RecyclerView rows(Fragment tab, int id, int count) {
        RecyclerView list = (RecyclerView) tab.getView().findViewById(id);
        Screens.settleUntil(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Scrolls row n into sight and taps it. */
    private static void tap(RecyclerView list, int n) {
        // A RecyclerView has holders only for rows it has laid out, so the scroll and the 100 ms
        // settle come first; otherwise findViewHolderForAdapterPosition returns null for an
        // off-screen row.
        list.scrollToPosition(n);
        Screens.settle(100);
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
    }

    @Test
    public void theCatalogueSwitchesTheCourseTheQuestionsOpenAThreadAndThePracticePageLoads() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment catalogue = with(new ChatFragment(), "menuid", "1", "title", "第1课 字母歌");
        ContactsFragment questions = with(new ContactsFragment(), "cid", "101");
        LianxiFragment practice = with(new LianxiFragment(), "url", TestServer.url() + "/img/practice101.png");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, catalogue)
                .add(android.R.id.content, questions).add(android.R.id.content, practice).commitNow();
        // Collects, in arrival order, every broadcast with the action the catalogue sends when the
        // course changes.
        List<Intent> switched = new ArrayList<>();
        host.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switched.add(intent);
            }
        }, new IntentFilter("com.galtavex.kecheng"));

        // The catalogue for menuid 1 has three lessons; tapping row 1, the second, must retitle
        // the tab to that lesson and broadcast its cid, 102.
        RecyclerView lessons = rows(catalogue, R.id.list, 3);
        tap(lessons, 1);
        Screens.settle(100);
        assertEquals("第2课 问候语", ((TextView) catalogue.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("102", switched.get(0).getStringExtra("cid"));

        // The question list for cid 101 has two rows; tapping the first must start the thread
        // screen with the same cid.
        tap(rows(questions, R.id.li_video_replay, 2), 0);
        Intent thread = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoReplyAvtivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("101", thread.getStringExtra("cid"));

        // The practice tab loads its url argument as given, so the WebView's last loaded url
        // equals it unchanged.
        assertEquals(TestServer.url() + "/img/practice101.png",
                shadowOf((WebView) practice.getView().findViewById(R.id.web_home_ziliao)).getLastLoadedUrl());
    }

    @Test
    public void aFailedCatalogueLoadMoreLetsTheNextScrollTryAgain() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment catalogue = with(new ChatFragment(), "menuid", "4", "title", "第1课");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, catalogue).commitNow();
        // menuid 4 fills eight rows first; only then does the server go down, so the next page
        // request fails.
        RecyclerView lessons = rows(catalogue, R.id.list, 8);
        TestServer.down(true);
        // Scrolling to the bottom asks for more and fails with one toast; scrolling up and down
        // again must ask once more, giving a second toast, two in all.
        lessons.scrollBy(0, 10000);
        Screens.settle(300);
        lessons.scrollBy(0, -10000);
        lessons.scrollBy(0, 10000);
        Screens.settle(300);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aCatalogueLeftBeforeItsExpiredSessionAnswersDoesNotCrash() {
        // A stale key is stored before the catalogue opens, so its request meets an expired
        // session, and the fragment is removed before the reply comes.
        UserPrefs.saveValue(RuntimeEnvironment.getApplication(), "replacedkey", "key");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment catalogue = with(new ChatFragment(), "menuid", "1", "title", "第1课");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, catalogue).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(catalogue).commitNow();
        // The settle lets that reply land on the removed fragment; the test passes only if
        // handling it does not throw, and it checks the play_login value left behind.
        Screens.settle(300);
        assertEquals("", UserPrefs.getString(host, "play_login"));
    }
}
