/*
 * Checks that the spoken-test screen loads its list from the test server and that each row starts
 * the screen its entry names. 听说模拟考试 opens the normal list with type "1", and 口语专项练习 opens the
 * evaluation list carrying its own title.
 */
package com.galtavex.beisu.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.ui.EvaluationExpandActivity;
import com.galtavex.beisu.iflytek.ui.NormalExpandActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KouyuPingceActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    @Test
    public void listsTheTestsAndEachOpensItsEvaluationList() {
        Activity tests = Screens.start(KouyuPingceActivity.class, null);
        View list = tests.findViewById(R.id.list);
        // 口语专项练习 appearing marks the list as loaded.
        Screens.settleUntil(() -> Screens.withText(list, "口语专项练习") != null);
        Intent normal = open(list, "听说模拟考试");
        assertEquals(NormalExpandActivity.class.getName(), normal.getComponent().getClassName());
        assertEquals("1", normal.getStringExtra("type"));
        Intent evaluation = open(list, "口语专项练习");
        assertEquals(EvaluationExpandActivity.class.getName(), evaluation.getComponent().getClassName());
        assertEquals("口语专项练习", evaluation.getStringExtra("title"));
    }

    /**
     * Climbs from the title's text view to the list's direct child, the row that takes the click,
     * then pops the next activity start Robolectric recorded. Each call consumes one recorded
     * start, so a click that starts nothing gives null.
     */
    private static Intent open(View list, String title) {
        View row = Screens.withText(list, title);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
