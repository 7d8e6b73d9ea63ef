// Stand-in for SmartRefreshLayout 1.1.x's RefreshLayout (com.scwang.smartrefresh, not served by any registry). autoLoadMore starts a load as a pull up does;
// the obfuscated i, h, g, p, f, c(boolean), a(int), a(float), b(float) and e(float) tune dragging and animation, which the stand-in layout does not have.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void setRefreshHeader(RefreshHeader header);

    void setRefreshFooter(RefreshFooter footer);

    RefreshState getState();

    void finishRefresh();

    void finishLoadMore();

    boolean autoLoadMore();

    void i(boolean enabled);

    void h(boolean enabled);

    void g(boolean enabled);

    void p(boolean enabled);

    void f(boolean enabled);

    void c(boolean enabled);

    void a(int duration);

    void a(float value);

    void b(float value);

    void e(float rate);
}
