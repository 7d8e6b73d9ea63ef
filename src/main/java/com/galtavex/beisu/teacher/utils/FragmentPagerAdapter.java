/*
 * Pages are added, attached and detached through one FragmentTransaction that transaction() opens
 * on demand and finishUpdate commits at once, so each ViewPager update lands in one commit.
 * instantiateItem looks a fragment up by its tag first, so a detached page keeps its instance and
 * getItem runs only for positions not yet in the manager. setPrimaryItem moves the menu and
 * user-visible flags to the page in front; other pages are set false for both.
 */
package com.galtavex.beisu.teacher.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager adapter for platform (android.app) fragments: each page is the fragment getItem gives,
 * added once under a tag made of the pager id and position and detached when it scrolls away.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * Opened on first use and cleared only by finishUpdate, so all calls between two updates share
     * it.
     */
    protected FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Same container and position give the same tag, so a fragment detached earlier is found
        // again.
        String tag = "pager:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction().attach(fragment);
        } else {
            fragment = getItem(position);
            transaction().add(container.getId(), fragment, tag);
        }
        // A page other than the current primary starts hidden from menus and the user;
        // setPrimaryItem turns the flags on when it comes to the front.
        if (fragment != primary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching keeps the fragment in the manager under its tag, while its view is torn down.
        transaction().detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) {
                primary.setMenuVisibility(false);
                primary.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Committed at once, so fragment views exist before ViewPager calls isViewFromObject;
            // allowing state loss keeps an update after the activity saved its state from
            // throwing.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches when the view is its fragment's root view.
        return ((Fragment) object).getView() == view;
    }
}
