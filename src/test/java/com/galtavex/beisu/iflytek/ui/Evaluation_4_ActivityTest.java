/*
 * Checks the passage-reading exam opened by EvalTests.exam(5). This is the index at which the type
 * list's tapped row leads to Evaluation_4_Activity. One spoken reading is scored, missed words are
 * marked and a use is spent. The user's own reading is then replayed on a separate player screen.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.Activity;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.EvalTests;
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

@RunWith(RobolectricTestRunner.class)
public class Evaluation_4_ActivityTest {
    @BeforeClass
    public static void server() {
        EvalTests.startServer();
    }

    @Before
    public void setUp() {
        TestServer.reset();
        Session.logIn();
        EvalTests.sounds(1000);
        EvalTests.microphone();
    }

    @Test
    public void readingThePassageScoresItMarksMissedWordsAndReplaysTheOwnReading() {
        Activity exam = EvalTests.exam(5);
        EvalTests.answer(exam, "Spring is coming. The trees turn green and the birds sing.");
        // The test waits up to 10 s for the score line to start with "本题得分" (question score).
        EvalTests.until(() -> EvalTests.text(exam, R.id.tv_evaluation_4_content_result_score).startsWith("本题得分"), 10000);
        assertEquals("本题得分: 3.7", EvalTests.text(exam, R.id.tv_evaluation_4_content_result_score));
        assertEquals("系统检测到（漏读）", EvalTests.text(exam, R.id.tv_evaluation_4_content_result_info));
        // The spoken passage leaves out "happily", so that word is listed with 0 and marked "漏读"
        // (missed). The info line reports that missed words were found.
        assertTrue(EvalTests.text(exam, R.id.tv_evaluation_4_content_result_content).contains("happily：0（漏读）"));
        // One reading spends one use: 5 − 1 = 4.
        assertEquals("4", TestServer.state().getAsJsonArray("ceping_accounts").get(0).getAsJsonObject().get("cur_count").getAsString());

        EvalTests.until(() -> exam.findViewById(R.id.li_evaluation_video_mine).isShown(), 5000);
        exam.findViewById(R.id.li_evaluation_video_mine).performClick();
        // The own-reading button starts a player screen, which shows the passage text.
        Activity player = Screens.followStarted(exam);
        Screens.settle(100);
        assertTrue(EvalTests.text(player, R.id.tv_evaluation_4_content).startsWith("Spring is coming."));
        EvalTests.until(() -> EvalTests.image(player, R.id.iv_evaluation_status_4) == R.drawable.iv_evaluation_4_video_play, 5000);
        // Once the status icon turns to the play drawable, the time label reads "00:01".
        assertEquals("00:01", EvalTests.text(player, R.id.tv_evaluation_time_4_video));
    }

    @Test
    public void tappingTheQuestionBarWhenTheListCouldNotLoadDoesNothing() {
        Activity exam = EvalTests.exam(5, true);
        Screens.settle(500);
        exam.findViewById(R.id.li_ealuation_top_dao).performClick();
        Screens.settle(100);
        // With true passed, tapping the question bar leaves its counter empty, where a loaded exam
        // shows a counter such as "1/2".
        assertEquals("", EvalTests.text(exam, R.id.tv_ealuation_top_dao));
    }
}
