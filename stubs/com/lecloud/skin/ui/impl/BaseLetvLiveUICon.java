// Stand-in for the Lecloud skin's BaseLetvLiveUICon (not served by any registry): the base of the live skin, a FrameLayout whose
// subclass puts in the skin layout, controllers and title; it holds the seek tip and shows or hides the controls.
package com.lecloud.skin.ui.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lecloud.skin.ui.view.V4TopTitleView;

public abstract class BaseLetvLiveUICon extends FrameLayout {
    protected View skinLayout;
    protected View largeController;
    protected View smallController;
    protected V4TopTitleView topTitleView;
    protected GestureHelper gestureHelper;

    public BaseLetvLiveUICon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public BaseLetvLiveUICon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BaseLetvLiveUICon(Context context) {
        super(context);
        initViews(context);
    }

    protected void initViews(Context context) {
        gestureHelper = new GestureHelper(context);
        addView(gestureHelper.seekTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public abstract void setTitle(String title);

    public abstract void setProgress2(int progress);

    public void hideControls() {
        if (skinLayout != null) skinLayout.setVisibility(View.GONE);
    }

    public void showControls() {
        if (skinLayout != null) skinLayout.setVisibility(View.VISIBLE);
    }

    protected void onSeek(int curSeekTime) {
        showControls();
    }

    protected void onSeekEnd() {
        gestureHelper.seekTipView.setVisibility(View.GONE);
    }

    public static class GestureHelper {
        public final SeekTipView seekTipView;

        GestureHelper(Context context) {
            seekTipView = new SeekTipView(context);
            seekTipView.setVisibility(View.GONE);
        }
    }

    public static class SeekTipView extends TextView {
        public SeekTipView(Context context) {
            super(context);
        }

        public void showSeekTime(CharSequence time) {
            setText(time);
            setVisibility(View.VISIBLE);
        }
    }
}
