// Stand-in for SmartRefreshLayout 1.1.x's ClassicsFooter (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics implements RefreshFooter {
    public ClassicsFooter(Context context) { this(context, null); }

    public ClassicsFooter(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * This stub ignores the flag and returns false, while ClassicsFooter switches to a
     * no-more-data label.
     */
    @Override public boolean setNoMoreData(boolean noMoreData) { return false; }

    @Override protected String label(RefreshState state) {
        switch (state) {
            case PullUpToLoad: return "上拉加载更多";
            case ReleaseToLoad: return "释放立即加载";
            case Loading: return "正在加载...";
            default: return null;
        }
    }
}
