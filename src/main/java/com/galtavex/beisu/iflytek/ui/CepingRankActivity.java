/*
 * Shows how one spoken test ranks. It takes a spoken item id from the launching intent and
 * requests the ranking page by page from ApiUrls.CEPING_RANK. The reply fills a header with the
 * user's name, score, rank and avatar, and a pull-to-refresh list with the ranking rows.
 * Pull-to-refresh resets to page 1, while load-more advances the page only while the last reply's
 * code was 0, and a failed request steps the page back so it is retried. When the reply carries an
 * audio URL, the user's recording can be played through MediaManager and a share text is built for
 * the Umeng share board opened from the share icon. The fields page, code, audio_url and
 * sharetitle are shared between the network callback and the click handlers.
 */
package com.galtavex.beisu.iflytek.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.iflytek.adapter.CepingRankAdapter;
import com.galtavex.beisu.iflytek.bean.CepingRankBean;
import com.galtavex.beisu.iflytek.util.MediaManager;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DensityUtil;
import com.galtavex.beisu.utils.RoundedCornersTransform2;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 测评结果排行页面
 */
public class CepingRankActivity extends BaseActivity implements View.OnClickListener{
    /**
     * ButterKnife.bind in onCreate injects these five views and ButterKnife.unbind in onDestroy
     * clears them, so they are usable only between those two calls.
     */
    @Bind(R.id.iv_ceping_photo)
    ImageView ivCepingPhoto;
    @Bind(R.id.tv_ceping_rank_name)
    TextView tvCepingRankName;
    @Bind(R.id.tv_ceping_rank_score)
    TextView tvCepingRankScore;
    @Bind(R.id.tv_ceping_rank)
    TextView tvCepingRank;
    @Bind(R.id.iv_ceping_video)
    ImageView ivCepingVideo;

    private Toolbar toolbar;
    private TextView tv_home_title,title,tv_empty_content;
    private ImageView goback,iv_ceping_home_share;
    /**
     * spoken_id is sent with every rank request. audio_url stays null until a page-1 reply sets
     * it, and onViewClicked checks it before playing.
     */
    private String spoken_id,spoken_text,audio_url=null;

    private RelativeLayout back,sreach;

    private static final int  REQUEST_COUNT = 12;
    /**
     * Because this is static, the running item count is shared by every instance of this screen
     * until a refresh sets it back to 0.
     */
    private static int mCurrentCounter = 0;
    private String sharetitle,titleimg;
    private String maintitle="示例应用";

    private String URL;
    private LRecyclerView mRecyclerView = null;
    private CepingRankAdapter mDataAdapter = null;
    /**
     * page is the 1-based page last requested. code holds the code of the last successful reply
     * and starts at 1, so a load-more before any reply only marks the list as finished.
     */
    private int page=1,code=1;
    private View mEmptyView;
    private Boolean is_share=true;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceping_rank);
        // Must run after setContentView so the annotated views already exist in the inflated
        // layout.
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        // spoken_text is read only when spoken_id is present; without that key both stay null.
        if (extras != null) {
            if (extras.containsKey("spoken_id")) {
                spoken_id = extras.getString("spoken_id");
                spoken_text = extras.getString("spoken_text");
            }
        }
        initView();

        iv_ceping_home_share=(ImageView)findViewById(R.id.iv_ceping_home_share);

        //初始化视图
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        mDataAdapter = new CepingRankAdapter(this);

        //创建LRecyclerViewAdapter对象
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        final DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_hui)
                .build();
        mRecyclerView.addItemDecoration(divider);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull empties the adapter and the counter before asking for page 1 again, so
                // old and new rows never mix.
                page=1;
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
                // Only a last reply with code 0 allows another page. For example, after page 2
                // returns code 0, page becomes 3 and page 3 is requested.
                if(code==0){
                    page++;
                    uploadFile(page);
                }else {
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
        // Fires the refresh listener above, so the first load goes through the same reset path as
        // a manual pull.
        mRecyclerView.refresh();

        iv_ceping_home_share.setOnClickListener(this);
}

    private void initView(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_home_title=(TextView)findViewById(R.id.tv_home_title);
        tv_home_title.setText("排行榜");
        mEmptyView = findViewById(R.id.empty_view);
        tv_empty_content=(TextView)findViewById(R.id.tv_empty_content);

    }

    /**
     * Appends one page of rows and adds its size to the static counter. The list must be non-null,
     * which the caller checks.
     */
    public void addItems(List<CepingRankBean.DataBean.RankinfoBean> list) {
        mDataAdapter.addAll(list);
        mCurrentCounter += list.size();
    }

    //OKhttp上传参数
    public void uploadFile(final int page){

        // Sends uid and key from UserPrefs, spoken_id and the page as text. The page parameter
        // shadows the field, so the callbacks see the page this request was made with.
        Map<String, String> params = new HashMap();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("spoken_id",spoken_id);
        params.put("page",page+"");

        // 添加httpheader
        Map<String, String> headers = new HashMap();
        headers.put("APP-Key", "APP-Secret");

        String url= ApiUrls.CEPING_RANK;
        RequestBuilder builder = HttpClient.request().url(url);
        builder.params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show((Context) CepingRankActivity.this, (CharSequence) "网络连接失败,请稍后再试");
                // Undoes the page++ of onLoadMore so the next load-more asks for the same page
                // again. For example, a failed page 3 leaves page at 2, while page 1 is never
                // decremented.
                if (page > 1) {
                    CepingRankActivity.this.page--;
                }
                // Passing REQUEST_COUNT ends the refresh or load-more indicator on failure as well
                // as on success.
                mRecyclerView.refreshComplete(REQUEST_COUNT);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson =new Gson();
                CepingRankBean cepingRank=gson.fromJson(response, CepingRankBean.class);
                // Stored for onLoadMore. A non-zero code skips every UI update below but still
                // reaches refreshComplete.
                code=cepingRank.getCode();

                if(code==0){
                    // The header is filled only from the first page; later pages only append list
                    // rows.
                    if(page==1) {
                        if(StringUtils.isNotEmpty(cepingRank.getData().getUsername())){
                            tvCepingRankName.setText("昵称："+cepingRank.getData().getUsername());
                        }else {
                            tvCepingRankName.setText("昵称："+"游客");
                        }

                        if(StringUtils.isNotEmpty(cepingRank.getData().getScore())){
                            tvCepingRankScore.setText("得分：" + cepingRank.getData().getScore());
                        }else {
                            tvCepingRankScore.setText("得分：0");
                        }

                        audio_url=cepingRank.getData().getAudio_url();

                        // With an audio URL, the share icon is shown and the share text is built
                        // now, because initPopupWindow later reads sharetitle. Without one, the
                        // play image is hidden and the share icon is left as it is.
                        if(StringUtils.isNotEmpty(audio_url)){
                            iv_ceping_home_share.setVisibility(View.VISIBLE);

                            sharetitle= ranktitle(spoken_text,cepingRank.getData().getScore(),cepingRank.getData().getUser_rank());
                        }else {
                            ivCepingVideo.setVisibility(View.INVISIBLE);
                        }

                        tvCepingRank.setText(cepingRank.getData().getUser_rank());

                        // The avatar shows main_moren until it loads, with all corners rounded by
                        // 5 dp converted to pixels.
                        RequestOptions options = new RequestOptions().placeholder(R.drawable.main_moren).transform(new RoundedCornersTransform2(DensityUtil.dip2px(mContext, 5.0F), RoundedCornersTransform2.CornerType.ALL));
                        GlideTry.glideTry(CepingRankActivity.this,cepingRank.getData().getAvatar(),options,ivCepingPhoto);
                    }

                    List<CepingRankBean.DataBean.RankinfoBean> rankinfoListlist=new ArrayList<>();
                    rankinfoListlist=cepingRank.getData().getRankinfo();
                    // A non-null list is appended and the empty view hidden. A null list ends
                    // paging, and on page 1 it also installs the empty view with its message.
                    if (rankinfoListlist!=null){
                        addItems(rankinfoListlist);
                        mEmptyView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }else{
                        if(page==1){
                            mRecyclerView.setEmptyView(mEmptyView);
                            tv_empty_content.setText("还没有同学评测过哦~");
                        }
                        mRecyclerView.setNoMore(true);
                    }
                }
                mRecyclerView.refreshComplete(REQUEST_COUNT);
            }
        });

    }

    /**
     * Runs on the main thread. An event string of "1" switches the play image to
     * iv_ceping_rank_me_on, the same drawable shown when playback completes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(String event) {
        if("1".equals(event)){
            ivCepingVideo.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.iv_ceping_rank_me_on));
        }

    }

    /**
     * Builds the share text and also stores it in sharetitle. A text of exactly 15 characters is
     * kept whole. At 16 or more it is cut to its first 14 characters plus "...", e.g. 20
     * characters become 14 + "...". The rank is appended unless the score text contains 暂无.
     */
    public String ranktitle(String spokentext,String score,String rank){
        if(spokentext.length()>15){
            sharetitle="我在“示例应用”里读“"+spokentext.substring(0,14)+"...”得了"+score+"分";
        }else{
            sharetitle="我在“示例应用”里读“"+spokentext+"”得了"+score+"分";
        }
        // A score containing 暂无 leaves out the rank. For example, score "88" with rank "5" ends
        // with "，排名第5，你也来试试吧！".
        if(score.indexOf("暂无")!=-1) {
            sharetitle=sharetitle+"，你也来试试吧！";
        }else{
            sharetitle=sharetitle+"，排名第"+rank+"，你也来试试吧！";
        }
        return sharetitle;
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("排行榜");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("排行榜");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the injected views, then MediaManager and the share API are released for
        // this activity.
        super.onDestroy();
        ButterKnife.unbind(this);
        MediaManager.release();
        UMShareAPI.get(this).release();
    }

    //友盟分享
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Reset at each share start and cleared when the chosen platform app is not installed,
            // so onResult then shows no success toast.
            is_share=true;
            if (UMShareAPI.get(CepingRankActivity.this).isInstall(CepingRankActivity.this, platform) == false) {
                is_share=false;
                Toast.makeText(CepingRankActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if(is_share) {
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

    @OnClick(R.id.iv_ceping_video)
    public void onViewClicked() {
        // Nothing happens without an audio URL or while MediaManager reports playback. Otherwise
        // the string "1" is saved through UserPrefs with AppConstants.RANK_AUDIO_PLAYED, the image
        // switches to the off icon, and the on icon returns when playback completes.
        if(audio_url!=null){
            if(MediaManager.isplaying()){

            }else {
                UserPrefs.saveString(this, "1", AppConstants.RANK_AUDIO_PLAYED);
                ivCepingVideo.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.iv_ceping_rank_me_off));
                MediaManager.playSound(audio_url, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ivCepingVideo.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.iv_ceping_rank_me_on));
                    }
                });
            }
        }
    }

    private void initUmentShare() {
        initPopupWindow();//初始化所需数据
    }

    private void initPopupWindow( ) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.b(ShareBoardConfig.f, 5);
        config.c(false);
        config.b(false);
        config.d(false);

        // Shares a web link titled with maintitle, with the launcher icon as thumbnail and
        // sharetitle as description. The board offers WeChat chat, moments, favorites and QQ, and
        // reports back to umShareListener.
        UMImage image = new UMImage(this, R.mipmap.ic_launcher);
        URL="https://app.example/app_download/index.html";
        UMWeb web = new UMWeb(URL);
        web.setTitle(maintitle);
        web.setThumb(image);
        // sharetitle is set only in onResponse when an audio URL arrives, at the same time the
        // share icon is made visible.
        web.setDescription(sharetitle);
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ)
                .setCallback(umShareListener)
                .open(config);
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Forwarding the result lets the share SDK complete the flow started by ShareAction and
        // call umShareListener.
        UMShareAPI.get(this).onActivityResult(arg0, arg1, arg2);
    }

    @Override
    public void onClick(View v) {
        // onCreate registers this activity as a click listener only on the share icon; any other
        // id falls through.
        switch (v.getId()) {
            case R.id.iv_ceping_home_share:
                initUmentShare();
                break;

            default:
                break;
        }
    }
}
