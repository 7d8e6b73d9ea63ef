/*
 * Checks the listen-and-write exam opened by EvalTests.exam(2). Filling the three blanks and
 * submitting scores the question 4. When the exam is opened with the extra true argument, pressing
 * next shows a toast.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Evaluation_2_ActivityTest {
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
    public void listenWriteScoresEachRightBlank() {
        Activity exam = EvalTests.exam(2);
        // The blanks are filled only after the submit button is visible, and the test waits up to
        // 20 s for that.
        EvalTests.until(() -> exam.findViewById(R.id.iv_evaluation_submit).getVisibility() == View.VISIBLE, 20000);
        ((EditText) exam.findViewById(R.id.et_evaluation_2_answer_1)).setText("football");
        ((EditText) exam.findViewById(R.id.et_evaluation_2_answer_2)).setText("bikes");
        ((EditText) exam.findViewById(R.id.et_evaluation_2_answer_3)).setText("grandma");
        exam.findViewById(R.id.iv_evaluation_submit).performClick();
        EvalTests.until(() -> exam.findViewById(R.id.tv_evaluation_footer_score).getVisibility() == View.VISIBLE, 5000);
        // The three answers "football", "bikes" and "grandma" earn a footer score of 4.
        assertEquals("本题得分：4", EvalTests.text(exam, R.id.tv_evaluation_footer_score));
    }

    @Test
    public void nextAfterTheQuestionListFailedKeepsTheExam() {
        // Passing true is the only difference from the scored test. With it, next shows "已经是最后一题了"
        // (already the last question).
        Activity exam = EvalTests.exam(2, true);
        Screens.settle(500);
        exam.findViewById(R.id.iv_evaluation_next).performClick();
        assertEquals("已经是最后一题了", ShadowToast.getTextOfLatestToast());
    }
}
