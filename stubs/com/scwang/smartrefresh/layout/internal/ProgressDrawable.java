// Stand-in for SmartRefreshLayout 1.1.x's ProgressDrawable (com.scwang.smartrefresh, not served by any registry): a grey arc that turns while started.
package com.scwang.smartrefresh.layout.internal;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Draws one 270-degree grey arc that turns smoothly, where the library's ProgressDrawable draws a
 * ring of twelve spokes in fading shades that steps round.
 */
public class ProgressDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 360);

    public ProgressDrawable() {
        paint.setColor(0xff666666);
        paint.setStyle(Paint.Style.STROKE);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) { invalidateSelf(); }
        });
    }

    @Override public void draw(Canvas canvas) {
        RectF box = new RectF(getBounds());
        paint.setStrokeWidth(box.width() / 8);
        box.inset(box.width() / 8, box.height() / 8);
        canvas.drawArc(box, (Float) animator.getAnimatedValue(), 270, false, paint);
    }

    @Override public void start() { animator.start(); }

    @Override public void stop() { animator.cancel(); }

    @Override public boolean isRunning() { return animator.isRunning(); }

    @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }

    @Override public void setColorFilter(ColorFilter colorFilter) { paint.setColorFilter(colorFilter); }

    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
