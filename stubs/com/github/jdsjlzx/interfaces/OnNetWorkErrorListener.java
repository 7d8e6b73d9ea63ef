// Stand-in for LRecyclerView's OnNetWorkErrorListener (com.github.jdsjlzx, not served by any registry).
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
