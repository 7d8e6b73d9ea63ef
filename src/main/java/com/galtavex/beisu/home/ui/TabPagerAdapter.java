package com.galtavex.beisu.home.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** The live player's tab pages under the name it uses; see FragmentAdapter. */
public class TabPagerAdapter extends FragmentAdapter {
    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
