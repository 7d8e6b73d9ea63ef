/*
 * Checks the listen-and-answer exam, which is answered by speaking. EvalTests.microphone() is set
 * up before each test, and EvalTests.answer gives one spoken answer per call. The two answers are
 * scored against references, and each one spends an evaluation use.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.Activity;
import android.view.View;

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

@RunWith(RobolectricTestRunner.class)
public class Evaluation_3_ActivityTest {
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
    public void listenAnswerScoresBothSpokenAnswersAgainstTheReferences() {
        Activity exam = EvalTests.exam(3);
        // Answers are given in order, one per sub-question.
        EvalTests.answer(exam, "He goes to school by bus.");
        EvalTests.answer(exam, "Every day");
        EvalTests.until(() -> exam.findViewById(R.id.tv_evaluation_footer_score).getVisibility() == View.VISIBLE, 10000);
        // The first answer scores 2, and the footer total is 4.
        assertEquals("得分：2", EvalTests.text(exam, R.id.tv_evaluation_3_title_1_score));
        assertEquals("He goes to school by bus.", EvalTests.text(exam, R.id.tv_evaluation_3_title_1_content));
        // The content lines show the reference text, not the spoken words: "Every day" is shown as
        // "Every day." with its full stop.
        assertEquals("Every day.", EvalTests.text(exam, R.id.tv_evaluation_3_title_2_content));
        assertEquals("本题得分：4", EvalTests.text(exam, R.id.tv_evaluation_footer_score));
        // Two spoken answers spend two uses: 5 − 2 = 3.
        assertEquals("3", TestServer.state().getAsJsonArray("ceping_accounts").get(0).getAsJsonObject().get("cur_count").getAsString());
    }

    @Test
    public void nextAfterTheQuestionListFailedKeepsTheExam() {
        Activity exam = EvalTests.exam(3, true);
        Screens.settle(500);
        exam.findViewById(R.id.iv_evaluation_next).performClick();
        // With true passed, the bottom title still reads "题目说明" (question description) after next
        // is pressed.
        assertEquals("题目说明", EvalTests.text(exam, R.id.tv_evaluation_bottom_title));
    }
}
