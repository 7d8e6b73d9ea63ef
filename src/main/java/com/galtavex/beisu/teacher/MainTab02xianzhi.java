/*
 * Shows a CategoryTabStrip above a ViewPager of four category pages. MyPagerAdapter names the
 * pages from string resources and builds one fragment per page. The first page uses NewsFragment2
 * and the others use NewsFragment, each given its index.
 */
package com.galtavex.beisu.teacher;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtavex.beisu.R;
import com.galtavex.beisu.teacher.utils.CategoryTabStrip;
import com.galtavex.beisu.teacher.utils.FragmentPagerAdapter;
import com.galtavex.beisu.teacher.utils.NewsFragment;
import com.galtavex.beisu.teacher.utils.NewsFragment2;

import java.util.ArrayList;
import java.util.List;

public class MainTab02xianzhi extends Fragment {
	private CategoryTabStrip tabs;
	private MyPagerAdapter adapter;
	private ViewPager pager;
	private View parentView;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.main_tab_02, container, false);
		tabs = (CategoryTabStrip) parentView.findViewById(R.id.category_strip);
		pager = (ViewPager) parentView.findViewById(R.id.view_pager);
		// The child fragment manager nests the page fragments inside this fragment, so they follow
		// its lifecycle.
		adapter = new MyPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		// The strip is bound only after the pager has its adapter.
		tabs.setViewPager(pager);
		return parentView;
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final List<String> catalogs = new ArrayList<String>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			catalogs.add(getString(R.string.category_hot));
			catalogs.add(getString(R.string.category_xiaoxue));
			catalogs.add(getString(R.string.category_chuzhong));
			catalogs.add(getString(R.string.category_gaozhong));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return catalogs.get(position);
		}

		@Override
		public int getCount() {
			return catalogs.size();
		}

		/**
		 * Position 0 gets a NewsFragment2 and positions 1 to 3 get a NewsFragment. Both receive
		 * the same "position" argument, so a page knows its index.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			if(position == 0){
				fragment = new NewsFragment2();
				Bundle b = new Bundle();
				b.putInt("position", position);
				fragment.setArguments(b);
				}else{
					fragment = new NewsFragment();
					Bundle b = new Bundle();
					b.putInt("position", position);
					fragment.setArguments(b);
				}
			return fragment;
			
		}
	}
}
