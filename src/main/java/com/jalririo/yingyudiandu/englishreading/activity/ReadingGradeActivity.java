/*
 * Shows a three-column grid of grade and volume entries loaded from the server, with a native
 * express ad appended below the grid as a list footer. onCreate builds the views and inflates the
 * ad footer without attaching it, then getdata requests the grid data and, while the stored guide
 * flag is not 1, also requests the guide status. After the grid response, a posted runnable sends
 * message 1 to MyHandler, which attaches the footer and starts the permission check that leads to
 * refreshAd and then onADLoaded. hideAd gates every ad load on the stored VIP value, and onDestroy
 * clears pending handler messages and destroys the current ad view.
 */
package com.jalririo.yingyudiandu.englishreading.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalririo.yingyudiandu.R;
import com.galtavex.beisu.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.englishreading.adapter.GradeAdapter;
import com.jalririo.yingyudiandu.englishreading.bean.HomeCeciBean;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.utils.LogU;
import com.galtavex.beisu.me.utils.SystemUtil;
import com.galtavex.beisu.utils.ToastUtil;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.okhttp.OkHttpUtils;
import com.galtavex.beisu.net.callback.StringCallback;
import com.galtavex.beisu.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadingGradeActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {

    private Toolbar toolbar;
    private TextView tv_home_title;

    /**
     * Height of the lrc layout, read in a posted runnable because it is zero before the first
     * layout pass.
     */
    private int lrc_height;
    /**
     * Height of the grid, read after the data response, in the same runnable that sends message 1.
     */
    private int r_height;
    private LinearLayout lrc;

    private List<HomeCeciBean.DataBean> list;
    private LRecyclerView recyclerView;

    private GradeAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Footer layout inflated in initView; it holds bannerContainer, re_ads, the divider and the
     * close button, and joins the list only in MyHandler.
     */
    private RelativeLayout adView;
    ViewGroup bannerContainer;
    private ImageView tv_web_off;
    private RelativeLayout re_ads;
    private LinearLayout li_homemain_divider;
    /**
     * The ad currently shown; it is destroyed before a new one replaces it and again in onDestroy.
     */
    private NativeExpressADView nativeExpressADView;
    NativeExpressAD nativeExpressAD;
    private RelativeLayout re_ads_close;

    /**
     * Assigned at the end of onCreate, but it is used only from a runnable posted to the main
     * thread, which cannot run until onCreate has returned.
     */
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_select_grade);
        // Registers this activity in three lists kept on the application object; MyListener later
        // calls exit_read_english on that same object.
        MyApplication.getInstance().addActivity_read_english_2(this);
        MyApplication.getInstance().addActivity_read_english(this);
        MyApplication.getInstance().addActivity_read_english_3(this);
        initView();
        getdata();
        Listner();
        MyApplication.getInstance().addADActivity(this);
        handler = new MyHandler();
    }
    private void refreshAd() {
        // hideAd also sets the visibility of re_ads, so calling it both updates the layout and
        // decides whether to skip the load.
        if(hideAd()){
            return;
        }
        // Passes this activity as the listener, so the onADLoaded, onNoAD and render callbacks
        // below receive the result.
        nativeExpressAD = new NativeExpressAD(this, getMyADSize(), getPosId(), this); // 传入Activity
        // 注意：如果您在联盟平台上新建原生模板广告位时，选择了支持视频，那么可以进行个性化设置（可选）
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI network auto play
                .setAutoPlayMuted(true) // auto play without sound
                .build());
        // Requests exactly one ad, which is why onADLoaded reads only index 0.
        nativeExpressAD.loadAD(1); // 加载广告数

    }

    private String getPosId() {
        // Reads the ad slot id from stored ad settings; TextUtils.isEmpty covers both null and "",
        // and either one selects the built-in id below.
        String ads_id = SharepUtils.getString_ads_info(getApplication(), "daindu_list_bottom");
        if (!TextUtils.isEmpty(ads_id)){
            return ads_id;
        }
        return "2021438744344510";
    }

    private ADSize getMyADSize() {//广告宽高
        // Full screen width with automatic height, so the ad fills the footer's width.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }


    private void checkAndRequestPermission() {//请求权限
        List<String> lackedPermission = new ArrayList<>();
        // Below Android M, permissions are granted at install time, so the ad loads with no
        // runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            refreshAd();
            return;
        }
        // READ_PHONE_STATE is the only permission checked; when it is already granted the list
        // stays empty and the ad loads at once.
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }


        if (lackedPermission.size() == 0) {
            refreshAd();
            LogU.Le("GDTAD","refreshAd");
        } else {
            Log.e("zjq-ad", "555555");
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 is the one onRequestPermissionsResult tests for.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is examined, and one permission was requested; if it is
        // denied, no ad is loaded and the footer shows no ad.
        if (requestCode == 1024 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAd();
        }
    }
    /**
     * 广告加载完成回调
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Destroys any earlier ad before the new one takes its place, so a second load does not
        // leave the old view alive.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }

        // The container may have been hidden earlier, so it is made visible again before the new
        // ad is added.
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        // Clears old children so the container holds a single ad view.
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }

        nativeExpressADView = adList.get(0);
        // 广告可见才会产生曝光，否则将无法产生收益。
        bannerContainer.addView(nativeExpressADView);
        // Rendering result arrives in onRenderSuccess or onRenderFail.
        nativeExpressADView.render();
    }
    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO","onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO","onRenderSuccess");
        // The close button appears only once an ad has rendered; tapping it opens the VIP page.
        re_ads_close.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO","onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO","onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO","onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO","onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO","onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        LogU.Le("ADS_INFO","onADCloseOverlay");
    }

    @Override
    public void onNoAD(AdError adError) {
        // With no ad returned, the close button stays hidden so the footer shows no button without
        // an ad.
        re_ads_close.setVisibility(View.GONE);
        LogU.Le("ADS_INFO",String.format("onADError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));

    }

    private void initView() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels, passed to GradeAdapter.
        int width = dm.widthPixels;


        tv_web_off = (ImageView) findViewById(R.id.tv_web_off);
        tv_web_off.setVisibility(View.VISIBLE);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadingGradeActivity.this.finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("选择年级册次");

        recyclerView = findViewById(R.id.lrv_ceci);
        // Three columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ReadingGradeActivity.this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new GradeAdapter(ReadingGradeActivity.this, width);
        // The wrapper adapter is what allows adView to be added later as a footer; GradeAdapter
        // itself only receives the data items.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);

        lrc = (LinearLayout) findViewById(R.id.lrc);
        // Deferred with post because getHeight returns 0 until the view has been laid out.
        lrc.post(new Runnable() {
            @Override
            public void run() {
                lrc_height = lrc.getHeight();
            }
        });
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        // Inflated with no parent, so it is not on screen until MyHandler adds it as a footer.
        adView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_common_white, null);
        bannerContainer = (ViewGroup) adView.findViewById(R.id.bannerContainer);
        re_ads = adView.findViewById(R.id.re_ads);
        li_homemain_divider = adView.findViewById(R.id.li_homemain_divider);
        re_ads_close = (RelativeLayout) adView.findViewById(R.id.re_ads_close);
        // Hidden until onRenderSuccess, so the button never shows without a rendered ad.
        re_ads_close.setVisibility(View.GONE);

        re_ads_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The VIP page opens only when SystemUtil.isFastClick returns true; otherwise the
                // tap does nothing.
                if (SystemUtil.isFastClick()){
                    //点击去开通VIP，跳转到会员页面
                    Intent intent = new Intent(ReadingGradeActivity.this, MyVipActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void getdata() {
        String url = NetConfig.HOME_CECI;
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("uid", SharepUtils.getUserUSER_ID(ReadingGradeActivity.this));
        map.put("key", SharepUtils.getUserUSER_KEY(ReadingGradeActivity.this));
        OkHttpUtils
                .get()
                .params(map)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show_center(ReadingGradeActivity.this, "请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            HomeCeciBean homeCeciBean = gson.fromJson(response, HomeCeciBean.class);
                            // Only code 2000 fills the grid; with any other code the grid stays
                            // empty, but the post below still runs, so the footer and the ad still
                            // appear.
                            if (homeCeciBean.getCode() == 2000) {
                                list = new ArrayList<HomeCeciBean.DataBean>();
                                list = homeCeciBean.getData();

                                adapter.addAll(list);
                            }
                            // Posted so the height is read after the new items are laid out;
                            // message 1 then attaches the ad footer and starts the ad load.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    r_height = recyclerView.getHeight();
                                    Message message=new Message();
                                    message.what=1;
                                    handler.sendMessage(message);
                                }
                            });

                        } catch (Exception e) {
                            Log.e("zjq=e", String.valueOf(e.getMessage()));
                            ToastUtil.show_center(ReadingGradeActivity.this, "请稍后再试");

                        }
                    }
                });

//        缓存引导状态
        SharedPreferences sharedPreferences = getSharedPreferences("english_dian", Context.MODE_PRIVATE);
        // Defaults to 0 when never stored, so the guide-status request is sent on every visit
        // until a response stores 1.
        int yindao = sharedPreferences.getInt("yindao", 0);
        if (yindao != 1) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("type", "1");
            maps.put("uid", SharepUtils.getUserUSER_ID(this));
            maps.put("key", SharepUtils.getUserUSER_KEY(this));
            String url_list_of_type = NetConfig.EList_Of_YinDao;
            OkHttpUtils
                    .get()
                    .url(url_list_of_type)
                    .params(maps)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                SharedPreferences sharedPreferences = getSharedPreferences("english_dian", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // Only code 0 stores 1 and stops later requests; code 2 and every
                                // other code store 0, so the request repeats next time.
                                if (code == 0) {
                                    editor.putInt("yindao", 1);
                                } else if (code == 2) {
                                    editor.putInt("yindao", 0);
                                } else {
                                    editor.putInt("yindao", 0);
                                }
                                editor.apply();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }
                    });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 1 and result code 1 runs the permission check and ad load
        // again.
        if (requestCode==1&&resultCode==1){
            checkAndRequestPermission();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void Listner() {
        MyListener ml = new MyListener();

        tv_web_off.setOnClickListener(ml);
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
        // Drops a pending message 1 so MyHandler cannot touch views or start an ad load after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        // The ad view is released here; the activity holds no other reference that would free it.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checks the VIP value when the user returns, for example from the VIP page; this only
        // toggles visibility of re_ads and does not load a new ad.
        hideAd();
    }
    private boolean hideAd() {
        // Calling equals on the literal avoids a NullPointerException; a null stored value counts
        // as not "0", so ads are shown.
        if ("0".equals(SharepUtils.getUserIsVip(this))){
            re_ads.setVisibility(View.GONE);
            return true;
        }else {
            re_ads.setVisibility(View.VISIBLE);
            return false;

        }

    }

    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // tv_web_off is the only view wired to this listener, and it calls exit_read_english
            // on the application object.
            switch (v.getId()) {
                case R.id.tv_web_off:
                    MyApplication.getInstance().exit_read_english();
                default:
                    break;
            }
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is sent only from the runnable posted after the grid response, so the
            // footer is added once per data load.
            if (msg.what==1){
                // Sets the wrapper adapter again before the footer is added to it.
                recyclerView.setAdapter(mLRecyclerViewAdapter);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) li_homemain_divider.getLayoutParams();
                // Layout params are in pixels, so this is 30 px regardless of screen density.
                layoutParams.topMargin=30;
                li_homemain_divider.setLayoutParams(layoutParams);
                mLRecyclerViewAdapter.addFooterView(adView);
                // The ad load starts here, after adView is in the list, so onADLoaded always adds
                // the ad to a container that is already on screen.
                checkAndRequestPermission();

            }

        }
    }
    /**
     * Share callbacks that report each outcome with a short toast; onStart first checks whether
     * the target platform's app is installed.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // isInstall returns false when the platform's app is missing, and then the toast below
            // tells the user so.
            boolean result = UMShareAPI.get(ReadingGradeActivity.this).isInstall(ReadingGradeActivity.this, platform);
            if (result == false) {

                Toast.makeText(ReadingGradeActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ReadingGradeActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ReadingGradeActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            // Logs the failure reason next to the toast shown above.
            Log.e("zjq--t",t.getMessage());
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ReadingGradeActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
