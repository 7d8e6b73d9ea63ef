// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview, not served by any registry): the app uses it as a
// plain RecyclerView (setLayoutManager, setAdapter, setOnScrollListener, scrollToPosition).
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class EasyRecyclerView extends RecyclerView {
    public EasyRecyclerView(Context context) { super(context); }

    public EasyRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }
}
