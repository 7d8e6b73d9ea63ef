/*
 * Sizes a ViewPager to one selected page rather than to its tallest page or to its parent.
 * onMeasure measures every child with no height limit and stores each height under its child
 * index. It then measures the pager at exactly the height of the child at currentPage. setCurrent
 * changes that index and, once heights have been recorded, writes the stored height into the
 * pager's layout params so the new height takes effect.
 */
package com.galtavex.beisu.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ChildViewPager extends ViewPager {

    private int currentPage;

    /**
     * Maps child index to its last measured height; it is refilled on every onMeasure pass, so it
     * is empty until the first measure.
     */
    private HashMap<Integer, Integer> pageHeights = new LinkedHashMap<>();

    public int getCurrent() {
        return currentPage;
    }

    /**
     * Selects the page whose measured height the pager takes.
     */
    public void setCurrent(int currentPage) {
        this.currentPage = currentPage;
        // Before any measure the map is empty and only the index is stored. Example: heights
        // {0=300, 1=450} and setCurrent(1) set the height to 450.
        if (pageHeights.size() > currentPage) {
            // The cast throws unless the current params are RelativeLayout params or null.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageHeights.get(currentPage));
            } else {
                params.height = pageHeights.get(currentPage);
            }
            this.setLayoutParams(params);
        }
    }

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Measure every page without a height limit and remember its height
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();;
            pageHeights.put(i, h);
        }

        if (currentPage >= 0 && currentPage < getChildCount()) {
            View child = getChildAt(currentPage);
            height = child.getMeasuredHeight();
        }

        // EXACTLY forces the pager to the selected page's height. With no child at the selected
        // index that height is 0.
        int heightMeasureSpec1 = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec1);
    }

}
