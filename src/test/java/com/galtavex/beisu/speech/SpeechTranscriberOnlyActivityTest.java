package com.galtavex.beisu.speech;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Microphone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SpeechTranscriberOnlyActivityTest {
    /** Presses stop, then start, says the words and returns the screen once they are transcribed. */
    private static Activity transcribe(Class<? extends Activity> type, String title, String said) {
        // A null title starts the screen without a "title" extra, leaving it to show its own text.
        Activity screen = Screens.start(type, title == null ? new Intent() : new Intent().putExtra("title", title));
        screen.findViewById(R.id.button2).performClick();
        screen.findViewById(R.id.button).performClick();
        Microphone.say(said);
        Screens.settle(4000);
        // The transcript box holds the words without commas or full stops of either width, so the
        // said text is stripped the same way before comparing.
        assertEquals(said.replaceAll("[，。.]", ""), ((TextView) screen.findViewById(R.id.editText)).getText().toString().trim());
        return screen;
    }

    private static void assertGreen(Activity screen, int start, int end) {
        Spanned text = (Spanned) ((TextView) screen.findViewById(R.id.textView3)).getText();
        ForegroundColorSpan span = text.getSpans(start, end, ForegroundColorSpan.class)[0];
        assertEquals(Color.parseColor("#a1e85a"), span.getForegroundColor());
        // The span must also end exactly at end, so green covers up to the last heard character
        // and no further.
        assertEquals(end, text.getSpanEnd(span));
    }

    @Test
    public void chineseScreenRevealsWhatIsHeard() {
        Activity screen = transcribe(SpeechTranscriberOnlyActivity.class, "床前明月光，疑是地上霜。", "床前明月光");
        // Only the heard first line is revealed; the unheard line stays as blanks with its
        // punctuation.
        assertEquals("床前明月光，＿＿＿＿＿。", ((TextView) screen.findViewById(R.id.textView3)).getText().toString());
        assertGreen(screen, 4, 5);
    }

    @Test
    public void chineseScreenFollowsASecondRecitationAfterStop() {
        // Stopping and saying the first line again gives the same reveal and colour as the first
        // run.
        Activity screen = transcribe(SpeechTranscriberOnlyActivity.class, "床前明月光，疑是地上霜。", "床前明月光");
        screen.findViewById(R.id.button2).performClick();
        screen.findViewById(R.id.button).performClick();
        Microphone.say("床前明月光");
        Screens.settle(4000);
        assertEquals("床前明月光，＿＿＿＿＿。", ((TextView) screen.findViewById(R.id.textView3)).getText().toString());
        assertGreen(screen, 4, 5);
    }

    @Test
    public void wordsScreenColoursWhatIsHeard() {
        // The words screen's own text starts with the six characters said plus a comma.
        Activity screen = transcribe(SpeechTranscriberOnlywordsActivity.class, null, "每当太阳升起");
        assertEquals("每当太阳升起，", ((TextView) screen.findViewById(R.id.textView3)).getText().toString().substring(0, 7));
        assertGreen(screen, 5, 6);
    }

    @Test
    public void wordsScreenColoursARepeatedWordWhereItIsHeardAgain() {
        Activity screen = Screens.start(SpeechTranscriberOnlywordsActivity.class, new Intent());
        screen.findViewById(R.id.button).performClick();
        Microphone.say("每当太阳升起有座山峰上的几块巨石就变成了一只金光闪闪的雄鸡");
        // Saying this long run of the text takes 11 seconds to settle here.
        Screens.settle(11000);
        assertEquals("就变成了一只金光闪闪的雄鸡", ((TextView) screen.findViewById(R.id.textView3)).getText().toString().substring(18, 31));
        assertGreen(screen, 27, 28);
        // The characters at 27 and 28 each have a green span ending right after them, so the
        // colour lies where the repeated word was heard again.
        assertGreen(screen, 28, 29);
    }

    @Test
    public void wordsScreenFollowsASecondRecitationAfterStop() {
        Activity screen = transcribe(SpeechTranscriberOnlywordsActivity.class, null, "每当太阳升起有座");
        screen.findViewById(R.id.button2).performClick();
        screen.findViewById(R.id.button).performClick();
        Microphone.say("每当太阳升起");
        Screens.settle(4000);
        // After stop, the second, shorter recitation starts over: only its six characters are
        // revealed and blanks follow the comma.
        assertEquals("每当太阳升起，__", ((TextView) screen.findViewById(R.id.textView3)).getText().toString().substring(0, 9));
        assertGreen(screen, 5, 6);
    }

    @Test
    public void englishScreenStopsOnAPassageWithABlank() {
        // A passage holding a blank character: only "the" before the blank (characters 5 to 8) is
        // green.
        Activity screen = transcribe(SpeechTranscriberOnlywordsActivity1.class, "Fill the ＿ in.Nothing else.", "Fill the");
        assertGreen(screen, 5, 8);
    }

    @Test
    public void englishScreenColoursTheWordsHeard() {
        // Characters 17 to 21 are "want", so green ends right before the full stop.
        Activity screen = transcribe(SpeechTranscriberOnlywordsActivity1.class, "What else do you want.Nothing else.", "What else do you want.");
        assertGreen(screen, 17, 21);
    }
}
