/*
 * Shows a grid of English books loaded from the server and appends a native template ad as a list
 * footer. onCreate builds the views, starts two requests and sets listeners. When a list response
 * parses, the recycler view's height is read after layout and a message to MessageHandler compares
 * it with the lrc layout's height, pushes the ad container down when the recycler view is shorter,
 * adds the ad footer and loads the ad after a READ_PHONE_STATE check. A second request is sent
 * while the yindao flag in the english_dian preferences is not 1, and its reply sets that flag.
 * Tapping a book opens SelectCeCi2 for a result, and result code 1 reveals the book card and
 * places the ad again.
 */
package com.galtavex.beisu.EnglishReading;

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
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.EnglishReading.adapter.ReciteAdapter;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.bean.DianduCepingInfo;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Main2 extends BaseActivity implements NativeExpressAD.NativeExpressADListener {

    private Toolbar toolbar;//顶部标题栏
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter reciteAdapter;
    private ReciteAdapter adapter;
    private View emptyView;
    private TextView emptyContentView;
    /**
     * Replaced by the server list when the code is 0, and item clicks index into it by position,
     * so it must hold the same entries, in the same order, as the adapter.
     */
    private List<DianduCepingInfo.DataBean> dataList;
    private RelativeLayout headerLayout;
    private TextView titleView;

    private Button myBookButton;

    /**
     * Height of the lrc layout, measured after its first layout pass in initViews; it is 0 until
     * then.
     */
    private int lrcHeight;
    private RelativeLayout lrcLayout;

    private CardView myBookCard;
    private ImageView recordsIcon;
    private TextView recordsView;

    /**
     * Assigned on every onCreate, so it refers to this instance's handler. It must be set before
     * a list response arrives.
     */
    private MessageHandler messageHandler;
    private TextView textView;
    private ImageView webOffImage;
    private ImageView shareImage;

    private ProgressBar progressBar;
    /**
     * Ad container inside headerLayout; its top margin is changed in MessageHandler and
     * onActivityResult before an ad is rendered into it.
     */
    ViewGroup bannerContainer;
    NativeExpressAD nativeExpressAD;
    private NativeExpressADView adView;

    /**
     * Height of the recycler view, measured after a list response that parsed; compared with
     * lrcHeight to decide the ad container's top margin.
     */
    private int headerHeight;
    private ImageView placeholderImage;
    private SpannableStringBuilder spannableText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite);
        MApplication.getInstance().addActivity(this);
        initViews();
        loadData();
        setListeners();
        MApplication.getInstance().registerActivity(this);
        // Handler's no-argument constructor binds to the current thread's looper, which is the
        // main thread in onCreate, so handleMessage may change views.
        messageHandler = new MessageHandler();
    }

    /**
     * 加载原生模板广告
     */
    private void loadNativeAd() {
        // Passing this registers the activity as listener, so results arrive in onADLoaded, onNoAD
        // and the other callbacks below.
        nativeExpressAD = new NativeExpressAD(this, createAdSize(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        // Requests a single ad, which matches onADLoaded reading only element 0.
        nativeExpressAD.loadAD(1);
    }

    private ADSize createAdSize() {
        // Full width with automatic height lets the template size itself to the container it is
        // added to.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionsAndLoadAd() {
        LogUtils.d("GDTAD", "onADCloseOverlay");
        List<String> needRequestPMList = new ArrayList<String>();
        // Below API 23 permissions are granted at install time, so the ad loads at once.
        if (Build.VERSION.SDK_INT < 23) {
            loadNativeAd();
            return;
        }
        // Only READ_PHONE_STATE is checked: if it is granted the list stays empty and the ad
        // loads, otherwise a runtime request with code 1024 moves the load to
        // onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            needRequestPMList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (needRequestPMList.size() == 0) {
            loadNativeAd();
            LogUtils.d("GDTAD", "refreshAd");
        } else {
            LogUtils.d("GDTAD", "555555");
            String[] temp = new String[needRequestPMList.size()];
            needRequestPMList.toArray(temp);
            requestPermissions(temp, 1024);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because a single permission is requested; 0 is
        // PackageManager.PERMISSION_GRANTED, and a denial loads nothing.
        if (requestCode == 1024 && grantResults.length > 0 && grantResults[0] == 0) {
            loadNativeAd();
        }
    }

    /**
     * 广告加载完成，替换并渲染广告
     *
     * @param nativeExpressADViewList 加载到的广告列表
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> nativeExpressADViewList) {
        // The previous ad is destroyed before it is replaced, which matters when onActivityResult
        // starts a second load.
        if (adView != null) {
            adView.destroy();
        }
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }

        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }

        // Assumes the list holds at least one ad, as loadAD(1) requested one.
        adView = nativeExpressADViewList.get(0);
        bannerContainer.addView(adView);
        //渲染广告
        adView.render();
    }

    /**
     * These listener callbacks are empty, so a render failure or a no-ad result changes nothing on
     * screen.
     */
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

    /**
     * 初始化Views
     */
    private void initViews() {
        // Mode 0 is Context.MODE_PRIVATE; the same english_dian file also holds the yindao flag
        // that loadData reads and writes.
        SharedPreferences sp = getSharedPreferences("english_dian", 0);
        titleView = (TextView) findViewById(R.id.tv_home_title);
        myBookButton = (Button) findViewById(R.id.btn_my_book);
        recordsIcon = (ImageView) findViewById(R.id.jilu);
        recordsView = (TextView) findViewById(R.id.tv_records);
        textView = (TextView) findViewById(R.id.tv_text);
        myBookCard = (CardView) findViewById(R.id.cd_mybook);
        //如果有课本则显示课本控件
        int ke_id = sp.getInt("ke_id", 0);
        // Any nonzero ke_id shows the card, while a missing key reads as 0 and leaves the card
        // with the visibility set in the layout.
        if (ke_id != 0) {
            myBookCard.setVisibility(View.VISIBLE);
        }
        recordsIcon.setVisibility(View.INVISIBLE);
        titleView.setText("示例英语点读");

        boolean isNetWorkConnected = NetworkUtils.isConnected(mContext);
        // When offline, the text and the card are hidden even if ke_id showed the card above, so
        // this check must stay after that one.
        if (isNetWorkConnected) {
            textView.setText("示例英语点读");
            myBookButton.setText("上次读到");
        } else {
            textView.setVisibility(View.INVISIBLE);
            myBookCard.setVisibility(View.INVISIBLE);
        }

        recordsView.setVisibility(View.INVISIBLE);
        // Data is added to the inner ReciteAdapter, while the LRecyclerViewAdapter wrapper is what
        // the recycler view, the footer and the item click listener use.
        adapter = new ReciteAdapter(this);
        reciteAdapter = new LRecyclerViewAdapter(adapter);

        webOffImage = (ImageView) findViewById(R.id.tv_web_off);
        webOffImage.setVisibility(View.VISIBLE);

        shareImage = (ImageView) findViewById(R.id.iv_top_home_share);
        shareImage.setVisibility(View.VISIBLE);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //空View
        emptyView = findViewById(R.id.empty_view);
        emptyContentView = (TextView) findViewById(R.id.tv_empty_content);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        //广告头布局
        headerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ad_content_gdt_reciteunit, null);
        // The ad container sits in a separately inflated layout, which MessageHandler only
        // attaches later as a list footer.
        bannerContainer = (ViewGroup) headerLayout.findViewById(R.id.bannerContainer);

        lrcLayout = (RelativeLayout) findViewById(R.id.lrc);
        // post runs after the view has been laid out, when getHeight returns a real value; reading
        // it directly here would give 0.
        lrcLayout.post(new Runnable() {
            @Override
            public void run() {
                lrcHeight = lrcLayout.getHeight();
            }
        });
        /**
         * 添加Item布局
         */
        recyclerView = (LRecyclerView) findViewById(R.id.RecyclerView_recite);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(reciteAdapter);
        // Pull-to-refresh and load-more are off, so loadData fills the grid only once.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }


    private void showEmptyView(String emptyReason) {
        // The recycler view shows the empty view only while the adapter has no items; the reason
        // text is replaced on each call.
        recyclerView.setEmptyView(emptyView);
        emptyContentView.setText(emptyReason);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Reset so that dataList is never null before a response replaces it.
        dataList = new ArrayList<>();
        //header
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        //参数
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("token", "YOUR_API_TOKEN");
        params.put("status", "0");
        String url = ApiUrls.englishBookList;
        HttpClient.formRequest().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showEmptyView("网络连接失败,请稍后再试");
                progressBar.setVisibility(View.INVISIBLE);
            }

            public void parseResponse(String response, int id) {
                try {
                    // An empty body makes Gson return null, and info.getCode then throws, so both
                    // that case and malformed JSON land in the catch and show the network error
                    // text.
                    final DianduCepingInfo info = new Gson().fromJson(response, DianduCepingInfo.class);
                    int code = info.getCode();
                    // Code 0 fills the grid, 99 logs out through AccountUtils and closes the
                    // screen, and any other code shows a toast and the placeholder empty message.
                    if (code == 0) {
                        dataList = info.getData();
                         adapter.addAll(dataList);
                    } else if (code == 99) {
                        AccountUtils.logout();
                        finish();
                    } else {
                        ToastUtils.show(mContext, "英语");
                        showEmptyView("内容上传中，敬请期待~");
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                    //在Activity或Fragment中获取View宽高
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            headerHeight = recyclerView.getHeight();
                            Message message = new Message();
                            message.what = 1;
                            messageHandler.sendMessage(message);
                        }
                    });
                } catch (Exception e) {
                    Log.e("abc-dian", String.valueOf(e.getMessage()));
                    showEmptyView("网络连接失败,请稍后再试");
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        SharedPreferences sp = getSharedPreferences("english_dian", 0);
        // yindao becomes 1 only after the server accepts the guide record, so until then this
        // request is sent on every onCreate.
        int development = sp.getInt("yindao", 0);
        if (development != 1) {
            Map<String, String> param = new HashMap<>();
            param.put("type", "1");
            param.put("uid", UserPrefs.getUid(Main2.this));
            String url1 = ApiUrls.guideRecord;
            // Reuses the headers map built for the list request.
            HttpClient.formRequest().url(url1).params(param).headers(headers).build().execute(new ResultCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    parseResponse((String) response, id);
                }

                public void parseResponse(String response, int id) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("code");
                        SharedPreferences sp = getSharedPreferences("english_dian", 0);
                        SharedPreferences.Editor editor = sp.edit();
                        // Only code 0 stores 1; code 2 and every other code store 0, so the
                        // request is sent again next time.
                        if (code == 0) {
                            editor.putInt("yindao", 1);
                        } else if (code == 2) {
                            editor.putInt("yindao", 0);
                        } else {
                            editor.putInt("yindao", 0);
                        }
                        // apply saves the change in memory at once and writes it to disk in the
                        // background.
                        editor.apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A network error writes nothing, so the stored flag stays as it was.
                @Override
                public void onError(Call call, Exception e, int id) {

                }
            });
        }
    }

    //OnActivityResult回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 comes from the item click that opens SelectCeCi2; result 1 acts only if
        // the card is still hidden, so later returns do not load the ad again, and result 2 or any
        // other result does nothing.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 1:
                        if (myBookCard.getVisibility() != View.VISIBLE) {
                            myBookCard.setVisibility(View.VISIBLE);
                            recyclerView.setAdapter(reciteAdapter);
                            // Example: lrcHeight 900 and headerHeight 600 give 600 - 900 < 0, so
                            // topMargin becomes 900 - 600 - 150 = 150; MessageHandler subtracts
                            // 110 instead of 150.
                            if (headerHeight - lrcHeight < 0) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                                params.topMargin = lrcHeight - headerHeight - 150;
                                bannerContainer.setLayoutParams(params);
                            }
                            checkPermissionsAndLoadAd();
                            recyclerView.scrollToPosition(0);
                        }
                        break;
                    case 2:
                        break;
                }

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     *点击事件
     */
    private void setListeners() {
        // A single ClickHandler serves all four views and tells them apart by view id.
        ClickHandler handler = new ClickHandler();
        recordsView.setOnClickListener(handler);
        myBookButton.setOnClickListener(handler);
        webOffImage.setOnClickListener(handler);
        shareImage.setOnClickListener(handler);
        /**
         * item点击事件
         */
        reciteAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes dataList directly; the entry's name and id, together with the
                // position, go to SelectCeCi2, and its result returns to onActivityResult with
                // request code 1.
                Intent intent1 = new Intent(Main2.this, SelectCeCi2.class);
                intent1.putExtra("name", dataList.get(position).getName());
                intent1.putExtra("position", position);
                intent1.putExtra("grade", dataList.get(position).getId());
                startActivityForResult(intent1, 1);
            }
        });
    }

    /**
     * 类，点击事件
     */
    class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // tv_records has no action; the web-off image calls exitToHome on the application
            // object.
            switch (v.getId()) {
                    case R.id.btn_my_book:
                        Intent intent = new Intent(Main2.this, Content2.class);
                        intent.putExtra("from_btn_mybook", "1");
                        startActivity(intent);
                        break;
                    case R.id.tv_records:
                        break;
                    case R.id.iv_top_home_share: //分享
                        share("https://study.example/English_reader/index.html");
                        break;
                case R.id.tv_web_off:
                        MApplication.getInstance().exitToHome();
                        break;
                    default:
                        break;
                }

                }

    }

    /**
     * Receives the outcome of the share board opened in share(), and each callback shows a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Only shows a toast when the chosen platform's app is not installed; nothing here
            // stops the share.
            if (!UMShareAPI.get(Main2.this).isInstall(Main2.this, platform)) {
                Toast.makeText(Main2.this, "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 分享成功的回调
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(Main2.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        /**
         * 分享失败的回调
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(Main2.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            Log.e("abc--t",t.getMessage());
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(Main2.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    //分享
    private void share(String url) {
        com.umeng.socialize.shareboard.ShareBoardConfig shareBoard = new com.umeng.socialize.shareboard.ShareBoardConfig();
        shareBoard.b(com.umeng.socialize.shareboard.ShareBoardConfig.f, 5);
        shareBoard.c(false);
        shareBoard.b(false);
        shareBoard.d(false);

        String title = "示例英语点读";
        String content="同步课本点读，口语评测，英语提分不用愁！";

        //使用应用图标作为封面
        com.umeng.socialize.media.UMImage image = new com.umeng.socialize.media.UMImage(Main2.this, R.mipmap.ic_launcher);
        //创建网页对象和属性
        UMWeb web = new UMWeb(url);
        // The web card carries this title, the launcher-icon thumbnail and the description, and
        // the board offers only the four targets listed in setDisplayList.
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(content);

            //分享
            new ShareAction(Main2.this).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ)
                    .setCallback(shareListener)
                    .open(shareBoard);
    }

    /**
     * 主要是为消息队列作处理
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Both branches reattach the adapter, but the ad container is pushed down only
                // when the recycler view is shorter than the lrc layout, e.g. lrcHeight 900 and
                // headerHeight 600 give topMargin 900 - 600 - 110 = 190.
                if (headerHeight - lrcHeight >= 0) {
                    recyclerView.setAdapter(reciteAdapter);

                } else {
                    recyclerView.setAdapter(reciteAdapter);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                    params.topMargin = lrcHeight-headerHeight-110;
                    bannerContainer.setLayoutParams(params);
                }
                // The footer is added before the ad loads, so onADLoaded renders into a container
                // that is already part of the list.
                reciteAdapter.addFooterView(headerLayout);
                checkPermissionsAndLoadAd();
            }
        }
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
        // Removes a pending what=1 message so the handler does not touch views or start an ad load
        // after destruction; the current ad view is then destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume already passes onResume to the analytics agent in BaseActivity; this
        // marks the page start and passes onResume again.
        com.umeng.analytics.MobclickAgent.onPageStart("英语点读首页");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume; super.onPause has already passed onPause to the same
        // agent once.
        com.umeng.analytics.MobclickAgent.onPageEnd("英语点读首页");
        com.umeng.analytics.MobclickAgent.onPause(this);

    }
}
