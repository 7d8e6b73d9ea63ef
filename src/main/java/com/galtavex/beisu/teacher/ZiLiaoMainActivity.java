/*
 * Builds a three-page ViewPager, one fragment per school level, then binds a CategoryTabStrip to
 * it. The strip reads page count and titles from the adapter when bound, so the adapter has to be
 * set first. The title array serves both getCount and getPageTitle, so adding a level means adding
 * a title and a getItem branch.
 */
package com.galtavex.beisu.teacher;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.teacher.utils.CategoryTabStrip;
import com.galtavex.beisu.teacher.utils.FragmentPagerAdapter;

/** Study tips ("学习技巧"): the article lists of primary, junior high and high school, one tab each. */
public class ZiLiaoMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_02);
        final int[] titles = {R.string.category_xiaoxue, R.string.category_chuzhong, R.string.category_gaozhong};
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position from 2 up gets High; getCount keeps positions to 0 through 2.
                return position == 0 ? new Primary() : position == 1 ? new Juniorhigh() : new High();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((CategoryTabStrip) findViewById(R.id.category_strip)).setViewPager(pager);
    }
}
