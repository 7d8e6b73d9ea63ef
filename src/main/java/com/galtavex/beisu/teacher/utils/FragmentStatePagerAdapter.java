package com.galtavex.beisu.teacher.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

/** Like FragmentPagerAdapter, but a page that scrolls away is removed and built again by getItem. */
public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapter {
    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().remove((Fragment) object);
    }
}
