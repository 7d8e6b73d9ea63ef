// Stand-in for LRecyclerView's obfuscated OnLoadMoreListener (com.github.jdsjlzx, not served by any registry).
package com.github.jdsjlzx.b;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public interface e_2 extends OnLoadMoreListener {
}
