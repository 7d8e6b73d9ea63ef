// Stand-in for SmartRefreshLayout 1.1.x's RefreshState (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, ReleaseToRefresh, ReleaseToLoad, Refreshing, Loading, LoadReleased
}
