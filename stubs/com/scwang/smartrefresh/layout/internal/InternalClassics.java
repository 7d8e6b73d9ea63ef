// Stand-in for SmartRefreshLayout 1.1.x's classic header/footer base (com.scwang.smartrefresh, not served by any registry): a spinner and a label
// that tells the state.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public abstract class InternalClassics extends LinearLayout implements RefreshInternal {
    private final TextView title;
    private final ImageView spinner;
    private final ProgressDrawable progress = new ProgressDrawable();

    protected InternalClassics(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMinimumHeight(size * 3);
        spinner = new ImageView(context);
        spinner.setImageDrawable(progress);
        spinner.setVisibility(GONE);
        addView(spinner, size, size);
        title = new TextView(context);
        title.setPadding(size / 2, 0, 0, 0);
        addView(title);
    }

    /** The label for a state, or null to keep the current one. */
    protected abstract String label(RefreshState state);

    @Override public View getView() { return this; }

    @Override public SpinnerStyle getSpinnerStyle() { return SpinnerStyle.Translate; }

    /**
     * This stub ignores the colors, while the library's classic parts use them for the background
     * and the text.
     */
    @Override public void setPrimaryColors(int... colors) { }

    @Override public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) { }

    @Override public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) { }

    @Override public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) { }

    @Override public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        spinner.setVisibility(VISIBLE);
        progress.start();
    }

    @Override public int onFinish(RefreshLayout refreshLayout, boolean success) {
        progress.stop();
        spinner.setVisibility(GONE);
        // This stub returns no finish delay, while the library's classic parts return a finish
        // duration that keeps the result label on screen.
        return 0;
    }

    @Override public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) { }

    @Override public boolean isSupportHorizontalDrag() { return false; }

    @Override public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        String text = label(newState);
        if (text != null) title.setText(text);
    }
}
