/*
 * Robolectric test that runs exam 7 of the evaluation screens through five typed answers and
 * checks the per-answer and total scores shown once scoring ends. The server starts once for the
 * class. Before each test it is reset, a user is logged in, and the sound and microphone helpers
 * are set up.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.Activity;
import android.view.View;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.EvalTests;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Evaluation_7_ActivityTest {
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
    public void pictureDescriptionScoresEachOfTheFiveAnswers() {
        Activity exam = EvalTests.exam(7);
        for (int n = 1; n <= 5; n++) {
            // Every answer but the third states a count: for example, n=1 gives "There are 2
            // children in the picture." The third is a non-answer, so it is expected to be marked
            // wrong.
            EvalTests.answer(exam, n == 3 ? "No idea." : "There are " + (n + 1) + " children in the picture.");
        }
        // Scores are read only after the footer score becomes visible, with 15000 passed as the
        // wait limit.
        EvalTests.until(() -> exam.findViewById(R.id.tv_evaluation_footer_score).getVisibility() == View.VISIBLE, 15000);
        assertEquals("得分：1", EvalTests.text(exam, R.id.tv_evaluation_3_title_1_score));
        assertEquals("回答错误", EvalTests.text(exam, R.id.tv_evaluation_3_wrong_3));
        // A total of 4 fits four answers scoring 1 each, like the first one, with the wrong third
        // scoring nothing.
        assertEquals("本题得分：4", EvalTests.text(exam, R.id.tv_evaluation_footer_score));
    }
}
