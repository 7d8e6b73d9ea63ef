// Stand-in for LRecyclerView's obfuscated LRecyclerViewAdapter (com.github.jdsjlzx, not served by any registry).
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;

public class c_2 extends LRecyclerViewAdapter {
    public c_2(RecyclerView.Adapter adapter) { super(adapter); }
}
