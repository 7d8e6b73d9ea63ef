// Stand-in for QMUI's QMUITabSegment (com.qmuiteam.qmui; Maven's 2.x moved it to widget.tab): a scrolling row of
// text tabs with a line under the selected one; a click selects a tab and turns the ViewPager set up with it,
// and a page turn selects its tab.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends HorizontalScrollView {
    public static class Tab {
        private CharSequence text;

        public Tab(CharSequence text) { this.text = text; }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        /**
         * This stub never calls onDoubleTap because it only handles single clicks, while QMUI
         * calls it on a double tap.
         */
        void onDoubleTap(int index);
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint();
    private final LinearLayout strip;
    private ViewPager pager;
    private boolean hasIndicator;
    private int selected = -1, space, normalColor = 0xff666666, selectedColor = 0xff3385ff;

    public QMUITabSegment(Context context) { this(context, null); }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context) {
            @Override protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (!hasIndicator || selected < 0 || selected >= getChildCount()) return;
                View tab = getChildAt(selected);
                paint.setColor(selectedColor);
                canvas.drawRect(tab.getLeft(), getHeight() - 2 * getResources().getDisplayMetrics().density, tab.getRight(), getHeight(), paint);
            }
        };
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
        notifyDataChanged();
    }

    public void reset() {
        tabs.clear();
        notifyDataChanged();
    }

    /** Rebuilds the tab views from the tabs. */
    public void notifyDataChanged() {
        strip.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView view = new TextView(getContext());
            view.setText(tabs.get(i).text);
            view.setGravity(Gravity.CENTER);
            view.setPadding(space / 2, 0, space / 2, 0);
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) { select(index); }
            });
            strip.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        paintTabs();
    }

    private void paintTabs() {
        for (int i = 0; i < strip.getChildCount(); i++)
            ((TextView) strip.getChildAt(i)).setTextColor(i == selected ? selectedColor : normalColor);
        strip.invalidate();
    }

    private void select(int index) {
        if (index == selected) {
            for (OnTabSelectedListener listener : listeners) listener.onTabReselected(index);
        } else {
            int old = selected;
            selected = index;
            paintTabs();
            for (OnTabSelectedListener listener : listeners) {
                if (old >= 0) listener.onTabUnselected(old);
                listener.onTabSelected(index);
            }
        }
        if (pager != null && pager.getCurrentItem() != index) pager.setCurrentItem(index);
    }

    /** useAdapterTitle false keeps the tabs added by hand (the only way the app calls it). */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        // useAdapterTitle is ignored, so titles never come from the pager's adapter here, whereas
        // QMUI fills the tabs from the adapter's page titles when it is true.
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                if (position != selected) select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) { listeners.add(listener); }

    public void updateTabText(int index, String text) {
        tabs.get(index).text = text;
        ((TextView) strip.getChildAt(index)).setText(text);
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        strip.invalidate();
    }

    /** Only the scrolling mode (0) is used. */
    public void setMode(int mode) { }

    /** The line is always under the tab (false) and as wide as the tab (false). */
    public void setIndicatorPosition(boolean top) { }

    /**
     * This stub ignores the argument, unlike QMUI, where true narrows the line to the width of the
     * tab's text.
     */
    public void setIndicatorWidthAdjustContent(boolean adjustContent) { }

    public void setItemSpaceInScrollMode(int space) {
        this.space = space;
        notifyDataChanged();
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        paintTabs();
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        paintTabs();
    }
}
