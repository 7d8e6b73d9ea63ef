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

import standin.Microphone;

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

    static void answer(Activity exam, String words) {
        EvalTests.until(() -> EvalTests.text(exam, R.id.tv_evaluation_bottom_title).startsWith("录音中"), 20000);
        Microphone.say(words);
        exam.findViewById(R.id.iv_evaluation_status_4).performClick();
    }

    @Test
    public void situationalAnswersAreScoredAgainstTheBestMatchingReference() {
        Activity exam = EvalTests.exam(4);
        answer(exam, "I am going to visit the museum.");
        answer(exam, "I will go with my mother.");
        EvalTests.until(() -> exam.findViewById(R.id.tv_evaluation_footer_score).getVisibility() == View.VISIBLE, 10000);
        assertEquals("得分：2", EvalTests.text(exam, R.id.tv_evaluation_3_title_1_score));
        assertEquals("I will go with my parents.", EvalTests.text(exam, R.id.tv_evaluation_3_title_2_content));
        assertEquals("得分：1.7", EvalTests.text(exam, R.id.tv_evaluation_3_title_2_score));
        assertEquals("本题得分：3.7", EvalTests.text(exam, R.id.tv_evaluation_footer_score));
    }
}
