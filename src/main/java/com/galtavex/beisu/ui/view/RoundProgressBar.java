/*
 * Draws a dark disc, a red arc growing clockwise from the top, and a white label, all scaled to
 * the view's size. startCountdown posts tick on the view's queue every STEP milliseconds. Each
 * tick adds STEP to elapsed and redraws, and when elapsed reaches DURATION the listener is told
 * once. stopCountdown and detaching cancel any pending tick.
 */
package com.galtavex.beisu.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The splash screen's round "skip" button: a ring that fills over a countdown, then reports completion. */
public class RoundProgressBar extends View {
    /**
     * 3000 ms in 100 ms steps gives 30 ticks, and the arc grows by 360 × 100 / 3000 = 12 degrees
     * per tick.
     */
    private static final long DURATION = 3000, STEP = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private long elapsed;
    private boolean showTime;
    private OnProgressCompleteListener listener;

    public interface OnProgressCompleteListener {
        void onComplete();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed += STEP;
            invalidate();
            // Reposting itself keeps a single chain going. At 3000 the chain ends and the listener
            // runs, or nothing happens if none is set.
            if (elapsed < DURATION) postDelayed(this, STEP);
            else if (listener != null) listener.onComplete();
        }
    };

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setshowTime(boolean showTime) {
        this.showTime = showTime;
        invalidate();
    }

    public void setOnProgressComplete(OnProgressCompleteListener listener) {
        this.listener = listener;
    }

    public void startCountdown() {
        // Removing first keeps a restart from running two chains at once, which would fill the
        // ring twice as fast.
        removeCallbacks(tick);
        elapsed = 0;
        postDelayed(tick, STEP);
    }

    public void stopCountdown() {
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a sixteenth of the width, and the disc leaves one stroke of margin. For a
        // 160 px square the stroke is 10 and the disc radius is 80 − 10 = 70.
        float stroke = getWidth() / 16f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        canvas.drawCircle(cx, cy, Math.min(cx, cy) - stroke, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.RED);
        // Insetting the ring by half a stroke keeps the whole stroke inside the view's bounds.
        ring.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        canvas.drawArc(ring, -90, 360f * elapsed / DURATION, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 4f);
        // Adding 999 rounds the remaining milliseconds up to whole seconds. Elapsed 0 gives
        // 3999/1000 = 3, elapsed 2100 gives 1899/1000 = 1, and elapsed 3000 gives 0.
        String text = showTime ? "跳过 " + (DURATION - elapsed + 999) / 1000 : "跳过";
        // Drawing the baseline a third of the text size below the centre places the glyphs near
        // the vertical middle.
        canvas.drawText(text, cx, cy + paint.getTextSize() / 3, paint);
    }
}
