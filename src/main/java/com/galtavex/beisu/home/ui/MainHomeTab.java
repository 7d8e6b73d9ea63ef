/*
 * A Fragment for the home tab that shows a pull-to-refresh list of home sections, with a header
 * holding an image carousel and a grade/version selector, and a footer slot for a native express
 * ad. A refresh sends two independent requests, GetGrade for the list and Getnavimg for the
 * carousel. A successful response is cached in DataCache and rendered; on a network error the last
 * cached copy is replayed instead. The flags flagmh and flagnv record whether each side has data,
 * and aginitview hides the loading/retry view only when both are true. Each successful list render
 * also requests a fresh ad into the footer, and getHomeMore separately saves a "more" list into
 * preferences once per view creation.
 */
package com.galtavex.beisu.home.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.course.ui.CourseCoverActivity;
import com.galtavex.beisu.home.ui.utils.GlideImageLoader;
import com.galtavex.beisu.home.ui.utils.HomeMainTitleAdapter;
import com.galtavex.beisu.home.ui.utils.HomeUri;
import com.galtavex.beisu.home.ui.utils.NavimgBean;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.teacher.utils.HomeMoreModel;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.utils.ActivityRouter;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.DataCache;
import com.galtavex.beisu.utils.DensityUtil;
import com.galtavex.beisu.utils.DialogUtils;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.RoundedCornersTransform2;
import com.galtavex.beisu.utils.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MainHomeTab extends Fragment implements CompoundButton.OnCheckedChangeListener, NativeExpressAD.NativeExpressADListener {
    protected static final String TAG = "MainHomeTab";
    private View mEmptyView;
    private View parentView;
    private TextView bt_main_loading;
    private View main_loading;
    private RelativeLayout li_home_vier;
    private RelativeLayout li_home_select;
    private RelativeLayout banner;
    private LinearLayout li_main_home;
    private Dialog mDialog;
    ViewGroup bannerContainer;
    private DataCache mCache;
    /**
     * Carousel items from the last parsed carousel response; the banner click handler indexes this
     * list by the clicked position, so it must be the same list handed to the banner.
     */
    private List<NavimgBean.DataBean> daohang = null;
    /**
     * Starts true, is set false when the carousel request fails with no cached copy, and is set
     * true again when carousel data parses with code 0.
     */
    private boolean flagnv = true;
    /**
     * Starts true, is set false when the list request fails with no cached copy or returns a
     * non-zero code, and is set true again when list data parses with code 0.
     */
    private boolean flagmh = true;

    private LRecyclerView mRecyclerView = null;
    private HomeMainTitleAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private List<HomeUri.DataBean> itemList = new ArrayList<>();
    private Banner lunbo;
    private TextView iv_home_search_off;

    /**
     * Snapshot of the "Home_More_info" preference, taken when GetGrade starts; MainhomeDate
     * compares the new first-section id string against it.
     */
    private String idShString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.main_tab_05, container, false);
        MobclickAgent.onEvent(getActivity(), "MainHomeTab");
        mCache = DataCache.getInstance(getActivity());
        main_loading = parentView.findViewById(R.id.ly_main_loding);
        bt_main_loading = (TextView) parentView.findViewById(R.id.bt_main_again);
        mEmptyView = parentView.findViewById(R.id.empty_view);
        // Runs once per view creation, independently of pull-to-refresh and of the retry button.
        getHomeMore();
        bt_main_loading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry button re-issues both requests and shows a loading dialog. mHandler2
                // dismisses that dialog after 2000 ms whether or not the requests have finished.
                Getnavimg();
                GetGrade("9999", "9999", "9999");
                mDialog = DialogUtils.showLoading(getActivity(), true, true);
                mHandler2.sendEmptyMessageDelayed(1, 2000);

            }
        });
        mCache = DataCache.getInstance(getActivity());
        li_main_home = (LinearLayout) parentView.findViewById(R.id.li_main_home);
        mRecyclerView = (LRecyclerView) parentView.findViewById(R.id.list);
        // Nested scrolling is turned off so the list does not take part in a parent's nested
        // scroll.
        mRecyclerView.setNestedScrollingEnabled(false);
        mDataAdapter = new HomeMainTitleAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //添加头部布局
        banner = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_banner_header2, null);
        li_home_vier = (RelativeLayout) banner.findViewById(R.id.li_home_vier);
        li_home_select = (RelativeLayout) banner.findViewById(R.id.li_home_select);
        iv_home_search_off = (TextView) banner.findViewById(R.id.iv_home_search_off);
        lunbo = (Banner) banner.findViewById(R.id.banner);
        ViewGroup.LayoutParams layoutParams = li_home_vier.getLayoutParams();
        // h is 20 dp in pixels, rounded. The selector box is the screen width minus h, and its
        // height is 0.257 of that width. For example, a 1080 px screen at density 3 gives h = 60,
        // width 1020 and height (int) 262.14 = 262.
        int h = (int) (getActivity().getResources().getDisplayMetrics().density * 20 + 0.5);
        layoutParams.height = (int) ((DensityUtil.getScreenWidth(getActivity()) - h) * 0.257);
        layoutParams.width = DensityUtil.getScreenWidth(getActivity()) - h;
        li_home_vier.setLayoutParams(layoutParams);
        // Must run after iv_home_search_off is looked up in the header above, because setTitle
        // writes into it.
        setTitle();
        li_home_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        VersionSelectViewActivity.class);
                startActivity(intent);
            }
        });
        // The header row holds the carousel and the selector, so it has to be attached before the
        // first refresh fills the list.
        mLRecyclerViewAdapter.addHeaderView(banner);
        RelativeLayout ad_re = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.ad_content_gdt_re,
                null);
        bannerContainer = (ViewGroup) ad_re.findViewById(R.id.bannerContainer);
        // The footer holds bannerContainer, which onADLoaded clears and fills with the loaded ad
        // view.
        mLRecyclerViewAdapter.addFooterView(ad_re);

        //设置下拉刷新样式
        mRecyclerView.setRefreshProgressStyle(22);
        //自定义加载下拉刷新图片
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        //是否启用上拉加载功能
        mRecyclerView.setLoadMoreEnabled(true);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                GetGrade("9999", "9999", "9999");
                //刷新导航
                Getnavimg();
            }
        });

        // Starts a refresh programmatically, so the listener above issues the first list and
        // carousel requests.
        mRecyclerView.refresh();
        //设置item点击
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HomeUri.DataBean bean = mDataAdapter.getDataList().get(position);
                // Only sections whose showmore is "1" react to a click. They open HomeMoreActivity
                // with the section id as "discipline" and its value as "title".
                if ("1".equals(bean.getShowmore())){
                    Intent intent = new Intent(getActivity(), HomeMoreActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("discipline", bean.getId());
                    bundle.putString("title", bean.getValue());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        return parentView;
    }

    NativeExpressAD nativeExpressAD;
    // 设置一个变量来     控制ADVIEW 的显示，用于关闭ADVIEW
    private NativeExpressADView nativeExpressADView;

    /**
     * Builds a new ad loader on every call, with this fragment as the listener, and asks for one
     * ad. The result arrives in onADLoaded or onNoAD. It is called after each successful list
     * render.
     */
    private void refreshAd() {
        nativeExpressAD = new NativeExpressAD(getActivity(), getMyADSize(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        //  目前AutoPlayPolicy.WIFI，设置自动播放策略，为在WIFI情况下自动播放视频
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        nativeExpressAD.loadAD(1); // 拉取的广告数量
    }

    private ADSize getMyADSize() {
        // Full screen width, with the height left for the SDK to choose.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        // 释放前一个展示的NativeExpressADView的资源
        if (nativeExpressADView != null) {
            // Releases the previously shown ad view before it is replaced, so at most one is kept
            // alive.
            nativeExpressADView.destroy();
        }
        if (bannerContainer.getVisibility() != View.VISIBLE) {   // 设置visible
            bannerContainer.setVisibility(View.VISIBLE);
        }
        // Clears the container so the new ad replaces the old one rather than stacking under it.
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        // Only the first view is used, matching the single ad requested in refreshAd.
        nativeExpressADView = list.get(0); // 加载list 中的广告数据
        bannerContainer.addView(nativeExpressADView);
        // The view is attached before render so the SDK draws it into the footer.
        nativeExpressADView.render(); // 调⽤render⽅法后sdk才会开始展示⼴广告
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i(
                "AD_DEMO", String.format("onADError, error code: %d, error msg: %s",
                        adError.getErrorCode(),
                        adError.getErrorMsg()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DialogUtils.dismissDialog(mDialog);
            }
        }
    };

    /**
     * 界面的生命周期
     */

    @Override
    public void onStart() {
        super.onStart();
        // When the need-refresh preference is "1", the list is reloaded with the default "9999"
        // filters and the selector text is rebuilt. The preference itself is not reset here.
        if ("1".equals(UserPrefs.getNeedRefresh(getActivity()))) {
            GetGrade("9999", "9999", "9999");
            setTitle();
        }
        // When "HomeMoreidselect" is "1", it is written back as "0" (value first, key second) and
        // the list is redrawn so the adapter picks up the new selection.
        if ("1".equals(UserPrefs.getString(getActivity(), "HomeMoreidselect"))) {
            UserPrefs.putString(getActivity(), "0", "HomeMoreidselect");
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
        // Autoplay runs between onStart and onStop, which stops it.
        lunbo.startAutoPlay();
    }

    /**
     * 设置版本和标题
     */
    public void setTitle() {
        // An empty edition leaves the selector text unchanged. A grade id of "9999" shows the
        // generic grade label; any other grade shows "subject version edition", separated by
        // single spaces.
        if (!"".equals(UserPrefs.getEdition(getActivity()))) {
            if ("9999".equals(UserPrefs.getGradeId(getActivity()))) {
                iv_home_search_off.setText(getResources().getString(R.string.main_home_grade));
            } else {
                iv_home_search_off.setText(
                        UserPrefs.getSubject(getActivity()) + " "
                                + UserPrefs.getVersion(
                                getActivity())
                                + " "
                                + UserPrefs.getEdition(
                                getActivity()));
            }

        }
    }

    /**
     * 首页列表请求
     */

    public void GetGrade(String grade, String ceci, String bookEdition) {
        // uid and key are always sent. grade, ceci and bookedition are left out only when their
        // value is "0". Every call in this class passes "9999", so all three are sent.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(getActivity()));
        params.put("key", UserPrefs.getKey(getActivity()));

        //默认 参数
        if (!"0".equals(grade)) {
            params.put("grade", grade);
        }
        if (!"0".equals(ceci)) {
            params.put("ceci", ceci);
        }
        if (!"0".equals(bookEdition)) {
            params.put("bookedition", bookEdition);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String url = ApiUrls.HOME_LIST_URL;
        idShString = UserPrefs.getString(getActivity(), "Home_More_info");
        LogUtils.log("idShString", "idShString=" + idShString);
        HttpClient.getInstance().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(final Call call, final Exception e, final int id) {
                // The toast needs getResources, which is only valid while the fragment is
                // attached.
                if (isAdded()) {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.server_error));
                }
                mRecyclerView.refreshComplete(10);
                // On failure the last successful list response is replayed from the cache. With no
                // cached copy, the list side is marked empty and the retry view is shown.
                if (mCache.contains("maingeturllist", "String")) {
                    MainhomeDate(mCache.get("maingeturllist"));
                } else {
                    flagmh = false;
                    initview();
                }
            }

            @Override
            public void onResponse(final String response, final int id) {
                // A code of 0 marks success. Only then is the raw response cached, and a
                // cache-write exception is ignored so the list still renders.
                if (new Gson().fromJson(response, HomeUri.class).getCode() == 0) {
                    try {
                        mCache.put("maingeturllist", response);
                    } catch (Exception ignored) {
                    }
                    MainhomeDate(response);
                } else {
                    flagmh = false;
                    initview();
                }
            }
        });
    }

    /**
     * 界面的显示
     */
    private void aginitview() {
        // Both the list and the carousel must have data. Until then the loading/retry view stays
        // up, even though MainhomeDate has already made the list visible.
        if (flagnv&&flagmh) {

            DialogUtils.dismissDialog(mDialog);
            lunbo.start();
            mRecyclerView.setVisibility(View.VISIBLE);
            main_loading.setVisibility(View.GONE);
        }
    }

    private void initview() {
        // Shows the retry view in place of the list. bt_main_loading in that view runs the retry
        // handler.
        mRecyclerView.setVisibility(View.GONE);
        main_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the ad view held from onADLoaded and drops the reference.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        lunbo.stopAutoPlay();
    }

    /**
     * 轮播图片接口请求
     */

    public void Getnavimg() {
        // Sends only uid and key, with no grade filters, so the carousel does not depend on the
        // selected grade.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(getActivity()));
        params.put("key", UserPrefs.getKey(getActivity()));
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");

        String url = ApiUrls.NAV_IMG_URL;
        HttpClient.getInstance().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(final Call call, final Exception e, final int id) {

                if (isAdded()) {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.server_error));
                }

                // Falls back to the cached carousel response. With no cached copy, flagnv is
                // cleared and the retry view is shown.
                if (mCache.contains("navimglist", "String")) {

                    NavingDate(mCache.get("navimglist"));

                } else {
                    flagnv = false;
                    initview();
                }
            }

            @Override
            public void onResponse(final String response, final int id) {
                // A non-zero code is neither cached nor rendered, and leaves the flags and views
                // as they were.
                if (new Gson().fromJson(response, NavimgBean.class).getCode() == 0) {
                    try {
                        mCache.put("navimglist", response);
                    } catch (Exception ignored) {
                    }
                    NavingDate(response);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页列表");
    }

    /**
     * Any parse or rendering exception is swallowed, so bad text leaves the previous carousel and
     * flags unchanged.
     */
    private void NavingDate(String response) {
        Gson gson = new Gson();
        try {
            NavimgBean navimgBean = gson.fromJson(response, NavimgBean.class);
            if (navimgBean.getCode() == 0) {
                flagnv = true;
                daohang = new ArrayList<>();
                // The ArrayList created above is immediately replaced by the parsed data list,
                // which becomes both the banner images and the click lookup.
                daohang = navimgBean.getData();
                initBanner(daohang);
                aginitview();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike NavingDate, this parse is not wrapped in a try, so malformed text, whether fresh or
     * cached, throws here.
     */
    private void MainhomeDate(String response) {
        Gson gson = new Gson();
        HomeUri homeUri = gson.fromJson(response, HomeUri.class);
        if (homeUri.getCode() == 0) {
            flagmh = true;
            itemList = new ArrayList<>();
            // The adapter is cleared before the new data is added, so a refresh replaces the list
            // rather than appending to it.
            mDataAdapter.clear();
            mLRecyclerViewAdapter.notifyDataSetChanged();
            itemList = homeUri.getData();
            LogUtils.log("idShString", "data=" + response);
            StringBuffer stringBuffer = new StringBuffer();
            // Concatenates the ids of the first section's items with no separator; for example,
            // ids 3 and 12 give "312". The data must hold at least one section for get(0).
            for (int i = 0; i < itemList.get(0).getList().size(); i++) {
                stringBuffer.append(itemList.get(0).getList().get(i).getId());
            }
            // When the id string differs from the snapshot taken in GetGrade, the saved
            // "HomeMoreSelectlist" is dropped and the new string is stored under "Home_More_info".
            if (!stringBuffer.toString().equals(idShString)) {
                UserPrefs.removeKey(getActivity(), "HomeMoreSelectlist");
                UserPrefs.putString(getActivity(), stringBuffer.toString(), "Home_More_info");
            }
            mDataAdapter.addAll(itemList);
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            aginitview();

            // A new ad is requested on every successful list render, including renders replayed
            // from the cache.
            refreshAd();
        } else {
            // A non-zero code leaves the old adapter contents and flagmh as they were, and gives
            // the list an empty view.
            mRecyclerView.setEmptyView(mEmptyView);
        }
        // Ends the refresh indicator on both the success and the empty path.
        mRecyclerView.refreshComplete(10);
        if (isAdded()) {
            li_main_home.setBackgroundColor(getResources().getColor(R.color.background_hui));
        }
    }

    /**
     * Switches slides every 3000 ms with a depth-page animation. Each item is cast to
     * NavimgBean.DataBean and its small image is loaded with 5 dp rounded corners and an error
     * placeholder. Off the main thread, nothing is loaded.
     */
    private void initBanner(List<NavimgBean.DataBean> list) {
        //设置样式，里面有很多种样式可以自己都看看效果
        lunbo.setDelayTime(3000).setBannerAnimation(Transformer.DepthPage)
                .setImages(list)
                .setBannerStyle(1)
                .setIndicatorGravity(6)
                .setImageLoader(new GlideImageLoader() {
                    @Override
                    public void displayImage(Context context, Object itemObj, ImageView imageView) {
                        NavimgBean.DataBean item = (NavimgBean.DataBean) itemObj;
                        if (com.bumptech.glide.util.Util.isOnMainThread()) {
                            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                                    .error(R.drawable.icon_home_index)
                                    .dontAnimate()
                                    .transform(new RoundedCornersTransform2
                                            (DensityUtil.dp2px(context, 5.0F), RoundedCornersTransform2.CornerType.ALL));

                            GlideTry.glideTry(context, item.getSmall_img(), options, imageView);
                        }
                    }
                });

        lunbo.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Type "2" opens the player with the url as "cid". Type "4" opens the course cover
                // with the url as "vid" and the explain text as "name"; the + "" turns a null into
                // the text "null". Any other type goes to the class ActivityRouter picks for the
                // url, which gets it as "URL". Every branch logs "lunbo_" plus the position.
                if (daohang.get(position).getType().equals("2")) {//视频
                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cid", daohang.get(position)
                            .getUrl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "lunbo_" + position);
                }else if (daohang.get(position).getType().equals("4")) {
                    Intent intent = new Intent(getActivity(), CourseCoverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("vid", daohang.get(position)
                            .getUrl() + "");
                    bundle.putString("name", daohang.get(position)
                            .getExplain() + "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "lunbo_" + position);
                } else {//html http
                    Intent intent = new Intent(getActivity(), ActivityRouter.getTargetClass(daohang.get(position)
                            .getUrl()));
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", daohang.get(position).getUrl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "lunbo_" + position);
                }

            }
        });
    }

    /**
     * 获取首页更多
     */
    public void getHomeMore() {
        // Uses the fixed filters "9999" and discipline "1", whatever grade is selected.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(getActivity()));
        params.put("key", UserPrefs.getKey(getActivity()));
        params.put("grade", "9999");
        params.put("ceci", "9999");
        params.put("bookedition", "9999");
        params.put("discipline", "1");
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.HOME_MORE_URL;
        HttpClient.getInstance().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onResponse(final String response, final int id) {
                Gson gson = new Gson();
                HomeMoreModel moreModel = gson.fromJson(response, HomeMoreModel.class);
                // On code 0 the data list is saved under "HomeMoreSelectlistMore". Other codes and
                // network errors are ignored.
                if (moreModel.getCode() == 0) {
                    List<HomeUri.DataBean.ListBean> homeMoreSelectlist2 = new ArrayList<>();
                    LogUtils.log("idShString", "data2=" + response);
                    homeMoreSelectlist2 = moreModel.getData();
                    UserPrefs.saveList(getActivity(), "HomeMoreSelectlistMore", homeMoreSelectlist2);
                }
            }

            @Override
            public void onError(final Call call, final Exception e, final int id) {
            }
        });

    }
}
