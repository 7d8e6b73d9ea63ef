/*
 * A pull-to-refresh header for SmartRefreshLayout, built in code as a centered horizontal row: a
 * 20dp image showing a ProgressDrawable, a 20dp spacer and a status text, at least 60dp tall.
 * onStartAnimator starts the drawable, and onFinish stops it and shows a message only when the
 * refresh failed. Because the image is hidden at setup and in every handled state, the drawable
 * runs unseen and the text is the only visible feedback.
 */
package com.galtavex.beisu.utils;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.galtavex.beisu.utils.DensityUtil;

public class MyClassicsHeader extends LinearLayout implements RefreshHeader {

  private ImageView arrowImage;
  private TextView statusText;

  private ProgressDrawable progressDrawable;

  public MyClassicsHeader(Context context) {
    super(context);
    initView(context);
  }

  public MyClassicsHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public MyClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    setGravity(Gravity.CENTER);
    statusText = new TextView(context);
    progressDrawable = new ProgressDrawable();
    arrowImage = new ImageView(context);
    arrowImage.setImageDrawable(progressDrawable);
    // Both 20dp sizes are converted to pixels; the plain View between image and text only keeps a
    // gap.
    addView(arrowImage, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
    addView(new View(context), DensityUtil.dp2px(20), DensityUtil.dp2px(20));
    addView(statusText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    setMinimumHeight(DensityUtil.dp2px(60));
    arrowImage.setVisibility(GONE);
  }

  @Override
  public boolean isSupportHorizontalDrag() {
    return false;
  }

  @NonNull
  @Override
  public SpinnerStyle getSpinnerStyle() {
    // With Translate the header slides down with the content instead of staying behind it.
    return SpinnerStyle.Translate;
  }

  @Override
  public void setPrimaryColors(@ColorInt int ... colors) {

  }

  @NonNull
  @Override
  public View getView() {
    return this;
  }

  @Override
  public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

  }

  @Override
  public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

  }

  @Override
  public void onHorizontalDrag(float percent, int offset, int height) {

  }

  @Override
  public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
    progressDrawable.start();
  }

  @Override
  public int onFinish(@NonNull RefreshLayout layout, boolean success) {
    progressDrawable.stop();
    if (success) {
      statusText.setText("");
    } else {
      // The failure message stays until a later handled state clears it.
      statusText.setText("刷新失败");
    }

    // The layout waits this many milliseconds before closing the header.
    return 10;
  }

  @Override
  public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

  }

  @Override
  public void onStateChanged(@NonNull RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    // The pull, release and refreshing states all clear the text and hide the image; states not
    // listed, such as the finish state, leave them as they are.
    switch (newState) {
      case None:
      case PullDownToRefresh:
        statusText.setText("");
        arrowImage.setVisibility(GONE);
        break;
      case ReleaseToRefresh:
        statusText.setText("");
        arrowImage.setVisibility(GONE);
        break;
      case Refreshing:
        statusText.setText("");
        arrowImage.setVisibility(GONE);
        break;
    }
  }
}
