/*
 * Feeds the course cover's ViewPager from three index-aligned lists: the fragment, its tab title
 * and the course id it should show. The first time the pager asks for a page, that fragment
 * receives the id as argument "vid", which CourseIntroFragment and CourseOutlineFragment read when
 * they build their views.
 */
package com.galtavex.beisu.course.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Tabs of the course cover: each page gets its course id as argument "vid". */
public class CoursePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;
    private List<String> ids;

    /**
     * titles and ids must hold at least as many entries as fragments, because the page count comes
     * from fragments alone.
     */
    public CoursePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles, List<String> ids) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.ids = ids;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        // Arguments are attached only once. A fragment that already has them keeps its original id
        // when the pager asks for it again.
        if (fragment.getArguments() == null) {
            Bundle bundle = new Bundle();
            bundle.putString("vid", ids.get(position));
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
