// Stand-in for SmartRefreshLayout 1.1.x's obfuscated RefreshFooter (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public interface f_2 extends RefreshFooter {
}
