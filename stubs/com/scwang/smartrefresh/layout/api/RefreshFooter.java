// Stand-in for SmartRefreshLayout 1.1.x's RefreshFooter (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    boolean setNoMoreData(boolean noMoreData);
}
