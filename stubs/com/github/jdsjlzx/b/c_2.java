// Stand-in for LRecyclerView's obfuscated OnItemClickListener (com.github.jdsjlzx, not served by any registry).
package com.github.jdsjlzx.b;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

public interface c_2 extends OnItemClickListener {
}
