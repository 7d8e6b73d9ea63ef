/*
 * Checks the listen-and-choose exam opened by EvalTests.exam(0). Once the submit button is
 * visible, choosing "Blue" and submitting scores the question 1.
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
public class Evaluation_1_ActivityTest {
    @BeforeClass
    public static void server() {
        EvalTests.startServer();
    }

    @Before
    public void setUp() {
        TestServer.reset();
        Session.logIn();
        EvalTests.sounds(1000);
    }

    @Test
    public void listenChooseTheRightOptionAndSubmitScoresIt() {
        Activity exam = EvalTests.exam(0);
        // The test waits up to 20 s for the submit button to become visible before it answers.
        EvalTests.until(() -> exam.findViewById(R.id.iv_evaluation_submit).getVisibility() == View.VISIBLE, 20000);
        assertEquals("1/2", EvalTests.text(exam, R.id.tv_ealuation_top_dao));
        EvalTests.tapRow(exam, "Blue");
        exam.findViewById(R.id.iv_evaluation_submit).performClick();
        EvalTests.until(() -> exam.findViewById(R.id.tv_evaluation_footer_score).getVisibility() == View.VISIBLE, 5000);
        // The footer shows "本题得分：1" (this question's score: 1) once scoring is done.
        assertEquals("本题得分：1", EvalTests.text(exam, R.id.tv_evaluation_footer_score));
    }
}
