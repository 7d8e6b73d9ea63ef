// Stand-in for the Lecloud skin's V4SmallLiveMediaControllerNew (not served by any registry): the small-window live controls, a seek bar.
package com.lecloud.skin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lecloud.skin.ui.base.SkinSeekBar;

public class V4SmallLiveMediaControllerNew extends FrameLayout {
    private final SkinSeekBar seekbar;

    public V4SmallLiveMediaControllerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekbar = new SkinSeekBar(context);
        addView(seekbar);
    }

    public SkinSeekBar getSeekbar() {
        return seekbar;
    }
}
