/*
 * Shows a grid of grade entries fetched from the server and, once that list has been laid out,
 * appends a native ad as a list footer. onCreate binds the views, starts the grade request and
 * registers click handlers. The request callback fills the adapter, measures the recycler view and
 * posts a message; MyHandler then re-attaches the adapter, positions the ad container, adds it as
 * a footer and starts the permission check that loads the ad. The fields r_height and lrc_height
 * are written by layout callbacks and read by the handler and onActivityResult. Item clicks, the
 * records button and the login dialog open other screens, whose results return through
 * onActivityResult.
 */
package com.galtavex.beisu.speech;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.EnglishReading.bean.Ad;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.speech.adapter.ReciteMainAdapter;
import com.galtavex.beisu.speech.bean.Grade;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

public class ReciteMainActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {

    private LRecyclerView mRecyclerView = null;
    private Toolbar toolbar;
    private ReciteMainAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private View mEmptyView;
    private TextView tv_home_title, records, tv_empty_content, tv_text, guanggao_title, guanggao_yuanjia, guanggao_xianjia;
    private Button btn_my_book;

    /**
     * Grade rows in adapter order. Item clicks index this list by position, so it has to hold the
     * same rows that were given to mDataAdapter.
     */
    private List<Grade.DataBean> list;
    private ProgressBar progressbar;
    private ImageView tv_web_off, jilu;
    private CardView cd_mybook, youzan_guanggao;
    private RelativeLayout lrc, adView;
    private SpannableStringBuilder stringBuilder;
    private String guanggao_url;
    private MyHandler handler;
    /**
     * Recycler view height, read only after the grade data has been added; compared with
     * lrc_height to choose the ad container's top margin.
     */
    private int r_height;
    /**
     * Height of the lrc layout, captured in a posted runnable from initView once that layout has
     * been measured.
     */
    private int lrc_height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite);
        MApplication.getInstance().addOrderActivity(this);
        initView();
        getdata();
        Listner();
        MApplication.getInstance().addSearchActivity(this);
        handler = new MyHandler();

    }

    /**
     * Handles message 1, which is sent only after the grades response has been handled and the
     * recycler view measured, so both heights are available here.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // A negative difference means the recycler view is shorter than lrc, and the
                // container is pushed down. For example, lrc_height 1800 and r_height 1200 give
                // -600, so topMargin = 1800 - 1200 - 110 = 490.
                if (r_height - lrc_height < 0) {
                    mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                    layoutParams.topMargin = lrc_height - r_height - 110;
                    bannerContainer.setLayoutParams(layoutParams);
                } else {
                    mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                }
                // The footer is added only here, after the data has arrived, so the ad always sits
                // below the grade items.
                mLRecyclerViewAdapter.addFooterView(adView);
                // Ad loading starts only after the footer container is in the list, because
                // onADLoaded adds the ad view into bannerContainer.
                checkAndRequestPermission();
            }
        }
    }


    /**
     * 从广告栏随机选取三个显示
     *
     * @param contentBeans
     * @return
     */

    private List<Ad.DataBean.ContentBean> getContentBeans(List<Ad.DataBean.ContentBean> contentBeans) {
        // Returns three items picked at random, with no item picked twice.
        Random random = new Random();
        List<Integer> randoms = new ArrayList<>();
        List<Ad.DataBean.ContentBean> select_contents = new ArrayList<>();

        // The i-- repeats a round whenever an index was already drawn, so the input list needs at
        // least three items.
        for (int i = 0; i < 3; i++) {
            int r = random.nextInt(contentBeans.size());
            if (!(randoms.contains(r))) {
                randoms.add(r);
                select_contents.add(contentBeans.get(r));
            } else {
                i--;
            }
        }

        return select_contents;
    }


    ViewGroup bannerContainer;
    NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;


    /**
     * 刷新广告
     */

    private void refreshAd() {
        // Each call builds a new loader with this activity as its listener, so results arrive in
        // onADLoaded and the callbacks below.
        nativeExpressAD = new NativeExpressAD(this, getMyADSize(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
        // Requests a single ad, which is why onADLoaded reads only list.get(0).
        nativeExpressAD.loadAD(1);
    }

    /**
     * 获取ADSize的实例
     *
     * @return
     */

    private ADSize getMyADSize() {
        // Full width with automatic height lets the ad fit the width of the footer container.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        return adSize;
    }


    @TargetApi(23)
    private void checkAndRequestPermission() {
        LogUtils.log("GDTAD", "onADCloseOverlay");
        List<String> lackedPermission = new ArrayList<String>();
        // Below API 23 permissions are granted at install time, so the ad is loaded straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
            }
        } else {
            refreshAd();
            return;
        }
        if (lackedPermission.size() == 0) {
            // 权限都已经有了，那么直接调用SDK
            refreshAd();
            LogUtils.log("GDTAD", "refreshAd");
        } else {
            // 请求所缺少的权限
            LogUtils.log("GDTAD", "555555");
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 is the one matched in onRequestPermissionsResult.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. If the permission is denied, no ad is loaded and no
        // new request is made.
        if (requestCode == 1024 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAd();
        }
    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {

        // The previous ad view is destroyed before it is replaced, so only the newest one stays
        // alive and onDestroy has a single view to release.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();

        }
        // The container may be hidden, so it is made visible before the ad is added.
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        // The kept reference is the view that onDestroy and the next load will destroy.
        nativeExpressADView = list.get(0);
        bannerContainer.addView(nativeExpressADView);

        // The ad is added to the container first and then render() is called on it.
        nativeExpressADView.render();

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }


    /**
     * 获取参数，初始化view
     */

    private void initView() {
        // Private preferences file; the card is shown only when the stored value is "1", and the
        // default "0" keeps it in the layout's initial state.
        SharedPreferences mybook = getSharedPreferences("mybook", Context.MODE_PRIVATE);
        String book_ornot = mybook.getString("mybook","0");
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        btn_my_book = (Button) findViewById(R.id.btn_my_book);
        jilu = (ImageView) findViewById(R.id.jilu);
        records = (TextView) findViewById(R.id.tv_records);
        tv_text = (TextView) findViewById(R.id.tv_text);
        cd_mybook = (CardView) findViewById(R.id.cd_mybook);
        if(book_ornot!=null&&book_ornot.equals("1")){
            cd_mybook.setVisibility(View.VISIBLE);
        }

        tv_home_title.setText("语文背诵");
        mDataAdapter = new ReciteMainAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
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

        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);

        // Inflated with no parent, so the ad layout stays off screen until MyHandler adds it as
        // the list footer.
        adView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_reciteunit, null);
        bannerContainer = (ViewGroup) adView.findViewById(R.id.bannerContainer);

        lrc = (RelativeLayout) findViewById(R.id.lrc);
        // The runnable runs after layout, so getHeight returns the measured height and not zero.
        lrc.post(new Runnable() {
            @Override
            public void run() {
                lrc_height = lrc.getHeight();
            }
        });
        mRecyclerView = (LRecyclerView) findViewById(R.id.RecyclerView_recite);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter is attached here while it is still empty; MyHandler attaches it again after
        // the data arrives.
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);

    }

    /**
     * Registers the empty view with the list, so the message shows whenever the adapter has no
     * items.
     */
    private void Error(String msg) {
        mRecyclerView.setEmptyView(mEmptyView);
        tv_empty_content.setText(msg);
    }

    /**
     * 获取年级数据
     */

    private void getdata() {
        // Starts empty so item clicks index a valid list before the response replaces it.
        list = new ArrayList<>();
        String url = ApiUrls.RECITE_GRADES;
        HttpClient
                .request()
                .url(url)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Error("网络连接失败,请稍后再试");
                        progressbar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            Grade grade = gson.fromJson(response, Grade.class);
                            String grade_code = grade.getCode();
                            // Code "0" fills the grid, "99" logs the user out and closes the
                            // screen, and any other code shows the empty message.
                            if (grade_code.equals("0")) {
                                list = grade.getData();
                                mDataAdapter.addAll(list);
                            } else if (grade_code.equals("99")) {
                                AccountUtils.logout();
                                finish();
                            } else {
                                Error("内容上传中，敬请期待~");
                            }
                            progressbar.setVisibility(View.INVISIBLE);
                            // Posting waits until the newly added items are laid out, so the
                            // measured height includes them before message 1 is sent.
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    r_height = mRecyclerView.getHeight();
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            });
                        } catch (Exception e) {
                            Error("网络连接失败,请稍后再试");
                            progressbar.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 comes from a grade item click. A result of 1 shows the book card, but only the
        // first time, because of the visibility check.
        if (requestCode == 1 && resultCode == 1) {
            if(cd_mybook.getVisibility()!=View.VISIBLE){
                cd_mybook.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                // The margin is clamped at zero. With lrc_height 1800 and r_height 1200 it becomes
                // 450; with r_height 1700 the value would be -50, so it becomes 0.
                layoutParams.topMargin = Math.max(0, lrc_height - r_height - 150);
                bannerContainer.setLayoutParams(layoutParams);
                checkAndRequestPermission();
            }
        }
        // Request 2 is the login started from the prompt dialog. A result of 2 goes straight on to
        // the records screen.
        if (requestCode == 2 && resultCode == 2) {
            Intent intent = new Intent(ReciteMainActivity.this, ReciteRecordsActivity.class);
            startActivity(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击我的教材跳转到教材选择界面
     */

    private void Listner() {
        MyListener listener = new MyListener();
        records.setOnClickListener(listener);
        btn_my_book.setOnClickListener(listener);
        tv_web_off.setOnClickListener(listener);
        // The position is used directly as an index into list to get the grade id and name passed
        // to the next screen.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ReciteMainActivity.this, ReciteSelectCeCiActivity.class);
                String grade = list.get(position).getId();
                String zu_name = list.get(position).getName();
                intent.putExtra("grade", grade);
                intent.putExtra("name", zu_name);
                // Started for a result with request code 1, which onActivityResult checks.
                startActivityForResult(intent, 1);
            }

        });
    }

    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_my_book:
                    Intent intent = new Intent(ReciteMainActivity.this, ReciteSelectUnitActivity.class);
                    intent.putExtra("from_btn_mybook", "1");
                    startActivity(intent);
                    break;
                case R.id.tv_records:
                    // Only the stored state "999" opens the records screen; any other value shows
                    // the login prompt.
                    String isLogined = UserPrefs.getLoginState(ReciteMainActivity.this);
                    if(isLogined.equals("999")){
                        Intent intent11 = new Intent(ReciteMainActivity.this, ReciteRecordsActivity.class);
                        startActivity(intent11);
                    }else{
                        denglu();
                    }
                    break;
                case R.id.tv_web_off:
                    // Closes the activities registered through addOrderActivity, including this
                    // one, which is registered in onCreate.
                    MApplication.getInstance().finishOrderActivities();
                    break;
            }
        }
    }

    /**
     * 弹出登录提示
     */


    private void denglu(){
        // The dialog layout supplies the confirm and cancel ids that the listeners below are bound
        // to.
        final CommonDialog dialog = new CommonDialog.Builder(ReciteMainActivity.this)
                .setLayout(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "登录")
                .setText(R.id.buyactivity_sure_aler_tv1, "请先登录").show();
        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReciteMainActivity.this, LoginActivity.class);
                intent.putExtra("from", "ReciteMainActivity");
                // Request code 2 leads back to the records screen through onActivityResult when
                // the login returns result 2.
                startActivityForResult(intent,2);
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {

        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removes any pending message 1, so MyHandler cannot touch views after the activity is
        // destroyed, and then releases the loaded ad view.
        handler.removeCallbacksAndMessages(null);
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: onResume starts the page and onPause ends it under the same
        // name.
        MobclickAgent.onPageStart("背诵首页");//友盟统计
        MobclickAgent.onResume(this);//友盟统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("背诵首页");//友盟统计
        MobclickAgent.onPause(this);//友盟统计
    }
}
