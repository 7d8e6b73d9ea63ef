/*
 * Shows the units of one recitation textbook volume in a list and adds a native ad banner as the
 * list's footer once the list has been laid out. The grade, edition and volume come from one of
 * three sources, chosen by the "from_btn_mybook" extra: saved preferences, a content lookup by id,
 * or intent extras that are then saved. Go fetches the units. On success it measures the list
 * after layout and messages MyHandler. MyHandler compares that height with the header height,
 * places the banner, attaches the footer and starts the permission check that leads to the ad
 * load. Server code 99 logs the account out and closes the screen.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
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
import com.galtavex.beisu.EnglishReading.bean.Ad;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.speech.adapter.ReciteSelectUnitAdapter;
import com.galtavex.beisu.speech.bean.Content;
import com.galtavex.beisu.speech.bean.Unit;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

public class ReciteSelectUnitActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener{
    private SpannableStringBuilder stringBuilder;
    private RelativeLayout adView;
    private String grade, edition, CeCi, title, name, shi_id;
    private List<Unit.DataBean> list;
    private LRecyclerView recylcerview_main;
    private ReciteSelectUnitAdapter madapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RelativeLayout lrc;
    /**
     * Set from a runnable posted in initView, so it stays 0 until the header has been laid out.
     */
    private int lrc_height;//头部的高度
    private MyHandler handler;
    /**
     * Height of the list, measured after the unit data has been loaded and compared with
     * lrc_height in MyHandler.
     */
    private int r_height;

    private Toolbar toolbar;
    private TextView tv_home_title;
    private View mEmptyView;
    private TextView tv_empty_content;
    private ProgressBar progressbar;
    private ImageView tv_web_off;
    private CardView youzan_guanggao;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite__my_books);
        // Registered in the order, address and search groups; the close and back buttons call the
        // matching finish methods on those groups.
        MApplication.getInstance().addOrderActivity(this);
        MApplication.getInstance().addAddressActivity(this);
        initView();
        initData();
        MApplication.getInstance().addSearchActivity(this);
        // Created after initData starts its requests. It is first read inside a runnable that Go's
        // response posts to the list, so it must be set before that runnable runs.
        handler = new MyHandler();
    }



    /**
     * Picks three distinct random entries and redraws on a repeat by undoing the loop step. The
     * list must hold at least three entries for the loop to end. Example with five entries: draws
     * 2, 2, 4, 0 give indices 2, 4 and 0, with the second 2 rejected.
     */
    private List<Ad.DataBean.ContentBean> getContentBeans(List<Ad.DataBean.ContentBean> contentBeen) {
        Random random = new Random();
        List<Integer> indexList = new ArrayList<>();//随机存储起来
        List<Ad.DataBean.ContentBean> result = new ArrayList<>();//把随机选择出来的数据添加到这里来
        for (int i = 0; i < 3; i++) {
            int index = random.nextInt(contentBeen.size());
            if (!indexList.contains(index)) {
                indexList.add(index);
                result.add(contentBeen.get(index));
            } else { //如果已经包含
                i--;
            }
        }
        return result;
    }


    /**
     * Full width with automatic height lets the ad size itself to the banner container.
     */
    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    ViewGroup bannerContainer; // 视频广告的容器


    /**
     * The activity passes itself as listener, so the result arrives in onADLoaded or onNoAD.
     * loadAD(1) asks for a single ad, which onADLoaded reads as the first list element.
     */
    private void refreshAd() {
        //第一个为上下文，第二个为返回的 ADSize 对象
        nativeExpressAD = new NativeExpressAD(this, getMyADSize(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        VideoOption videoOption;
        videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build();
        nativeExpressAD.setVideoOption(videoOption);
        nativeExpressAD.loadAD(1);
    }



    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < 23) {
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
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because this request code carries just the one
        // permission.
        if (requestCode == 1024 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAd();
        }
    }






    /**
     * Before any view setup, marks "mybook" as "1" in preferences and sets result code 1 for the
     * calling activity.
     */
    private void initView() {
        SharedPreferences FromBtnBeiSong = getSharedPreferences("mybook", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_Btn = FromBtnBeiSong.edit();
        editor_Btn.putString("mybook", "1");
        editor_Btn.apply();
        setResult(1);

        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);

        tv_web_off = (ImageView) findViewById(R.id.tv_web_off);
        tv_web_off.setVisibility(View.VISIBLE);
        tv_web_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MApplication.getInstance().finishOrderActivities();
            }
        });

        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //左上角返回键
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MApplication.getInstance().finishAddressActivities();
            }
        });


        recylcerview_main =  (LRecyclerView) findViewById(R.id.lrv_books);
        //设置LinearLayout布局管理器
        recylcerview_main.setLayoutManager(new LinearLayoutManager(this));
        //获得头部RelativeLayout相关数值
        lrc = (RelativeLayout) findViewById(R.id.lrc);
        // getHeight returns 0 before layout, so the header is measured in a posted runnable after
        // it has been laid out.
        lrc.post(new Runnable() {
            @Override
            public void run() {
                lrc_height = lrc.getHeight();
            }
        });

        madapter = new ReciteSelectUnitAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(madapter);
        // The adapter is attached empty here and set again in MyHandler before the footer is
        // added.
        recylcerview_main.setAdapter(mLRecyclerViewAdapter);
        recylcerview_main.setPullRefreshEnabled(false);
        recylcerview_main.setLoadMoreEnabled(false);

        // Inflated without a parent; it is attached only as the list footer in MyHandler, and
        // bannerContainer is looked up inside it.
        adView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_reciteunit, null);
        bannerContainer = (ViewGroup) adView.findViewById(R.id.bannerContainer);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
    }


    /**
     * Branch "1" reloads the selection that the last branch saved in Recite_data_zjq. Branch "2"
     * first fetches the selection by shi_id, and getData then calls Go. Any other or missing value
     * reads the intent extras (edition from "BanBen") and persists them for later "1" visits.
     */
    private void initData() {
        list = new ArrayList<>();
        Intent intent = getIntent();
        String Fromdelete = intent.getStringExtra("from_btn_mybook");
        if (Fromdelete != null && Fromdelete.equals("1")) {
            SharedPreferences sharedPreferences_zjq = getSharedPreferences("Recite_data_zjq", Context.MODE_PRIVATE);
            grade = sharedPreferences_zjq.getString("grade", "");
            edition = sharedPreferences_zjq.getString("edition", "");
            CeCi = sharedPreferences_zjq.getString("CeCi", "");
            title = sharedPreferences_zjq.getString("title", "");
            name = sharedPreferences_zjq.getString("name", "");
            tv_home_title.setText(name + "-" + title);
            Go();
        } else if (Fromdelete != null && Fromdelete.equals("2")) {
            shi_id = intent.getStringExtra("shi_id");
            getData(shi_id);

        } else {
            grade = intent.getStringExtra("grade");
            edition = intent.getStringExtra("BanBen");
            CeCi = intent.getStringExtra("CeCi");
            title = intent.getStringExtra("title");
            name = intent.getStringExtra("name");
            tv_home_title.setText(name + "-" + title);
            SharedPreferences Recite = getSharedPreferences("Recite_data_zjq", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor_recite = Recite.edit();
            editor_recite.putString("grade", grade);
            editor_recite.putString("edition", edition);
            editor_recite.putString("CeCi", CeCi);
            editor_recite.putString("title", title);
            editor_recite.putString("name", name);
            editor_recite.apply();
            Go();
        }
    }



    /**
     * Shows the empty view with the message and stops the progress indicator; the list contents
     * are left as they are.
     */
    private void Error(String str){
        recylcerview_main.setEmptyView(mEmptyView);
        tv_empty_content.setText(str);
        progressbar.setVisibility(View.INVISIBLE);
    }


    /**
     * Requests the unit list for the current grade, edition and volume, with discipline fixed at
     * "1". Code "0" replaces the adapter contents. Code "99" logs out and finishes. Other codes
     * leave the list unchanged. A parse failure, including a missing code, shows the server error
     * instead.
     */
    private void Go() {
        Map<String, String> params = new HashMap<>();
        params.put("discipline", "1");
        params.put("grade", grade);
        params.put("edition", edition);
        params.put("ceci", CeCi);
        String url = ApiUrls.RECITE_UNIT_LIST;
        RequestBuilder builder = HttpClient.request().url(url);
        builder.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Error(getResources().getString(R.string.server_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    Unit user = gson.fromJson(response, Unit.class);
                    String status = user.getCode();

                    if (status.equals("0")) {
                        list = user.getData();
                        madapter.clear();
                        madapter.addAll(list);
                    }else {
                        if(status.equals("99")){
                            AccountUtils.logout();
                            finish();
                        }
                    }
                    // Reached for every parsed code, so a non-zero code other than 99 hides the
                    // progress indicator but sets no empty-view message.
                    progressbar.setVisibility(View.INVISIBLE);
                    //开启handler更新数据，确保能够获得view 此时mRecycler已经addview完毕
                    recylcerview_main.post(new Runnable() {
                        @Override
                        public void run() {
                            r_height = recylcerview_main.getHeight();
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    });
                } catch (Exception e){
                    Error(getResources().getString(R.string.server_error));
                }
            }
        });
    }

    /**
     * Looks up a content item by id and copies its grade, edition and volume into the fields. The
     * header text is built from the grade and edition names before Go loads the units, so Go
     * depends on this response.
     */
    private void getData(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        String url = ApiUrls.RECITE_CONTENT_INFO;
        RequestBuilder builder = HttpClient.request().url(url);
        builder.params(params).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Error(getResources().getString(R.string.server_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    Content user = gson.fromJson(response, Content.class);
                    String status = user.getCode();

                    if (status.equals("0")) {
                        grade = user.getData().getGrade();
                        edition = user.getData().getEdition();
                        CeCi = user.getData().getCeci();
                        name = user.getData().getGrade_name();
                        title = user.getData().getEdition_name();
                        Log.e("zjq-ssss",String.valueOf(title));
                        tv_home_title.setText(name + "-" + title);
                        Go();
                    }else {
                        if(status.equals("99")){
                            AccountUtils.logout();
                            finish();
                        }
                    }

                } catch (Exception e){
                    Error(getResources().getString(R.string.server_error));
                }
            }
        });
    }

    /**
     * Handles message 1 only. When the list is shorter than the header, the banner is pushed down
     * by the difference minus 100. Example: header 900 and list 600 give a = -300 and a top margin
     * of 900 - 600 - 100 = 200. In both cases the footer is then added and the ad flow starts.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int a = r_height - lrc_height;
                if (a >= 0) {
                    recylcerview_main.setAdapter(mLRecyclerViewAdapter);
                } else {
                    recylcerview_main.setAdapter(mLRecyclerViewAdapter);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            bannerContainer.getLayoutParams();
                    params.topMargin = lrc_height - r_height - 100;
                    bannerContainer.setLayoutParams(params);
                }
                mLRecyclerViewAdapter.addFooterView(adView);
                checkAndRequestPermission();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages keeps MyHandler from touching views or adding a footer after
        // the activity is gone; any shown ad view is released too.
        handler.removeCallbacksAndMessages(null);
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one passed to onPageEnd in onPause
        // for the analytics page to be paired.
        MobclickAgent.onPageStart("背诵选择单元页");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("背诵选择单元页");
        MobclickAgent.onPause(this);
    }



    /**
     * Releases the previous ad, makes the container visible and clears it, then adds and renders
     * the first returned ad. The list is expected to hold at least one view, as loadAD(1)
     * requested one.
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
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    /**
     * No ad leaves the footer in place with nothing inside bannerContainer.
     */
    @Override
    public void onNoAD(AdError adError) {

    }
}
