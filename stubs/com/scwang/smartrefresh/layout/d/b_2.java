// Stand-in for SmartRefreshLayout 1.1.x's obfuscated OnLoadMoreListener (com.scwang.smartrefresh, not served by any registry): its onLoadMore is
// a(RefreshLayout), which some callers override as a(j); the layout calls a(RefreshLayout).
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface b_2 {
    default void a(RefreshLayout refreshLayout) { a((j) refreshLayout); }

    default void a(j refreshLayout) { }
}
