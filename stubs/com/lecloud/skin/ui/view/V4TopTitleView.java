// Stand-in for the Lecloud skin's V4TopTitleView (not served by any registry): the title bar over the video.
package com.lecloud.skin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class V4TopTitleView extends TextView {
    public V4TopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
