/*
 * Opens the tips screen from the line-choosing screen of the poem with id "101" and checks that
 * the tips text shown is the one for that poem, using the test server that is started once and
 * reset before each test.
 */
package com.galtavex.beisu.speech;

import android.app.Activity;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReciteSkillActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
    }

    @Test
    public void tipsOfTheChosenTextAreShown() {
        ReciteSelectContentActivity lines = ReciteContentActivityTest.chooseLines();
        // The tips are opened from the chosen text's screen, so they belong to the same text id.
        lines.findViewById(R.id.guan_li).performClick();
        Activity skill = Screens.followStarted(lines);
        Screens.settle(500);
        assertEquals("先想画面：月光照在床前，像地上的霜；抬头看月，低头想家。按这个顺序背，一句连一句。",
                ((TextView) skill.findViewById(R.id.skill_content)).getText().toString());
    }
}
