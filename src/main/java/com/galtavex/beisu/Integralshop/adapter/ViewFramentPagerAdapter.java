/*
 * Builds one ConvertFragment per page of a five-page pager, passing each page a type code under
 * the "type" argument key.
 */
package com.galtavex.beisu.Integralshop.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galtavex.beisu.Integralshop.ConvertFragment;

public class ViewFramentPagerAdapter extends FragmentPagerAdapter {

    private  String[] types = new String[]{"3","4","5","1","2"};

    public ViewFramentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment Fragment = new ConvertFragment() ;
        Bundle bundle = new Bundle();
        // Page order differs from numeric order: position 0 gets "3" and position 3 gets "1";
        // getCount must stay equal to the array length.
        bundle.putString("type", types[position]);
        Fragment.setArguments(bundle);
        return Fragment;
    }

    @Override
    public int getCount() {
        return 5 ;
    }
}
