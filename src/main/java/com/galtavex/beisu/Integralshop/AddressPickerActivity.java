/*
 * Hosts a four-level address picker with one tab and one pager page per level; the pages cannot be
 * swiped. Each selection arrives as a MessageInfo over EventBus. The handler writes the chosen
 * name into the matching tab, stores its code in DataCache, rebuilds the tabs to reveal the next
 * level and moves the pager there. Confirming returns the four names joined as one address string
 * with is_ok "1"; cancelling or pressing back returns is_ok "2".
 */
package com.galtavex.beisu.Integralshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.Integralshop.adapter.AddressFramentPagerAdapter;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.CustomViewPager;
import com.galtavex.beisu.utils.DataCache;
import com.galtavex.beisu.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressPickerActivity extends BaseActivity implements View.OnClickListener {

    private QMUITabSegment mTabSegment;
    private CustomViewPager mContentViewPager;
    /**
     * Number of tabs shown at start; only the first level is offered until something is picked.
     */
    private int mCurrentItemCount = 1;
    private AddressFramentPagerAdapter mPagerAdapter;
    private DataCache mCache;
    private int pos = 0;
    /**
     * Tab labels per level, all starting as the "please select" placeholder and later joined into
     * the returned address.
     */
    private String[] info = new String[]{"请选择", "请选择", "请选择", "请选择"};
    private TextView tv_cancel, tv_ture;
    private Boolean type_1 = true;
    private Boolean type_2 = true;
    private Boolean type_3 = true;

    /**
     * Flags for which levels hold a selection. Picking a level clears every deeper flag, so
     * confirm needs all four levels chosen in order.
     */
    private Boolean string_type_1 = false;
    private Boolean string_type_2 = false;
    private Boolean string_type_3 = false;
    private Boolean string_type_4 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_pick_activity);
        // Registered here and unregistered in onDestroy, so selections posted by the page
        // fragments reach Event.
        EventBus.getDefault().register(this);
        mCache = DataCache.get(this);
        initview();
        initTabAndPager();
    }

    private void initview() {
        mTabSegment = (QMUITabSegment) findViewById(R.id.tabSegment);
        mContentViewPager = (CustomViewPager) findViewById(R.id.contentViewPager);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_ture = (TextView) findViewById(R.id.tv_ture);

        tv_cancel.setOnClickListener(this);
        tv_ture.setOnClickListener(this);
    }

    private void initTabAndPager() {
        mPagerAdapter = new AddressFramentPagerAdapter(getSupportFragmentManager());
        mContentViewPager.setAdapter(mPagerAdapter);
        mContentViewPager.setScanScroll(false); // 禁止滑动
        for (int i = 0; i < mCurrentItemCount; i++) {
            mTabSegment.addTab(new QMUITabSegment.Tab(info[i]));
        }

        int space = QMUIDisplayHelper.dp2px(MApplication.getAppContext(), 16);

        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(0);
        mTabSegment.setIndicatorPosition(false);
        mTabSegment.setIndicatorWidthAdjustContent(false);
        mTabSegment.setItemSpaceInScrollMode(space);
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setPadding(space, 0, space, 0);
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

    /**
     * Rebuilds the tab row from scratch with the first count labels from info, e.g. count 3 shows
     * levels one to three; the pager adapter is notified first.
     */
    private void reduceTabCount(int count) {
        mPagerAdapter.notifyDataSetChanged();
        mTabSegment.reset();
        for (int i = 0; i < count; i++) {
            mTabSegment.addTab(new QMUITabSegment.Tab(info[i]));
        }
        mTabSegment.notifyDataChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so Umeng analytics records the time spent on this screen.
        MobclickAgent.onPageStart("兑换记录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("兑换记录");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageInfo info) {
        // Ptype is the 1-based level, so a level 2 pick updates info[1] and tab 1.
        int Ptype = info.getType();
        this.info[Ptype - 1] = info.getContent();
        // Saves the picked code in DataCache under the next level's key, e.g. a level 1 pick is
        // stored as ADDRESS_CODE_2.
        mCache.put(AppConstants.ADDRESS_CODE + "_" + (Ptype + 1), info.getMsgId());
        mTabSegment.updateTabText(Ptype - 1, info.getContent());
        if (Ptype == 1) {
            if (type_1) {
                // Resets the next level's label and grows the tab row to two tabs so the next
                // level becomes reachable.
                this.info[1] = "请选择";
                this.reduceTabCount(2);
            }
            string_type_1 = true;
            string_type_2 = false;
            string_type_3 = false;
            string_type_4 = false;
        } else if (Ptype == 2) {
            if (type_2) {
                this.info[2] = "请选择";
                this.reduceTabCount(3);
            }
            string_type_2 = true;
            string_type_3 = false;
            string_type_4 = false;
        } else if (Ptype == 3) {
            if (type_3) {
                this.info[3] = "请选择";
                this.reduceTabCount(4);
            }
            string_type_3 = true;
            string_type_4 = false;
        } else if (Ptype == 4) {
            string_type_4 = true;
        }
        // Pages are 0-based, so index Ptype is the page right after the level just picked, e.g. a
        // level 1 pick moves to page 1.
        mContentViewPager.setCurrentItem(Ptype, false);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, IntegralShopAddress.class);
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel still reports RESULT_OK; callers tell cancel from confirm by is_ok being
                // "2".
                intent.putExtra("is_ok","2");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_ture:
                // Passes only when all four levels hold selections; otherwise a toast asks for a
                // complete address and the activity stays open.
                if (string_type_1 && string_type_2 && string_type_3 && string_type_4) {
                    String address = "";
                    for (int i = 0; i < info.length; i++) {
                        // Joins the labels without separators, e.g. picks A, B, C and D give
                        // "ABCD".
                        address = address+ info[i];
                    }
                    intent.putExtra("is_ok", "1");
                    intent.putExtra("address", address);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    intent.putExtra("is_ok", "2");
                    ToastUtils.show(this, "请选择完整的地址");
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 触摸了返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Intent intent = new Intent(this, IntegralShopAddress.class);
            intent.putExtra("is_ok", "2");
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
