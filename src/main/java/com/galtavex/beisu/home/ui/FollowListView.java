/*
 * GridView that measures tall enough to show every row instead of scrolling within a bounded
 * height.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FollowListView extends GridView {
    public FollowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by two keeps the size within the 30 bits a MeasureSpec holds.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
