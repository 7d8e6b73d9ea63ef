/*
 * Lists the units of one textbook volume, each with its lessons, and opens the content page for a
 * chosen lesson, with a native express ad added as the list's footer. onCreate builds the views
 * and reads the volume id and names sent by SelectCeCi2, then posts the unit request. The response
 * fills the adapter and posts a runnable that measures the list and messages this instance's
 * handler, which sizes and attaches the footer and starts the permission check that leads to
 * loadAd and onADLoaded. Lesson choices arrive as what == 2 messages on that handler, and a result
 * of 1 from the content page is passed back to SelectCeCi2.
 */
package com.galtavex.beisu.EnglishReading;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.EnglishReading.adapter.UnitListAdapter;
import com.galtavex.beisu.EnglishReading.bean.Ad;
import com.galtavex.beisu.EnglishReading.bean.EUnit;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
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
 * The activity is its own ad listener; of its ad callbacks, only onADLoaded acts.
 */
public class SelectUnit2 extends BaseActivity implements NativeExpressAD.NativeExpressADListener {
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    private UnitListAdapter unitAdapter;
    private String bookId;
    private String gradeName;
    private String versionName;
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView webOffIcon;
    private ProgressBar progressBar;
    /**
     * Indexed by msg.arg1 in UnitHandler, and replaced as a whole on each successful response.
     */
    private List<EUnit.DataBean> units;
    private View emptyView;
    private TextView emptyText;
    private SpannableStringBuilder spannableText;
    /**
     * Public and static, set to the instance's handler in onCreate and onResume and cleared by its
     * onDestroy. what == 2 messages name a unit and a lesson by index.
     */
    public static UnitHandler handler;
    /**
     * This instance's own handler; the list message and onDestroy use it rather than the static
     * field, which a different SelectUnit2 may have taken over.
     */
    private UnitHandler ownHandler;
    /**
     * Pixel heights read after layout: the recycler's once units are in and the enclosing lrc
     * layout's; UnitHandler compares them to place the ad.
     */
    private int listHeight;
    private int layoutHeight;
    private RelativeLayout listLayout;
    private CardView cardView;
    NativeExpressAD expressAd;
    private NativeExpressADView adView;
    private RelativeLayout adLayout;
    ViewGroup adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite__my_books);
        MApplication.getInstance().addCouponActivity(SelectUnit2.this);
        MApplication.getInstance().addSettingsActivity(SelectUnit2.this);
        initViews();
        readIntentAndLoad();
        MApplication.getInstance().addSearchActivity(SelectUnit2.this);
        // Both fields point at one handler, created on the main thread, so its messages run on the
        // main looper.
        handler = ownHandler = new UnitHandler();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read, as READ_PHONE_STATE is the single permission asked
        // for with code 1024.
        if (requestCode == 1024 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAd();
        }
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
        // Request code 1 is the one used to start Content2; setting result 1 here lets
        // SelectCeCi2's onActivityResult pass it up once more.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private ADSize createAdSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    private void loadAd() {
        String appId = "YOUR_GDT_APP_ID";
        String posId = "YOUR_GDT_POS_ID";
        // This activity is the listener; the request is made only after the footer is attached.
        expressAd = new NativeExpressAD(SelectUnit2.this, createAdSize(), appId,
                posId, this);
        expressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // One ad is requested, so onADLoaded takes only the first entry.
        expressAd.loadAD(1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionAndLoadAd() {
        List<String> missingPermissions = new ArrayList<String>();
        // Below API 23 no runtime check is needed, so the ad loads at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (missingPermissions.size() == 0) {
                loadAd();
            } else {
                String[] array = new String[missingPermissions.size()];
                missingPermissions.toArray(array);
                // Matched by code 1024 in onRequestPermissionsResult; a denial means no ad.
                requestPermissions(array, 1024);
            }
        } else {
            loadAd();
        }
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        emptyText = (TextView) findViewById(R.id.tv_empty_content);
        webOffIcon = (ImageView) findViewById(R.id.tv_web_off);
        webOffIcon.setVisibility(View.VISIBLE);
        // The click calls finishCouponActivities; onCreate registered this page through
        // addCouponActivity before any tap can happen.
        webOffIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MApplication.getInstance().finishCouponActivities();
            }
        });
        TextView select = (TextView) findViewById(R.id.select);
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            select.setVisibility(View.INVISIBLE);
        }
        titleView = (TextView) findViewById(R.id.tv_home_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectUnit2.this.finish();
            }
        });

        listLayout = (RelativeLayout) findViewById(R.id.lrc);
        // Measured after the first layout pass; the response's runnable is posted later, so
        // layoutHeight is normally ready when UnitHandler reads it.
        listLayout.post(new Runnable() {
            @Override
            public void run() {
                layoutHeight = listLayout.getHeight();
            }
        });

        recyclerView = (LRecyclerView) findViewById(R.id.lrv_books);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        unitAdapter = new UnitListAdapter(this);
        wrapperAdapter = new LRecyclerViewAdapter(unitAdapter);
        // Pull-to-refresh and load-more are off because the units arrive in one request.
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        // Inflated without a parent; it becomes the list footer only in UnitHandler, and
        // adContainer inside it holds the ad view.
        adLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_reciteunit, null);
        adContainer = (ViewGroup) adLayout.findViewById(R.id.bannerContainer);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    /*读取意图，加载单元列表*/
    private void readIntentAndLoad() {
        units = new ArrayList<>();
        Intent intent = getIntent();
        // These keys match what SelectCeCi2 puts in its click handler, where name_grade carries
        // that page's book title.
        bookId = intent.getStringExtra("id_keben");
        gradeName = intent.getStringExtra("name_grade");
        versionName = intent.getStringExtra("banben_name");
        // Example: name_grade "Book 3" and banben_name "Volume A" give the title "Book 3-Volume
        // A".
        titleView.setText(gradeName + "-" + versionName);
        loadUnits();
    }

    private void showEmptyMessage(String msg) {
        recyclerView.setEmptyView(emptyView);
        emptyText.setText(msg);
        // Hiding the progress bar here lets the catch and onError paths skip a separate call.
        progressBar.setVisibility(View.INVISIBLE);
    }

    /*加载单元列表*/
    private void loadUnits() {
        Map<String, String> params = new HashMap<>();
        params.put("token", "YOUR_API_TOKEN");
        params.put("from", "web");
        params.put("kind", "diandu");
        String bid = bookId;
        params.put("bid", bid);
        String url = ApiUrls.UNIT_LIST;

        ((PostFormBuilder) OkHttpUtils.post()
                .url(url))
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String result, int id) {
                        try {
                            EUnit unitList = new Gson().fromJson(result, EUnit.class);
                            int code = unitList.getCode();
                            // clear before addAll, so a repeat response replaces the list rather
                            // than adding to it.
                            if (code == 0) {
                                units = unitList.getData();
                                unitAdapter.clear();
                                unitAdapter.addAll(units);
                            } else if (code == 1) {
                                showEmptyMessage("内容制作中~");
                            } else if (code == 99) {
                                // Code 99 hands off to LoginUtils.onLoginExpired and closes the
                                // page; other codes leave the list as it is.
                                LoginUtils.onLoginExpired();
                                SelectUnit2.this.finish();
                            }
                            progressBar.setVisibility(View.INVISIBLE);

                            // Waits for the recycler to lay out the new items, then reports to
                            // ownHandler rather than the static field, so the measurement reaches
                            // this instance.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listHeight = recyclerView.getHeight();
                                    Message msg = new Message();
                                    msg.what = 1;
                                    ownHandler.sendMessage(msg);
                                }
                            });

                        } catch (Exception e) {
                            showEmptyMessage(SelectUnit2.this.getResources().getString(R.string.server_error));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showEmptyMessage(SelectUnit2.this.getResources().getString(R.string.server_error));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages so a queued list message or lesson choice does not run on a
        // destroyed page.
        ownHandler.removeCallbacksAndMessages(null);
        // Clears the static field only if it still points here, so a newer instance that claimed
        // it in onResume keeps it.
        if (handler == ownHandler) {
            handler = null;
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();

    }

    /**
     * Public so the static field's type can be used from outside; the private constructor means
     * only this activity creates one.
     */
    public class UnitHandler extends Handler {

        private UnitHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:

                    // A list at least as tall as its container leaves the footer right after the
                    // items.
                    if (listHeight - layoutHeight >= 0) {
                        recyclerView.setAdapter(wrapperAdapter);
                    } else {
                        recyclerView.setAdapter(wrapperAdapter);
                        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                        // Otherwise the ad moves down by the spare height less 100 pixels:
                        // layoutHeight 1000 and listHeight 600 give a top margin of 300.
                        linearParams.topMargin = layoutHeight - listHeight - 100;
                        adContainer.setLayoutParams(linearParams);
                    }
                    // The footer is attached before the ad request, so onADLoaded fills a
                    // container already in the list.
                    wrapperAdapter.addFooterView(adLayout);
                    checkPermissionAndLoadAd();

                    break;

                case 2:
                    Intent intent = new Intent(mContext, Content2.class);

                    // arg1 is the unit's index in units and arg2 the lesson's index in that unit's
                    // classes, and both must be in range; arg1 1 with arg2 0 opens the first
                    // lesson of the second unit.
                    EUnit.DataBean.ClassesBean k = units.get(msg.arg1).getClasses().get(msg.arg2);
                    EUnit.DataBean u = units.get(msg.arg1);

                    intent.putExtra("ke_id", k.getId());
                    intent.putExtra("unit_name", u.getName());
                    intent.putExtra("ke_name", k.getkeName());

                    // Request code 1 sends Content2's result to onActivityResult.
                    startActivityForResult(intent, 1);
                    break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reclaims the static field whenever this page returns to the front, since another
        // instance may have set it in the meantime.
        handler = ownHandler;
        // Paired with onPageEnd in onPause under the same page name, so the analytics agent can
        // time the visit.
        MobclickAgent.onPageStart("英语点读选择单元页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("英语点读选择单元页");
        MobclickAgent.onPause(this);
    }


    @Override
    public void onNoAD(AdError error) {
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // The previous ad is destroyed before replacement, so at most one ad view stays alive.
        if (adView != null) {
            adView.destroy();
        }

        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }

        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        // Only the first entry is taken because one ad was requested; render draws it in the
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
