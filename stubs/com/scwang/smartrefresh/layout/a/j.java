// Stand-in for SmartRefreshLayout 1.1.x's obfuscated RefreshLayout (com.scwang.smartrefresh, not served by any registry): a(g)=setRefreshHeader,
// a(f_2)=setRefreshFooter, a(d_2)=setOnRefreshListener.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.d.d_2;

public interface j extends RefreshLayout {
    void a(g header);

    void a(f_2 footer);

    void a(d_2 listener);
}
