/*
 * Serves pager pages made of plain centred TextViews, one per ContentPage constant.
 * instantiateItem maps the position to a constant, fetches or builds its view through mPageMap,
 * tags the view with the constant and adds it to the container; destroyItem only detaches the
 * view, so the cached one is reused later. getItemPosition reads the tag back to decide whether a
 * page survives a data-set change.
 */
package com.galtavex.beisu.Integralshop.adapter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;

import java.util.HashMap;
import java.util.Map;

public class ViewPagerAdapter extends PagerAdapter {
    private final int TAB_COUNT = 5;

    /**
     * Starts at five and is never changed in this class, so getCount only reaches Item1 to Item5.
     */
    private int mCurrentItemCount = TAB_COUNT;
    /**
     * Views stay here after destroyItem detaches them, so each page's TextView is built once and
     * held for the adapter's lifetime.
     */
    private Map<ContentPage, View> mPageMap = new HashMap<>();
    @Override
    public int getCount() {
        return mCurrentItemCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ContentPage page = ContentPage.getPage(position);
        View pageView = getPageView(page);
        pageView.setTag(page);
        container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        Object tag = ((View) object).getTag();
        // A page is kept while its position is below the current count; with count 5, Item5
        // (position 4) is kept and Item6 onward is dropped, as is any view without a ContentPage
        // tag.
        if (tag instanceof ContentPage) {
            ContentPage item = (ContentPage) tag;
            if (item.getPosition() >= mCurrentItemCount) {
                return POSITION_NONE;
            } else {
                return POSITION_UNCHANGED;
            }
        }
        return POSITION_NONE;
    }

    private View getPageView(ContentPage page) {
        View pageView = mPageMap.get(page);
        if (pageView == null) {
            // Built with the application context; the label is 1-based, so position 2 reads "这是第 3
            // 个 Item 的内容区".
            TextView textView = new TextView(MApplication.getAppContext());
            pageView = textView;
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textView.setTextColor(ContextCompat.getColor(MApplication.getAppContext(), R.color.main_cheng));
            textView.setText("这是第 " + (page.getPosition() + 1) + " 个 Item 的内容区");
            mPageMap.put(page, pageView);
        }
        return pageView;
    }

    public enum ContentPage {
        Item1(0),
        Item2(1),
        Item3(2),
        Item4(3),
        Item5(4),
        Item6(5),
        Item7(6),
        Item8(7),
        Item9(8),
        Item10(9);


        private final int position;

        ContentPage(int position) {
            this.position = position;
        }

        public static ContentPage getPage(int position) {
            switch (position) {
                case 0:
                    return Item1;
                case 1:
                    return Item2;
                case 2:
                    return Item3;
                case 3:
                    return Item4;
                case 4:
                    return Item5;
                case 5:
                    return Item6;
                case 6:
                    return Item7;
                case 7:
                    return Item8;
                case 8:
                    return Item9;
                case 9:
                    return Item10;
                // Positions outside 0 to 9 fall back to Item1 and would share Item1's cached view.
                default:
                    return Item1;
            }
        }


        public int getPosition() {
            return position;
        }
    }
}
