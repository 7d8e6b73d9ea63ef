/*
 * Builds one AddressFragment per page of a four-page pager, passing each page its type code, "1"
 * to "4" in position order, under the "type" argument key.
 */
package com.galtavex.beisu.Integralshop.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galtavex.beisu.Integralshop.AddressFragment;

public class AddressFramentPagerAdapter extends FragmentStatePagerAdapter {

    private  String[] type = new String[]{"1","2","3","4"};

    public AddressFramentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment Fragment =new AddressFragment() ;
        Bundle bundle = new Bundle();
        bundle.putString("type", type[position]);
        Fragment.setArguments(bundle);
        return Fragment;
    }

    @Override
    public int getCount() {
        // Must stay equal to the type array length; a position of 4 or higher would read past the
        // array.
        return 4 ;
    }
}
