// Stand-in for LRecyclerView's obfuscated OnNetWorkErrorListener (com.github.jdsjlzx, not served by any registry).
package com.github.jdsjlzx.b;

import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;

public interface f_2 extends OnNetWorkErrorListener {
}
