/*
 * Checks the topic-summary exam opened by EvalTests.exam(6). One spoken summary is scored against
 * its closest reference and spends one use.
 */
package com.galtavex.beisu.iflytek.ui;

import android.app.Activity;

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
public class Evaluation_6_ActivityTest {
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
    public void topicSummaryIsScoredAgainstItsClosestReference() {
        Activity exam = EvalTests.exam(6);
        EvalTests.answer(exam, "I like swimming.");
        EvalTests.until(() -> EvalTests.text(exam, R.id.tv_evaluation_4_content_result_score).startsWith("本题得分"), 10000);
        assertEquals("本题得分: 3.8", EvalTests.text(exam, R.id.tv_evaluation_4_content_result_score));
        // One spoken answer spends one use: 5 − 1 = 4.
        assertEquals("4", TestServer.state().getAsJsonArray("ceping_accounts").get(0).getAsJsonObject().get("cur_count").getAsString());
    }
}
