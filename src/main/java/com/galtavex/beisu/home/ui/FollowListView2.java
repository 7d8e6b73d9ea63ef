/*
 * Same full-height GridView as FollowListView, with all three standard constructors so it can also
 * be built in code or with a style.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FollowListView2 extends GridView {
    public FollowListView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FollowListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowListView2(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int
            heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911; under AT_MOST the grid sums its row heights up to
        // that bound.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
