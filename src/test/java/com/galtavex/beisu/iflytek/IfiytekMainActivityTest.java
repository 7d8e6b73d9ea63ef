/*
 * Runs the follow-reading screen under Robolectric against a local test server and checks both
 * what the screen shows and what the server stores. Each test opens the screen with the two items
 * in ITEMS. It performs a reading by pressing the follow button, holding it and releasing it. It
 * then checks the labels, the chat list and the server state. The server starts once per class.
 * Before every test it is reset, the user logs in again, recording is granted and sounds are
 * prepared, so the use counts asserted here start from the same values each time.
 */
package com.galtavex.beisu.iflytek;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.ui.CepingvipListActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IfiytekMainActivityTest {
    /** Two items as the textbook page's web bridge hands them over. */
    static final String ITEMS = "[{spoken_id:'101',spoken_type:'2',english:'Good morning, Miss Li.',text:'早上好，李老师。',source:'{a}/101.mp3',source1:'{a}/101.mp3',order:'1'},"
            + "{spoken_id:'102',spoken_type:'1',english:'apple',text:'苹果',source:'{a}/102.mp3',source1:'{a}/102.mp3',order:'2'}]";

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        // Resetting before logging in clears counts and scores stored by earlier tests, so each
        // test starts from the server's initial data.
        TestServer.reset();
        Session.logIn();
        // Granting RECORD_AUDIO on the shadow application means any microphone permission check
        // the screen makes passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EvalTests.sounds(1000);
    }

    static IfiytekMainActivity open() {
        // The "{a}" placeholder in each source becomes the server's audio path, so "{a}/101.mp3"
        // turns into the server URL plus "/audio/101.mp3" and the item sounds load from the test
        // server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IfiytekMainActivity.class)
                .putExtra("dianduData", ITEMS.replace("{a}", TestServer.url() + "/audio"));
        IfiytekMainActivity screen = Screens.start(IfiytekMainActivity.class, intent);
        // Settling 500 ms lets the opening work finish, such as the prompt dialog and the count
        // label that the first test checks.
        Screens.settle(500);
        return screen;
    }

    /** Holds the follow button while saying the words, then lets go after more than a second. */
    static void read(Activity screen, String words) throws InterruptedException {
        View button = screen.findViewById(R.id.re_ceping_diandu);
        // The words are set before the press, so they are already in place when the down event
        // arrives.
        Microphone.say(words);
        long t = SystemClock.uptimeMillis();
        // Both events reuse t as down time and event time, so the length of the hold comes from
        // the settle and sleep between them, not from the timestamps.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Screens.settle(4000);
        // The real sleep runs after the 4 s settle, so more than a second of wall-clock time also
        // passes before the release.
        Thread.sleep(1100);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        Screens.settle(1000);
    }

    @Test
    public void readingScoresTheTakeKeepsTheBestUsesOneUpAndReplaysIt() throws Exception {
        IfiytekMainActivity screen = open();
        // The prompt dialog shown on opening must mention "绿色" (green).
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ceping_prompt)).getText().toString().contains("绿色"));
        // The first account starts with 5 uses, and the page label shows 1 of the 2 items.
        assertEquals("剩余次数：5", EvalTests.text(screen, R.id.tv_integral));
        assertEquals("1/2", EvalTests.text(screen, R.id.tv_page));

        read(screen, "Good morning, Miss Li.");

        assertTrue(Screens.describe(screen).contains("总分：100"));
        // The count only drops after the server answers, so the test settles until the label
        // changes instead of checking at once.
        Screens.settleUntil(() -> "剩余次数：4".equals(EvalTests.text(screen, R.id.tv_integral)));
        assertEquals("剩余次数：4", EvalTests.text(screen, R.id.tv_integral));
        JsonObject state = TestServer.state();
        // The server agrees with the screen: one scored reading takes the first account's
        // cur_count from 5 to 4.
        assertEquals("4", state.getAsJsonArray("ceping_accounts").get(0).getAsJsonObject().get("cur_count").getAsString());
        // Entry 1 of ceping_scores is this test's take. It holds the same 100 shown on screen and
        // an upload larger than 44 bytes.
        JsonObject mine = state.getAsJsonArray("ceping_scores").get(1).getAsJsonObject();
        assertEquals(100, mine.get("score").getAsInt());
        assertTrue(mine.get("audio_bytes").getAsInt() > 44);
        // replay the own take: the right bubble's voice button animates while it plays
        RecyclerView chat = screen.findViewById(R.id.chat_list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so row 1
        // is scrolled to and settled first.
        chat.scrollToPosition(1);
        Screens.settle(0);
        ImageView voice = chat.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chat_item_voice);
        voice.performClick();
        assertTrue(((AnimationDrawable) voice.getDrawable()).isRunning());
    }

    @Test
    public void outOfUsesAReadingIsNotScoredAndThePackagesAreOffered() throws Exception {
        // The second account has no uses, so the label shows "评测包" (evaluation package) instead of
        // a count.
        Session.logInSecond();
        IfiytekMainActivity screen = open();
        assertEquals("评测包", EvalTests.text(screen, R.id.tv_integral));
        read(screen, "Good morning, Miss Li.");
        // The extra sleep and settle let the reply to the reading reach the chat list before row 2
        // is scrolled into view.
        Thread.sleep(600);
        Screens.settle(200);
        ((RecyclerView) screen.findViewById(R.id.chat_list)).scrollToPosition(2);
        Screens.settle(0);
        String shown = Screens.describe(screen);
        // Row 2 must carry the purchase prompt, and no "总分" (total score) may appear anywhere,
        // because this reading is not scored.
        assertTrue(shown, shown.contains("购买评测包可以给你的口语打分哦~") && !shown.contains("总分"));
        screen.findViewById(R.id.li_integral).performClick();
        Screens.settle(0); // lets ButterKnife's click debouncing (a static flag) enable clicks again
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CepingvipListActivity.class.getName(), next.getComponent().getClassName());
        // The package list opens with is_buy true, which is the same flag
        // CepingvipListActivityTest passes when it opens that list.
        assertTrue(next.getBooleanExtra("is_buy", false));
    }

    @Test
    public void withoutItemsThePageButtonsLeaveTheScreenOpen() {
        // No dianduData extra is given, so the screen has no items. Pressing next and then
        // previous must still leave it open.
        IfiytekMainActivity screen = Screens.start(IfiytekMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IfiytekMainActivity.class));
        Screens.settle(500);
        screen.findViewById(R.id.iv_ceping_next).performClick();
        Screens.settle(0);
        screen.findViewById(R.id.iv_ceping_for).performClick();
        Screens.settle(0);
        assertFalse(screen.isFinishing());
    }
}
