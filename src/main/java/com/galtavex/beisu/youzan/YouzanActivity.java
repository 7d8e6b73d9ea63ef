/*
 * Hosts a single YouzanFragment in the placeholder container and routes back presses to it. If the
 * fragment manager already holds a fragment in that container, for example after recreation,
 * onCreate reuses it. Otherwise it creates one and gives it the activity's extras as arguments.
 */
package com.galtavex.beisu.youzan;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;

/**
 * 简单的有赞商城集成方案
 */
public class YouzanActivity extends BaseActivity {

    public final static String KEY_URL = "URL";
    private FragmentManager fragmentManager;
    private YouzanFragment mFragment;//唯一的fragment实例

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder);
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        mFragment = (YouzanFragment) fragmentManager.findFragmentById(R.id.placeholder);
        if (mFragment == null) {
            mFragment = new YouzanFragment();
            mFragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.placeholder, mFragment);
        } else {
            transaction.show(mFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first by going back within its web page. The activity closes
        // only when the fragment declines.
        if (mFragment == null || !mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
