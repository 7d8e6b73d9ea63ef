// Stand-in for LRecyclerView's obfuscated OnRefreshListener (com.github.jdsjlzx, not served by any registry).
package com.github.jdsjlzx.b;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

public interface g extends OnRefreshListener {
}
