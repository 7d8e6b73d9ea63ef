/*
 * Shows the textbook volumes of one grade in a three-column grid and opens the unit selection
 * screen for the tapped volume. onCreate builds the views and adapters first, then InitData posts
 * the list request, and Listener wires clicks onto the adapter and close button that initView
 * created. When the server reply is shown, a posted runnable reads the grid height into r_height
 * and sends message 1 to MyHandler. The handler compares r_height with the container height
 * lrc_height, places the ad footer, then checks the phone-state permission before loading one
 * native express ad into bannerContainer.
 */
package com.galtavex.beisu.speech;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.speech.adapter.ReciteSelcetCeCiAdapter;
import com.galtavex.beisu.speech.bean.CeciBanben;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

/**
 * Description : 背诵选择册次
 */
public class ReciteSelectCeCiActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {

    private SpannableStringBuilder stringBuilder;
    private Toolbar toolbar;
    private ImageView tv_web_off;
    /**
     * Filled from the server reply; click positions index into this list, so it must stay in the
     * same order as the adapter contents.
     */
    private List<CeciBanben.DataBean> list;
    private TextView tv_home_title;
    private String grade;
    private String name;
    private View mEmptyView;
    private TextView tv_empty_content;
    private LRecyclerView recyclerView;
    private RelativeLayout lrc;
    /**
     * Pixel heights of the grid and of its enclosing layout, each read inside a posted runnable
     * after layout; MyHandler uses their difference to place the banner.
     */
    private int r_height, lrc_height;
    private ProgressBar progressbar;
    /**
     * Created at the end of onCreate and used by the runnable posted after the list reply arrives.
     */
    private MyHandler handler;
    ViewGroup bannerContainer;
    NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    private RelativeLayout adView;
    private ReciteSelcetCeCiAdapter ciAdapter;
    private LRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_select_ce_ci);
        MApplication.getInstance().addOrderActivity(this);
        initView();
        InitData();
        Listener();
        MApplication.getInstance().addSearchActivity(this);
        handler = new MyHandler();
    }

    /**
     * Picks three distinct entries at random by retrying any index already drawn: with five
     * entries, draws 2, 4, 2, 0 give entries 2, 4 and 0, since the repeated 2 decrements i and is
     * redrawn. The loop ends only if the list holds at least three entries.
     */
    private List<Ad.DataBean.ContentBean> getContentBeans(List<Ad.DataBean.ContentBean> list) {
        Random random = new Random();
        List<Integer> integer = new ArrayList<>();
        List<Ad.DataBean.ContentBean> contentBeans = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            int ran = random.nextInt(list.size());
            if (!integer.contains(ran)) {
                integer.add(ran);
                contentBeans.add(list.get(ran));
            } else {
                i--;
            }
        }
        return contentBeans;
    }

    private ADSize getMyADSize() {
        return new ADSize(
                ADSize.FULL_WIDTH, //宽度设置为全屏
                ADSize.AUTO_HEIGHT //高度设置为自适应高度
        );
    }

    /**
     * Builds a full-width, auto-height native ad whose video plays muted. It asks for a single ad,
     * which is why onADLoaded reads only index 0.
     */
    private void refreshAd() {
        nativeExpressAD = new NativeExpressAD(this, getMyADSize(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.loadAD(1);
    }

    /**
     * Below Android M, runtime permissions do not exist, so the ad loads at once. Otherwise it
     * loads only when READ_PHONE_STATE is already granted, and it requests the permission if not.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            refreshAd();
            return;
        }
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            refreshAd();
        } else {
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 must match the check in onRequestPermissionsResult, which starts
            // the ad load after the grant.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because only one permission is ever requested; if it is
        // denied, no ad is loaded.
        if (requestCode == 1024 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAd();
        }
    }

    /**
     * A result code of 1 from the unit screen (request 2) is passed up to this screen's caller,
     * replacing the 0 set in InitData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == 1) {
            setResult(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void Listener() {
        // The tapped item's edition, volume and title, along with this screen's grade and name,
        // become extras for the unit screen.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ReciteSelectCeCiActivity.this, ReciteSelectUnitActivity.class);
                String BanBen = list.get(position).getEdition();
                String CeCi = list.get(position).getCeci();
                String CiCeName = list.get(position).getTitle();
                intent.putExtra("grade", grade);
                intent.putExtra("BanBen", BanBen);
                intent.putExtra("CeCi", CeCi);
                intent.putExtra("title", CiCeName);
                intent.putExtra("name", name);
                startActivityForResult(intent, 2);
            }
        });
        tv_web_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every activity registered through addOrderActivity, this one included.
                MApplication.getInstance().finishOrderActivities();
            }
        });
    }

    /**
     * Shows the empty view with the given message in place of the grid.
     */
    private void Error(String error_msg) {
        recyclerView.setEmptyView(mEmptyView);
        tv_empty_content.setText(error_msg);
    }

    private void InitData() {
        list = new ArrayList<>();
        Intent intent = getIntent();
        // Defaults the result to 0, so a caller sees 1 only if a child screen reports 1.
        setResult(0);
        grade = intent.getStringExtra("grade");
        name = intent.getStringExtra("name");
        tv_home_title.setText(name);
        // The request carries the stored user id and key, a fixed discipline value of "1", and the
        // grade passed in by the caller.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("discipline", "1");
        params.put("grade", grade);
        final String mUrl = ApiUrls.CECI_BANBEN;
        RequestBuilder builder = HttpClient.request().url(mUrl);
        builder.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressbar.setVisibility(View.INVISIBLE);
                Error(getResources().getString(R.string.server_error));
            }

            @Override
            public void onResponse(final String response, int id) {
                try {
                    Gson gson = new Gson();
                    CeciBanben ceciBanben = gson.fromJson(response, CeciBanben.class);
                    String code = ceciBanben.getCode();
                    // Code "0" means success and fills the grid. Code "99" means the login has
                    // expired, so this screen closes. Any other code leaves the grid empty without
                    // an error message.
                    if (code.equals("0")) {
                        list = ceciBanben.getData();
                        ciAdapter.addAll(list);
                    } else if (code.equals("99")) {
                        AccountUtils.handleLoginExpired();
                        finish();
                    }
                    progressbar.setVisibility(View.INVISIBLE);
                    // Posting the read waits until the grid has been laid out with its new items,
                    // so getHeight returns the filled height rather than zero.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            r_height = recyclerView.getHeight();
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    });//获取列表高度
                } catch (Exception e) {
                    progressbar.setVisibility(View.INVISIBLE);
                    Error(getResources().getString(R.string.server_error));
                }
            }
        });

    }

    private void initView() {
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        tv_web_off = (ImageView) findViewById(R.id.tv_web_off);
        tv_web_off.setVisibility(View.VISIBLE);
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (LRecyclerView) findViewById(R.id.lrv_ceci);
        // Three volumes per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The ad layout is inflated without a parent because it is later attached to the grid as a
        // footer view.
        adView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_reciteunit, null);
        bannerContainer = (ViewGroup) adView.findViewById(R.id.bannerContainer);
        ciAdapter = new ReciteSelcetCeCiAdapter(this);
        adapter = new LRecyclerViewAdapter(ciAdapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        lrc = (RelativeLayout) findViewById(R.id.lrc);
        // Posting defers the read until after layout, when lrc has a real height.
        lrc.post(new Runnable() {
            @Override
            public void run() {
                lrc_height = lrc.getHeight();
            }
        });//获取布局高度
    }


    @Override
    protected void onDestroy() {
        // Drops a pending message 1, so the handler does not add the footer or load an ad after
        // the screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles message 1 only. When the grid is at least as tall as the container, the footer
     * simply follows the items. Otherwise the banner's top margin pushes it down by the leftover
     * space minus 100: with a 600 grid in a 1000 container, the margin is 1000 − 600 − 100 = 300.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if ((r_height - lrc_height) >= 0) {
                        recyclerView.setAdapter(adapter);
                    } else {
                        recyclerView.setAdapter(adapter);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                        params.topMargin = lrc_height - r_height - 100;
                        bannerContainer.setLayoutParams(params);
                    }
                    // The footer is attached before the ad is requested, so the container is
                    // already on screen when onADLoaded fills it.
                    adapter.addFooterView(adView);
                    checkAndRequestPermission();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired here and in onPause under the same page name, so start and end
        // events match.
        MobclickAgent.onPageStart("背诵选择册次页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("背诵选择册次页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Replaces any earlier ad: it destroys the previous view, makes the container visible and
     * empties it, then adds and renders the first ad returned.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }

        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }

        nativeExpressADView = list.get(0);
        bannerContainer.addView(nativeExpressADView);
        nativeExpressADView.render();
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
}
