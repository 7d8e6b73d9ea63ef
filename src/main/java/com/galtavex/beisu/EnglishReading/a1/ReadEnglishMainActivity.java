/*
 * Shows a four-column grid of English grades fetched by a POST request, opens the chosen grade or
 * the last-read book, and appends a native express ad below the grid. Control runs from onCreate
 * through initViews and loadGrades, whose response fills the adapter and posts a measuring
 * runnable. That runnable sends message 1 to MessageHandler. The handler pushes the ad container
 * down when the grid is shorter than the lrc area, adds it as the list footer and starts
 * checkPermissionsAndLoadAd, which ends in onADLoaded. The measured heights recyclerHeight and
 * lrcHeight are shared state, used again by onActivityResult when the my-book card first appears.
 */
package com.galtavex.beisu.EnglishReading.a1;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.EnglishReading.ui.adapter.GradeListAdapter;
import com.galtavex.beisu.EnglishReading.bean.EGrade;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.speech.ReciteRecordsActivity;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ReadEnglishMainActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {
    /**
     * Replaced by the server's list on a successful response; item clicks index it by position, so
     * it must stay in the same order as the adapter.
     */
    private List<EGrade.DataBean> grades;
    private GradeListAdapter gradeAdapter;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter lRecyclerAdapter;

    private TextView homeTitle;
    private TextView recordsText;
    private TextView contentText;
    private ImageView recordIcon;

    private RelativeLayout adHeaderView;
    private Button myBookButton;
    private CardView cardView;
    private CardView myBookCard;
    private RelativeLayout lrcLayout;
    private ImageView webOffView;

    ViewGroup bannerContainer;
    NativeExpressAD nativeExpressAD;
    NativeExpressADView adView;
    /**
     * Height of the grade list after layout, set by the runnable posted in parseGradeResponse;
     * compared with lrcHeight to decide the ad offset.
     */
    private int recyclerHeight;
    private int lrcHeight;
    private MessageHandler messageHandler;
    private ProgressBar progressBar;
    private View emptyView;
    private TextView emptyContent;
    private Toolbar toolbar;
    private SpannableStringBuilder spannableText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite);

        MApplication.getInstance().addCouponActivity(this);
        initViews();
        loadGrades();
        setListeners();

        MApplication.getInstance().addSearchActivity(this);
        // The handler is created after the request has started. That works because the only
        // message comes from a runnable posted to the list view, and that runnable runs on the
        // main thread after onCreate returns. Each instance has its own handler.
        messageHandler = new MessageHandler();

    }

    /**
     * Requests exactly one ad, so onADLoaded can take the first element of its list. Muted video
     * with policy 0 and full-width auto-height sizing are fixed here.
     */
    private void loadExpressAd() {
        nativeExpressAD = new NativeExpressAD(this, createAdSize(),
                "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.loadAD(1);
    }

    private ADSize createAdSize() {
        return new ADSize(
                ADSize.FULL_WIDTH,
                ADSize.AUTO_HEIGHT
        );
    }

    /**
     * Below API 23 permissions are granted at install, so the ad loads at once. Otherwise
     * READ_PHONE_STATE is requested when missing, and the load resumes in
     * onRequestPermissionsResult under request code 1024.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionsAndLoadAd() {
        LogUtils.log("GDTAD", "onADCloseOverlay");
        List<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT < 23) {
            loadExpressAd();
        } else if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (list.size() == 0) {
                loadExpressAd();
                LogUtils.log("GDTAD", "refreshAd");
            } else {
                LogUtils.log("GDTAD", "555555");
                String[] permissions = new String[list.size()];
                list.toArray(permissions);
                requestPermissions(permissions, 1024);
            }
        }
    }

    /**
     * Only the first grant result is checked, which is enough because at most one permission is
     * ever requested; a denial means no ad is loaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadExpressAd();
        }
    }

    /**
     * Destroys any earlier ad view and empties the container before adding the new one, so a
     * reload (for example from onActivityResult) keeps a single live ad.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {

        if (adView != null) {
            adView.destroy();
        }
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }

        adView = list.get(0);
        bannerContainer.addView(adView);
        adView.render();
    }

    /**
     * Looks up the views, applies the fixed titles and configures the grid; must run before
     * loadGrades and setListeners, which use the adapter, list and progress bar set here.
     */
    private void initViews() {
        SharedPreferences mybookSharedPres = getSharedPreferences("mybook_e", MODE_PRIVATE);
        String mybook = mybookSharedPres.getString("mybook", "0");
        homeTitle = (TextView) findViewById(R.id.tv_home_title);
        myBookButton = (Button) findViewById(R.id.btn_my_book);
        recordIcon = (ImageView) findViewById(R.id.jilu);
        recordsText = (TextView) findViewById(R.id.tv_records);
        contentText = (TextView) findViewById(R.id.tv_text);

        myBookCard = (CardView) findViewById(R.id.cd_mybook);
        // The card is only ever made visible here; with the default "0" it keeps the visibility
        // from the layout until onActivityResult shows it.
        if (mybook != null) {
            if (mybook.equals("1")) {
                myBookCard.setVisibility(View.VISIBLE);
            }
        }
        recordIcon.setVisibility(View.INVISIBLE);
        contentText.setText("倍速英语点读");
        homeTitle.setText("倍速英语点读");
        myBookButton.setText("上次读到");
        recordsText.setVisibility(View.INVISIBLE);

        gradeAdapter = new GradeListAdapter(this);
        lRecyclerAdapter = new LRecyclerViewAdapter(gradeAdapter);

        webOffView = (ImageView) findViewById(R.id.tv_web_off);
        webOffView.setVisibility(View.VISIBLE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyView = findViewById(R.id.empty_view);
        emptyContent = (TextView) findViewById(R.id.tv_empty_content);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        // Inflated with no parent, so the ad header stays detached until MessageHandler adds it as
        // the list footer.
        adHeaderView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_reciteunit, null);
        bannerContainer = (ViewGroup) adHeaderView.findViewById(R.id.bannerContainer);
        lrcLayout = (RelativeLayout) findViewById(R.id.lrc);

        // Remember the available height once the layout has been measured
        lrcLayout.post(new Runnable() {
            @Override
            public void run() {
                lrcHeight = lrcLayout.getHeight();
            }
        });
        recyclerView = (LRecyclerView) findViewById(R.id.RecyclerView_recite);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(lRecyclerAdapter);
        // The whole grade list arrives in one response, so pull-to-refresh and load-more are
        // switched off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    /**
     * Used for network failure, unexpected result codes and parse errors; the message text is the
     * only thing that differs between them.
     */
    private void showEmptyView(String content) {
        recyclerView.setEmptyView(emptyView);
        emptyContent.setText(content);
    }

    /**
     * Sends uid and key from UserPrefs plus a token. Replies arrive in onResponse or onError, and
     * each path ends by hiding the progress bar.
     */
    private void loadGrades() {
        grades = new ArrayList<>();
        Map fixedHeaders = new HashMap();
        fixedHeaders.put("APP-Key", "APP-Secret");
        fixedHeaders.put("APP-Secret", "APP-Secret");
        Map bodyDatas = new HashMap();
        bodyDatas.put("uid", UserPrefs.getUid(this));
        bodyDatas.put("key", UserPrefs.getKey(this));
        bodyDatas.put("token", "YOUR_TOKEN");
        String apiUrl = ApiUrls.ENGLISH_GRADES;
        HttpClient.post().url(apiUrl).params(bodyDatas).headers(fixedHeaders).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                parseGradeResponse(response, id);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showEmptyView("网络连接失败,请稍后再试");
                progressBar.setVisibility(View.INVISIBLE);
            }

            // Code 0 fills the grid, 99 logs the account out and closes this screen, and any other
            // code shows the empty view. An empty body makes Gson return null, so getCode throws
            // and the catch block shows the same empty view.
            public void parseGradeResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    final EGrade grade = gson.fromJson(response, EGrade.class);
                    int code = grade.getCode();
                    if (code == 0) {
                        grades = grade.getData();
                        gradeAdapter.addAll(grades);
                    } else if (code == 99) {
                        AccountUtils.logout();
                        finish();
                    } else {
                        showEmptyView("内容上传中，敬请期待~");
                    }
                    // This is reached for every parsed response. If parsing throws, the catch
                    // block hides the progress bar.
                    progressBar.setVisibility(View.INVISIBLE);
                    // Measure the list after it has been laid out, then place the ad
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerHeight = recyclerView.getHeight();
                            Message msg = new Message();
                            msg.what = 1;
                            messageHandler.sendMessage(msg);
                        }
                    });
                } catch (Exception e) {
                    Log.e("dev-dian", String.valueOf(e.getMessage()), e);
                    showEmptyView("内容上传中，敬请期待~");
                    progressBar.setVisibility(View.INVISIBLE);
                }


            }
        });

    }

    /**
     * Request 1 is the grade screen and request 2 the login screen; each branch acts only when the
     * matching result code comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1) {
            // Runs only the first time the card appears, so the ad is not reloaded on later
            // returns. For example, recyclerHeight 400 and lrcHeight 1000 give a top margin of
            // 1000 - 400 - 150 = 450.
            if (myBookCard.getVisibility() != View.VISIBLE) {
                myBookCard.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(lRecyclerAdapter);

                if (recyclerHeight - lrcHeight < 0) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                    layoutParams.topMargin = lrcHeight - recyclerHeight - 150;
                    bannerContainer.setLayoutParams(layoutParams);
                }
                checkPermissionsAndLoadAd();
            }
        }

        if (requestCode == 2 && resultCode == 2) {
            Intent intent = new Intent(this, ReciteRecordsActivity.class);
            startActivity(intent);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every view here shares one ButtonClickListener, which switches on the view id.
     */
    private void setListeners() {
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        recordsText.setOnClickListener(buttonClickListener);
        myBookButton.setOnClickListener(buttonClickListener);
        webOffView.setOnClickListener(buttonClickListener);
        lRecyclerAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ReadEnglishMainActivity.this, ReadEnglishSelectCeCiActivity.class);
                // The click position is used directly as the index into grades, and the grade's id
                // and name are passed to the next screen.
                int gradeId = grades.get(position).getId();
                String name = grades.get(position).getName();
                intent.putExtra("grade_id", gradeId);
                intent.putExtra("grade_name", name);
                startActivityForResult(intent, 1);

            }
        });

    }

    /**
     * The confirm button opens login with request code 2; onActivityResult opens the records
     * screen when login returns result 2.
     */
    private void showLoginDialog() {
        final CommonDialog loginDialog = new CommonDialog.Builder(this)
                .setContentView(R.layout.payactivity_rechargealert)
                .setText(R.id.buyactivity_sure, "登录")
                .setText(R.id.buyactivity_sure_aler_tv1, "请先登录")
                .show();
        loginDialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReadEnglishMainActivity.this, LoginActivity.class);
                intent.putExtra("from", "ReciteMainActivity");
                startActivityForResult(intent, 2);

                loginDialog.dismiss();
            }
        });

        loginDialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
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

    /**
     * Clears pending messages so handleMessage cannot touch views after destruction, then releases
     * the ad view.
     */
    @Override
    public void onDestroy() {
        messageHandler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart and onPageEnd in onPause, so the analytics
        // library can pair them and time the page.
        com.umeng.analytics.MobclickAgent.onPageStart("背诵首页");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("背诵首页");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {

                // The extra "from_btn_mybook" = "1" tells the content screen it was opened from
                // the last-read button.
                case R.id.btn_my_book:
                    intent = new Intent(ReadEnglishMainActivity.this, ReadEnglishContentActivity.class);
                    intent.putExtra("from_btn_mybook", "1");
                    startActivity(intent);
                    break;

                case R.id.tv_web_off:
                    // This activity joined that application list in onCreate through
                    // addCouponActivity.
                    MApplication.getInstance().finishCouponActivities();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The remaining listener callbacks are required by the ad interface and do nothing, so no-ad
     * and render failures leave the container as it was.
     */
    @Override
    public void onADClicked(NativeExpressADView adView) {

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {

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

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    // Places the ad header below the grade list when the list is shorter than the screen area
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // When the list fills the lrc area, the footer follows the list with no margin.
                // Otherwise, for example recyclerHeight 300 and lrcHeight 900, the top margin
                // becomes 900 - 300 - 110 = 490.
                if (recyclerHeight - lrcHeight >= 0) {
                    recyclerView.setAdapter(lRecyclerAdapter);
                } else {
                    recyclerView.setAdapter(lRecyclerAdapter);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                    layoutParams.topMargin = lrcHeight - recyclerHeight - 110;
                    bannerContainer.setLayoutParams(layoutParams);
                }
                // Adding the footer before loading means onADLoaded always finds the container
                // already attached to the list.
                lRecyclerAdapter.addFooterView(adHeaderView);
                checkPermissionsAndLoadAd();
            }
        }
    }
}
