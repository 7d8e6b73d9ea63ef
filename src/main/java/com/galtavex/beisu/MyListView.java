package com.galtavex.beisu;

import android.content.Context;
import android.util.AttributeSet;

/** The home list's name for customview.MyListView. */
public class MyListView extends com.galtavex.beisu.customview.MyListView {
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
