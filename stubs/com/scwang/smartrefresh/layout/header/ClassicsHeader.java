// Stand-in for SmartRefreshLayout 1.1.x's ClassicsHeader (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsHeader extends InternalClassics implements RefreshHeader {
    public ClassicsHeader(Context context) { this(context, null); }

    public ClassicsHeader(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override protected String label(RefreshState state) {
        switch (state) {
            case PullDownToRefresh: return "下拉可以刷新";
            case ReleaseToRefresh: return "释放立即刷新";
            case Refreshing: return "正在刷新...";
            // Other states keep the old label, whereas ClassicsHeader also shows finish text and
            // an update time.
            default: return null;
        }
    }
}
