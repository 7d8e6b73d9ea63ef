package info.emm.sdk;

import android.graphics.Canvas;
import android.graphics.Color;

/** Meeting-wide switches, and the renderer a VideoView draws with (black until video arrives). */
public class MeetingFlags {
    /** The meeting mixes its streams on the server (MCU). */
    public static boolean isMcu;

    public void draw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
    }
}
