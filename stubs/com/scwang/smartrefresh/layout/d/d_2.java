// Stand-in for SmartRefreshLayout 1.1.x's obfuscated OnRefreshListener (com.scwang.smartrefresh, not served by any registry): b(j)=onRefresh.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface d_2 extends OnRefreshListener {
    void b(j refreshLayout);

    @Override default void onRefresh(RefreshLayout refreshLayout) { b((j) refreshLayout); }
}
