/*
 * Draws a TextView's text itself and stretches every wrapped line except the last to the full view
 * width. onDraw takes the line breaks from the TextView's own Layout and moves the baseline down
 * by one line height per line. Lines that do not end in a newline go to drawJustifiedLine, which
 * draws them character by character with an even extra gap. Leading indents of two ASCII or two
 * ideographic spaces are drawn first at their natural width.
 */
package com.galtavex.beisu.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
    /**
     * 首行缩进用的两个空格
     */
    public static final String INDENT_SPACES = "  ";
    /**
     * Baseline y of the line being drawn; it is reset at the start of each onDraw and shared with
     * drawJustifiedLine.
     */
    private int lineY = 0;
    /**
     * The width that justified lines are stretched to, read from the measured width on each draw.
     */
    private int viewWidth;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so all of the text drawing comes from this method.
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();

        lineY = 0;
        // The first baseline sits one text size below the top, with padding ignored.
        lineY += getTextSize();

        Layout layout = getLayout();
        // 关键是如何知道哪里应该换行，
        if (null != layout) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // 行间距
            int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
            // Line height follows the view's line spacing settings: a 20 px font with multiplier
            // 1.5 and add 2 gives 32 px per line.
            textHeight =
                    (int) (textHeight * layout.getSpacingMultiplier()
                            + layout.getSpacingAdd());
            // Line boundaries come from the TextView's own wrapping, so this view changes only how
            // each line is placed, not where it breaks.
            for (int i = 0; i < layout.getLineCount(); i++) {
                // 每行字符串的开始位置
                int lineStart = layout.getLineStart(i);
                // 每行字符串的结束位置
                int lineEnd = layout.getLineEnd(i);
                // 每行字符串的宽度
                float width = StaticLayout.getDesiredWidth(text, lineStart,
                        lineEnd, getPaint());
                // 需要显示的字符串
                String line = text.substring(lineStart, lineEnd);
                // 最后一行不需要调整spacewidth了
                if (i < layout.getLineCount() - 1) {
                    // 两端对齐
                    if (needsJustify(line)) {
                        drawJustifiedLine(canvas, lineStart, line, width);
                    }
                    // 以换行结尾的行不做两端对齐，从最左边开始绘制
                    else {
                        canvas.drawText(line, 0, lineY, paint);
                    }
                }
                // 最后一行也没必要对齐了。
                else {
                    canvas.drawText(line, 0, lineY, paint);
                }
                // 移动y坐标，即换行
                lineY += textHeight;
            }
        }
    }

    /**
     * 文本两端对齐时，设置字符间空隙
     *
     * @param lineStart 行起始位置
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart,
                                  String line, float width) {
        float startX = 0;// 基点的x坐标
        // A two-space ASCII indent is drawn at its natural width and removed from the line, so the
        // gaps are spread over the rest.
        if (hasIndent(lineStart, line)) {
            canvas.drawText(INDENT_SPACES, 0, lineY, getPaint());
            float indentWidth = StaticLayout.getDesiredWidth(INDENT_SPACES, getPaint());
            startX += indentWidth;
            line = line.substring(INDENT_SPACES.length());
        }

        // Gaps sit between characters, so there is one gap fewer than there are characters.
        int len = line.length() - 1;
        // 判断是否有首行缩进
        int countIndex = 0;
        // Two leading ideographic full-width spaces are drawn as one block, and the character loop
        // starts after them.
        if (line.length() > 2 && line.charAt(0) == '　'
                && line.charAt(1) == '　') {
            String blankStr = line.substring(0, 2);
            float blankStrWidth =
                    StaticLayout.getDesiredWidth(blankStr, getPaint());
            canvas.drawText(blankStr, startX, lineY, getPaint());
            startX += blankStrWidth;
            countIndex = 2;
        }
        // Spare width is spread evenly: with viewWidth 300, a measured line of 280 and 11
        // characters, len is 10 and each gap is 2 px.
        float gapWidth = (viewWidth - width) / len;
        for (int i = countIndex; i < line.length(); ++i) {
            String c = String.valueOf(line.charAt(i));
            // Each character moves the pen by its own measured width plus the gap.
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, startX, lineY, getPaint());
            startX += cw + gapWidth;
        }
    }

    private boolean hasIndent(int lineStart, String line) {
        // Needs more than three characters, with the first two being ASCII spaces.
        if (line.length() > 3) {
            if (line.charAt(0) == ' ' && line.charAt(1) == ' ') {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断该行是否需要两端对齐（非空且不以换行结尾）
     */
    private boolean needsJustify(String line) {
        // Null or empty lines and lines ending in a newline are drawn without stretching, so the
        // last line of a paragraph keeps its natural spacing.
        if (null == line || 0 == line.length()
                || (line.charAt(line.length() - 1) == '\n')) {
            return false;
        } else
            return true;
    }
}
