// Stand-in for Android-PullToRefresh's PullToRefreshListView (com.handmark.pulltorefresh; Maven serves only an
// apklib). Like the original, its ListView holds a (here empty, unclickable) header row, so item positions
// start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context) { this(context, null); }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().addHeaderView(new View(context), null, false);
    }

    @Override protected ListView createRefreshableView(Context context, AttributeSet attrs) { return new ListView(context, attrs); }
}
