/*
 * Shows a course's cover page: it reads the course name and id from the launching intent, sizes
 * the cover banner from the screen width, and fetches course details to fill in the title, counts,
 * prices, like state, buy button and cover image. A two-page pager (outline, then introduction)
 * sits below the cover, and a second tab strip appears once the scroll passes the cover; reaching
 * the end of the scroll posts an event. The like area, buy button and share icon all act on the
 * shared courseInfo, thumbCount and shareUrl state that the detail request fills. In onCreate, the
 * extras must be read before the toolbar and pager are built, and the pager must be set up before
 * the scroll listener.
 */
package com.galtavex.beisu.course.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.course.adapter.CoursePagerAdapter;
import com.galtavex.beisu.course.bean.CourseVideoInfoBean;
import com.galtavex.beisu.iflytek.bean.MessageInfo;
import com.galtavex.beisu.me.utils.GlideTry;
import com.galtavex.beisu.network.BaseResponse;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.ChildViewPager;
import com.galtavex.beisu.utils.DensityUtil;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.RoundedCornersTransform2;
import com.galtavex.beisu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程封面
 */
public class CourseCoverActivity extends BaseActivity {
    private static final String TAG = "MasterInfoActivity";
    private TabLayout mainTabLayout;
    private View emptyView;
    private LinearLayout bottomLayout;
    private TextView emptyContentView;
    private LinearLayout zanLayout;
    private ImageView zanIconView;
    private NestedScrollView scrollView;
    private Toolbar toolbar;
    private ImageView shareIconView;
    private LinearLayout hiddenTabLayout;

    private int titleThreshold = 0;  // Scroll distance at which the hidden tab bar is shown

    private TabLayout titleTabLayout;
    private ChildViewPager viewPager;
    private RelativeLayout coverLayout;
    private LinearLayout backgroundLayout;
    private TextView titleView;
    private TextView lessonCountView;
    private TextView buyCountView;
    private TextView thumbCountView;
    private TextView originPriceView;
    private TextView priceView;
    private TextView homeTitleView;
    /**
     * Local copy of the like count: it is seeded from the detail response and then moved up or
     * down by one per like-toggle response, without refetching.
     */
    private int thumbCount;
    public String courseTitle;
    public String courseDesc;
    private String courseName;
    private String videoId;
    private int coverHeight = 0;
    private int coverWidth = 0;
    private Button buyButton;
    /**
     * Default share link, replaced by the server's share URL once the detail request succeeds.
     */
    public String shareUrl = "https://www.coursehub.example";
    private ShareAction shareAction;
    /**
     * Gates the share-failure toast; see the listener's onStart for how it is reset.
     */
    private Boolean shouldShowShareError = true;
    /**
     * Stays null until the first detail response arrives, so the buy click and the share board do
     * nothing before then.
     */
    private CourseVideoInfoBean courseInfo;
    /**
     * Ratio of scrollY to titleThreshold; a value of 1.0 or more shows the hidden tab bar.
     */
    private float scrollFraction = 0;


    private ImageView coverImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_infor);
        // Registers this activity in the application object's pay-activity list.
        MApplication.getInstance().addPayActivity(this);
        initViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("name")) {
            courseName = bundle.getString("name");
        }
        if (bundle != null && bundle.containsKey("vid")) {
            videoId = bundle.getString("vid");
        }
        // Runs after the extras are read because it sets the toolbar title from courseName.
        initToolbar();
        // Runs after videoId is read because it hands videoId to both pager pages.
        initViewPager();
        // Must follow initViewPager, which is where scrollView is looked up; called earlier,
        // scrollView would be null.
        initScrollListener();

        final float scale = getResources().getDisplayMetrics().density;

        // the cover spans the screen width minus a 20dp margin
        int horizontalMargin = (int) (20 * scale + 0.5);
        // Cover height is a fixed ratio of the usable width, e.g. a 1080px screen at density 3
        // gives a 60px margin and (1080 - 60) * 0.3975 = 405.45, truncated to 405px.
        coverHeight = (int) ((DensityUtil.getScreenWidth(this) - horizontalMargin) * 0.3975);
        // Adds 103dp below the cover; in the example, 405 + 309 = 714px of scrolling reveals the
        // hidden tab bar.
        titleThreshold = coverHeight + (int) (103 * scale + 0.5);

        ViewGroup.LayoutParams lp = coverLayout.getLayoutParams();
        coverWidth = DensityUtil.getScreenWidth(this) - horizontalMargin;
        lp.height = coverHeight;
        lp.width = coverWidth;
        coverLayout.setLayoutParams(lp);

        // Sends videoId as the request's video_type; all detail fields are filled in
        // asynchronously in the callback.
        loadCourseInfo(videoId);

        // Posts content "1" with the course id as msgId on the default EventBus, so subscribers
        // learn this course was opened.
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setContent("1");
        messageInfo.setMsgId("" + videoId);
        EventBus.getDefault().post(messageInfo);

    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        shareIconView = findViewById(R.id.iv_top_home_share);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        homeTitleView = (TextView) findViewById(R.id.tv_home_title);
        // Shows the name passed in the intent, not the server title; it is null if the extra was
        // missing.
        homeTitleView.setText(courseName);
        shareIconView.setVisibility(View.VISIBLE);
        shareIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing opens unless the course details have loaded successfully; showShareBoard
                // checks that.
                showShareBoard();

            }
        });

    }


    private void initViews() {
        zanLayout = findViewById(R.id.li_home_video_zan);
        zanIconView = findViewById(R.id.iv_home_video_zan);
        priceView = (TextView) findViewById(R.id.tv_coursecover_price);
        originPriceView = (TextView) findViewById(R.id.tv_coursecover_origin_price);
        buyButton = (Button) findViewById(R.id.btn_course_fengmian_buy);
        coverLayout = (RelativeLayout) findViewById(R.id.re_course_fengmian_img);
        coverImageView = (ImageView) findViewById(R.id.iv_course_fengmian_img);
        titleView = (TextView) findViewById(R.id.tv_course_fengmian_title);
        lessonCountView = (TextView) findViewById(R.id.tv_course_fengmian_cnum);
        buyCountView = (TextView) findViewById(R.id.tv_course_fengmian_rnum);
        thumbCountView = (TextView) findViewById(R.id.tv_course_fengmian_zan);
        mainTabLayout = (TabLayout) findViewById(R.id.masterInfo_tabLayout);
        backgroundLayout = (LinearLayout) findViewById(R.id.li_course_bg);
        viewPager = (ChildViewPager) findViewById(R.id.masterInfo_viewPager);
        emptyView = findViewById(R.id.empty_view);
        bottomLayout = (LinearLayout) findViewById(R.id.li_course_botton);
        emptyContentView = (TextView) findViewById(R.id.tv_empty_content);
        titleTabLayout = (TabLayout) findViewById(R.id.masterInfo_title_tabLayout);
        hiddenTabLayout = (LinearLayout) findViewById(R.id.hidden_tabLayout);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps until the detail response has been parsed.
                if (courseInfo == null) {
                    return;
                }
                // In this code, is_buy "1" is the state whose button reads buy-now (set in
                // loadCourseInfo), so only that state leads to payment; any other value shows the
                // already-bought toast.
                if ("1".equals(courseInfo.getData().getIs_buy())) {
                    if (NetworkUtils.isNetworkAvailable(CourseCoverActivity.this)) {
                        // Stores the id and name in preferences before starting the pay screen,
                        // and also passes the id as the "vid" extra; with no network the tap does
                        // nothing.
                        UserPrefs.setPayVideoId(CourseCoverActivity.this, "" + videoId);
                        UserPrefs.setPayCourseName(CourseCoverActivity.this, courseName);
                        Intent intent = new Intent(CourseCoverActivity.this, CourseCoverPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("vid", "" + videoId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.show(CourseCoverActivity.this, "该套视频已经购买");
                }
            }
        });
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network connection the tap is silently ignored.
                if (NetworkUtils.isNetworkAvailable(CourseCoverActivity.this)) {
                    toggleThumb("" + videoId);
                }
            }
        });

    }

    /**
     * Toggles the like state on the server for the given course id and updates the counter, color
     * and icon from the response code.
     */
    public void toggleThumb(String videoType) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("video_type", videoType);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.THUMB_UP;
        HttpClient.request().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(CourseCoverActivity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            public void handleResponse(String response, int id) {
                Gson gson = new Gson();
                BaseResponse userInfoBean = gson.fromJson(response, BaseResponse.class);
                // The message from the server is shown for every code; only codes 0 and 2 change
                // the UI.
                int code = userInfoBean.getCode();
                ToastUtils.show(CourseCoverActivity.this, "" + userInfoBean.getMsg());
                // Code 0 means a like was added: e.g. 12 becomes 13 with the highlight color and
                // filled icon. Code 2 takes it back to 12 with the grey color and empty icon.
                if ("0".equals("" + code)) {
                    thumbCount = thumbCount+1;
                    thumbCountView.setText("" + thumbCount);
                    thumbCountView.setTextColor(getResources().getColor(R.color.main_cheng));
                    zanIconView.setImageResource(R.drawable.icon_cover_video_zan_over);
                } else if ("2".equals("" + code)) {
                    thumbCount = thumbCount-1;
                    zanIconView.setImageResource(R.drawable.icon_cover_video_zan_no);
                    thumbCountView.setTextColor(getResources().getColor(R.color.text_c3_a8a8a8));
                    thumbCountView.setText("" + thumbCount);
                }
            }
        });

    }


    private void initViewPager() {
        mainTabLayout = (TabLayout) findViewById(R.id.masterInfo_tabLayout);
        List<String> titleList = new ArrayList<>();
        titleList.add("课程大纲");
        titleList.add("课程介绍");
        // Holds one id per page, kept parallel to titleList and fragmentList, so index i in each
        // list describes the same page.
        List<String> videoIdList = new ArrayList<>();
        videoIdList.add(videoId);
        videoIdList.add(videoId);
        for (int i = 0; i < titleList.size(); i++) {
            mainTabLayout.addTab(mainTabLayout.newTab().setText(titleList.get(i)));
        }
        List<Fragment> fragmentList = new ArrayList<>();
        // Page 0 is the outline fragment and page 1 the introduction; the loop only creates
        // fragments for these two indices.
        for (int i = 0; i < titleList.size(); i++) {
            if (i == 0) {
                fragmentList.add(new CourseOutlineFragment());
            } else if (i == 1) {
                fragmentList.add(new CourseIntroFragment());
            }
        }
        CoursePagerAdapter adapter = new CoursePagerAdapter(getSupportFragmentManager(), fragmentList, titleList, videoIdList);
        viewPager.setAdapter(adapter);
        mainTabLayout.setupWithViewPager(viewPager);
        mainTabLayout.setTabsFromPagerAdapter(adapter);
        scrollView = (NestedScrollView) findViewById(R.id.masterInfo_scrollView);
        // Both tab strips are bound to the same pager, so selecting a tab in either one moves the
        // shared page.
        titleTabLayout.setupWithViewPager(viewPager);
        CourseCoverActivity.PageChangeListener pageChangeListener = new CourseCoverActivity.PageChangeListener();
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Invoked by hand because adding a listener does not report the initial page; this sets
        // page 0's grey background before any swipe.
        pageChangeListener.onPageSelected(0);
    }

    private void onPageIndexChanged(int position) {
    }

    private void initScrollListener() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The end of the scroll is reached when scrollY equals the child's height minus
                // the viewport height; at that point a message with content "0" and msgId "5" is
                // posted.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    MessageInfo message = new MessageInfo();
                    message.setContent("0");
                    message.setMsgId("5");
                    EventBus.getDefault().post(message);
                }
                // For example, with a threshold of 714, scrollY 357 gives 0.5 (tab bar hidden) and
                // 714 gives 1.0 (tab bar shown).
                scrollFraction = (float)(scrollY - 0) / titleThreshold;
                updateTitleBarVisibility();
            }
        });
    }

    /**
     * Uses GONE rather than INVISIBLE, so the bar takes no layout space while it is hidden.
     */
    private void updateTitleBarVisibility() {
        if (scrollFraction >= 1.0f) {
            hiddenTabLayout.setVisibility(View.VISIBLE);
        } else {
            hiddenTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新页面数据
     *
     * @param videoType 课程Id
     */
    public void loadCourseInfo(String videoType) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid(this));
        params.put("key", UserPrefs.getKey(this));
        params.put("video_type", videoType);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        String url = ApiUrls.COURSE_VIDEO_INFO;
        HttpClient.request().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(CourseCoverActivity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            // A response code of 0 fills in the page; any other code replaces the page with the
            // empty view.
            public void handleResponse(String response, int id) {
                Gson gson = new Gson();
                courseInfo = gson.fromJson(response, CourseVideoInfoBean.class);
                if (courseInfo.getCode() == 0) {
                    courseTitle = courseInfo.getData().getTitle();
                    titleView.setText(courseTitle);
                    lessonCountView.setText("课时：" + courseInfo.getData().getCoursenum());
                    buyCountView.setText(courseInfo.getData().getSale_num() + "人已买");
                    // thumbnum must be a plain integer string, because Integer.parseInt throws on
                    // anything else.
                    thumbCount = Integer.parseInt(courseInfo.getData().getThumbnum());
                    thumbCountView.setText("" + thumbCount);
                    originPriceView.setText("￥" + courseInfo.getData().getOrigin_price());
                    priceView.setText("￥" + courseInfo.getData().getPrice());
                    // Replaces the default link with the server's share URL, which showShareBoard
                    // uses later.
                    shareUrl = courseInfo.getData().getShareurl();
                    // A positive original price, e.g. "99.00", is shown struck through; "0" hides
                    // the original price altogether.
                    if (Double.valueOf(Double.parseDouble(courseInfo.getData().getOrigin_price())) > 0) {
                        originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        originPriceView.setVisibility(View.GONE);
                    }
                    // Only "1" highlights the count; "0" sets the empty icon, and any other value
                    // leaves the layout defaults.
                    if ("1".equals(courseInfo.getData().getIs_like())) {
                        zanIconView.setImageResource(R.drawable.icon_cover_video_zan_over);
                        thumbCountView.setTextColor(getResources().getColor(R.color.main_cheng));
                    } else if ("0".equals(courseInfo.getData().getIs_like())) {
                        zanIconView.setImageResource(R.drawable.icon_cover_video_zan_no);

                    }
                    // Sets the label and color that match the click handler: "1" shows buy-now in
                    // the highlight color and "0" shows bought in grey.
                    if ("1".equals(courseInfo.getData().getIs_buy())) {
                        buyButton.setText("立即购买");
                        buyButton.setBackgroundColor(getResources().getColor(R.color.main_cheng));
                    } else if ("0".equals(courseInfo.getData().getIs_buy())) {
                        buyButton.setText("已购买");
                        buyButton.setBackgroundColor(getResources().getColor(R.color.background_hui));
                    }
                    // Skips loading the cover when NetworkUtils says images should not be fetched,
                    // leaving the layout's own image.
                    if (!NetworkUtils.shouldSkipImageLoad(CourseCoverActivity.this)) {
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.iv_bg_coursefengmain)
                                .error(R.drawable.iv_bg_coursefengmain)
                                .transform(new RoundedCornersTransform2(DensityUtil.dp2px(mContext, 5.0F), RoundedCornersTransform2.CornerType.ALL));
                        // Uses the same drawable as placeholder and error image, with all corners
                        // rounded to 5dp.
                        GlideTry.glideTry(CourseCoverActivity.this, courseInfo.getData().getImg(), options, coverImageView);
                    }

                } else {
                    // Hides the content, the bottom bar and the tab bar, and shows the empty view
                    // with an "in production" message.
                    bottomLayout.setVisibility(View.INVISIBLE);
                    hiddenTabLayout.setVisibility(View.INVISIBLE);
                    scrollView.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyContentView.setText("内容正在制作中");
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one in onPause so the analytics start and end
        // calls pair up.
        MobclickAgent.onPageStart("课程封面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page session opened in onResume, using the same name.
        MobclickAgent.onPageEnd("课程封面");
        MobclickAgent.onPause(this);
    }


    /**
     * Share callbacks that report each outcome with a toast; the error toast is suppressed for a
     * share whose target app is not installed.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

            // When the target app is missing, this toast replaces the failure toast. The flag is
            // set back to true at the start of every share, so only that share stays silent.
            shouldShowShareError = true;
            if (!UMShareAPI.get(CourseCoverActivity.this).isInstall(CourseCoverActivity.this, platform)) {
                shouldShowShareError = false;
                Toast.makeText(CourseCoverActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

            // Shown on every successful share, on any platform.
            Toast.makeText(CourseCoverActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            if (shouldShowShareError) {
                Toast.makeText(CourseCoverActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Any cancelled share shows this toast, whatever the platform.
            Toast.makeText(CourseCoverActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Opens the share board for a web link made from shareUrl, with the course cover image as the
     * thumbnail and the course title as the description.
     */
    private void showShareBoard(){
        ShareBoardConfig editorConfig = new ShareBoardConfig();
        editorConfig.b(ShareBoardConfig.f,5);
        editorConfig.c(false);
        editorConfig.b(false);
        editorConfig.d(false);
        // The board config is built first, but the board only opens after a successful detail
        // response, because the thumbnail and description come from courseInfo.
        if (courseInfo == null || courseInfo.getCode() != 0) {
            return;
        }
        com.umeng.socialize.media.UMImage localImage = new com.umeng.socialize.media.UMImage(CourseCoverActivity.this, courseInfo.getData().getImg());
        com.umeng.socialize.media.UMWeb bitmapShareMedia = new com.umeng.socialize.media.UMWeb(shareUrl);

        bitmapShareMedia.setTitle("倍速课堂");
        bitmapShareMedia.setThumb(localImage);
        bitmapShareMedia.setDescription(courseTitle);
        // Offers four fixed platforms and routes every result to shareListener.
        shareAction = new ShareAction(CourseCoverActivity.this).withMedia(bitmapShareMedia).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ)
                .setCallback(shareListener);
        shareAction.open(editorConfig);
    }

    /**
     * Keeps the pager's current index and the background color in step with the selected page.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Passes the selected index on to ChildViewPager's setCurrent.
            viewPager.setCurrent(position);
            onPageIndexChanged(position);
            // The outline page uses the grey background and the introduction page uses white; any
            // other index leaves the color unchanged.
            if (position == 0) {
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.background_hui));
            }else if (position == 1) {
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }
}
