/*
 * ListView that paints an extra header view over its top rows, with an adapter implementing
 * PinnedHeaderAdapter choosing its state. The header is never added as a child: onMeasure sizes
 * it, onLayout pins it at the top and calls configureHeaderView for the first visible position,
 * and dispatchDraw paints it after the rows. The state hides it, shows it, or lets the first row
 * push it up.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
    private PinnedHeaderAdapter adapter;
    private View pinnedHeader;
    /**
     * Set by configureHeaderView; false keeps dispatchDraw from painting the header.
     */
    private boolean headerVisible = true;
    private int headerWidth;
    private int headerHeight;

    public interface PinnedHeaderAdapter {
        public static final int STATE_GONE = 0;
        public static final int STATE_VISIBLE = 1;
        public static final int STATE_PUSHED_UP = 2;

        int getHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeader(View view) {
        pinnedHeader = view;
        // Triggers measure and layout so the new header gets a size and position.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The same object serves as list adapter and header adapter; one lacking the interface
        // throws ClassCastException here.
        this.adapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeader.getMeasuredWidth();
            headerHeight = pinnedHeader.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (pinnedHeader != null) {
            pinnedHeader.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader != null && headerVisible) {
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }

    public void configureHeaderView(int position) {
        if (pinnedHeader == null) {
            return;
        }

        int state = adapter.getHeaderState(position);
        switch (state) {
            case PinnedHeaderAdapter.STATE_GONE: {
                headerVisible = false;
                break;
            }
            case PinnedHeaderAdapter.STATE_VISIBLE: {
                adapter.configurePinnedHeader(pinnedHeader, position, 0);
                headerVisible = true;
                pinnedHeader.layout(0, 0, headerWidth, headerHeight);
                break;
            }
            case PinnedHeaderAdapter.STATE_PUSHED_UP: {
                adapter.configurePinnedHeader(pinnedHeader, position, 0);
                headerVisible = true;
                View firstView = getChildAt(0);       //取到第一个可见的view，主要是有个底边的值。 Rect(left, top, right, bottom)
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    // This local reads the header's laid-out height and hides the field of the
                    // same name, which sets the bottom edge below.
                    int headerHeight = pinnedHeader.getHeight();
                    int y;     //top
                    // Example: a first-row bottom of 30 and header height of 50 give y = -20, so
                    // the header spans -20 to 30 and its bottom follows the first row up; at a
                    // bottom of 50 or more it stays at 0.
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                    } else {
                        y = 0;
                    }
                    // Relayout only when the top changes, avoiding a layout on every call.
                    if (pinnedHeader.getTop() != y) {
                        pinnedHeader.layout(0, y, headerWidth, this.headerHeight + y);
                    }
                }
                break;
        }
        }
    }
}
