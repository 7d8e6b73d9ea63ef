// Stand-in for the Lecloud skin's V4LargeLiveMediaControllerNew (not served by any registry): the full-screen live controls, a seek bar.
package com.lecloud.skin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lecloud.skin.ui.base.SkinSeekBar;

public class V4LargeLiveMediaControllerNew extends FrameLayout {
    private final SkinSeekBar seekbar;

    public V4LargeLiveMediaControllerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekbar = new SkinSeekBar(context);
        addView(seekbar);
    }

    public SkinSeekBar getSeekbar() {
        return seekbar;
    }
}
