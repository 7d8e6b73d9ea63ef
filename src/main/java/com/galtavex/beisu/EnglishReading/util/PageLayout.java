/*
 * The image is always child 0, added in the constructor, and it keeps its aspect ratio at full
 * width. Every later child is a frame whose position and size are fractions of the image's
 * measured size. boxes holds one entry per frame, in the same order as the children after the
 * image, and onMeasure and onLayout look up box i-1 for child i. So frames should only be added
 * through addFrame and removed through clearFrames, which keep the two in step.
 */
package com.galtavex.beisu.EnglishReading.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** A textbook page as a list item: the page image, then frames placed in percent of the image. */
public class PageLayout extends FrameLayout {
    private final List<float[]> boxes = new ArrayList<>();
    private final ImageView image;

    public PageLayout(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImage() {
        return image;
    }

    /**
     * Removes every child after the image together with its box. With no frames the count is zero
     * and nothing is removed.
     */
    public void clearFrames() {
        removeViews(1, getChildCount() - 1);
        boxes.clear();
    }

    /**
     * Each value is a percent string, e.g. "25" becomes 0.25. A non-numeric string throws
     * NumberFormatException from Float.parseFloat before the frame is added, so boxes and children
     * stay in step.
     */
    public void addFrame(View frame, String left, String top, String width, String height) {
        boxes.add(new float[]{percent(left), percent(top), percent(width), percent(height)});
        addView(frame);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The base measure runs first so the image's measured size is known; each frame is then
        // measured to an exact size, e.g. an 800 px wide image with width "25" gives a 200 px
        // frame.
        super.onMeasure(widthSpec, heightSpec);
        for (int i = 1; i < getChildCount(); i++) {
            float[] box = boxes.get(i - 1);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec((int) (image.getMeasuredWidth() * box[2]), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (image.getMeasuredHeight() * box[3]), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The image sits at the top-left and frames are offset from it, e.g. left "10" on an 800
        // px image puts the frame at x = 80.
        image.layout(0, 0, image.getMeasuredWidth(), image.getMeasuredHeight());
        for (int i = 1; i < getChildCount(); i++) {
            float[] box = boxes.get(i - 1);
            View frame = getChildAt(i);
            int x = (int) (image.getMeasuredWidth() * box[0]), y = (int) (image.getMeasuredHeight() * box[1]);
            frame.layout(x, y, x + frame.getMeasuredWidth(), y + frame.getMeasuredHeight());
        }
    }

    /**
     * Divides by 100, so "50" yields 0.5; there is no range check, so values over 100 reach past
     * the image.
     */
    private static float percent(String value) {
        return Float.parseFloat(value) / 100;
    }
}
