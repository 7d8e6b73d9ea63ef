package com.galtavex.beisu.iflytek;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.ui.QuestionTypeActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.TestServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import standin.Microphone;

import static org.robolectric.Shadows.shadowOf;

/** What the evaluation tests share: the other hosts pointed at the stand-in server, sounds that play, a paced microphone, exam steps. */
public final class EvalTests {
    private EvalTests() {
    }

    public static void startServer() {
        TestServer.start();
    }

    /** Every sound the player is given lasts the given time. */
    public static void sounds(int millis) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** Recording and scoring allowed; the recorder's microphone gives silence at its real pace (16 kHz, 16 bit). */
    public static void microphone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                SystemClock.sleep(size / 32);
                return size;
            }
        });
    }

    /** Lets the screen run (its timers tick in real time) until the condition holds; fails after maxMillis. */
    public static void until(BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Screens.settle(100);
        }
    }

    /** The exam of one question type, opened from the type list of unit u1 (row = type - 1). */
    public static Activity exam(int row) {
        return exam(row, false);
    }

    /** The same; with questionsFail the server goes down once the type list has loaded, so the exam gets no questions. */
    public static Activity exam(int row, boolean questionsFail) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionTypeActivity.class).putExtra("name", "七年级上册")
                .putExtra("grade", "7").putExtra("edition", "1").putExtra("ceci", "1").putExtra("unit", "u1").putExtra("unitname", "Unit 1 My school");
        Activity types = Screens.start(QuestionTypeActivity.class, intent);
        Screens.settle(500);
        if (questionsFail) {
            TestServer.down(true);
        }
        tapRow(types, row);
        return Screens.followStarted(types);
    }

    /** Taps row n of the screen's list (R.id.list). */
    public static void tapRow(Activity screen, int n) {
        RecyclerView list = screen.findViewById(R.id.list);
        list.scrollToPosition(n);
        Screens.settle(0);
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
    }

    /** While the exam records ("录音中"), the user says the words and ends the answer with the status button. */
    public static void answer(Activity exam, String words) {
        until(() -> text(exam, R.id.tv_evaluation_bottom_title).startsWith("录音中"), 20000);
        Microphone.say(words);
        exam.findViewById(R.id.iv_evaluation_status_4).performClick();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The drawable resource an ImageView shows, 0 for none. */
    public static int image(Activity screen, int id) {
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) screen.findViewById(id)).getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /** Taps the list row that shows this text. */
    public static void tapRow(Activity screen, String text) {
        View row = Screens.withText(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }
}
