// Stand-in for SmartRefreshLayout 1.1.x's obfuscated RefreshHeader (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface g extends RefreshHeader {
}
