/*
 * Lists the units of the textbook chosen on the volume screen and shows an ad as the list footer.
 * On create it sets a "mybook" flag in preferences, sets result 1 for its caller, reads the book
 * id, grade name and version name from the intent, saves them to preferences, and requests the
 * units for that book. After the response fills the adapter, a posted runnable measures the list
 * and messages LayoutHandler, which places the ad footer against the measured content height and
 * then checks READ_PHONE_STATE before loading one native express ad. onADLoaded swaps the new ad
 * view into the footer's container.
 */
package com.galtavex.beisu.EnglishReading.a1;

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
import com.galtavex.beisu.EnglishReading.ui.adapter.CatalogAdapter;
import com.galtavex.beisu.EnglishReading.bean.EUnit;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Also serves as the listener for nativeAd; most ad callbacks here have empty bodies.
 */
public class ReadEnglishSelectUnitActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {
    private LRecyclerViewAdapter wrapperAdapter;
    private CatalogAdapter unitAdapter;
    private TextView titleText;
    private ImageView backButton;
    private Toolbar toolbar;
    private LRecyclerView unitList;
    /**
     * Height in pixels of the unit list after the response's items are laid out. It is written by
     * the runnable posted in loadUnits.
     */
    private int listHeight;
    /**
     * Height in pixels of the root layout. It is written by the runnable posted in initViews and
     * stays 0 until that runnable runs.
     */
    private int contentHeight;
    private RelativeLayout adContainerLayout;
    private RelativeLayout contentLayout;
    ViewGroup adContainer;
    private NativeExpressADView adView;
    NativeExpressAD nativeAd;
    private LayoutHandler handler;
    /**
     * Read from "id_keben" and sent to the server as "bid".
     */
    private String bookId;
    private String gradeName;
    private String versionName;
    private List<EUnit.DataBean> unitData;
    private ProgressBar progressBar;
    private View emptyView;
    private TextView emptyText;
    private String cacheKey;
    private String extraText;
    private String pendingKey;
    private String unitKey;
    private CardView cardView;
    private SpannableStringBuilder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite__my_books);
        MApplication.getInstance().addCouponActivity(this);
        // initViews must come first, since readExtras sets titleText and loadUnits uses the
        // adapters, list and progress bar.
        initViews();
        readExtras();

        MApplication.getInstance().addSearchActivity(ReadEnglishSelectUnitActivity.this);
        // Created on the main thread, so LayoutHandler's work runs there.
        handler = new LayoutHandler();
    }

    private ADSize createAdSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    private void loadAd() {
        // Requests one full-width ad with this activity as the listener. Video ads autoplay only
        // on Wi-Fi and start muted.
        nativeAd = new NativeExpressAD(this, createAdSize(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        nativeAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
        nativeAd.loadAD(1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionsThenLoadAd() {
        List<String> lackedPermission = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(android.Manifest.permission.READ_PHONE_STATE);
            }
            if (lackedPermission.size() == 0) {
                loadAd();
            } else {
                String[] requestPermissions = new String[lackedPermission.size()];
                lackedPermission.toArray(requestPermissions);
                requestPermissions(requestPermissions, 1024);
            }
        } else {
            loadAd();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is ever requested, so the first result is the only one. An empty
        // result, from an interrupted request, loads nothing.
        if (requestCode == 1024 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAd();
        }
    }

    private void initViews() {
        // Marks "mybook" as "1" in the "mybook_e" preferences each time the screen opens.
        SharedPreferences sharedPreferences = getSharedPreferences("mybook_e", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mybook", "1");
        editor.apply();

        // Set before any loading, so the volume screen, which started this with request code 2,
        // forwards 1 even when the unit load fails.
        setResult(1);
        emptyView = findViewById(R.id.empty_view);
        emptyText = (TextView) findViewById(R.id.tv_empty_content);
        backButton = (ImageView) findViewById(R.id.tv_web_off);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every activity registered with addCouponActivity. The toolbar's
                // navigation button below calls finishAddressActivities instead.
                MApplication.getInstance().finishCouponActivities();
            }
        });

        titleText = (TextView) findViewById(R.id.tv_home_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MApplication.getInstance().finishAddressActivities();
            }
        });

        contentLayout = (RelativeLayout) findViewById(R.id.lrc);
        // Posted so the height is read after the first layout pass.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentHeight = contentLayout.getHeight();
            }
        });

        unitList = (LRecyclerView) findViewById(R.id.lrv_books);
        // One unit per row.
        unitList.setLayoutManager(new LinearLayoutManager(this));
        unitAdapter = new CatalogAdapter(this);
        wrapperAdapter = new LRecyclerViewAdapter(unitAdapter);
        unitList.setAdapter(wrapperAdapter);
        unitList.setPullRefreshEnabled(false);
        unitList.setLoadMoreEnabled(false);
        //广告
        //加载广告布局
        adContainerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_reciteunit, null);
        adContainer = (ViewGroup) adContainerLayout.findViewById(R.id.bannerContainer);


        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    private void readExtras() {
        unitData = new ArrayList<EUnit.DataBean>();
        Intent intent = getIntent();
        bookId = intent.getStringExtra("id_keben");
        gradeName = intent.getStringExtra("name_grade");
        versionName = intent.getStringExtra("banben_name");
        // Saves the book id, version name and grade name under the same keys used for the extras.
        // A missing extra is stored as null, and SharedPreferences treats a null string as
        // removing that key.
        SharedPreferences sharedPreferences = this.getSharedPreferences("ReadEnglish_data_xyz", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("id_keben", bookId);
        editor.putString("banben_name", versionName);
        editor.putString("name_grade", gradeName);
        editor.apply();
        // With a missing extra the title shows "null" on that side of the dash.
        titleText.setText(gradeName + "-" + versionName);
        loadUnits();
    }

    private void showError(String msg) {
        unitList.setEmptyView(emptyView);
        emptyText.setText(msg);
        // This error path also hides the progress bar.
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void loadUnits() {
        // The book id from the intent is the only parameter that varies; the other three are fixed
        // values.
        Map<String, String> okHttpParam = new HashMap<String, String>();
        okHttpParam.put("token", "YOUR_API_TOKEN");
        okHttpParam.put("from", "web");
        okHttpParam.put("kind", "diandu");
        okHttpParam.put("bid", bookId);
        String url = ApiUrls.UNIT_LIST;
        HttpClient.request()
                .url(url)
                .params(okHttpParam)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // Assumes a String body. A cast or parse failure is absorbed by the catch,
                        // which shows the server error and no ad.
                        String jsonStr = (String) response;
                        try {
                            Gson gson = new Gson();
                            EUnit unit = gson.fromJson(jsonStr, EUnit.class);
                            int code = unit.getCode();
                            if (code == 0) {
                                unitData = unit.getData();
                                // Clears the list before adding, so a repeated response replaces
                                // the units instead of appending them.
                                unitAdapter.clear();
                                unitAdapter.addAll(unitData);

                            } else if (code == 99) {
                                AccountUtils.logout();
                                ReadEnglishSelectUnitActivity.this.finish();
                            }

                            progressBar.setVisibility(View.INVISIBLE);
                            // Posted so the height is read after the list has laid out the new
                            // items.
                            unitList.post(new Runnable() {
                                @Override
                                public void run() {

                                    listHeight = unitList.getHeight();
                                    Message msg = new Message();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                            });

                        } catch (Exception e) {
                            // When parsing fails, the handler message is never sent, so no footer
                            // or ad appears.
                            showError(getResources().getString(R.string.server_error));
                        }
                    }

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        showError(getResources().getString(R.string.server_error));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Drops pending layout messages from the handler before the activity goes away.
        handler.removeCallbacksAndMessages(null);
        // adView is only set once an ad has loaded.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Places the ad footer once both heights are known, then starts the permission check and the
     * ad load.
     */
    private class LayoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // A list that fills the content area keeps the footer right after the last row. A
                // shorter list gets a top margin of contentHeight - listHeight - 100; for example,
                // content 1500 and list 600 give 800 pixels.
                if (listHeight - contentHeight >= 0) {
                    unitList.setAdapter(wrapperAdapter);
                } else {
                    unitList.setAdapter(wrapperAdapter);
                    //列表不满一屏时，把广告推到底部
                    RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                    parms.topMargin = contentHeight - listHeight - 100;
                    adContainer.setLayoutParams(parms);
                }
                // The footer must be attached before loading starts, because onADLoaded fills the
                // container inside it.
                wrapperAdapter.addFooterView(adContainerLayout);
                checkPermissionsThenLoadAd();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("背诵选择单元页");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("背诵选择单元页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Destroys the previous ad, shows and empties the container, then adds the first ad from
        // the list and renders it.
        if (adView != null) {
            adView.destroy();
        }
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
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
    public void onNoAD(AdError adError) {

    }
}
