/*
 * Shows a three-column grid of textbook volumes for the grade passed in the intent, and opens the
 * unit screen for the volume the user taps. onCreate reads the grade and requests the list. When
 * the response fills the adapter, a posted runnable measures the list and sends what == 1 to
 * LayoutHandler. LayoutHandler compares that height with the content height measured in initViews,
 * adds the ad layout as the list footer (pushing it down when the list is short), and then checks
 * a permission before loading one native express ad. A result of 1 from the unit screen is passed
 * back to this screen's caller.
 */
package com.galtavex.beisu.EnglishReading.a1;

import android.annotation.TargetApi;
import android.content.Intent;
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
import com.galtavex.beisu.EnglishReading.ui.adapter.CeCiAdapter;
import com.galtavex.beisu.EnglishReading.bean.ECeci;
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
 * Also serves as the listener for nativeAd, so the ad callbacks below arrive here; most have empty
 * bodies.
 */
public class ReadEnglishSelectCeCiActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {
    private TextView titleText;
    private ImageView backButton;
    private Toolbar toolbar;
    private LRecyclerViewAdapter wrapperAdapter;
    private CeCiAdapter ceCiAdapter;
    private LRecyclerView ceCiList;
    /**
     * Height in pixels of the list after the response's items are laid out. It is written by the
     * runnable posted in loadData and read by LayoutHandler.
     */
    private int listHeight;
    /**
     * Height in pixels of the root content layout. It is written by the runnable posted in
     * initViews and stays 0 until that runnable runs.
     */
    private int contentHeight;
    /**
     * Inflated with no parent and attached to the list only as a footer by LayoutHandler.
     * adContainer is the child inside it that holds the ad.
     */
    private RelativeLayout adContainerLayout;
    private RelativeLayout contentLayout;
    ViewGroup adContainer;
    /**
     * The ad currently shown. It is destroyed when replaced in onADLoaded and in onDestroy.
     */
    private NativeExpressADView adView;
    NativeExpressAD nativeAd;
    /**
     * Created on the main thread in onCreate, so its messages are handled on the main thread.
     */
    private LayoutHandler handler;
    /**
     * Starts empty and is replaced by the server list on success. Click positions index into it.
     */
    private List<ECeci.DataBean> ceCiData;
    private ProgressBar progressBar;
    private View emptyView;
    private TextView emptyText;
    private String gradeName;
    private String cachedName;
    private CardView cardView;
    private ImageView imageView;
    private SpannableStringBuilder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_select_ce_ci);
        // Registers this screen so that finishCouponActivities, called from the back button,
        // closes it too.
        MApplication.getInstance().addCouponActivity(this);
        // initViews must run before loadData, because loadData writes titleText and its callback
        // uses ceCiAdapter, progressBar and ceCiList.
        initViews();
        loadData();
        bindListeners();

        MApplication.getInstance().addSearchActivity(ReadEnglishSelectCeCiActivity.this);
        handler = new LayoutHandler();
    }


    private ADSize createAdSize() {
        // Full width, with the height left for the ad to decide.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    private void loadAd() {
        nativeAd = new NativeExpressAD(this, createAdSize(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        // Video ads autoplay only on Wi-Fi and start muted.
        nativeAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
        // Asks for a single ad; onADLoaded shows the first entry of the list it receives.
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
                // Fills the array sized above with the missing permissions.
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
        // An empty grantResults means the request was interrupted, so no ad is loaded. Otherwise a
        // single denial returns early, and the ad loads only when every requested permission is
        // granted.
        if (requestCode == 1024 && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            loadAd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the unit screen started on item click, which sets result 1 in its
        // initViews. Forwarding it replaces the default 0 set in loadData.
        if (requestCode == 2 && resultCode == 1) {
            setResult(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void bindListeners() {
        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ReadEnglishSelectCeCiActivity.this, ReadEnglishSelectUnitActivity.class);
                // The id is turned into a String because the unit screen reads it with
                // getStringExtra under "id_keben".
                String keben_id = ceCiData.get(position).getId() + "";
                String banben_name = ceCiData.get(position).getName();
                intent.putExtra("id_keben", keben_id);
                intent.putExtra("name_grade", gradeName);
                intent.putExtra("banben_name", banben_name);
                // Started for a result so onActivityResult can forward the unit screen's result
                // code.
                startActivityForResult(intent, 2);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every activity registered with addCouponActivity, not only this one. The
                // toolbar's navigation button finishes just this screen.
                MApplication.getInstance().finishCouponActivities();
            }
        });
    }

    /**
     * Shows emptyView with the message in place of the list. Callers hide the progress bar
     * themselves.
     */
    private void showError(String msg) {
        ceCiList.setEmptyView(emptyView);
        emptyText.setText(msg);
    }

    private void loadData() {
        // Default result until the unit screen reports 1 through onActivityResult.
        setResult(0);
        ceCiData = new ArrayList<ECeci.DataBean>();
        Intent intent = getIntent();
        // Falls back to 0 when the caller passes no grade; the value is sent as the "grade"
        // parameter.
        int grade = intent.getIntExtra("grade_id", 0);
        gradeName = intent.getStringExtra("grade_name");
        titleText.setText(gradeName);


        String url = ApiUrls.CECI_LIST;
        Map<String, String> okHttpHeader = new HashMap<String, String>();
        okHttpHeader.put("APP-Key", "APP-Secret");
        okHttpHeader.put("APP-Secret", "APP-Secret");
        Map<String, String> okHttpParam = new HashMap<String, String>();
        okHttpParam.put("grade", grade + "");

        // Runs asynchronously; the callbacks below update views and the handler.
        HttpClient.request()
                .url(url)
                .params(okHttpParam)
                .headers(okHttpHeader)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        String jsonStr = (String) response;
                        try {
                            Gson gson = new Gson();
                            ECeci ceci = gson.fromJson(jsonStr, ECeci.class);
                            int code = ceci.getCode();
                            // Code 0 fills the grid. Code 99 logs out and closes the screen. Any
                            // other code leaves the grid empty but still goes on to measure and
                            // show the ad footer.
                            if (code == 0) {
                                ceCiData = ceci.getData();
                                ceCiAdapter.addAll(ceCiData);
                            } else if (code == 99) {
                                AccountUtils.logout();
                                ReadEnglishSelectCeCiActivity.this.finish();
                            }

                            progressBar.setVisibility(View.INVISIBLE);
                            // Posted so the height is read after the list has laid out the new
                            // items, not before.
                            ceCiList.post(new Runnable() {
                                @Override
                                public void run() {
                                    listHeight = ceCiList.getHeight();
                                    Message msg = new Message();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                            });
                        } catch (Exception e) {
                            // A cast failure, a parse failure, or a null body or data field ends
                            // here. The handler message is never sent, so no ad footer is added.
                            progressBar.setVisibility(View.INVISIBLE);
                            showError(getResources().getString(R.string.server_error));
                        }
                    }

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        progressBar.setVisibility(View.INVISIBLE);
                        showError(getResources().getString(R.string.server_error));
                    }
                });
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        emptyView = findViewById(R.id.empty_view);
        emptyText = (TextView) findViewById(R.id.tv_empty_content);
        //返回键
        backButton = (ImageView) findViewById(R.id.tv_web_off);
        backButton.setVisibility(View.VISIBLE);
        //标题
        titleText = (TextView) findViewById(R.id.tv_home_title);

        //顶栏
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ceCiList = (LRecyclerView) findViewById(R.id.lrv_ceci);
        // Three items per row.
        ceCiList.setLayoutManager(new GridLayoutManager(this, 3));
        //加载广告布局
        adContainerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_reciteunit, null);
        // Its parent is the RelativeLayout root of the inflated file, so its layout params can be
        // cast to RelativeLayout.LayoutParams in LayoutHandler.
        adContainer = (ViewGroup) adContainerLayout.findViewById(R.id.bannerContainer);
        ceCiAdapter = new CeCiAdapter(this);
        wrapperAdapter = new LRecyclerViewAdapter(ceCiAdapter);
        ceCiList.setAdapter(wrapperAdapter);
        // The whole list arrives in one response, so refresh and paging are turned off.
        ceCiList.setPullRefreshEnabled(false);
        ceCiList.setLoadMoreEnabled(false);
        //获取主布局高度
        contentLayout = (RelativeLayout) findViewById(R.id.lrc);
        // Posted so the height is read after the first layout pass; reading it directly in
        // onCreate would give 0.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentHeight = contentLayout.getHeight();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each instance has its own handler. Pending layout messages are dropped here so they
        // don't run after destroy.
        handler.removeCallbacksAndMessages(null);
        // adView is only set once an ad has loaded.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs after both heights are known and decides where the ad footer sits before starting the
     * ad request.
     */
    private class LayoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // When the list fills the content area, the footer simply follows the last row.
                // Otherwise the top margin is contentHeight - listHeight - 100. For example,
                // content 1600 and list 900 give a margin of 600 pixels, which pushes the ad
                // toward the bottom edge.
                if (listHeight - contentHeight >= 0) {
                    ceCiList.setAdapter(wrapperAdapter);
                } else {
                    ceCiList.setAdapter(wrapperAdapter);
                    //列表不满一屏时，把广告推到底部
                    RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                    parms.topMargin = contentHeight - listHeight - 100;
                    adContainer.setLayoutParams(parms);
                }
                // The footer is attached before loading starts, so onADLoaded fills a container
                // that is already in the list.
                wrapperAdapter.addFooterView(adContainerLayout);
                checkPermissionsThenLoadAd();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired with onPageEnd in onPause under the same page name.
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
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Destroys the previous ad, makes sure the container is visible and empty, then adds the
        // first ad and renders it.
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
