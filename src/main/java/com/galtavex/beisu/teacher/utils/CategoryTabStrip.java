/*
 * setViewPager builds one TextView per adapter page inside a single horizontal LinearLayout and
 * registers a page listener; select then recolours every tab and scrolls the chosen one toward the
 * middle. A tap only calls pager.setCurrentItem, so the highlight follows from onPageSelected
 * rather than from the tap. Count and titles are read once, so later adapter changes need another
 * setViewPager call.
 */
package com.galtavex.beisu.teacher.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Scrollable row of page titles bound to a ViewPager: a tap opens the page, the current title is highlighted. */
public class CategoryTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private ViewPager pager;

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        // The scroll view's only child; tabs take their text width, so a row wider than the screen
        // scrolls.
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Clears tabs left from an earlier call before building new ones.
        tabs.removeAllViews();
        // 16 dp of side padding per tab, converted to pixels.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Highlights the starting page at once, since onPageSelected fires only on later changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#ffa340") : Color.BLACK);
        }
        // getChildAt gives null for a position outside the tabs, which skips the scroll.
        View current = tabs.getChildAt(position);
        if (current != null) {
            // Centres the tab: one at left 300 and 100 wide in a 400 wide strip scrolls to 300 -
            // (400 - 100) / 2 = 150; the scroll view clamps targets past either end.
            smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
        }
    }
}
