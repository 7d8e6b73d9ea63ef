/*
 * A load-more footer for SmartRefreshLayout, built in code as a centered horizontal row: a 20dp
 * image showing a ProgressDrawable, a 20dp blank spacer, then a status text, at least 60dp tall.
 * The layout drives it through the RefreshFooter callbacks: onStartAnimator starts the drawable,
 * and onFinish stops it and sets the result text. The image is hidden at setup and again in each
 * handled state, so the spinner is never seen and the text is the only visible change.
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

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.galtavex.beisu.utils.DensityUtil;

public class MyClassicsFooter extends LinearLayout implements RefreshFooter {

  private ImageView arrowImage;
  private TextView statusText;

  private ProgressDrawable progressDrawable;

  public MyClassicsFooter(Context context) {
    super(context);
    initView(context);
  }

  public MyClassicsFooter(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public MyClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    setGravity(Gravity.CENTER);
    statusText = new TextView(context);
    progressDrawable = new ProgressDrawable();
    arrowImage = new ImageView(context);
    arrowImage.setImageDrawable(progressDrawable);
    // Sizes are converted from dp to pixels; the plain middle View only keeps a 20dp gap between
    // the image and the text.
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

  @Override
  public boolean setNoMoreData(boolean success) {
    return false;
  }

  @NonNull
  @Override
  public SpinnerStyle getSpinnerStyle() {
    // With Translate the footer moves along with the content while dragged rather than staying
    // fixed.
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
      // Success clears the text; failure shows a failure message, which stays until the next
      // handled state clears it.
      statusText.setText("");
    } else {
      statusText.setText("刷新失败");
    }

    // The delay in milliseconds that the layout waits before closing the footer.
    return 10;
  }

  @Override
  public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

  }

  @Override
  public void onStateChanged(@NonNull RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    // Each handled state clears the text and hides the image; a state not listed leaves both
    // unchanged.
    switch (newState) {
      case PullUpToLoad:
      case None:
        statusText.setText("");
        arrowImage.setVisibility(GONE);
        break;
      case ReleaseToLoad:
        statusText.setText("");
        arrowImage.setVisibility(GONE);
        break;
      case Loading:
      case LoadReleased:
        arrowImage.setVisibility(GONE);
        statusText.setText("");
        break;
      case Refreshing:
        statusText.setText("");
        arrowImage.setVisibility(GONE);
        break;
    }
  }
}
