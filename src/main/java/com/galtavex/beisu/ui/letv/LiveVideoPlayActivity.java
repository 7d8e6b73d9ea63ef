/*
 * Shows one course's live screen. It fetches the course details first, then builds from them the
 * player, three fragment pages with their tabs, and the like, collect, share and ask buttons. Each
 * server call is a Runnable run on BackgroundExecutor; its handleXResponse method turns the JSON
 * "code" into a Message for a Handler that changes views on the main thread. The course reply
 * drives everything else in a fixed order: it stores courseInfo, starts the chat token request,
 * builds the views, and then picks between the playing video and a cover image from is_buy and
 * is_live. The token reply connects RongIMClient and joins the course's chat room, and a Timer
 * then polls the room's member count every 10 seconds until cancelRefreshTimer stops it. Fields
 * such as courseInfo, requiresPay, currentPage, isCollected and isLiked are shared between onClick
 * and these callbacks.
 */
package com.galtavex.beisu.ui.letv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.lecloud.sdk.surfaceview.impl.BaseSurfaceView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.mobile.IMobileLiveVideoView;
import com.lecloud.skin.videoview.a.b_2;
import com.lecloud.skin.videoview.a.d;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.TabPagerAdapter;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.ui.letv.fragment.ChatFragment;
import com.galtavex.beisu.ui.letv.fragment.IntroFragment;
import com.galtavex.beisu.ui.letv.fragment.TeacherFragment;
import com.galtavex.beisu.ui.model.CourseInfo;
import com.galtavex.beisu.ui.pay.PayActivity;
import com.galtavex.beisu.ui.pay.WXPayActivity;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.BackgroundExecutor;
import com.galtavex.beisu.utils.HttpClient;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.ShareReporter;
import com.galtavex.beisu.widget.util.AspectLayoutParams;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.ChatRoomInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that a single onClick serves the tab labels and containers, the
 * action buttons, the back icon and the share popup targets.
 */
public class LiveVideoPlayActivity extends FragmentActivity implements
        OnClickListener {
    private IMobileLiveVideoView videoView;
    private LinearLayout replyLayout;
    private LinearLayout zanLayout;
    private LinearLayout collectLayout;
    private LinearLayout shareLayout;
    private LinearLayout askLayout;
    private ImageView zanIcon;
    private TextView zanText;
    private ImageView collectIcon;
    private TextView collectText;
    /**
     * Starts true, so until the course reply says otherwise the ask button leads to payment. It is
     * set false only when is_buy is "0" and true when it is "1". It also decides whether the
     * action bar stays visible on the chat page after a rotation.
     */
    private Boolean requiresPay = true;
    private TextView askText;
    private TextView askScoreText;
    private PopupWindow sharePopup;
    private String classTime;
    public static final String DATA_KEY = "data";

    private CourseInfo courseInfo;
    private TextView liveTimeText;
    private ImageView backIcon;

    private LinearLayout friendLayout;
    private LinearLayout teacherLayout;
    private LinearLayout contactsLayout;
    private TextView friendText;
    private TextView teacherText;
    private TextView contactsText;
    private LinearLayout tabLineLayout;
    private ImageView tabLineImage;
    private ViewPager viewPager;
    /**
     * Index of the last page reported by onPageSelected, 0 at start. onPageScrolled treats it as
     * the page a drag began from, and onConfigurationChanged uses it for the action bar rule.
     */
    private int currentPage;
    /**
     * Display width in pixels, filled by setupTabIndicator; it is 0 until then.
     */
    private int screenWidth;
    private TabPagerAdapter tabAdapter;
    /**
     * Page list handed to TabPagerAdapter. The order in which setupViewPager adds to it fixes the
     * page indices that onClick and onPageSelected rely on.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private IntroFragment introFragment;
    private ChatFragment chatFragment;
    private TeacherFragment teacherFragment;

    private ImageView coverImage;
    private String courseId;
    /**
     * Optional starting page as a decimal string. When it is non-null, setupViewPager opens that
     * page and highlights the chat tab label.
     */
    private String initialTab = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the display awake for as long as this activity's window is shown, so a playing
        // stream is not cut off by the screen timeout.
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_video_play_activity);

        // Only reads the extras and starts the detail request. Every view lookup waits for the
        // reply, because initTabViews and setupViewPager read courseInfo.
        initFromIntent();
    }


    /**
     * Without extras, courseId and classTime stay null and the request still runs with a null cid.
     */
    private void initFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            courseId = bundle.getString("cid");
            classTime = bundle.getString("class_time");
        }
        BackgroundExecutor.getInstance().execute(courseDetailTask);
    }

    /**
     * The order matters: initTabViews finds viewPager and the tab views that setupViewPager then
     * configures, and setupTabIndicator sizes the indicator line last. Must run only after
     * courseInfo is set.
     */
    private void initAllViews() {
        initTopViews();
        initTabViews();
        setupViewPager();
        setupTabIndicator();
    }

    /**
     * Finds the action buttons and sends the like, collect, share and ask clicks to onClick.
     * replyLayout is the container around them and is only shown or hidden elsewhere, never
     * clicked.
     */
    private void initTopViews() {
        replyLayout = (LinearLayout) findViewById(R.id.li_video_reply);
        zanLayout = (LinearLayout) findViewById(R.id.li_kecheng_zan);
        collectLayout = (LinearLayout) findViewById(R.id.li_kecheng_shou);
        shareLayout = (LinearLayout) findViewById(R.id.li_kecheng_share);
        askLayout = (LinearLayout) findViewById(R.id.li_video_reply_ask);
        zanIcon = (ImageView) findViewById(R.id.iv_reply_zan);
        zanText = (TextView) findViewById(R.id.tv_reply_zan);
        collectIcon = (ImageView) findViewById(R.id.iv_replycollect);
        collectText = (TextView) findViewById(R.id.tv_replycollect);
        askScoreText = (TextView) findViewById(R.id.tv_video_reply_ask_score);
        askText = (TextView) findViewById(R.id.tv_video_reply_ask);
        zanLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        askLayout.setOnClickListener(this);

    }

    /**
     * Reads courseInfo, so it may only run from the course reply. If the intent had no class_time,
     * string concatenation puts the text "null" in place of the time.
     */
    private void initTabViews() {
        coverImage = (ImageView) findViewById(R.id.sasa);
        liveTimeText = (TextView) findViewById(R.id.content_live_time);
        // Appends the buyer count unless buy_num is exactly "0". For buy_num "12" the label reads
        // the class time followed by (已有12人购买).
        if (!"0".equals(courseInfo.getBuyNum())) {
            liveTimeText.setText(classTime + "(已有" + courseInfo.getBuyNum() + "人购买)");
        } else {
            liveTimeText.setText(classTime);
        }
        backIcon = (ImageView) findViewById(R.id.iv_play_back);
        contactsText = (TextView) findViewById(R.id.id_contacts_tv);
        contactsLayout = (LinearLayout) findViewById(R.id.id_tab_contacts_ll);
        friendText = (TextView) findViewById(R.id.id_friend_tv);
        friendLayout = (LinearLayout) findViewById(R.id.id_tab_friend_ll);
        tabLineImage = (ImageView) findViewById(R.id.id_tab_line_iv);
        teacherLayout = (LinearLayout) findViewById(R.id.id_tab_teacher_ll);
        teacherText = (TextView) findViewById(R.id.id_teacher_tv);
        tabLineLayout = (LinearLayout) findViewById(R.id.id_tab_line_ll);
        viewPager = (ViewPager) findViewById(R.id.id_page_vp);
        // Each tab's container and its label are both clickable; onClick maps either id to the
        // same page.
        contactsText.setOnClickListener(this);
        friendText.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        contactsLayout.setOnClickListener(this);
        teacherLayout.setOnClickListener(this);
        teacherText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    /**
     * The player exists only after the course reply, so the resume and pause forwards both check
     * it for null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.videoView != null) {
            this.videoView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.videoView != null) {
            this.videoView.onPause();
        }
    }

    /**
     * Tears down in this order: player, member-count timer, chat room. The room is left and
     * RongIMClient disconnected only when course details arrived, because the room id is the
     * course id. The quitChatRoom callbacks only log.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.onDestroy();
        }
        cancelRefreshTimer();
        if (courseInfo != null) {
            RongIMClient.getInstance().quitChatRoom(courseInfo.getId(), new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    Log.e("TAG", "quitchatRoomsuccess");

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("TAG", "quitchatRoomError");
                }
            });
            RongIMClient.getInstance().disconnect();
        }
    }

    /**
     * Passes the new configuration to the chat page and the player, then sets the back icon and
     * action bar for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (chatFragment != null) {
            chatFragment.handleConfigurationChanged(newConfig);
        }
        if (videoView != null) {
            videoView.onConfigurationChanged(newConfig);

            // In portrait the action bar comes back unless the chat page is current and no payment
            // is needed. This matches onPageSelected's page-2 rule when is_buy is "0" or "1".
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                backIcon.setVisibility(View.VISIBLE);
                if (currentPage != 2) {
                    replyLayout.setVisibility(View.VISIBLE);
                } else if (currentPage == 2 && requiresPay) {
                    replyLayout.setVisibility(View.VISIBLE);
                }
            }
            // Landscape hides both the action bar and the back icon.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                replyLayout.setVisibility(View.GONE);
                backIcon.setVisibility(View.GONE);
            }
        } else {
            // Before the player exists, the orientation is only recorded, as 1 for portrait or 2
            // for landscape. The course reply later hands this value to setorientation on the new
            // player.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientation = 1;
            }
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = 2;
            }
        }
    }

    /**
     * Last bundle seen with state code 210, kept together with surfaceView.
     */
    private Bundle savedBundle;

    // State codes reported by the player
    private void handleVideoState(int state, Bundle bundle) {
        // Acts on three state codes from videoViewListener. 206 reads status_code and drops it,
        // and 208 calls onStart. 210 takes the surface from a b_2 player and resizes it with the
        // bundle's width and height. Every other code is ignored.
        switch (state) {
            case 206:
                bundle.getInt("status_code");
                break;
            case 208:
                if (videoView != null) {
                    videoView.onStart();
                }
                break;
            case 210:
                if (videoView != null) {
                    if (videoView instanceof b_2) {
                        surfaceView = ((b_2) videoView).getSurfaceView();
                        savedBundle = bundle;
                        adjustVideoSize(savedBundle);

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set only by state code 210 and only when the player is a b_2. Until then it is null and
     * adjustVideoSize does nothing.
     */
    ISurfaceView surfaceView = null;

    /**
     * The d check comes first, so an object that is both a d and a BaseSurfaceView takes the d
     * branch. A d gets display mode 6 and a width raised by 20, so 1280 x 720 becomes 1300 x 720.
     * A BaseSurfaceView gets mode 1 and the size unchanged, and any other surface type is left
     * alone. A missing width or height key reads as 0.
     */
    private void adjustVideoSize(Bundle bundle1) {
        if (surfaceView != null) {
            if (surfaceView instanceof d) {
                ((d) surfaceView).setDisplayMode(6);
                int videoWidth1 = bundle1.getInt("width");
                int videoHeight1 = bundle1.getInt("height");
                ((d) surfaceView).onVideoSizeChanged(videoWidth1 + 20, videoHeight1);
            } else if (surfaceView instanceof BaseSurfaceView) {
                ((BaseSurfaceView) surfaceView).setDisplayMode(1);
                int videoWidth1 = bundle1.getInt("width");
                int videoHeight1 = bundle1.getInt("height");
                ((BaseSurfaceView) surfaceView).onVideoSizeChanged(videoWidth1, videoHeight1);
            }
        }
    }


    private void onStateTertiary(int stateCode, Bundle bundle) {
    }

    private void onStateSecondary(int stateCode, Bundle bundle) {
    }

    /**
     * Registered on each new player by the course reply handler. onStateResult runs the three
     * state methods in the order shown for every code, and onGetVideoRateList answers every rate
     * list with an empty string.
     */
    VideoViewListener videoViewListener = new VideoViewListener() {

        @Override
        public void onStateResult(int stateCode, Bundle bundle) {
            onStateTertiary(stateCode, bundle);
            handleVideoState(stateCode, bundle);
            onStateSecondary(stateCode, bundle);
        }

        @Override
        public String onGetVideoRateList(LinkedHashMap<String, String> rateList) {
            return "";
        }

    };

    /**
     * One dispatcher for every clickable view on this screen and in the share popup. The tab ids
     * call setCurrentItem, which fires onPageSelected only when the page actually changes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play_back:
                this.finish();
                break;
            case R.id.id_tab_friend_ll:
                viewPager.setCurrentItem(0);
                break;
            case R.id.id_friend_tv:
                viewPager.setCurrentItem(0);
                break;
            case R.id.id_tab_contacts_ll:
                viewPager.setCurrentItem(2);
                break;
            case R.id.id_contacts_tv:
                viewPager.setCurrentItem(2);
                break;
            case R.id.li_kecheng_zan:
                // Login state "1" shows a log-in prompt and "2" a log-in-again prompt; only "999"
                // sends the like request, and any other value does nothing. The collect and ask
                // buttons repeat this same check.
                if (UserPrefs.getLoginState(LiveVideoPlayActivity.this).equals("1")) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                } else if (UserPrefs.getLoginState(LiveVideoPlayActivity.this).equals("2")) {
                    Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
                } else if (UserPrefs.getLoginState(LiveVideoPlayActivity.this).equals("999")) {
                    // The request runs off the main thread. isLiked and the icon change later in
                    // zanHandler, and only after the server answers code 0.
                    BackgroundExecutor.getInstance().execute(zanTask);
                }
                break;
            case R.id.li_kecheng_shou:
                if (UserPrefs.getLoginState(LiveVideoPlayActivity.this).equals("1")) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                } else if (UserPrefs.getLoginState(LiveVideoPlayActivity.this).equals("2")) {
                    Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
                } else if (UserPrefs.getLoginState(LiveVideoPlayActivity.this).equals("999")) {
                    BackgroundExecutor.getInstance().execute(collectTask);
                }

                break;
            case R.id.li_kecheng_share:
                showShareBoard();
                break;
            case R.id.li_video_reply_ask:
                if (UserPrefs.getLoginState(LiveVideoPlayActivity.this).equals("1")) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                } else if (UserPrefs.getLoginState(LiveVideoPlayActivity.this).equals("2")) {
                    Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
                } else if (UserPrefs.getLoginState(LiveVideoPlayActivity.this).equals("999")) {
                    // When payment is required, opens PayActivity with the price under the key
                    // "scroce" plus cid, islive, class_time and type "2", then finishes this
                    // activity. Without payment it jumps to page 2.
                    if (requiresPay) {
                        Intent intent = new Intent(this, PayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("scroce", courseInfo.getPrice());
                        bundle.putString("cid", courseId);
                        bundle.putString("islive", courseInfo.getIsLive());
                        bundle.putString("class_time", classTime);
                        bundle.putString("type", "2");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        this.finish();
                    } else {
                        viewPager.setCurrentItem(2);
                    }
                }
                break;
            case R.id.id_tab_teacher_ll:
                viewPager.setCurrentItem(1);
                break;
            case R.id.id_teacher_tv:
                viewPager.setCurrentItem(1);
                break;
            // The five share targets build the same ShareAction from subtitle, share URL, title
            // and title image, and differ only in the SHARE_MEDIA platform. These ids get this
            // listener only in showSharePopup, which assigns sharePopup before showing it, so the
            // dismiss after sharing always has a popup to close.
            case R.id.wechat:
                UMImage image = new UMImage(LiveVideoPlayActivity.this, courseInfo.getTitleImg());
                new ShareAction(LiveVideoPlayActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withText(courseInfo.getSubtitle())
                        .withTargetUrl(courseInfo.getShareUrl())
                        .withTitle(courseInfo.getTitle())
                        .withMedia(image)
                        .share();
                sharePopup.dismiss();
                break;
            case R.id.wechat_circle:
                UMImage image2 = new UMImage(LiveVideoPlayActivity.this, courseInfo.getTitleImg());
                new ShareAction(LiveVideoPlayActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withText(courseInfo.getSubtitle())
                        .withTargetUrl(courseInfo.getShareUrl())
                        .withTitle(courseInfo.getTitle())
                        .withMedia(image2)
                        .share();
                sharePopup.dismiss();
                break;

            case R.id.qq:
                UMImage image4 = new UMImage(LiveVideoPlayActivity.this, courseInfo.getTitleImg());
                new ShareAction(LiveVideoPlayActivity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withText(courseInfo.getSubtitle())
                        .withTargetUrl(courseInfo.getShareUrl())
                        .withTitle(courseInfo.getTitle())
                        .withMedia(image4)
                        .share();
                sharePopup.dismiss();
                break;

            case R.id.weibo:
                UMImage image3 = new UMImage(LiveVideoPlayActivity.this, courseInfo.getTitleImg());
                new ShareAction(LiveVideoPlayActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .withText(courseInfo.getSubtitle())
                        .withTargetUrl(courseInfo.getShareUrl())
                        .withTitle(courseInfo.getTitle())
                        .withMedia(image3)
                        .share();
                sharePopup.dismiss();
                break;

            case R.id.Qzone:
                UMImage image5 = new UMImage(LiveVideoPlayActivity.this, courseInfo.getTitleImg());
                new ShareAction(LiveVideoPlayActivity.this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .withText(courseInfo.getSubtitle())
                        .withTargetUrl(courseInfo.getShareUrl())
                        .withTitle(courseInfo.getTitle())
                        .withMedia(image5)
                        .share();
                sharePopup.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the three pages with their arguments: intro gets url and title, teacher the teacher
     * URL, and chat the course id, is_buy and is_live. The chat page's voice-ask callback opens
     * showVoiceBuyDialog.
     */
    private void setupViewPager() {
        introFragment = new IntroFragment();
        chatFragment = new ChatFragment();
        teacherFragment = new TeacherFragment();

        Bundle introBundle = new Bundle();
        introBundle.putString("url", courseInfo.getUrl());
        introBundle.putString("title", courseInfo.getTitle());
        introFragment.setArguments(introBundle);
        Bundle teacherbBundle = new Bundle();
        teacherbBundle.putString("url", courseInfo.getTeacherUrl());
        teacherFragment.setArguments(teacherbBundle);
        Bundle chatBundle = new Bundle();
        chatBundle.putString("cid", courseInfo.getId());
        chatBundle.putString("is_buy", courseInfo.getIsBuy());
        chatBundle.putString("is_live", courseInfo.getIsLive());
        chatFragment.setArguments(chatBundle);

        chatFragment.setOnVoiceAskListener(new ChatFragment.ChatFragmentListener() {
            @Override
            public void onVoiceAsk() {
                showVoiceBuyDialog();
            }
        });

        // The adding order fixes the page indices: 0 intro, 1 teacher, 2 chat. These match the tab
        // ids handled in onClick.
        fragments.add(introFragment);
        fragments.add(teacherFragment);
        fragments.add(chatFragment);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabAdapter);

        // A non-null initialTab must parse as an integer, or Integer.valueOf throws
        // NumberFormatException. The listener is attached after this call, so this first
        // setCurrentItem does not run onPageSelected and currentPage stays 0.
        if (initialTab != null) {
            int initialPage = Integer.valueOf(initialTab);
            viewPager.setCurrentItem(initialPage);
            resetTabColors();
            contactsText.setTextColor(Color.parseColor("#ffa340"));
        } else {
            viewPager.setCurrentItem(0);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Moves the indicator by setting tabLineLayout's left margin to the start of the page
            // the drag began from, plus the dragged fraction of a third of the screen. With
            // screenWidth 1080 each third is 360. From page 0 at offset 0.5 the margin is 180.
            // Dragging back from page 1 gives position 0; at offset 0.25 the margin is 360 - 0.75
            // * 360 = 90.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams pagerLineParam = (LinearLayout.LayoutParams) tabLineLayout
                        .getLayoutParams();
                Log.e("position:", position + "");
                Log.e("offset:", positionOffset + "");
                // currentPage changes only in onPageSelected, so during a drag it still holds the
                // starting page, and the listed pairs of currentPage and position pick the
                // direction. Any other pair leaves leftMargin as it was.
                if (currentPage == 0 && position == 0) {
                    pagerLineParam.leftMargin = (int) (currentPage * (screenWidth / 3) + positionOffset * (screenWidth * 1.0 / 3));
                } else if (currentPage == 1 && position == 0) {
                    pagerLineParam.leftMargin = (int) (currentPage * (screenWidth / 3) + (-(1 - positionOffset)) * (screenWidth * 1.0 / 3));
                } else if (currentPage == 1 && position == 1) {
                    pagerLineParam.leftMargin = (int) (currentPage * (screenWidth / 3) + positionOffset * (screenWidth * 1.0 / 3));
                } else if (currentPage == 2 && position == 1) {
                    pagerLineParam.leftMargin = (int) (currentPage * (screenWidth / 3) + (-(1 - positionOffset)) * (screenWidth * 1.0 / 3));
                } else if (currentPage == 0 && position == 2) {
                    pagerLineParam.leftMargin = (int) (currentPage * (screenWidth / 3) + (screenWidth * 1.0 / 3) * 3);
                }
                // Setting the params again requests a layout pass, so the changed margin is drawn.
                tabLineLayout.setLayoutParams(pagerLineParam);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            // Clears all three label colours, then highlights the selected tab and sets the action
            // bar. On the chat page the bar stays only when is_buy is "1".
            @Override
            public void onPageSelected(int arg0) {
                resetTabColors();
                switch (arg0) {
                    case 0:
                        replyLayout.setVisibility(View.VISIBLE);
                        friendText.setTextColor(Color.parseColor("#ffa340"));
                        break;
                    case 1:
                        replyLayout.setVisibility(View.VISIBLE);
                        teacherText.setTextColor(Color.parseColor("#ffa340"));
                        break;
                    case 2:
                        if ("1".equals(courseInfo.getIsBuy())) {
                            replyLayout.setVisibility(View.VISIBLE);
                        } else {
                            replyLayout.setVisibility(View.GONE);
                        }
                        contactsText.setTextColor(Color.parseColor("#ffa340"));
                        break;
                    default:
                        break;
                }
                // The only place currentPage changes. It is stored after the switch for
                // onPageScrolled and onConfigurationChanged.
                currentPage = arg0;
            }
        });
    }

    /**
     * Sizes the indicator to a third of the display width with integer division: 1080 gives 360
     * and 1000 gives 333. screenWidth is read only in onPageScrolled, so setting it after
     * setupViewPager is enough.
     */
    private void setupTabIndicator() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams pagerLineParam = (LinearLayout.LayoutParams) tabLineLayout
                .getLayoutParams();
        pagerLineParam.width = screenWidth / 3;
        tabLineLayout.setLayoutParams(pagerLineParam);
    }

    private void resetTabColors() {
        friendText.setTextColor(Color.BLACK);
        contactsText.setTextColor(Color.BLACK);
        teacherText.setTextColor(Color.BLACK);
    }

    /**
     * Orientation recorded while no player exists: 1 for portrait (the default) or 2 for
     * landscape. It is read once, when the player is created.
     */
    private int orientation = 1;

    /**
     * Connects with the chat token, joins the room named by the course id, and on success starts
     * the member-count poll. Does nothing unless the current process name equals the package name,
     * which on Android is the app's main process.
     */
    private void connectRongIM(String token) {
        if (getApplicationInfo().packageName.equals(MApplication.getCurrentProcessName(this))) {
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userid) {
                    Log.d("LoginActivity", "--onSuccess---" + userid);
                    // Joining happens only after the connect succeeds. Connect errors and a
                    // rejected token are only logged, and the chat tab label then keeps whatever
                    // text it had.
                    RongIMClient.getInstance().joinChatRoom(courseInfo.getId(), 10, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            // Refresh the chat room member count every 10 seconds, unless the
                            // stream has stopped or the screen has closed and cancelled the timer
                            if (refreshTimer == null) {
                                return;
                            }
                            // A cancelled java.util.Timer throws IllegalStateException on
                            // schedule, which is why cancelRefreshTimer nulls the field and the
                            // check above returns. With delay 0 and period 10000 ms, the first
                            // query runs at once and then every 10 seconds on the Timer's own
                            // thread.
                            refreshTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Log.d("LiveContactsFragment", "onsuccess");
                                    // Asks for the room info in ascending member order. Only
                                    // getTotalMemberCount is used from the result, and a failed
                                    // query is ignored until the next tick.
                                    RongIMClient.getInstance().getChatRoomInfo(courseInfo.getId(), 0, ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_ASC, new RongIMClient.ResultCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            handleChatRoomInfo((ChatRoomInfo) o);
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }

                                        public void handleChatRoomInfo(ChatRoomInfo chatRoomInfo) {
                                            // The count goes through chatCountHandler because the
                                            // query starts on the Timer thread, and labels may
                                            // only be changed on the main thread, where the
                                            // handler runs.
                                            Message msg = Message.obtain();
                                            // The total is multiplied by 11 before display; 2500
                                            // members become 27500.
                                            msg.arg1 = chatRoomInfo.getTotalMemberCount() * 11;
                                            chatCountHandler.sendMessage(msg);
                                        }
                                    });
                                }
                            }, 0, 10000);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }


                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("LoginActivity", "--onError" + errorCode);
                }

                @Override
                public void onTokenIncorrect() {
                    Log.d("LoginActivity", "--onTokenIncorrect");
                }
            });
        }

    }

    /**
     * Built during construction on the main thread, so it handles its messages there. Values above
     * 10000 are shown in units of 10000, rounded up to two decimals: 27500 gives 2.75, shown as
     * 聊天室(2.75万). Exactly 10000 and anything smaller are shown as the plain number.
     */
    private Handler chatCountHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg1 > 10000) {
                double value = msg.arg1 / 10000.0;
                BigDecimal bigDecimal = new BigDecimal(value).setScale(2, RoundingMode.UP);
                contactsText.setText("聊天室(" + bigDecimal.doubleValue() + "万)");
            } else {
                contactsText.setText("聊天室(" + msg.arg1 + ")");
            }
            // Returning false lets Handler's own handleMessage run as well; it does nothing here.
            return false;
        }
    });

    /**
     * Created with the activity, so its thread exists even if the chat room is never joined. After
     * cancelRefreshTimer it is null and no further task can be scheduled.
     */
    Timer refreshTimer = new Timer();

    /**
     * Runs on BackgroundExecutor once the course reply arrives. Requests the chat token for this
     * user, whose chat id is the uid prefixed with ry_, and hands the JSON to
     * handleRongTokenResponse. Any failure, including unparsable JSON, ends as message 2 with a
     * timeout text.
     */
    private Runnable userInfoTask = new Runnable() {

        @Override
        public void run() {

            Bundle b = new Bundle();
            b.putString("uid", UserPrefs.getUid(LiveVideoPlayActivity.this));
            b.putString("key", UserPrefs.getKey(LiveVideoPlayActivity.this));
            b.putString("userid", "ry_" + UserPrefs.getUid(LiveVideoPlayActivity.this));
            b.putString("username", UserPrefs.getUserName(LiveVideoPlayActivity.this));
            try {
                String json = HttpClient.request(ApiUrls.RONG_TOKEN_URL, b);
                JSONObject jsonObject = new JSONObject(json);
                handleRongTokenResponse(jsonObject);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                rongTokenHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Main-thread end of the token request. Code 0 registers the chat page for incoming messages,
     * but connects only when is_buy is "0" and is_live is "5", the same pair that lets the video
     * play. Codes 1 and 2 show the server text; code 3 is sent but has no case here.
     */
    private Handler rongTokenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String token = (String) msg.obj;
                    // chatFragment is set by initAllViews within the same course message that
                    // started this request. That message finishes on the main thread before this
                    // one runs, so chatFragment is already set whenever the course data parsed.
                    RongIMClient.setOnReceiveMessageListener(chatFragment);
                    if ("0".equals(courseInfo.getIsBuy()) && "5".equals(courseInfo.getIsLive())) {
                        connectRongIM(token);
                    }
                    break;
                case 1:

                    Toast.makeText(LiveVideoPlayActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LiveVideoPlayActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * For codes 0 to 3, copies the code into msg.what and the data or msg text into msg.obj. Any
     * other code, a missing code key, or a missing text key sends nothing, so the screen shows no
     * reaction.
     */
    public void handleRongTokenResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = jsonObject.getString("data");
                        rongTokenHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        rongTokenHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jsonObject.getString("msg");
                        rongTokenHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jsonObject.getString("msg");
                        rongTokenHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * While the chat page reports an input mode above 0, back only leaves that mode; super is not
     * called for that press and false is returned. Every other case goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chatFragment != null) {
                int currentMode = chatFragment.getInputMode();
                if (currentMode > 0) {
                    chatFragment.exitInputMode();
                } else {
                    isConsume = super.onKeyDown(keyCode, event);
                }
            } else {
                isConsume = super.onKeyDown(keyCode, event);
            }
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

    /**
     * Started from initFromIntent. Posts uid, key, cid and a fixed version value v to the course
     * detail URL, with success going through handleCourseResponse. Any exception, whether from the
     * network or from unparsable JSON, becomes message 2 with a timeout text.
     */
    private Runnable courseDetailTask = new Runnable() {

        @Override
        public void run() {
            Bundle b = new Bundle();
            b.putString("uid", UserPrefs.getUid(LiveVideoPlayActivity.this));
            b.putString("key", UserPrefs.getKey(LiveVideoPlayActivity.this));
            b.putString("cid", courseId);
            b.putString("v", "20170413");
            try {
                String json = HttpClient.request(ApiUrls.COURSE_DETAIL_URL, b);
                JSONObject jsonObject = new JSONObject(json);
                handleCourseResponse(jsonObject);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                courseDetailHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Main-thread end of the course request and the step that builds the whole screen. The like,
     * collect, ask and share requests can only start after it, because their buttons get listeners
     * here.
     */
    private Handler courseDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the user left builds no views, player or chat.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // msg.obj holds the text of the data field, which is parsed again into a
                    // JSONObject. Each listed key that is missing or null becomes an empty string,
                    // so later code compares against "" and never null.
                    String jsonString = (String) msg.obj;
                    try {
                        CourseInfo course = new CourseInfo();
                        JSONObject jsonObject = new JSONObject(jsonString);
                        course.setId(jsonObject.isNull("id") ? "" : jsonObject
                                .getString("id"));
                        course.setTitle(jsonObject.isNull("title") ? "" : jsonObject
                                .getString("title"));
                        course.setPrice(jsonObject.isNull("price") ? "" : jsonObject
                                .getString("price"));
                        course.setVideoUrl(jsonObject.isNull("videourl") ? ""
                                : jsonObject.getString("videourl"));
                        course.setSubtitle(jsonObject.isNull("subtitle") ? ""
                                : jsonObject.getString("subtitle"));
                        course.setTitleImg(jsonObject.isNull("titleimg") ? "" : jsonObject
                                .getString("titleimg"));
                        course.setIsLive(jsonObject.isNull("is_live") ? "" : jsonObject
                                .getString("is_live"));
                        course.setUrl(jsonObject.isNull("url") ? "" : jsonObject
                                .getString("url"));
                        course.setShareUrl(jsonObject.isNull("shareurl") ? ""
                                : jsonObject.getString("shareurl"));
                        course.setIsBuy(jsonObject.isNull("is_buy") ? "" : jsonObject
                                .getString("is_buy"));
                        course.setTeacherId(jsonObject.isNull("teacher_id") ? ""
                                : jsonObject.getString("teacher_id"));
                        course.setTeacherUrl(jsonObject.isNull("teacher_url") ? ""
                                : jsonObject.getString("teacher_url"));
                        course.setLiveAddressOne(jsonObject.isNull("live_address_one") ? ""
                                : jsonObject.getString("live_address_one"));
                        course.setLiveAddressTwo(jsonObject.isNull("live_address_two") ? ""
                                : jsonObject.getString("live_address_two"));
                        course.setIsLike(jsonObject.isNull("is_like") ? "" : jsonObject
                                .getString("is_like"));
                        course.setIsLike4(jsonObject.isNull("is_like4") ? ""
                                : jsonObject.getString("is_like4"));
                        course.setVoiceIntegral(jsonObject.isNull("voice_integral") ? ""
                                : jsonObject.getString("voice_integral"));
                        course.setBuyNum(jsonObject.isNull("buy_num") ? "" : jsonObject
                                .getString("buy_num"));
                        // Set before the token request starts and before initAllViews, because
                        // both read it.
                        courseInfo = course;
                        BackgroundExecutor.getInstance().execute(userInfoTask);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // is_like "2" marks the course as collected and is_like4 "2" marks it as
                    // liked; any other value, including "", clears the flag. collectHandler and
                    // zanHandler flip these flags after each successful request.
                    if ("2".equals(courseInfo.getIsLike())) {
                        isCollected = true;
                    } else {
                        isCollected = false;
                    }
                    if ("2".equals(courseInfo.getIsLike4())) {
                        isLiked = true;
                    } else {
                        isLiked = false;
                    }

                    // Views are built only now because initTabViews and setupViewPager read
                    // courseInfo.
                    initAllViews();
                    // is_buy "0" means no payment is needed: the ask button reads 我要提问 and the
                    // price is hidden. "1" shows the price in points with a buy label. Any other
                    // value keeps requiresPay true and leaves the labels as the layout has them.
                    if (!"".equals(courseInfo.getIsBuy())) {
                        if ("0".equals(courseInfo.getIsBuy())) {
                            requiresPay = false;
                            askText.setText("我要提问");
                            askScoreText.setVisibility(View.GONE);
                        } else if ("1".equals(courseInfo.getIsBuy())) {
                            requiresPay = true;
                            askScoreText.setText("需要" + courseInfo.getPrice() + "积分");
                            askScoreText.setVisibility(View.VISIBLE);
                            askText.setText("立即购买");
                        }
                    }
                    final RelativeLayout videobody = (RelativeLayout) findViewById(R.id.videobody);
                    // A new b_2 is created for each course reply. It gets the state listener and
                    // is added to videobody with AspectLayoutParams built from 16 and 9, then
                    // receives the orientation recorded while no player existed.
                    videoView = new b_2(LiveVideoPlayActivity.this, courseInfo.getTitle(), true);
                    videoView.setVideoViewListener(videoViewListener);
                    videobody.addView((View) videoView, AspectLayoutParams.create(LiveVideoPlayActivity.this, 16, 9));
                    ((b_2) videoView).setorientation(orientation);
                    ((b_2) videoView).setOnLeShiPushStop(new b_2.a_2() {
                        // The body hides the video and shows an ended text with the buyer count.
                        // It also stops the member-count timer, loads the cover image, sets the
                        // chat page's live state to "3" and drops the count from the chat tab
                        // label.
                        @Override
                        public void a() {
                            videobody.setVisibility(View.GONE);
                            liveTimeText.setVisibility(View.VISIBLE);
                            if (!"0".equals(courseInfo.getBuyNum())) {
                                liveTimeText.setText("直播结束(已有" + courseInfo.getBuyNum() + "人购买)");
                            } else {
                                liveTimeText.setText("直播结束");
                            }
                            // Stopping the timer first keeps a later poll from writing a count
                            // back into the label that is reset below.
                            cancelRefreshTimer();
                            // Picasso is skipped for an empty title image. icon_index3 is shown
                            // while loading and on error.
                            if (!"".equals(courseInfo.getTitleImg())) {
                                com.squareup.picasso.Picasso.with(LiveVideoPlayActivity.this)
                                        .load(courseInfo.getTitleImg())
                                        .placeholder(R.drawable.icon_index3)
                                        .error(R.drawable.icon_index3)
                                        .into(coverImage);
                            }
                            if (chatFragment != null) {
                                chatFragment.setLiveState("3");
                                contactsText.setText("聊天室");
                            }
                        }
                    });
                    // The video area is visible only when no payment is needed and is_live is "5".
                    // Otherwise the cover image is loaded, the video area hidden, and the time
                    // text stays.
                    if (requiresPay || !"5".equals(courseInfo.getIsLive())) {
                        if (!"".equals(courseInfo.getTitleImg())) {
                            com.squareup.picasso.Picasso.with(LiveVideoPlayActivity.this)
                                    .load(courseInfo.getTitleImg())
                                    .placeholder(R.drawable.icon_index3)
                                    .error(R.drawable.icon_index3)
                                    .into(coverImage);
                        }
                        videobody.setVisibility(View.GONE);
                    } else {
                        liveTimeText.setVisibility(View.GONE);
                        videobody.setVisibility(View.VISIBLE);
                    }
                    // is_like "0" gets the _over icon in main_cheng; any other non-empty value
                    // gets the plain icon in title_kecheng. An empty value leaves the layout's
                    // icon.
                    if (!"".equals(courseInfo.getIsLike())) {
                        if (courseInfo.getIsLike().equals("0")) {
                            collectIcon.setBackgroundResource(R.drawable.icon_video_replycollect_over);
                            collectText.setTextColor(getResources().getColor(R.color.main_cheng));
                        } else {
                            collectIcon.setBackgroundResource(R.drawable.icon_video_replycollect);
                            collectText.setTextColor(getResources().getColor(R.color.title_kecheng));
                        }

                    }
                    // The like button follows the same rule using is_like4.
                    if (!"".equals(courseInfo.getIsLike4())) {
                        if (courseInfo.getIsLike4().equals("0")) {
                            zanIcon.setBackgroundResource(R.drawable.icon_video_zan_over);
                            zanText.setTextColor(getResources().getColor(R.color.main_cheng));
                        } else {
                            zanIcon.setBackgroundResource(R.drawable.icon_video_zan_no);
                            zanText.setTextColor(getResources().getColor(R.color.title_kecheng));
                        }
                    }

                    // The stream source, live_address_two, is set only in the playing case. On
                    // Wi-Fi it starts at once. Otherwise a confirm dialog asks first, and
                    // cancelling leaves the player without a source.
                    if (!requiresPay && "5".equals(courseInfo.getIsLive())) {
                        if (NetworkUtils.isWifiConnected(LiveVideoPlayActivity.this)) {
                            videoView.setDataSource(courseInfo.getLiveAddressTwo());
                        } else {
                            // The listener reads the dialog field, which showConfirmDialog sets
                            // before any button can be pressed.
                            showConfirmDialog("您现在没有连接WIFI，是否继续观看？", "取消", "确定", new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    videoView.setDataSource(courseInfo.getLiveAddressTwo());
                                    dialog.dismiss();
                                }

                            });
                        }


                    }
                    break;
                // Code 1 shows a fixed parameter-error text instead of the server's msg. Code 3
                // reaches this handler but has no case.
                case 1:
                    Toast.makeText(LiveVideoPlayActivity.this, "参数错误",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LiveVideoPlayActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same code-to-message mapping as handleRongTokenResponse, with the data text for code 0 and
     * the msg text for codes 1 to 3. A code-0 reply without data throws JSONException, which is
     * printed and nothing is sent, so no views are built.
     */
    public void handleCourseResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = jsonObject.getString("data");
                        courseDetailHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        courseDetailHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jsonObject.getString("msg");
                        courseDetailHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jsonObject.getString("msg");
                        courseDetailHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The most recent confirm dialog. The course handler's confirm listener dismisses it through
     * this field, and each showConfirmDialog call replaces it.
     */
    protected Dialog dialog = null;

    /**
     * Builds a dialog from dialog_common_my2 with the given title and two button labels. The first
     * button only dismisses; the second runs the caller's listener, which must dismiss the dialog
     * itself.
     */
    protected void showConfirmDialog(String topTitle, String button1,
                                     String button2, OnClickListener listener) {
        dialog = new Dialog(LiveVideoPlayActivity.this, R.style.CommonMyDialog);
        View contentView = LayoutInflater.from(LiveVideoPlayActivity.this).inflate(R.layout.dialog_common_my2, null);
        TextView view1 = (TextView) contentView.findViewById(R.id.top_title);
        view1.setText(topTitle);
        Button cancleBtn = (Button) contentView.findViewById(R.id.fou_button);
        cancleBtn.setText(button1);
        Button ensureBtn = (Button) contentView.findViewById(R.id.go_login);
        ensureBtn.setText(button2);
        dialog.setContentView(contentView);
        cancleBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ensureBtn.setOnClickListener(listener);
        dialog.show();
    }

    private void showShareBoard() {
        showSharePopup();
    }
    /**
     * Inflates a new share board on every call, sends its five targets to onClick, and shows it
     * full width at the bottom of the window. The empty BitmapDrawable background together with
     * setFocusable lets outside touches and the back key close it.
     */
    private void showSharePopup() {
        View contentView = LayoutInflater.from(LiveVideoPlayActivity.this).inflate(R.layout.share_custom_board, null);
        contentView.findViewById(R.id.wechat).setOnClickListener(this);
        contentView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        contentView.findViewById(R.id.qq).setOnClickListener(this);
        contentView.findViewById(R.id.weibo).setOnClickListener(this);
        contentView.findViewById(R.id.Qzone).setOnClickListener(this);
        sharePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePopup.setFocusable(true);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setTouchable(true);// 可以点击
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Receives the outcome of every ShareAction started in onClick. Only success is reported to
     * ShareReporter, with type "3", and each outcome shows a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ShareReporter.report(LiveVideoPlayActivity.this, "3");
            Toast.makeText(LiveVideoPlayActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LiveVideoPlayActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LiveVideoPlayActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Forwards every result to UMShareAPI, which uses it to complete shares started by ShareAction
     * and to call shareListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Local view of the collect and like state. Set from is_like and is_like4, flipped after each
     * code-0 reply, and never read back from the server.
     */
    private Boolean isCollected = false;
    private Boolean isLiked = false;

    /**
     * Sends uid, key and cid to the collect URL. No parameter says whether to add or remove;
     * collectHandler simply flips isCollected on success. Failures become message 2 with a timeout
     * text.
     */
    private Runnable collectTask = new Runnable() {

        @Override
        public void run() {
            Bundle b = new Bundle();
            b.putString("uid", UserPrefs.getUid(LiveVideoPlayActivity.this));
            b.putString("key", UserPrefs.getKey(LiveVideoPlayActivity.this));
            b.putString("cid", courseId);
            try {
                String json = HttpClient.request(ApiUrls.COLLECT_URL, b);
                JSONObject jsonObject = new JSONObject(json);
                handleCollectResponse(jsonObject);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                collectHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Same mapping as the other response methods, with the msg text for codes 0 to 3. Code 3 is
     * sent, but collectHandler has no case for it.
     */
    public void handleCollectResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = jsonObject.getString("msg");
                        collectHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        collectHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jsonObject.getString("msg");
                        collectHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jsonObject.getString("msg");
                        collectHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Code 0 flips isCollected and swaps icon and colour. Going from true to false shows the _over
     * icon in main_cheng; going from false to true shows the plain icon in main_cheng2. Both paths
     * show the action bar and the server text.
     */
    private Handler collectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isCollected) {
                        replyLayout.setVisibility(View.VISIBLE);
                        isCollected = false;
                        collectIcon
                                .setBackgroundResource(R.drawable.icon_video_replycollect_over);
                        collectText.setTextColor(getResources().getColor(
                                R.color.main_cheng));
                    } else {
                        isCollected = true;
                        replyLayout.setVisibility(View.VISIBLE);
                        collectIcon
                                .setBackgroundResource(R.drawable.icon_video_replycollect);
                        collectText.setTextColor(getResources().getColor(
                                R.color.main_cheng2));
                    }
                    Toast.makeText(LiveVideoPlayActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(LiveVideoPlayActivity.this, "参数错误",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LiveVideoPlayActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same request shape as collectTask, sent to the like URL. zanHandler flips isLiked when the
     * reply is code 0.
     */
    private Runnable zanTask = new Runnable() {

        @Override
        public void run() {
            Bundle b = new Bundle();
            b.putString("uid", UserPrefs.getUid(LiveVideoPlayActivity.this));
            b.putString("key", UserPrefs.getKey(LiveVideoPlayActivity.this));
            b.putString("cid", courseId);
            try {
                String json = HttpClient.request(ApiUrls.LIKE_URL, b);
                JSONObject jsonObject = new JSONObject(json);
                handleZanResponse(jsonObject);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                zanHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Mirrors handleCollectResponse for the like request.
     */
    public void handleZanResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = jsonObject.getString("msg");
                        zanHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        zanHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jsonObject.getString("msg");
                        zanHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jsonObject.getString("msg");
                        zanHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 0 flips isLiked. Going from true to false shows the _over like icon in main_cheng;
     * going from false to true shows icon_video_zan_no in main_cheng2. Codes 1 and 2 show a toast,
     * and 3 is ignored.
     */
    private Handler zanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isLiked) {
                        replyLayout.setVisibility(View.VISIBLE);
                        isLiked = false;
                        zanIcon.setBackgroundResource(R.drawable.icon_video_zan_over);
                        zanText.setTextColor(getResources().getColor(
                                R.color.main_cheng));
                    } else {
                        isLiked = true;
                        replyLayout.setVisibility(View.VISIBLE);
                        zanIcon.setBackgroundResource(R.drawable.icon_video_zan_no);
                        zanText.setTextColor(getResources().getColor(
                                R.color.main_cheng2));
                    }
                    Toast.makeText(LiveVideoPlayActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(LiveVideoPlayActivity.this, "参数错误",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LiveVideoPlayActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reached from the chat page's voice-ask callback. show runs before setContentView so that the
     * custom layout replaces the content AlertDialog installs while showing. Without course
     * details the price line keeps the layout's text. Confirm starts voiceBuyTask and closes the
     * dialog.
     */
    public void showVoiceBuyDialog() {

        final AlertDialog alerDialog = new AlertDialog.Builder(this)
                .create();
        alerDialog.show();
        alerDialog.getWindow().setContentView(R.layout.payactivity_buyalert_voice);
        alerDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView buy_score = (TextView) alerDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        if (courseInfo != null) {
            buy_score.setText("语音提问每次需要" + courseInfo.getVoiceIntegral() + "个积分");
        }

        alerDialog.getWindow().findViewById(R.id.buyactivity_cancel)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        alerDialog.dismiss();
                    }
                });
        alerDialog.getWindow().findViewById(R.id.buyactivity_sure)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        BackgroundExecutor.getInstance().execute(voiceBuyTask);
                        alerDialog.dismiss();
                    }
                });

    }

    /**
     * Opened by buyHandler for code 3 with the server text. Confirm opens WXPayActivity without
     * extras; cancel only closes the dialog.
     */
    public void showRechargeDialog(String msg) {
        final AlertDialog alerDialog = new AlertDialog.Builder(this)
                .create();
        alerDialog.show();
        alerDialog.getWindow().setContentView(R.layout.payactivity_rechargealert);
        alerDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView buy_score = (TextView) alerDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        buy_score.setText(msg);
        alerDialog.getWindow().findViewById(R.id.buyactivity_cancel)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        alerDialog.dismiss();
                    }

                });
        alerDialog.getWindow().findViewById(R.id.buyactivity_sure)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(LiveVideoPlayActivity.this,
                                WXPayActivity.class);
                        startActivity(intent);
                        alerDialog.dismiss();
                    }
                });

    }

    /**
     * Sends uid, key, the course id under "id", and the voice price as num when course details
     * exist; without them num is left out. Replies go through handleBuyResponse, and failures
     * become message 2.
     */
    private Runnable voiceBuyTask = new Runnable() {

        @Override
        public void run() {
            Bundle b = new Bundle();
            b.putString("uid", UserPrefs.getUid(LiveVideoPlayActivity.this));
            b.putString("key", UserPrefs.getKey(LiveVideoPlayActivity.this));
            b.putString("id", courseId);
            if (courseInfo != null) {
                b.putString("num", courseInfo.getVoiceIntegral());
            }
            try {
                String json = HttpClient.request(ApiUrls.VOICE_BUY_URL, b);
                JSONObject jsonObject = new JSONObject(json);
                handleBuyResponse(jsonObject);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络连接超时";
                buyHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Code 0 tells the chat page the voice ask was bought and shows the server text. Codes 1, 2
     * and 4 only show a toast. Code 3 opens the recharge dialog with the server text instead.
     */
    private Handler buyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (chatFragment != null) {
                        chatFragment.onVoiceAskBought();
                    }
                    Toast.makeText(LiveVideoPlayActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(LiveVideoPlayActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(LiveVideoPlayActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    showRechargeDialog((String) msg.obj);
                    break;
                case 4:
                    Toast.makeText(LiveVideoPlayActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Same mapping as the other response methods, but it covers codes 0 to 4, all carrying the msg
     * text.
     */
    public void handleBuyResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                Message msg = Message.obtain();
                switch (code) {
                    case 0:
                        msg.what = 0;
                        msg.obj = jsonObject.getString("msg");
                        buyHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = 1;
                        msg.obj = jsonObject.getString("msg");
                        buyHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 2;
                        msg.obj = jsonObject.getString("msg");
                        buyHandler.sendMessage(msg);
                        break;
                    case 3:
                        msg.what = 3;
                        msg.obj = jsonObject.getString("msg");
                        buyHandler.sendMessage(msg);
                        break;
                    case 4:
                        msg.what = 4;
                        msg.obj = jsonObject.getString("msg");
                        buyHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On each finger-down, hides the soft keyboard when an EditText has focus and the touch lands
     * outside it. super is always called, so the touch still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares the touch with the view's rectangle in window coordinates using strict bounds, so a
     * touch exactly on an edge counts as outside. For an EditText at left 0 and top 1500, 1080
     * wide and 120 high, a touch at x 500, y 1560 is inside, and one at y 1400 is outside. A null
     * view or any non-EditText gives false.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * A null token, which a view outside any window returns, is skipped. HIDE_NOT_ALWAYS leaves
     * open a keyboard the user opened explicitly.
     */
    private void hideKeyboard(IBinder binder) {
        if (binder != null) {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A second call finds null and does nothing. Nulling the field also makes the chat room join
     * callback skip scheduling, because a cancelled Timer accepts no new tasks.
     */
    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
}
