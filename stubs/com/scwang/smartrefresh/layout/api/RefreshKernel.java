// Stand-in for SmartRefreshLayout 1.1.x's RefreshKernel (com.scwang.smartrefresh, not served by any registry); the stand-in layout hands none out.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
