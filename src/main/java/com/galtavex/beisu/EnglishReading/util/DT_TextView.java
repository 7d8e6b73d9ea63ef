/*
 * Paints the view's text with a two-colour linear gradient that slides across it, giving a moving
 * shimmer. The gradient is built once, when the view first gets a width. Each draw then shifts it
 * by step pixels and schedules the next draw 40 ms later, for as long as animating is true.
 */
package com.galtavex.beisu.EnglishReading.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.galtavex.beisu.R;

public class DT_TextView extends android.support.v7.widget.AppCompatTextView {

    private Paint paint;
    private int viewWidth = 0;
    /**
     * Current horizontal shift of the gradient in pixels; it wraps back to 0 once it passes the
     * text width.
     */
    private int offset = 0;
    private Matrix matrix;
    private LinearGradient shader;
    private boolean animating = true;
    private int step = 10;//每帧渐变移动的距离

    public DT_TextView(Context context) {
        this(context, null);
    }

    public DT_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first non-zero size builds the shader, so later text or size changes keep the
        // first band width.
        if (viewWidth == 0) {
            this.viewWidth = this.getMeasuredWidth();
            if (viewWidth > 0) {
                paint = this.getPaint();
                String str = this.getText().toString();
                int itemWidth = viewWidth;
                if (str.length() > 0) {
                    // Each band spans twice the view width divided by the character count. For
                    // example, a 300 px view with 6 characters gives 100 px bands; empty text
                    // falls back to the full width.
                    itemWidth = viewWidth * 2 / str.length();
                }
                //TileMode  CLAMP拉伸  REPEAT重复   MIRROR镜像
                shader = new LinearGradient(-itemWidth, 0, 0, 0, new int[]{getResources().getColor(R.color.main_cheng), Color.WHITE}, null, Shader.TileMode.MIRROR);
                paint.setShader(shader);
                matrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && matrix != null) {
            float textwidth = getPaint().measureText(getText().toString());
            offset += step;
            if (offset > textwidth + 1 || offset < 1) {
                offset = 0;
            }
            matrix.setTranslate(offset, 0);
            shader.setLocalMatrix(matrix);
            postInvalidateDelayed(40);
        }
    }
}
