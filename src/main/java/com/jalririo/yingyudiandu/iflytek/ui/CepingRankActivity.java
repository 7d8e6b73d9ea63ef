/*
 * Shows a ranking list for one spoken exercise, which arrives as the spoken_id and spoken_text
 * extras. onCreate binds views, sets up a pull-to-refresh LRecyclerView and triggers a refresh,
 * whose listener calls uploadFile for page 1. Each response updates the shared code field, fills
 * the user's header row on page 1 and appends rank rows; load-more asks for the next page only
 * while code is 2000. The header's play icon plays the user's recording through MediaManager, and
 * the share icon opens the inherited share popup with a title built by ranktitle.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.ShareBaseActivity;
import com.jalririo.yingyudiandu.iflytek.adapter.CepingRankAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.CepingRankBean;
import com.jalririo.yingyudiandu.iflytek.util.MediaManager;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideRoundedCorners;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.builder.GetBuilder;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CepingRankActivity extends ShareBaseActivity implements View.OnClickListener {

    /**
     * Passed to refreshComplete after every parsed response and after every failure, so the
     * refresh or load-more indicator stops.
     */
    private static final int REQUEST_COUNT = 12;
    /**
     * Static, so the count of rows added by addItems is shared by every instance of this activity;
     * onRefresh resets it to zero.
     */
    private static int mCurrentCounter = 0;
    // bound by CepingRankActivity$$ViewBinder
    ImageView ivCepingPhoto;
    TextView tvCepingRankName;
    TextView tvCepingRankScore;
    TextView tvCepingRank;
    ImageView ivCepingVideo;
    private String audio_url = null;
    private String maintitle = "示例阅读";
    private String spoken_id;
    private String spoken_text;
    private Toolbar toolbar;
    private TextView tv_home_title;
    private ImageView iv_ceping_home_share;
    private ImageView goback;
    private RelativeLayout sreach;
    private RelativeLayout back;
    private TextView title;
    private LinearLayout re_main_ceping;
    private LRecyclerView mRecyclerView = null;
    private CepingRankAdapter mDataAdapter = null;
    /**
     * Page last requested; reset to 1 on refresh and raised by one only when load-more runs after
     * a 2000 code.
     */
    private int page = 1;
    /**
     * Code of the latest parsed response. It starts at 1, so a load-more before any response
     * reports no more data; only 2000 allows another page.
     */
    private int code = 1;
    /**
     * Cleared in onStart when the chosen share app is not installed, which suppresses the success
     * toast in onResult.
     */
    private Boolean is_share = true;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceping_rank);
        // Binding has to happen first, because the response and click handlers write to the bound
        // fields.
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // Without the spoken_id extra, both spoken fields stay null.
        if (bundle != null && bundle.containsKey("spoken_id")) {
            spoken_id = bundle.getString("spoken_id");
            spoken_text = bundle.getString("spoken_text");
        }
        initView();
        iv_ceping_home_share = (ImageView) findViewById(R.id.iv_ceping_home_share);
        re_main_ceping = (LinearLayout) findViewById(R.id.re_main_ceping);
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        mDataAdapter = new CepingRankAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_hui)
                .build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        // A refresh restarts from page 1 and empties the adapter and counter before the request,
        // so the new page-1 rows are not appended after the old ones.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                uploadFile(page);
            }
        });
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // code holds the previous response's code; any other value, including the initial
                // 1, ends paging.
                if (code == 2000) {
                    page = page + 1;
                    uploadFile(page);
                } else {
                    mRecyclerView.setNoMore(true);
                }

            }
        });

        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });

        // Starts the refresh path, whose listener above loads page 1.
        mRecyclerView.refresh();
        iv_ceping_home_share.setOnClickListener(this);
    }

    private void initView() {
        //初始化标题栏
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The empty toolbar title leaves tv_home_title as the visible heading.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("排行榜");
    }

    /**
     * Appends rows and adds their count to mCurrentCounter; a null list would throw, which
     * onResponse avoids by checking before calling.
     */
    public void addItems(List<CepingRankBean.DataBean.RankinfoBean> newItems) {
        mDataAdapter.addAll(newItems);
        mCurrentCounter += newItems.size();
    }

    /**
     * Sends a GET with user id, key, exercise id and page. The page parameter shadows the field,
     * so the callback sees the page this request was made for even if the field changes before the
     * reply arrives.
     */
    public void uploadFile(final int page) {
        Map<String, String> parmes = new HashMap<String, String>();
        parmes.put("uid", SharepUtils.getUserUSER_ID(this));
        parmes.put("key", SharepUtils.getUserUSER_KEY(this));
        parmes.put("spoken_id", spoken_id);
        parmes.put("page", page + "");
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        String url = NetConfig.Rank;
        ((GetBuilder) OkHttpUtils.get().url(url)).params(parmes).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A toast is shown on failure and the indicator stops; the list and code are left as they were.
                ToastUtil.showShort(CepingRankActivity.this, "网络连接失败,请稍后再试");
                mRecyclerView.refreshComplete(REQUEST_COUNT);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // Gson maps the JSON body onto CepingRankBean; code is stored before the check so
                // onLoadMore reads the latest value.
                CepingRankBean cepingRankModel = gson.fromJson(response, CepingRankBean.class);
                code = cepingRankModel.getCode();
                if (code == 2000) {
                    // Only the first page fills the header with the user's own name, score, rank
                    // and avatar; later pages just append rows.
                    if (page == 1) {
                        // An empty name falls back to a fixed guest label and an empty score to 0.
                        if (StringUtils.isNotEmptypro(cepingRankModel.getData().getUsername())) {
                            tvCepingRankName.setText("昵称：" + cepingRankModel.getData().getUsername());
                        } else {
                            tvCepingRankName.setText("昵称：游客");
                        }
                        if (StringUtils.isNotEmptypro(cepingRankModel.getData().getScore())) {
                            tvCepingRankScore.setText("得分：" + cepingRankModel.getData().getScore());
                        } else {
                            tvCepingRankScore.setText("得分：0");
                        }
                        audio_url = cepingRankModel.getData().getAudio_url();
                        // A recording URL makes the share icon visible and prepares the share
                        // title. Without one, the play icon is made INVISIBLE, so it keeps its
                        // space in the layout.
                        if (StringUtils.isNotEmptypro(audio_url)) {
                            iv_ceping_home_share.setVisibility(View.VISIBLE);
                            sharetitle = ranktitle(spoken_text, cepingRankModel.getData().getScore(), cepingRankModel.getData().getUser_rank());
                        } else {
                            ivCepingVideo.setVisibility(View.INVISIBLE);
                        }
                        tvCepingRank.setText(cepingRankModel.getData().getUser_rank());
                        // The avatar loads with a placeholder and rounded corners of 5dp converted
                        // to pixels for the current screen.
                        RequestOptions mRequestOptions = new RequestOptions()
                                .placeholder(R.drawable.iv_me_header)
                                .optionalTransform(new GlideRoundedCorners(DisplayUtil.dip2px(mContext, 5.0F), GlideRoundedCorners.CornerType.ALL));
                        GlideTry.glideTry(CepingRankActivity.this, cepingRankModel.getData().getAvatar(), mRequestOptions, ivCepingPhoto);
                    }
                    List<CepingRankBean.DataBean.RankinfoBean> beanList = new ArrayList<CepingRankBean.DataBean.RankinfoBean>();
                    beanList = cepingRankModel.getData().getRankinfo();

                    // A missing rankinfo list marks the end of the data; an empty but non-null
                    // list is added and does not set no-more.
                    if (beanList != null) {
                        addItems(beanList);
                    } else {
                        mRecyclerView.setNoMore(true);
                    }
                }

                // Runs whether or not code is 2000, so the indicator stops after any parsed
                // response.
                mRecyclerView.refreshComplete(REQUEST_COUNT);


            }

        });
    }

    /**
     * Main-thread event handler: a "1" event restores the play icon's idle drawable, the same one
     * set when playback completes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(String event) {
        if ("1".equals(event)) {

            ivCepingVideo.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.iv_ceping_rank_me_on));
        }
    }

    /**
     * Builds the share text and also stores it in sharetitle. Text longer than 15 characters is
     * cut to its first 14 plus an ellipsis: a 20-character sentence keeps characters 0 to 13, and
     * a 15-character one is kept whole. text and score must be non-null, since length and indexOf
     * are called on them.
     */
    public String ranktitle(String text, String score, String rank) {
        if (text.length() > 15) {
            String substring = text.substring(0, 14);
            sharetitle = "我在“" + getString(R.string.app_name) + "”里读“" + substring + "...”得了" + score + "分";
        } else {
            sharetitle = "我在“" + getString(R.string.app_name) + "”里读“" + text + "”得了" + score + "分";
        }
        // The rank is appended only when score does not contain "暂无".
        if (score.indexOf("暂无") != -1) {
            sharetitle = sharetitle + "，你也来试试吧！";
        } else {
            sharetitle = sharetitle + "，排名第" + rank + "，你也来试试吧！";
        }
        return sharetitle;
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the bound views, and MediaManager and the share API are released so
        // playback and share state do not outlive the screen.
        super.onDestroy();
        ButterKnife.unbind(this);
        MediaManager.release();
        UMShareAPI.get(this).release();
    }

    /**
     * A tap while a sound plays does nothing. Otherwise the icon shows the off drawable during
     * playback and goes back to the on drawable when MediaManager reports completion.
     */
    public void onViewClicked() {
        if (audio_url != null) {
            if (MediaManager.isplaying()) {
                return;
            }
            ivCepingVideo.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.iv_ceping_rank_me_off));
            MediaManager.playSound(audio_url, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ivCepingVideo.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.iv_ceping_rank_me_on));
                }
            });
        }
    }

    /**
     * Share callbacks that show a toast for each outcome.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // is_share is only ever cleared, so once a target app is found missing, the success
            // toast stays suppressed for the rest of this activity.
            if (!UMShareAPI.get(CepingRankActivity.this).isInstall(CepingRankActivity.this, share_media)) {
                is_share = false;
                Toast.makeText(CepingRankActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (is_share) {
                Toast.makeText(CepingRankActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override

        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CepingRankActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override

        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CepingRankActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }

    };
    private String URL;
    private String titleimg;
    private String sharetitle;

    /**
     * Called from the share icon; it just opens the share popup.
     */
    private void initUmentShare() {
        initPopupWindow();
    }

    private void initPopupWindow() {
        URL = "https://api.reading-app.example/api/site/jump/id/7";
        // initRecitePopupWindow comes from ShareBaseActivity; the popup is anchored on the root
        // layout and gets sharetitle, which is null unless page 1 returned a recording URL.
        initRecitePopupWindow(re_main_ceping, 1, "http://new.app.lesson-app.example/api/site/jump/id/7"
                , "示例学堂", sharetitle, "https://static.lesson-app.example/icon.png");
    }

    @Override
    public void onClick(View v) {
        // Only the share icon is registered with this listener, in onCreate.
        switch (v.getId()) {
            case R.id.iv_ceping_home_share:
                initUmentShare();
                break;
        }
    }
}
