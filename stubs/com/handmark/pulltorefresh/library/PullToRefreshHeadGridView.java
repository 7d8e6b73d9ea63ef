// Stand-in for the PullToRefresh fork's PullToRefreshHeadGridView (com.handmark.pulltorefresh; not in the served
// apklib): pull to refresh around a HeaderGridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshHeadGridView extends PullToRefreshBase<HeaderGridView> {
    public PullToRefreshHeadGridView(Context context) { this(context, null); }

    public PullToRefreshHeadGridView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) { return new HeaderGridView(context, attrs); }
}
