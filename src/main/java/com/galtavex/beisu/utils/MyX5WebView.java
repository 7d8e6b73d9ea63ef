/*
 * Measures an X5WebView against a near-unbounded height limit instead of the height its parent
 * offers.
 */
package com.galtavex.beisu.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galtavex.beisu.ui.commonwebview.utils.X5WebView;

public class MyX5WebView extends X5WebView {

  public MyX5WebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyX5WebView(Context context) {
    super(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // Let the web view take its full content height
    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
      Integer.MIN_VALUE);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
