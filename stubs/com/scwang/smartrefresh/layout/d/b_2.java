// Stand-in for SmartRefreshLayout 1.1.x's obfuscated OnLoadMoreListener (com.scwang.smartrefresh, not served by any registry): its onLoadMore is
// a(RefreshLayout).
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface b_2 {
    void a(RefreshLayout refreshLayout);
}
