/*
 * Checks the situational-answer exam opened by EvalTests.exam(4). Two spoken answers are each
 * scored against the reference that best matches them.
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
public class Evaluation_5_ActivityTest {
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
    public void situationalAnswersAreScoredAgainstTheBestMatchingReference() {
        Activity exam = EvalTests.exam(4);
        EvalTests.answer(exam, "I am going to visit the museum.");
        // The second answer says "my mother", while the reference shown for it says "my parents".
        EvalTests.answer(exam, "I will go with my mother.");
        EvalTests.until(() -> exam.findViewById(R.id.tv_evaluation_footer_score).getVisibility() == View.VISIBLE, 10000);
        assertEquals("得分：2", EvalTests.text(exam, R.id.tv_evaluation_3_title_1_score));
        assertEquals("I will go with my parents.", EvalTests.text(exam, R.id.tv_evaluation_3_title_2_content));
        assertEquals("得分：1.7", EvalTests.text(exam, R.id.tv_evaluation_3_title_2_score));
        // The footer total is 2 + 1.7 = 3.7.
        assertEquals("本题得分：3.7", EvalTests.text(exam, R.id.tv_evaluation_footer_score));
    }
}
