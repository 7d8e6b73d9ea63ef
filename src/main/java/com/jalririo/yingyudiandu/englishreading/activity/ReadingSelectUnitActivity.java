/*
 * Shows the units and lessons of one textbook, loaded from the server by the book id passed in the
 * launching intent, and opens ReadingContentActivity for a lesson when one is picked. initData
 * sends the request, and its response fills UnitAdapter. It then posts message 1 to the static
 * MyHandler, which adds the ad layout as a list footer and starts the permission check that leads
 * to refreshAd. Picks arrive as message 2 and store the chosen lesson in the jump fields.
 * onRestart reuses those fields to reopen the lesson when the shared preference flag
 * "is_need_resfresh" equals "1".
 */
package com.jalririo.yingyudiandu.englishreading.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.jalririo.yingyudiandu.R;
import com.galtavex.beisu.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.englishreading.adapter.UnitAdapter;
import com.jalririo.yingyudiandu.englishreading.bean.HomeUnitBean;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.utils.LogU;
import com.galtavex.beisu.me.utils.SystemUtil;
import com.galtavex.beisu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.okhttp.OkHttpUtils;
import com.galtavex.beisu.okhttp.builder.GetBuilder;
import com.galtavex.beisu.net.callback.StringCallback;
import com.galtavex.beisu.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 课本详情
 */

public class ReadingSelectUnitActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener{
    private Toolbar toolbar;
    private UnitAdapter madapter;
    private LRecyclerView recylcerview_main;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private TextView tv_home_title;

    /**
     * Height of the lrc layout, read after its first layout pass in initView.
     */
    private int lrc_height;
    /**
     * Height of the list, read after the response has been bound, just before message 1 is posted.
     */
    private int r_height;

    private String id_keben;
    private String book_famous;
    private ProgressBar progressbar;
    private View mEmptyView;
    private TextView tv_empty_content;
    private ImageView tv_web_off;
    /**
     * Unit data from the last response with code 2000; message 2 indexes into it, and it is not
     * assigned on any other code.
     */
    private List<HomeUnitBean.DataBean> list;

    private RelativeLayout lrc, re_ads,re_ads_close;
    private LinearLayout li_homemain_divider;
    private NativeExpressADView nativeExpressADView;
    // 信息流广告
    private RelativeLayout adView;
    ViewGroup bannerContainer;

    private String title;
    private String name;

    /**
     * Lesson id from the latest message 2, kept so onRestart can reopen the same lesson.
     */
    private int jumpcid;
    private String jumpunit_name;
    private String jumpke_name;

    /**
     * Static, so code outside this instance can post message 2 to it; it is replaced on every
     * onCreate.
     */
    public static MyHandler handler;
    NativeExpressAD nativeExpressAD;

    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_my_books);

        // Registers this activity in three application-level lists; the exit_read_english call in
        // MyListener goes through the same application object.
        MyApplication.getInstance().addActivity_read_english(this);
        MyApplication.getInstance().addActivity_read_english_2(this);
        MyApplication.getInstance().addActivity_read_english_3(this);
        // initView must run before initData, because initData writes to tv_home_title and the
        // response callback uses the adapter and the progress bar.
        initView();
        initData();
        listener();
        MyApplication.getInstance().addADActivity(ReadingSelectUnitActivity.this);
        // Created after the request has started; the response callback reads the static field only
        // when it runs.
        handler = new MyHandler();
        from = getIntent().getStringExtra("from");
       if(from!=null)
       {
           if(from.equals("old_book"))
           {

           }
       }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(from!=null)
        {
            if(from.equals("old_book"))
            {
            }
        }
        // The adapter is refreshed first; the lesson is then reopened only if the flag is "1" and
        // the isFastClick check passes.
        String is_need_resfresh = SharepUtils.getString_info(ReadingSelectUnitActivity.this, "is_need_resfresh");
        madapter.notifyDataSetChanged();
        if ("1".equals(is_need_resfresh))
        {
            {
                if (SystemUtil.isFastClick()) {
                    // The flag is reset to "0" before launching, so later restarts don't reopen
                    // the lesson again.
                    SharepUtils.setString_info(ReadingSelectUnitActivity.this, "0", "is_need_resfresh");
                    Intent intent = new Intent(ReadingSelectUnitActivity.this, ReadingContentActivity.class);
                    intent.putExtra("cid", jumpcid);
                    intent.putExtra("bid", id_keben);
                    intent.putExtra("unit_name", jumpunit_name);
                    intent.putExtra("book_name", title);
                    intent.putExtra("ke_name", jumpke_name);
                    // Request code 1 matches the check in onActivityResult, as does the same
                    // launch in message 2.
                    startActivityForResult(intent, 1);
                }
            }
        }
        // Re-checks the stored flag on every return, so the ad block shows or hides to match it.
        hideAd();
    }

    /**
     * 监听
     */
    private void listener() {
        MyListener myListener = new MyListener();
        tv_web_off.setOnClickListener(myListener);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child result of 1 on request 1 is passed up to this activity's own caller as result 1.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Full width with content height, so the ad takes its own height inside bannerContainer.
     */
    private ADSize getMyADSize() {
        return new ADSize(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 加载信息流广告
     */
    private void refreshAd() {
        // hideAd hides the ad block when it returns true, and then no ad is requested.
        if (hideAd()) {
            return;
        }
        nativeExpressAD = new NativeExpressAD(this, getMyADSize(), getPosId(),
                this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // Asks for one ad; onADLoaded shows the first view in the returned list.
        nativeExpressAD.loadAD(1);
    }

    private String getPosId() {
        String POSID1 = SharepUtils.getString_ads_info(getApplication(), "daindu_list_bottom");
        LogU.Le("adsads",  (TextUtils.isEmpty(POSID1) ? "" + "YOUR_GDT_POS_ID" : "" + POSID1));
        // Uses the position id stored under "daindu_list_bottom"; when that is empty or missing,
        // it falls back to the fixed id string.
        return TextUtils.isEmpty(POSID1) ? "" + "YOUR_GDT_POS_ID" : "" + POSID1;
    }


    /**
     * 动态权限申请
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        // Before Android M, permissions are granted at install time, so the ad loads at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            refreshAd();
            return;
        }
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (lackedPermission.size() == 0) {
            refreshAd();
        } else {
            // 申请缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 is the one onRequestPermissionsResult checks; if the user denies,
            // no ad is loaded.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single permission this screen asks
        // for.
        if (requestCode == 1024 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAd();
        }
    }
    private void initView() {


        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        tv_web_off = (ImageView) findViewById(R.id.tv_web_off);
        tv_web_off.setVisibility(View.VISIBLE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_title = (TextView) findViewById(R.id.select);
        boolean connect = Util.isConnect(this);
        if (!connect){
            // With no network, the title view is made invisible but still keeps its space in the
            // layout.
            tv_title.setVisibility(View.INVISIBLE);
        }
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        lrc = (RelativeLayout) findViewById(R.id.lrc);
        // getHeight returns 0 before layout, so the height is read in a posted runnable that runs
        // after the view is measured.
        lrc.post(new Runnable() {
            @Override
            public void run() {
                lrc_height = lrc.getHeight();
            }
        });

        recylcerview_main = (LRecyclerView) findViewById(R.id.lrv_books);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);

        recylcerview_main.setLayoutManager(gridLayoutManager);
        madapter = new UnitAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(madapter);
        recylcerview_main.setAdapter(mLRecyclerViewAdapter);
        // Both pull-to-refresh and load-more are off, so the list is filled only by the single
        // request in initData.
        recylcerview_main.setPullRefreshEnabled(false);
        recylcerview_main.setLoadMoreEnabled(false);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);

        // 信息流广告
         adView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_common_white, null);
         bannerContainer = (ViewGroup) adView.findViewById(R.id.bannerContainer);
        re_ads = (RelativeLayout) adView.findViewById(R.id.re_ads);
        li_homemain_divider = (LinearLayout) adView.findViewById(R.id.li_homemain_divider);
        re_ads_close = (RelativeLayout) adView.findViewById(R.id.re_ads_close);
        // Stays hidden until onRenderSuccess; tapping it opens MyVipActivity, with isFastClick
        // guarding against repeated launches.
        re_ads_close.setVisibility(View.GONE);
        re_ads_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    Intent intent = new Intent(ReadingSelectUnitActivity.this, MyVipActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    private void initData() {


        Intent intent = getIntent();
        name = intent.getStringExtra("grade_name");
        title = intent.getStringExtra("book_name");
        book_famous = intent.getStringExtra("book_famous");
        id_keben = intent.getStringExtra("bid");
        String bid = id_keben;
        // Joins grade and book names with a hyphen, e.g. "Grade 3" and "Book A" become "Grade
        // 3-Book A"; a missing extra appears as "null".
        tv_home_title.setText(name + "-" + title );

        String url = NetConfig.HOME_UNIT;
        Map<String, String> para = new HashMap<>();
        para.put("bid", bid);
        para.put("uid", SharepUtils.getUserUSER_ID(this));
        // The server receives the book id along with the stored user id and key.
        para.put("key", SharepUtils.getUserUSER_KEY(this));

        ((GetBuilder) OkHttpUtils.get().url(url)).params(para).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure shows the server error text in the empty view and a centred
                // toast.
                Error(getResources().getString(R.string.server_error));
                ToastUtil.show_center(ReadingSelectUnitActivity.this, "请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    HomeUnitBean homeUnitBean = new Gson().fromJson(response, HomeUnitBean.class);
                    // Only code 2000 fills the adapter; any other code still hides the progress
                    // bar and posts message 1, so the footer and ad flow run even with no units.
                    if (homeUnitBean.getCode() == 2000) {
                        list = homeUnitBean.getData();
                        madapter.addAll(list);
                    }
                    progressbar.setVisibility(View.INVISIBLE);
                    // Posting waits until the list has been laid out with the new items, so
                    // r_height reflects them.
                    recylcerview_main.post(new Runnable() {
                        @Override
                        public void run() {
                            r_height = recylcerview_main.getHeight();

                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    });

                } catch (Exception e) {
                    Log.e("zjq=e", String.valueOf(e.getMessage()));
                    // A parse failure, or any exception in the steps above, ends in the same
                    // empty-view error as a network failure.
                    Error(getResources().getString(R.string.server_error));
                }
            }
        });
    }

    private void Error(String error) {
        // The empty view shows only when the adapter has no items.
        recylcerview_main.setEmptyView(mEmptyView);
        tv_empty_content.setText(error);
        progressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages so message 1 or 2 is not handled after the activity is gone; the
        // handler is static and would outlive it.
        handler.removeCallbacksAndMessages(null);
        if (nativeExpressADView != null) {
            // Frees the ad view shown by onADLoaded, if one was ever loaded.
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    public class MyHandler extends Handler {

        private MyHandler() {}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Setting the wrapping adapter again rebinds the list before the footer is
                    // added.
                    recylcerview_main.setAdapter(mLRecyclerViewAdapter);
                    //修改信息流样式
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) li_homemain_divider.getLayoutParams();
                    // topMargin is in pixels, so 60 gives a different physical gap on screens with
                    // different densities.
                    layoutParams.topMargin = 60;
                    li_homemain_divider.setLayoutParams(layoutParams);
                    mLRecyclerViewAdapter.addFooterView(adView);
                    // The ad is requested only after the unit list is shown, through the
                    // permission check.
                    checkAndRequestPermission();

                    break;
                case 2:
                    // arg1 is the unit index into list and arg2 is the lesson index within that
                    // unit; for arg1 = 0 and arg2 = 2, the third lesson of the first unit is used.
                    HomeUnitBean.DataBean.ClassesBean classesBean = list.get(msg.arg1).getClasses().get(msg.arg2);
                    HomeUnitBean.DataBean unitBean = list.get(msg.arg1);
                    // The jump fields are set even when the click is throttled or blocked, so
                    // onRestart reopens the most recently picked lesson.
                    jumpcid = classesBean.getId();
                    jumpunit_name = unitBean.getName();
                    jumpke_name = classesBean.getkeName();
                    if (SystemUtil.isFastClick()){
                        // Opens the lesson when it has is_login 0, or when Util.IsLogin reports a
                        // logged-in user; otherwise nothing happens.
                        if (classesBean.getIs_login()==0||Util.IsLogin(mContext)) {
                            LogU.Le("ReadingSelectUnitActivity","ReadingSelectUnitActivity");
                            Intent intent = new Intent(ReadingSelectUnitActivity.this, ReadingContentActivity.class);
                            intent.putExtra("cid",jumpcid);
                            intent.putExtra("bid", id_keben);
                            intent.putExtra("unit_name", jumpunit_name);
                            intent.putExtra("book_name",title);
                            intent.putExtra("ke_name", jumpke_name);
                            startActivityForResult(intent, 1);
                        }
                    }

                    break;
            }
        }
    }
    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_web_off:
                    // Delegates to the application object, with which onCreate registered this
                    // activity.
                    MyApplication.getInstance().exit_read_english();
                    break;
            }
        }
    }
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Destroys any previous ad view before replacing it, so only one stays alive.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if (bannerContainer.getChildCount() > 0) {
            // Clears the container so it holds only the new ad.
            bannerContainer.removeAllViews();
        }
        nativeExpressADView = adList.get(0);
        bannerContainer.addView(nativeExpressADView);
        // The render outcome arrives in onRenderSuccess or onRenderFail.
        nativeExpressADView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {}

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        // The close area appears only after an ad has rendered; a render failure leaves it hidden.
        re_ads_close.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }


    @Override
    public void onNoAD(AdError error) {
        // With no ad to show, the whole ad block is hidden, and the error code and message are
        // logged.
        re_ads.setVisibility(View.GONE);
        LogU.Le("ADS_INFO", String.format("onADError, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()));
    }
    // 判断是否去广告
    private boolean hideAd() {
        // When the stored value equals "0", the block is hidden and true is returned; any other
        // value, null included, shows the block and returns false.
        if ("0".equals(SharepUtils.getUserIsVip(this))) {
            re_ads.setVisibility(View.GONE);
            return true;
        } else {
            re_ads.setVisibility(View.VISIBLE);
            return false;
        }
    }

}
