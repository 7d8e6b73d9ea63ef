/*
 * Live-playback player skin built on BaseLetvLiveUICon. initViews inflates the skin layout into
 * this view and looks up the large and small controllers and the title bar from it. Taps show or
 * hide the skin, and drag-seek updates are mirrored onto the large controller's seek bar and the
 * seek tip. setProgress2 pushes one progress value to both controllers.
 */
package com.lecloud.skin.ui.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lecloud.skin.SkinResources;
import com.lecloud.skin.ui.base.SkinSeekBar;
import com.lecloud.skin.ui.view.V4LargeLiveMediaControllerNew;
import com.lecloud.skin.ui.view.V4SmallLiveMediaControllerNew;
import com.lecloud.skin.ui.view.V4TopTitleView;

public class LetvLiveUICon extends BaseLetvLiveUICon {

    public LetvLiveUICon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LetvLiveUICon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetvLiveUICon(Context context) {
        super(context);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflated with no parent and then added with MATCH_PARENT params, so the skin fills this
        // view; the findViewById lookups below find their views only after this addView.
        skinLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                SkinResources.LayoutRes.letv_skin_v4_skin_live, null);
        addView(skinLayout, mLayoutParams);
        largeController = (V4LargeLiveMediaControllerNew) findViewById(SkinResources.IdRes.v4_large_media_controller);
        topTitleView = (V4TopTitleView) findViewById(SkinResources.IdRes.v4_letv_skin_v4_top_layout);
        smallController = (V4SmallLiveMediaControllerNew) findViewById(SkinResources.IdRes.v4_small_media_controller);
    }

    @Override
    public void setTitle(String title) {
        // Null or empty titles are ignored, which leaves the current title shown.
        if (!TextUtils.isEmpty(title)) {
            topTitleView.setTitle(title);
        }
    }

    // Toggles the skin controls when the skin layout exists.
    @Override
    public boolean performClick() {
        if (skinLayout != null) {
            if (skinLayout.getVisibility() == View.VISIBLE) {
                hideControls();
            } else {
                showControls();
            }
            // After toggling, it returns false without calling super, so superclass click handling
            // runs only when there is no skin layout.
            return false;
        } else {
            return super.performClick();
        }
    }

    @Override
    protected void onSeek(int curSeekTime) {
        // Requires initViews to have set largeController to a V4LargeLiveMediaControllerNew.
        SkinSeekBar mSeekBar = ((V4LargeLiveMediaControllerNew) largeController).getSeekbar();
        if (mSeekBar != null) {
            // Opens a seek that onSeekEnd closes with finishSeek. The tip text is read only after
            // updateSeekProgress, so the tip follows this call's curSeekTime.
            mSeekBar.startSeek();
            Log.i("LiveSkin","--------seekGap:"+curSeekTime);
            mSeekBar.setProgressGap(curSeekTime);
            mSeekBar.updateSeekProgress(curSeekTime, true);
            if (gestureHelper.seekTipView != null) {
                gestureHelper.seekTipView.showSeekTime((CharSequence) mSeekBar.getSeekToTime());
            }
        }
        super.onSeek(curSeekTime);
    }

    @Override
    protected void onSeekEnd() {
        SkinSeekBar mSeekBar = ((V4LargeLiveMediaControllerNew) largeController).getSeekbar();
        if (mSeekBar != null) {
            mSeekBar.finishSeek();
        }
        super.onSeekEnd();
    }

    @Override
    public void setProgress2(int progress) {
        // Each controller is checked on its own, so one can be absent while the other still
        // receives the progress.
        if (largeController != null) {
            ((V4LargeLiveMediaControllerNew) largeController).getSeekbar().setProgress(progress);
        }
        if (smallController != null) {
            ((V4SmallLiveMediaControllerNew) smallController).getSeekbar().setProgress(progress);
        }
    }
}
