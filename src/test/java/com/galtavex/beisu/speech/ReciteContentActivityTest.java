package com.galtavex.beisu.speech;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReciteContentActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
    }

    /** The line-choosing screen of 静夜思, as a unit list's row opens it, with all lines chosen. */
    static ReciteSelectContentActivity chooseLines() {
        // Text id "101" with type "1"; the later asserts show this text is a two-line poem.
        return chooseLines(new Intent().putExtra("Shi_id", "101").putExtra("type", "1"));
    }

    private static ReciteSelectContentActivity chooseLines(Intent intent) {
        ReciteSelectContentActivity lines = Screens.start(ReciteSelectContentActivity.class, intent);
        // The lines must be loaded before the all-check box is tapped, or there would be nothing
        // to check.
        Screens.settle(500);
        lines.findViewById(R.id.all_check).performClick();
        return lines;
    }

    /** Taps start (the first time also the speech-speed notice) and follows to the recite screen, or null. */
    static Activity begin(ReciteSelectContentActivity lines) {
        lines.findViewById(R.id.btn_begin).performClick();
        // The speed notice is confirmed only while the "yusu" preference still holds its default
        // "0"; after that, tapping start goes straight on.
        if (lines.getSharedPreferences("tiyan", 0).getString("yusu", "0").equals("0")) {
            ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        }
        // Returns null when tapping start opened no new screen, which the login-limit test relies
        // on.
        return Screens.followStarted(lines);
    }

    private static int colour(TextView view, int index) {
        // Takes the first foreground-colour span touching the one character at the index, so the
        // character must carry a span or this throws.
        return ((Spanned) view.getText()).getSpans(index, index + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void recitingRevealsHeardWordsColoursSkippedOnesHintsAndCountsErrors() {
        Session.logIn();
        Activity recite = begin(chooseLines());
        TextView text = (TextView) recite.findViewById(R.id.textView3);
        // Before speaking, each character is shown as a full-width blank and the punctuation and
        // line breaks are kept.
        assertEquals("＿＿＿＿＿，＿＿＿＿＿。\n＿＿＿＿＿，＿＿＿＿＿。\n", text.getText().toString());
        recite.findViewById(R.id.button).performClick();
        Microphone.say("床前明月光，疑是地下霜。");
        Screens.settle(6000);
        // Index 8 is where the heard and expected characters first agree on this line (green);
        // index 9 is where the speech said a different character than the text, so the text's
        // character is revealed but coloured red.
        assertEquals("床前明月光，疑是地上霜。\n＿＿＿＿＿，＿＿＿＿＿。\n", text.getText().toString());
        assertEquals(Color.parseColor("#a1e85a"), colour(text, 8));
        assertEquals(Color.parseColor("#ff1800"), colour(text, 9));
        // One hint tap shows the first three characters of the next unrecited line and is counted
        // once on the results screen.
        recite.findViewById(R.id.tv_tishi).performClick();
        assertEquals("举头望", ((TextView) recite.findViewById(R.id.tv_tishi2)).getText().toString());
        recite.findViewById(R.id.button2).performClick();
        Screens.settle(500);
        Activity result = Screens.followStarted(recite);
        // Finishing with the second button opens the results screen, which reports this run's
        // error count and hint count.
        assertEquals("背错：2 处", ((TextView) result.findViewById(R.id.cuo)).getText().toString());
        assertEquals("提示：1 次", ((TextView) result.findViewById(R.id.tip)).getText().toString());
    }

    @Test
    public void aSpecialReadingHeardInItsPlaceCountsAsRight() {
        Session.logIn();
        // Text "103" with type "2"; its special character, heard in its ordinary reading, is still
        // scored as right.
        Activity recite = begin(chooseLines(new Intent().putExtra("Shi_id", "103").putExtra("type", "2")));
        recite.findViewById(R.id.button).performClick();
        Microphone.say("子曰：学而时习之，不亦悦乎？有朋自远方来，不亦乐乎？");
        Screens.settle(10000);
        Activity result = Screens.followStarted(recite);
        assertEquals("背错：0 处", ((TextView) result.findViewById(R.id.cuo)).getText().toString());
        // The special character is passed on to the results screen in a list under
        // "select_id_special_cn".
        assertEquals("说", result.getIntent().getStringArrayListExtra("select_id_special_cn").get(0));
    }

    @Test
    public void aLongPauseStopsTheRecordingWithANotice() {
        Session.logIn();
        Activity recite = begin(chooseLines());
        recite.findViewById(R.id.button).performClick();
        // Recording is started but nothing is said for 51 seconds; the screen then stops, shows
        // the interruption notice and enables the start button again.
        Screens.settle(51000);
        assertEquals("您当前背诵间隔时间过长，中断本次背诵，可重新开启",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure_aler_tv1)).getText().toString());
        assertTrue(recite.findViewById(R.id.button).isEnabled());
    }

    @Test
    public void withoutLoginTheFourthRecitationAsksForALogin() {
        // No login here: each begin starts a recite screen and taps its start button, and three
        // such runs are allowed.
        ReciteSelectContentActivity lines = chooseLines();
        for (int i = 0; i < 3; i++) {
            begin(lines).findViewById(R.id.button).performClick();
        }
        // The fourth begin opens no screen but a dialog; confirming it opens login with "isfinish"
        // set to "1".
        assertNull(begin(lines));
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        Intent login = shadowOf(lines).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("isfinish"));
    }

    @Test
    public void openedFromAWebPageTheTextKeepsItsType() {
        Session.logIn();
        // Opened with "from" naming the web page activity and no "type" extra; the recite screen
        // still receives type "1".
        Activity recite = begin(chooseLines(new Intent().putExtra("Shi_id", "101").putExtra("from", "Othersx5WebActivity")));
        assertEquals("1", recite.getIntent().getStringExtra("type"));
    }
}
