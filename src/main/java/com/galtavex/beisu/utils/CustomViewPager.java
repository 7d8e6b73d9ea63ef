/*
 * A ViewPager whose paging by touch can be switched off. While scanScroll is false, both touch
 * hooks return false without calling the pager's own handling, so a swipe neither starts nor moves
 * a page change and events stay with the children.
 */
package com.galtavex.beisu.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean scanScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scanScroll && super.onInterceptTouchEvent(event) ;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scanScroll && super.onTouchEvent(event);
    }
}
