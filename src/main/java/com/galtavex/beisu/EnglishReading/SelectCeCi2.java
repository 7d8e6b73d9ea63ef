/*
 * Shows the textbook volumes for one grade in a three-column list and opens the unit page for the
 * volume tapped, with a native express ad added as the list's footer. onCreate builds the views,
 * posts the volume request and wires the click handlers. The response fills the adapter and posts
 * a runnable that measures the list and messages CeCiHandler, which sizes and attaches the ad
 * footer and then runs the permission check that leads to loadAd and onADLoaded. The chosen volume
 * id is saved to preferences and passed on with the book and volume names, and a result of 1 from
 * the unit page is passed back to this page's caller.
 */
package com.galtavex.beisu.EnglishReading;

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
import com.galtavex.beisu.EnglishReading.adapter.CeCiListAdapter;
import com.galtavex.beisu.EnglishReading.bean.Ad;
import com.galtavex.beisu.EnglishReading.bean.VersionBean;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.okhttp.OkHttpUtils;
import com.galtavex.beisu.okhttp.builder.PostFormBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.LoginUtils;
import com.galtavex.beisu.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

/**
 * The activity is its own ad listener, so expressAd reports to the callbacks at the end of the
 * class; only onADLoaded does any work.
 */
public class SelectCeCi2 extends BaseActivity implements NativeExpressAD.NativeExpressADListener {
    private TextView titleView;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    private CeCiListAdapter cecAdapter;
    /**
     * Indexed by list position in the item click handler, so its order must match the adapter's;
     * the server data replaces it only when the position extra is not 100.
     */
    private List<VersionBean.DataBean> versions;
    private Toolbar toolbar;
    /**
     * Taken from the name extra and shown as the title; it is sent to the unit page under the
     * name_grade key.
     */
    private String bookName;
    private String gradeName;
    private String versionName;
    private ImageView webOffIcon;
    private ProgressBar progressBar;
    private View emptyView;
    private TextView emptyText;
    private SpannableStringBuilder spannableText;
    /**
     * Set by each instance in onCreate. The list-height runnable and onDestroy both go through
     * this field.
     */
    private CeCiHandler handler;
    /**
     * Pixel heights read after layout: listHeight of the recycler once data is in, layoutHeight of
     * the enclosing lrc layout; CeCiHandler compares the two to place the ad.
     */
    private int listHeight;
    private int layoutHeight;
    private RelativeLayout listLayout;
    private CardView cardView;
    NativeExpressAD expressAd;
    /**
     * Inflated without a parent in initViews and added as the list footer only after the first
     * measurement; adContainer inside it receives the ad view.
     */
    private RelativeLayout adLayout;
    /**
     * The ad view now shown; it is destroyed before a replacement is added and again in onDestroy.
     */
    private NativeExpressADView adView;
    ViewGroup adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_select_ce_ci);
        // This registration comes before any tap on the off-line icon, whose handler calls
        // finishCouponActivities.
        MApplication.getInstance().addCouponActivity(SelectCeCi2.this);
        MApplication.getInstance().addSettingsActivity(SelectCeCi2.this);
        initViews();
        loadVersions();
        setListeners();
        MApplication.getInstance().addSearchActivity(SelectCeCi2.this);
        // The no-argument Handler constructor binds it to the main thread's looper, so messages
        // are handled there; the list-height runnable sends to this field, so it must be set
        // before that runnable runs.
        handler = new CeCiHandler();
    }

    private List<Ad.DataBean.ContentBean> pickRandomContent(List<Ad.DataBean.ContentBean> content) {
        Random random = new Random();
        List<Integer> indexes = new ArrayList<>();
        List<Ad.DataBean.ContentBean> pickedContent = new ArrayList<>();

        for(int i=0; i<3; i++) {
            int index = random.nextInt(content.size());
            if(!indexes.contains(index)) {
                indexes.add(index);
                pickedContent.add(content.get(index));
            } else {
                i--;
            }
        }

        return pickedContent;
    }

    /*子页面返回结果 1 时向上传递*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used to start SelectUnit2; loadVersions set the default result
        // to 0, so the caller sees 1 only when the unit page returned it.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadAd() {
        String appId = "YOUR_GDT_APP_ID";
        String posId = "YOUR_GDT_POS_ID";
        // This activity is passed as the listener; the ad is requested only after the footer is in
        // place, through checkPermissionAndLoadAd.
        expressAd = new NativeExpressAD(SelectCeCi2.this, createAdSize(), appId,
                posId, this);
        expressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // Asks for a single ad, which is why onADLoaded uses only the first entry of its list.
        expressAd.loadAD(1);
    }

    private ADSize createAdSize() {
        // Full width with a height set by the ad, so the footer grows to fit whatever is rendered.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionAndLoadAd() {
        List<String> missingPermissions = new ArrayList<String>();
        // Runtime permissions exist from API 23; on older devices the ad loads at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (missingPermissions.size() == 0) {
                loadAd();
            } else {
                String[] array = new String[missingPermissions.size()];
                missingPermissions.toArray(array);
                // Code 1024 is matched in onRequestPermissionsResult; if the user declines, no ad
                // is loaded.
                requestPermissions(array, 1024);
            }
        } else {
            loadAd();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read, since READ_PHONE_STATE is the only permission ever
        // requested.
        if (requestCode == 1024 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAd();
        }
    }


    private void setListeners() {

        //列表点击事件，跳到单元页
        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SelectCeCi2.this, SelectUnit2.class);
                // position indexes versions directly, the same list handleResponse added to the
                // adapter.
                String version = versions.get(position).getId();
                versionName = versions.get(position).getName();
                intent.putExtra("id_keben", version);
                intent.putExtra("name_grade", bookName);
                intent.putExtra("banben_name", versionName);
                // The chosen volume id is also kept under id_keben in the english_dian
                // preferences, so it outlives this page.
                SharedPreferences sp = getSharedPreferences("english_dian", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("id_keben", version);
                editor.apply();
                // Request code 1 routes the unit page's result to onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        webOffIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MApplication.getInstance().finishCouponActivities();
            }
        });
    }

    private void showEmptyMessage(String msg) {
        // The empty view is attached only on the failure paths, just before the message text is
        // set.
        recyclerView.setEmptyView(emptyView);
        emptyText.setText(msg);
    }

    private void loadVersions() {

        versions = new ArrayList<>();
        Intent intent = getIntent();
        // Default result 0; onActivityResult replaces it with 1 when the unit page returns 1.
        setResult(0);

        bookName = intent.getStringExtra("name");
        gradeName = intent.getStringExtra("grade");
        // 100 is the fallback when no position extra is sent, and handleResponse then leaves the
        // list empty.
        int mPosition = intent.getIntExtra("position", 100);
        titleView.setText(bookName);

        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("APP-Key", "APP-Secret");
        headersMap.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.CECI_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("uid", AccountUtils.getUid(SelectCeCi2.this));
        params.put("key", AccountUtils.getKey(SelectCeCi2.this));
        params.put("token", "YOUR_API_TOKEN");
        params.put("grade", gradeName);
        params.put("status", "0");

        ((PostFormBuilder) OkHttpUtils.post()
                .url(url))
                .params(params)
                .headers(headersMap)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String result, int id) {
                        try {
                            // A parse failure or a missing field here falls into the catch below,
                            // which shows the server error message.
                            VersionBean versionBean = new Gson().fromJson(result, VersionBean.class);
                            int code = versionBean.getCode();

                            if (code == 0) {
                                // Example: a caller that passes position 0 gets the volumes
                                // listed; one that omits position gets none, yet the footer ad is
                                // still attached below.
                                if (mPosition != 100) {
                                    versions = versionBean.getData();
                                    cecAdapter.addAll(versions);
                                }

                            } else if (code == 99) {
                                LoginUtils.onLoginExpired();
                                SelectCeCi2.this.finish();
                            }
                            progressBar.setVisibility(View.INVISIBLE);

                            // Posting waits until the recycler has laid out the new items, so
                            // getHeight counts them; the message then hands control to
                            // CeCiHandler.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listHeight = recyclerView.getHeight();
                                    Message msg = new Message();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                            });

                        } catch (Exception e) {
                            progressBar.setVisibility(View.INVISIBLE);
                            showEmptyMessage(SelectCeCi2.this.getResources().getString(R.string.server_error));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressBar.setVisibility(View.INVISIBLE);
                        showEmptyMessage(SelectCeCi2.this.getResources().getString(R.string.server_error));
                    }
                });
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        emptyView = findViewById(R.id.empty_view);
        emptyText = (TextView) findViewById(R.id.tv_empty_content);
        webOffIcon = (ImageView) findViewById(R.id.tv_web_off);
        webOffIcon.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tv_home_title);
        TextView select = (TextView) findViewById(R.id.select);
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            select.setVisibility(View.INVISIBLE);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCeCi2.this.finish();
            }
        });

        recyclerView = (LRecyclerView) findViewById(R.id.lrv_ceci);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_reciteunit, null);
        adContainer = (ViewGroup) adLayout.findViewById(R.id.bannerContainer);
        cecAdapter = new CeCiListAdapter(this);
        wrapperAdapter = new LRecyclerViewAdapter(cecAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        listLayout = (RelativeLayout) findViewById(R.id.lrc);
        // Read after the first layout pass; the response's runnable is posted later, so
        // layoutHeight is normally set by the time CeCiHandler reads it.
        listLayout.post(new Runnable() {
            @Override
            public void run() {
                layoutHeight = listLayout.getHeight();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Drops any pending what == 1 message so CeCiHandler cannot attach the footer or request
        // an ad after the page is gone.
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles only what == 1, sent once per successful response by the runnable in loadVersions.
     */
    private class CeCiHandler extends Handler {

        public CeCiHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:

                    // When the list is at least as tall as its container, the footer simply
                    // follows the items.
                    if (listHeight - layoutHeight >= 0) {
                        recyclerView.setAdapter(wrapperAdapter);
                    } else {
                        recyclerView.setAdapter(wrapperAdapter);
                        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                        // Otherwise the ad is pushed down by the spare height less 100 pixels:
                        // layoutHeight 1200 and listHeight 800 give a top margin of 300.
                        linearParams.topMargin = layoutHeight - listHeight - 100;
                        adContainer.setLayoutParams(linearParams);
                    }
                    // The footer goes in before the ad is requested, so onADLoaded places the ad
                    // in a container already in the list.
                    wrapperAdapter.addFooterView(adLayout);
                    checkPermissionAndLoadAd();

                    break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics agent can
        // time each visit.
        MobclickAgent.onPageStart("英语点读选择册次页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("英语点读选择册次页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onNoAD(AdError error) {
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Destroys the earlier ad before replacing it, so only one ad view stays alive.
        if (adView != null) {
            adView.destroy();
        }

        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }

        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        // Only the first entry is used since loadAD asked for one; render then draws it inside the
        // container.
        adView = adList.get(0);
        adContainer.addView(adView);
        adView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        // 广告曝光
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        // 广告点击
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        // 广告被关闭
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        // 广告离开应用
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        // 全屏广告页被打开
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        // 全屏广告页被关闭
    }


}
