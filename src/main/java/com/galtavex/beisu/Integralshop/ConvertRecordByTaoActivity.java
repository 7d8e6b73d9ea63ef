/*
 * Hosts the exchange-record screen: a toolbar whose back button finishes the activity, a fixed
 * title, and a tab strip bound to a ViewPager. onCreate first finds the views in initview, then
 * initTabAndPager sets the pager adapter, adds five tab titles and links the strip to the pager.
 * onResume and onPause report the start and end of the page to Umeng analytics under one page
 * name.
 */
package com.galtavex.beisu.Integralshop;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.Integralshop.adapter.ViewFramentPagerAdapter;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.DensityUtil;

public class ConvertRecordByTaoActivity extends BaseActivity {
    private TextView tv_home_title;
    private Toolbar toolbar;

    private ViewPager mContentViewPager;
    private QMUITabSegment mTabSegment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convertrecord2_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initview();
        initTabAndPager();
    }

    private void initview() {
        mTabSegment=findViewById(R.id.tabSegment);
        mContentViewPager=findViewById(R.id.contentViewPager);
        tv_home_title=findViewById(R.id.tv_home_title);
        tv_home_title.setText("兑换记录");
    }

    /**
     * The adapter is set before the tabs are linked, so the strip can bind each tab to a page when
     * setupWithViewPager runs.
     */
    private void initTabAndPager() {
        ViewFramentPagerAdapter mAdapter = new ViewFramentPagerAdapter(getSupportFragmentManager());
        mContentViewPager.setAdapter(mAdapter);
        mContentViewPager.setCurrentItem(0, false);
        // Tab i is bound to pager page i, so these titles must stay in the same order as the pages
        // the adapter supplies.
        String[] titles={"待兑换","待发货","待收货","兑换成功","兑换失败"};
        for (int i = 0; i<5; i++) {
            QMUITabSegment.Tab m0Item = new QMUITabSegment.Tab(titles[i]);
            mTabSegment.addTab(m0Item);
        }
        float density=getResources().getDisplayMetrics().density;
        // 22 only for a screen 1080 px wide at density 2.75, otherwise 16. The result goes through
        // QMUIDisplayHelper.dp2px before use.
        int itemSpaceInScrollMode= DensityUtil.getScreenWidth(this)==1080&&density==2.75?22:16;
        itemSpaceInScrollMode= QMUIDisplayHelper.dp2px(MApplication.getAppContext(),itemSpaceInScrollMode);
        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(0);
        mTabSegment.setIndicatorPosition(false);
        mTabSegment.setIndicatorWidthAdjustContent(false);
        mTabSegment.setItemSpaceInScrollMode(itemSpaceInScrollMode);
        // Passing false keeps the five tabs added above instead of taking titles from the pager
        // adapter.
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        // The same pixel spacing used between tabs is also applied as left and right padding, so
        // the outer gaps match the inner ones.
        mTabSegment.setPadding(itemSpaceInScrollMode,0,itemSpaceInScrollMode,0);
        mTabSegment.setDefaultNormalColor(getResources().getColor(R.color.text_c1_323232));
        mTabSegment.setDefaultSelectedColor(getResources().getColor(R.color.main_cheng));
        mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {

            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause, so that Umeng can pair the start and end of
        // each visit.
        MobclickAgent.onPageStart("兑换记录");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("兑换记录");
        MobclickAgent.onPause(this);
    }
}
