/*
 * A GridView that swallows every move event: dispatchTouchEvent returns true for ACTION_MOVE
 * without passing it on, so the grid cannot scroll, while down and up events still reach GridView
 * and item taps keep working.
 */
package com.galtavex.beisu.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

  public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public NoScrollGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NoScrollGridView(Context context) {
    super(context);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {

    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
      return true;//禁止Gridview进行滑动
    }
    return super.dispatchTouchEvent(ev);
  }
}
