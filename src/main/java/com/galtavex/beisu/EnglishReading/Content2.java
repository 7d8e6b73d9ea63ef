/*
 * Shows one textbook lesson as a horizontally paged list for tap-to-read audio, with reading modes
 * held in static flags: tap, continuous, repeat and follow-along. loadDianduPages fetches and
 * parses a lesson's pages, numbers their audio parts and hands them to ReadingAdapter. applyPages
 * and numbered ReadHandler messages then reveal the list, restore or reset the page and place the
 * ad banner. Pulling down or up moves through classList, built from the units loadUnits fetches on
 * each start. Page, lesson, scope, speed and display switches persist in the "english_dian"
 * preferences.
 */
package com.galtavex.beisu.EnglishReading;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.EnglishReading.adapter.ReadingAdapter;
import com.galtavex.beisu.EnglishReading.adapter.UnitListAdapter;
import com.galtavex.beisu.EnglishReading.bean.Ad;
import com.galtavex.beisu.EnglishReading.bean.EUnit;
import com.galtavex.beisu.EnglishReading.util.DT_TextView;
import com.galtavex.beisu.EnglishReading.util.ScreenLockHelper;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.iflytek.IfiytekMainActivity;
import com.galtavex.beisu.iflytek.bean.DianduCepingData;
import com.galtavex.beisu.iflytek.bean.DianduData;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.FormRequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.ui.commonwebview.Othersx5WebActivity;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.ActivityRouter;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.MyClassicsFooter;
import com.galtavex.beisu.utils.MyClassicsHeader;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * Implements the native ad listener so ad callbacks arrive on the activity itself; onADLoaded and
 * onRenderSuccess act on them, and onDestroy destroys the ad view that onADLoaded keeps.
 */
public class Content2 extends BaseActivity implements NativeExpressAD.NativeExpressADListener {
  private Toast toast;
  /**
   * True while the side menu strip is slid in; page changes refresh the media buttons only while
   * it is open, and the iv_show click flips it.
   */
  private boolean menuOpen = true; //目录打开
  /**
   * Static, so the flags are shared by every instance and outlive it; setReadMode sets exactly one
   * of the four mode flags, while repeatStarted is set by message 6 once a repeat span starts and
   * cleared on exit, back and destroy.
   */
  public static boolean lianduMode, fuduMode, dianduMode = true, genduMode, repeatStarted;//初始为点读模式
  /**
   * Static and reassigned in every onCreate, so it points at the newest instance's handler;
   * onDestroy drops its pending messages.
   */
  public static ReadHandler handler;
  private NestedScrollView scrollView;
  private ProgressBar progressBar;
  private RecyclerView contentRecyclerView, menuRecyclerView, booksRecyclerView;
  private LinearLayout bottomLayout, tempContainer;
  private ReadingAdapter contentAdapter;
  private UnitListAdapter menuAdapter;
  private RelativeLayout alphaLayout, tempLayout, circleLayout;
  private TextView titleView, emptyText;
  private String dianduJson, fromMyBook, keName, unitName;
  /**
   * tempHeight is the measured height of ll_temp, read after the first layout pass; currentClassId
   * is the lesson shown, moved by prevClassId, nextClassId and loadDianduPages.
   */
  private int keId, screenWidth, screenHeight, tempHeight, currentClassId;
  private RefreshLayout refreshLayout;
  /**
   * 1-based index of the first visible page, recomputed on every scroll callback; the "ye"
   * preference stores the same page 0-based.
   */
  public static int currentPage;
  private LinearLayout backLayout, menuLayout;
  private ImageView webOffView, shareButton, showImage, exitImage, menuImage, dictationImage,
      animationImage, teachingImage, exerciseImage, yuxiImage;
  private Button settingButton, againButton, followButton, linkButton, minusButton, plusButton,
      closeButton, exitButton;
  private PopupWindow popupWindow;
  private Switch pageSwitch, keSwitch, unitSwitch, wholeSwitch;
  private View menuView, settingView, emptyView;
  private Toolbar toolbar;
  /**
   * URLs of the current page, reloaded by updateMediaButtons and read by the matching click cases.
   */
  private String animationUrl, tingUrl, teachingUrl, answerUrl, yuxikeUrl;
  private SeekBar speedSeekBar;
  private DT_TextView marqueeText;
  private TextView speedText;
  private Switch showSwitch, againPlaySwitch;
  private SharedPreferences prefs;
  private SharedPreferences.Editor prefsEditor;
  ScreenLockHelper screenLockHelper;
  private List<Integer> guideImages;
  /**
   * Pages of the current lesson; replaced by an empty list when each load starts and by the server
   * list on success.
   */
  private List<DianduCepingData.DataBean> pageList;
  /**
   * Only the parts of the current page that carry English text, rebuilt by collectPicParts and
   * serialized into dianduJson for the follow-along screen.
   */
  private List<DianduData> dianduDataList;
  private List<EUnit.DataBean> unitList;
  /**
   * Every class of every unit in book order, flattened by buildClassList; while it is empty,
   * prevClassId and nextClassId find no match and return 999.
   */
  private List<EUnit.DataBean.ClassesBean> classList = new ArrayList<>();
  ViewGroup bannerContainer;
  /**
   * Reports each share outcome with a short toast; onStart first checks whether the chosen target
   * app is installed.
   */
  private UMShareListener shareListener = new UMShareListener() {
    @Override
    public void onStart(SHARE_MEDIA share_media) {
      //分享开始的回调
      if (!UMShareAPI.get(Content2.this).isInstall(Content2.this, share_media)) {
        Toast.makeText(Content2.this, "未安装该应用", Toast.LENGTH_SHORT).show();
      }
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
      Toast.makeText(Content2.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
      Toast.makeText(Content2.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
      Toast.makeText(Content2.this, " 分享取消了", Toast.LENGTH_SHORT).show();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // initViews must run before loading: it reads keId from the intent or preferences and binds
    // the views that loadDianduPages and bindListeners use.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_read_english_content);
    MApplication.getInstance().addActivity(this);
    MApplication.getInstance().addReadingActivity(this);
    MApplication.getInstance().addDetailActivity(this);
    handler = new ReadHandler();
    initViews();
    // Type 2 opens the lesson at its first page, or at the saved page when entered from my book.
    loadDianduPages(keId, 2);
    bindListeners();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Runs on every start, so the unit menu and classList are refetched each time the screen comes
    // back to the foreground.
    loadUnits();
    Log.e("reader-a", "onStart");
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    Log.e("reader-a", "onRestart");
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.e("reader-a", "onResume");
    // The screen stays on while reading; onDestroy clears the flag again.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    MobclickAgent.onPageStart("英语点读详情页");
    MobclickAgent.onResume(this);
  }

  /**
   * Picks three distinct items by drawing random indices and retrying the same loop slot (i--)
   * when an index repeats; callers must pass at least three items so three distinct indices exist.
   */
  private List<Ad.DataBean.ContentBean> pickRandomItems(List<Ad.DataBean.ContentBean> list) {
    Random random = new Random();
    List<Integer> indices = new ArrayList<>();
    List<Ad.DataBean.ContentBean> randomItems = new ArrayList<>();

    for (int i = 0; i < 3; i++) {
      int randomIndex = random.nextInt(list.size());
      if (!indices.contains(randomIndex)) {
        indices.add(randomIndex);
        randomItems.add(list.get(randomIndex));
      } else {
        // 如果已经存在相同的索引，重新生成一个
        i--;
      }
    }

    return randomItems;
  }

  // 创建广告尺寸对象
  private ADSize createAdSize() {
    // Full width with automatic height, so the ad fills the banner container's width.
    return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
  }

  NativeExpressAD nativeExpressAD;

  /**
   * Requests one ad; the result arrives in onADLoaded or onNoAD on this activity, and video ads
   * are set to start muted.
   */
  private void loadNativeAd() {
    nativeExpressAD = new NativeExpressAD(this, createAdSize(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
    nativeExpressAD.setVideoOption(new VideoOption.Builder()
        .setAutoPlayPolicy(0)
        .setAutoPlayMuted(true)
        .build());
    nativeExpressAD.loadAD(1);
  }

  @TargetApi(Build.VERSION_CODES.M)
  private void checkPermissionsAndLoad() {
    List<String> lackedPermissions = new ArrayList<>();
    // Runtime permissions exist only from API 23, so older devices load the ad at once.
    if (Build.VERSION.SDK_INT < 23) {
      loadNativeAd();
      return;
    }
    if (checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
      lackedPermissions.add("android.permission.READ_PHONE_STATE");
    }

    if (lackedPermissions.size() == 0) {
      loadNativeAd();
    } else {
      // 请求所缺少的权限
      String[] requestPermissions = new String[lackedPermissions.size()];
      lackedPermissions.toArray(requestPermissions);
      // Request code 1024 is matched in onRequestPermissionsResult, which loads the ad only if the
      // first requested permission was granted; a denial leaves the banner without an ad.
      requestPermissions(requestPermissions, 1024);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1024 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      loadNativeAd();
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private void bindListeners() {
    // One listener instance serves every clickable view; ButtonClickListener dispatches on view
    // id.
    ButtonClickListener clickListener = new ButtonClickListener();
    // Created here and released in onDestroy; its listener below restarts playback after unlock.
    screenLockHelper = new ScreenLockHelper(this);
    webOffView.setOnClickListener(clickListener);
    settingButton.setOnClickListener(clickListener);
    againButton.setOnClickListener(clickListener);
    followButton.setOnClickListener(clickListener);
    linkButton.setOnClickListener(clickListener);
    showSwitch.setOnClickListener(clickListener);
    againPlaySwitch.setOnClickListener(clickListener);
    minusButton.setOnClickListener(clickListener);
    plusButton.setOnClickListener(clickListener);
    closeButton.setOnClickListener(clickListener);
    exitButton.setOnClickListener(clickListener);
    pageSwitch.setOnClickListener(clickListener);
    keSwitch.setOnClickListener(clickListener);
    unitSwitch.setOnClickListener(clickListener);
    wholeSwitch.setOnClickListener(clickListener);
    backLayout.setOnClickListener(clickListener);
    exitImage.setOnClickListener(clickListener);
    showImage.setOnClickListener(clickListener);
    menuImage.setOnClickListener(clickListener);
    dictationImage.setOnClickListener(clickListener);
    animationImage.setOnClickListener(clickListener);
    teachingImage.setOnClickListener(clickListener);
    exerciseImage.setOnClickListener(clickListener);
    yuxiImage.setOnClickListener(clickListener);
    shareButton.setOnClickListener(clickListener);
    contentRecyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            break;
        }
        // Returning true consumes the touch, so in liandu mode the pages cannot be swiped or
        // tapped, and in fudu mode the same holds once the repeat span has started; otherwise the
        // list handles the touch.
        if (lianduMode) {
          return true;
        } else if (fuduMode) {
          if (repeatStarted) return true;
          else return false;
        }
        return false;
      }
    });
    contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Dragging to another page in tap mode stops the current clip so it does not keep playing
        // over the new page.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && dianduMode) { // 手指拖拽
          if (contentAdapter.player.isPlaying()) {
            contentAdapter.player.stop(); // 停止
          }
        }
        // Page-dependent UI is refreshed only once paging settles; the page is saved 0-based and
        // the follow-along data rebuilt for it. Example: settling on the third page gives
        // currentPage 3, "ye" 2 and collectPicParts(2).
        if (newState == RecyclerView.SCROLL_STATE_IDLE) { //新页面展示完毕
          updateEmptyState();
          if (menuOpen) {
            updateMediaButtons();
          }
          updateFollowButton();
          adjustBannerMargin();
          prefsEditor.putInt("ye", currentPage - 1);
          prefsEditor.apply();
          // The old list is cleared before collectPicParts builds a fresh one for the settled
          // page.
          dianduDataList.clear();
          collectPicParts(currentPage - 1);
        }
        // Runs for every state change, not only idle, so the title's page counter follows the list
        // during a scroll.
        updateTitle(currentClassId);
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {    //正在滚动
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) contentRecyclerView.getLayoutManager();
        // currentPage is 1-based: first visible position 0 gives page 1.
        currentPage = layoutManager.findFirstVisibleItemPosition() + 1;
        if (fuduMode && dx == 0) {
          updateTitle(currentClassId);
        }
        // Frames drawn on the previous page are hidden as soon as the list moves.
        contentAdapter.hideFrames();
        if (lianduMode) {
          // In liandu mode the outer scroll view is held at the top while pages change.
          scrollView.scrollTo(0, 0);
        }
      }
    });
    refreshLayout.i(false);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Stops the adapter's audio before any lesson change.
        stopScroll();
        // A refresh still in progress is finished at once; the new lesson load shows its own
        // progress bar.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
          refreshLayout.finishRefresh();
        }
        // Repeat mode is bound to the current lesson, so the pull is cancelled and the list snaps
        // back to the current page.
        if (fuduMode) {
          ToastUtils.show(mContext, "暂时只支持本课内复读");
          refreshLayout.finishRefresh();
          contentRecyclerView.scrollToPosition(currentPage - 1);
          return;
        }
        // Pull-down loads the previous lesson and shows its last page (type 1). prevClassId also
        // moves currentClassId. 999 (a lesson not in the list) is treated as the first lesson.
        int prevClassId = prevClassId(currentClassId);
        if (prevClassId != 0 && prevClassId != 999) {
          loadDianduPages(prevClassId, 1);
        } else {
          ToastUtils.show(mContext, "这是第一课！");
          refreshLayout.finishRefresh();
        }
      }
    });
    refreshLayout.h(false);
    refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        stopScroll();
        if (refreshLayout.getState() == RefreshState.Loading) {
          refreshLayout.finishLoadMore();
        }
        if (fuduMode) {
          ToastUtils.show(mContext, "暂时只支持本课内复读");
          refreshLayout.finishLoadMore();
          contentRecyclerView.scrollToPosition(currentPage - 1);
          return;
        }
        // nextClassId also advances currentClassId when it moves forward, so it is called exactly
        // once per load-more.
        int nexId = nextClassId(currentClassId); // 拿到下节课课本id
        if (lianduMode) {
          // Unit scope: 0 ends liandu at the end of the unit (999, a lesson not in the list, too),
          // 1 reloads the unit's only class, and any other id loads that class.
          if (getLianduMode() == 3) { //选择的某单元
            if (nexId == 0 || nexId == 999) {
              contentAdapter.player.stop();
              refreshLayout.finishLoadMore();
              resetToDianduMode();
              ToastUtils.show(mContext, "本单元已经读完啦~");
            } else if (nexId == 1) {
              refreshLayout.finishLoadMore();
              loadDianduPages(currentClassId, 2);
            } else {
              loadDianduPages(nexId, 2);
            }
          } else if (getLianduMode() == 4) { //整册书
            if (nexId == 0 || nexId == 999) {    // 已经是最后一课，回到点读模式
              contentAdapter.player.stop();
              refreshLayout.finishLoadMore();
              resetToDianduMode();
              ToastUtils.show(mContext, "本书已经读完啦~");
            } else {
              Log.e("reader-aaa-bb", "else");
              loadDianduPages(nexId, 2);
            }
          }
        } else {
          // Outside liandu, 999 means the current lesson is the last one or is not in classList;
          // then only the footer is closed.
          if (nexId != 999) {
            loadDianduPages(nexId, 2);
          } else { // 证明已经是最后一课了
            ToastUtils.show(mContext, "已经是最后一单元了！");
            refreshLayout.finishLoadMore();
          }
        }
      }
    });
    speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress maps linearly to playback speed: progress/100 at one decimal plus 0.5. Example:
        // progress 50 gives "0.5" → 1.0X, 100 gives 1.5X, 0 gives 0.5X.
        double num = Float.parseFloat(formatRatio(progress, 100));
        float x = (float) (num + 0.5);
        speedText.setText(x + "X");
        // Speed and raw progress are both stored so the settings dialog can restore the slider and
        // the label.
        prefsEditor.putFloat("x_yusu", x);
        prefsEditor.putInt("progress", progress);
        prefsEditor.apply();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    screenLockHelper.setListener(new ScreenLockHelper.ScreenStateListener() {
      @Override
      public void onScreenOn() {
        Log.e("reader", "屏幕点亮");
      }

      @Override
      public void onScreenOff() {
        Log.e("reader", "屏幕锁定");
      }

      @Override
      public void onUserPresent() {
        // After unlocking, continuous or repeat playback restarts from the player's current song
        // with the outer scroll reset first; any exception is ignored so unlocking cannot crash
        // the screen.
        try {
          if (lianduMode || fuduMode) {
            scrollView.scrollTo(0, 0);
            contentAdapter.startLianduFromSong(contentAdapter.player.getCurrentSongId());
          }
        } catch (Exception e) {

        }
        Log.e("reader", "屏幕解锁且可以正常使用");
      }
    });
    // The four scope switches act as one radio group: checking one stores scope 1 to 4,
    // updateLianduSwitches unchecks the others (whose listeners enable them again), and the
    // checked one is disabled so a tap cannot turn it off.
    pageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          prefsEditor.putInt("liandu", 1);
          prefsEditor.apply();
          updateLianduSwitches();
          pageSwitch.setEnabled(false);
        } else {
          pageSwitch.setEnabled(true);
        }
      }
    });

    keSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          prefsEditor.putInt("liandu", 2);
          prefsEditor.apply();
          updateLianduSwitches();
          keSwitch.setEnabled(false);
        } else {
          keSwitch.setEnabled(true);
        }
      }
    });

    unitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          prefsEditor.putInt("liandu", 3);
          prefsEditor.apply();
          updateLianduSwitches();
          unitSwitch.setEnabled(false);
        } else {
          unitSwitch.setEnabled(true);
        }
      }
    });

    wholeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          prefsEditor.putInt("liandu", 4);
          prefsEditor.apply();
          updateLianduSwitches();
          wholeSwitch.setEnabled(false);
        } else {
          wholeSwitch.setEnabled(true);
        }
      }
    });

    // The choice is stored before refreshFrames, so the adapter redraws the frames with the new
    // setting.
    showSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
          prefsEditor.putBoolean("switch_show", false);
        } else {
          prefsEditor.putBoolean("switch_show", true);
        }
        prefsEditor.apply();
        contentAdapter.refreshFrames();
      }
    });

    // Mirrors the again_play click case; the stored flag is applied to the adapter right away.
    againPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
          prefsEditor.putBoolean("again_play", false);
        } else {
          prefsEditor.putBoolean("again_play", true);
        }
        prefsEditor.apply();
        contentAdapter.applyAgainPlay();
      }
    });
  }

  /**
   * Pushes the banner down to the bottom of ll_temp when the page and bottom bar leave room, else
   * keeps 20 px. Example: tempHeight 1000, page 600, bar 200: 820 < 1000, so the top margin is
   * 1000 - 600 - 200 - 20 = 180.
   */
  private void adjustBannerMargin() {
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
    if (tempLayout.getHeight() + bottomLayout.getHeight() + 20 < tempHeight) {
      Log.e("reader-h-pp", "小");
      lp.setMargins(0, tempHeight - tempLayout.getHeight() - bottomLayout.getHeight() - 20, 0,
          0);
    } else {
      Log.e("reader-h-pp", "大");
      lp.setMargins(0, 20, 0, 0);
    }
    bannerContainer.setLayoutParams(lp);
  }

  /**
   * A page without parts has nothing to tap, so the bottom bar is hidden and a long toast is
   * shown; showToastRepeatedly's 500 ms cancel ends it after the first show. In fudu mode the bar
   * stays hidden even on pages with parts.
   */
  private void updateEmptyState() {
    if (pageList.get(currentPage - 1).getPic_part().size() == 0) {
      bottomLayout.setVisibility(View.INVISIBLE);

      if (toast == null) {
        toast = Toast.makeText(mContext, "此页无点读", Toast.LENGTH_LONG);
        showToastRepeatedly(toast, 500);
        toast = null;
      } else {
        toast.cancel();
        toast = null;
      }
    } else {
      if (!fuduMode) {
        bottomLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Counts parts whose English text is the empty string; when all are empty follow-along is
   * hidden, which also holds for a page with no parts (0 equals 0).
   */
  private void updateFollowButton() {
    DianduCepingData.DataBean data = pageList.get(currentPage - 1); //当前页数据集合
    int count = 0;
    for (int i = 0; i < data.getPic_part().size(); i++) {
      if (pageList.get(currentPage - 1).getPic_part().get(i).getEnglish().equals("")) {
        count++;
      }
    }
    if (count == data.getPic_part().size()) {// 本页没有英文时隐藏跟读
      followButton.setVisibility(View.GONE);
    } else {
      followButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Shows the toast at once and then every 3000 ms on a Timer thread. A second task on that timer
   * cancels both the toast and the timer after duration ms, so with duration 500 it is shown once.
   */
  public void showToastRepeatedly(final Toast toast, int duration) {
    Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      public void run() {
        toast.show();
      }
    }, 0, 3000); // 0表示立即执行，3000表示定时为3000毫秒
    // 定时取消Toast
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        toast.cancel();
        timer.cancel(); // 取消定时器
      }
    }, duration); // 指定取消时间，单位为毫秒
  }

  /**
   * Titles the page "unit-lesson page/total" from the classList entry matching classId and stores
   * its unit index in "MuLu_p" for the menu scroll. Before classList loads, the title uses names
   * from the intent or preferences and always shows page 1 of pageList. Example: page 3 of 12 ends
   * in " 3/12".
   */
  private void updateTitle(int classId) {
    String unitName2 = null, keName2 = null;
    if (classList == null || classList.size() == 0) {
      titleView.setText(unitName + "-" + keName + " 1/" + pageList.size());
    } else {
      for (int i = 0; i < classList.size(); i++) {
        if (classId == classList.get(i).getId()) {
          unitName2 = classList.get(i).getUnit_name();
          keName2 = classList.get(i).getkeName();
          prefsEditor.putInt("MuLu_p", classList.get(i).getNumber());
          prefsEditor.apply();
          titleView.setText(unitName2 + "-" + keName2 + " " + currentPage + "/" + contentAdapter.getDataList().size());
        }
      }
    }
    // If classId matched no class, unitName2 and keName2 are null and the saved lesson is kept.
    if (unitName2 != null) {
      saveLastKe(currentClassId, unitName2, keName2);
    }
  }

  /**
   * An icon is shown only when its URL is non-null, non-empty and longer than 15 characters; the
   * preview icon needs only a non-empty URL.
   */
  private void updateMediaButtons() {
    animationUrl = pageList.get(currentPage - 1).getAnimation_url();
    tingUrl = pageList.get(currentPage - 1).getTing_url();
    answerUrl = pageList.get(currentPage - 1).getAnswer_url();
    teachingUrl = pageList.get(currentPage - 1).getTeaching_url();
    yuxikeUrl = pageList.get(currentPage - 1).getYuxike_url();
    if (tingUrl != null && !tingUrl.equals("") && tingUrl.length() > 15) {
      dictationImage.setVisibility(View.VISIBLE);
    } else {
      dictationImage.setVisibility(View.GONE);
    }
    if (animationUrl != null && !animationUrl.equals("") && animationUrl.length() > 15) {
      animationImage.setVisibility(View.VISIBLE);
    } else {
      animationImage.setVisibility(View.GONE);
    }
    if (teachingUrl != null && !teachingUrl.equals("") && teachingUrl.length() > 15) {
      teachingImage.setVisibility(View.VISIBLE);
    } else {
      teachingImage.setVisibility(View.GONE);
    }
    if (answerUrl != null && !answerUrl.equals("") && answerUrl.length() > 15) {
      exerciseImage.setVisibility(View.VISIBLE);
    } else {
      exerciseImage.setVisibility(View.GONE);
    }
    if (yuxikeUrl != null && !yuxikeUrl.equals("")) {
      yuxiImage.setVisibility(View.VISIBLE);
    } else {
      yuxiImage.setVisibility(View.GONE);
    }
  }

  /**
   * Flattens units into classList, tagging each class with its unit name, its unit's index and
   * first/last flags. Example: units A with 3 classes and B with 1 give A1 first, A3 last, and B1
   * both first and last; unit indices 0, 0, 0, 1.
   */
  private void buildClassList() {
    classList = new ArrayList<>();
    for (int i = 0; i < unitList.size(); i++) {
      for (int j = 0; j < unitList.get(i).getClasses().size(); j++) {
        EUnit.DataBean.ClassesBean classBean = unitList.get(i).getClasses().get(j);
        classBean.setUnit_name(unitList.get(i).getName());
        classBean.setNumber(i);
        classBean.setkeName(classBean.getkeName());
        if (j == unitList.get(i).getClasses().size() - 1) {
          classBean.setLast(true);
        }
        if (j == 0) {
          classBean.setFirst(true);
        }
        classList.add(classBean);
      }
    }
  }

  /**
   * Returns the id of the class to load after classId. When it moves forward it also sets
   * currentClassId, so calling it twice advances twice. It returns 999 when classId is not in
   * classList. Outside liandu mode it also returns 999 at the last class. In scopes 3
   * (unit) and 4 (book), 0 means the end was reached while the adapter does not report liandu as
   * ended, 1 means the unit's only class should be replayed, and any other value is the id to
   * continue or loop back to.
   */
  private int nextClassId(int classId) {
    int nextClassId = 999;
    for (int i = 0; i < classList.size(); i++) {
      if (classId == classList.get(i).getId()) {
        if (!lianduMode) {
          if (i == classList.size() - 1) { // 证明已经是最后一课了
            nextClassId = 999;
          } else {
            nextClassId = classList.get(i + 1).getId(); // 拿到下节课id
            currentClassId = nextClassId;
          }
        } else if (getLianduMode() == 3) {
          if (!classList.get(i).isLast()) {//不是本单元最后一节
            nextClassId = classList.get(i + 1).getId(); // 拿到下节课id
            currentClassId = nextClassId;
          } else {
            // At the unit's last class, the adapter's liandu-end flag decides between stopping (0)
            // and looping back.
            boolean lianduEnd = contentAdapter.isLianduEnd();
            if (!lianduEnd) {
              nextClassId = 0;
            } else {
              if (classList.get(i).isFirst() && classList.get(i).isLast()) {//本单元只有一节
                nextClassId = 1;
              } else {//回到本单元第一节
                // Scans backward from the unit's last class to the nearest class flagged first,
                // the start of the same unit. Example: unit classes at indices 3, 4, 5 with i = 5
                // try 5, 4, 3 and return index 3's id.
                for (int j = i; j >= 0; j--) {
                  if (classList.get(j).isFirst()) {
                    // The looping branches leave currentClassId alone; loadDianduPages sets it
                    // when the returned id is loaded.
                    nextClassId = classList.get(j).getId();
                    break;
                  }
                }
              }
            }
          }
        } else if (getLianduMode() == 4) {
          if (i != classList.size() - 1) {//不是整册最后一节
            nextClassId = classList.get(i + 1).getId();
            currentClassId = nextClassId;
          } else {
            boolean lianduEnd = contentAdapter.isLianduEnd();
            if (!lianduEnd) {
              nextClassId = 0;
            } else {
              // Whole-book scope loops back to the first class of the book.
              nextClassId = classList.get(0).getId();
            }
          }
        }
      }
    }
    return nextClassId;
  }

  /**
   * Returns the id of the class before classId and moves currentClassId to it; 0 at the first
   * class, 999 when classId is not in classList, including before loadUnits has filled it.
   */
  private int prevClassId(int classId) {
    int prevClassId = 999;
    for (int i = 0; i < classList.size(); i++) {
      if (classId == classList.get(i).getId()) {
        if (i == 0) { // 证明已经是第一课了
          prevClassId = 0;
        } else {
          prevClassId = classList.get(i - 1).getId(); // 拿到上节课id
          currentClassId = prevClassId;
        }
      }
    }
    return prevClassId;
  }

  // 比例
  public String formatRatio(int number, int denominator) {
    DecimalFormat dec = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
    float ratio = (float) number / denominator;
    String str = dec.format(ratio);
    return str;
  }

  /**
   * Returns to tap mode and restores the "连读" label; the link click reads that label to choose the
   * next toggle direction.
   */
  private void resetToDianduMode() {
    setReadMode("diandu");
    linkButton.setText("连读");
    refreshLayout.g(false);
  }

  /**
   * Returns capture group 1 of the first match, or "" when nothing matches, so the regex must
   * contain a group. Example: "/cid/(.*?)/uid/" on ".../cid/123/uid/9" gives "123".
   */
  public static String extractGroup(String sentence, String regex) {
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(sentence);
    if (matcher.find()) {
      return matcher.group(1);
    }
    return "";
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is the follow-along screen started by the follow click; coming back always
    // returns to tap mode and redraws the pages.
    if (requestCode == 1) { //跟读返回
      resetToDianduMode();
      contentAdapter.refreshPages(pageList);
    }
  }

  /**
   * Handles every click bound in bindListeners by view id; the cases that leave the page stop
   * audio and return to tap mode first.
   */
  class ButtonClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.ll_back:
          MApplication.getInstance().finishReadingActivities();
          break;
        case R.id.tv_web_off:
          MApplication.getInstance().finishAllActivities();
          break;
        case R.id.setting: // 设置按钮
          // Loads stored values into the controls before showing the dialog; the defaults,
          // progress 50 and speed 1, agree with the seek bar mapping (50 → 1.0X).
          showSwitch.setChecked(prefs.getBoolean("switch_show", false));
          againPlaySwitch.setChecked(prefs.getBoolean("again_play", false));
          updateLianduSwitches();
          speedSeekBar.setProgress(prefs.getInt("progress", 50));
          speedText.setText(prefs.getFloat("x_yusu", 1) + "X");
          // Type 2 keeps wrap-content height; only the menu (type 1) gets a fixed height.
          showPopup(settingView, 2);
          break;
        case R.id.again: // 复读按钮
          stopScroll();
          // Repeat setup step one: menu, bottom bar and toggle are hidden and frames are redrawn
          // in repeat mode; ReadHandler messages 10 and 6 later show step two and the start.
          setReadMode("fudu");
          showImage.setVisibility(View.INVISIBLE);
          menuLayout.setVisibility(View.INVISIBLE);
          bottomLayout.setVisibility(View.INVISIBLE);
          marqueeText.setText("第一步：请点击红色框选择复读起始区域");
          marqueeText.setVisibility(View.VISIBLE);
          alphaLayout.setVisibility(View.VISIBLE);
          contentAdapter.hideFrames();//隐藏线框
          exitButton.setVisibility(View.VISIBLE);
          contentAdapter.repeatMode = true;
          contentAdapter.refreshFrames();
          break;
        case R.id.iv_top_home_share: // 分享
          shareLink("https://share.example/English_reader/index.html");
          break;
        case R.id.link: // 连读按钮
          stopScroll();
          // The label tells the current state: "点读" means liandu is running and is stopped, "连读"
          // means liandu starts.
          if (linkButton.getText().equals("点读")) {
            resetToDianduMode();
            contentAdapter.refreshPages(pageList);
          } else if (linkButton.getText().equals("连读")) {
            linkButton.setText("点读");
            setReadMode("liandu");
            refreshLayout.g(true);
            contentAdapter.refreshPages(pageList);
            // Continuous reading starts from the first part of the current page.
            DianduCepingData.DataBean.PicPartBean infoBean = pageList.get(currentPage - 1).getPic_part().get(0);
            contentAdapter.startLianduFromSong(infoBean.getSong_id());
          }
          break;
        case R.id.again_play:
          if (!againPlaySwitch.isChecked()) {
            prefsEditor.putBoolean("again_play", false);
          } else {
            prefsEditor.putBoolean("again_play", true);
          }
          prefsEditor.apply();
          contentAdapter.applyAgainPlay();
          break;
        case R.id.btn_close: //设置窗口关闭按钮
          popupWindow.dismiss();
          break;
        case R.id.jian:
          // Each press moves the seek bar by 10, which the change listener turns into a 0.1X speed
          // step.
          speedSeekBar.setProgress(speedSeekBar.getProgress() - 10);
          break;
        case R.id.jia:
          speedSeekBar.setProgress(speedSeekBar.getProgress() + 10);
          break;
        case R.id.follow: // 详情页小应用跟读
          setReadMode("gendu");
          stopScroll();
          // The current page's English parts go over as JSON; the result returns to
          // onActivityResult with request code 1.
          Intent intent = new Intent(mContext, IfiytekMainActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("dianduData", dianduJson);
          intent.putExtras(bundle);
          startActivityForResult(intent, 1);
          break;
        case R.id.iv_show: // 打开或者关闭目录
          int width = menuLayout.getWidth();
          updateMediaButtons();
          if (menuOpen) {
            showImage.setImageResource(R.drawable.menu_btn_open);
            // The menu strip slides left by its own width over 500 ms; opening reverses the same
            // path.
            ObjectAnimator animator = ObjectAnimator.ofFloat(menuLayout, "translationX", 0, -width);
            animator.setDuration(500);
            animator.start();
            menuOpen = false;
          } else {
            showImage.setImageResource(R.drawable.menu_btn_close);
            menuImage.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(menuLayout, "translationX", -width, 0);
            animator.setDuration(500);
            animator.start();
            menuOpen = true;
          }
          break;
        case R.id.iv_exit: //关闭目录窗口
          popupWindow.dismiss();
          break;
        case R.id.exit: //结束复读按钮
          stopScroll();
          // Leaving repeat mode redraws the pages, clears frame and repeat state, hides the
          // overlay through message 7 and restores the normal controls.
          contentAdapter.refreshPages(pageList);
          contentAdapter.repeatExited = true;
          contentAdapter.frameStep = 0; //取消矩形框显示
          handler.sendEmptyMessage(7);
          repeatStarted = false;
          resetToDianduMode();
          showImage.setVisibility(View.VISIBLE);
          menuLayout.setVisibility(View.VISIBLE);
          bottomLayout.setVisibility(View.VISIBLE);
          contentAdapter.selectEnabled = true;
          exitButton.setVisibility(View.INVISIBLE);
          contentAdapter.player.stop();
          contentAdapter.repeatMode = false;
          contentAdapter.refreshFrames();
          refreshLayout.g(false);
          break;
        case R.id.mulu:
          // Clears the highlight left from an earlier pick before the menu is shown again.
          menuAdapter.notifyItemRangeChanged(0, unitList.size()); // 刷新之前选择中背景颜色
          showPopup(menuView, 1);
          if (popupWindow.isShowing()) {
            // Scrolls the menu to the unit of the lesson last titled, stored as "MuLu_p" by
            // updateTitle.
            menuRecyclerView.smoothScrollToPosition(prefs.getInt("MuLu_p", 0));
          }
          // Remembered so that a lesson picked from the menu (message 2) continues in liandu if
          // liandu was running.
          if (lianduMode) {
            prefsEditor.putBoolean("mulu_liandu", true);
          } else {
            prefsEditor.putBoolean("mulu_liandu", false);
          }
          prefsEditor.apply();
          break;
        case R.id.donghua://动画讲解
          stopScroll();
          resetToDianduMode();
          try {
            // The video id is cut from the animation URL between "/cid/" and "/uid/"; if none is
            // found the user gets a toast instead of the player.
            String cid = extractGroup(animationUrl, "/cid/(.*?)/uid/");
            Intent intent2 = new Intent(Content2.this, PlayActivity.class);
            Bundle bundle2 = new Bundle();
            if (StringUtils.isNotEmpty(cid)) {
              bundle2.putString("cid", cid);
              intent2.putExtras(bundle2);
              startActivity(intent2);
            } else {
              ToastUtils.show(Content2.this, "视频id为空，请联系客服");
            }
          } catch (Exception e) {
            // Any exception, such as a null animation URL, leaves the reader on the current page.
            contentRecyclerView.smoothScrollToPosition(currentPage - 1);
          }
          break;
        case R.id.tingxie: //听写
          stopScroll();
          resetToDianduMode();
          try {
            Intent intent3 = new Intent(Content2.this, Othersx5WebActivity.class);
            Bundle bundle3 = new Bundle();
            bundle3.putString("URL", tingUrl);
            intent3.putExtras(bundle3);
            startActivity(intent3);
          } catch (Exception e) {
            contentRecyclerView.smoothScrollToPosition(currentPage - 1);
          }
          break;
        case R.id.jiaofu: //教辅
          stopScroll();
          resetToDianduMode();
          try {
            Intent intent4 = new Intent(Content2.this, Othersx5WebActivity.class);
            Bundle bundle4 = new Bundle();
            bundle4.putString("URL", teachingUrl);
            intent4.putExtras(bundle4);
            startActivity(intent4);
          } catch (Exception e) {
            contentRecyclerView.smoothScrollToPosition(currentPage - 1);
          }
          break;
        case R.id.lianxi: //练习
          stopScroll();
          resetToDianduMode();
          try {
            Intent intent5 = new Intent(Content2.this, Othersx5WebActivity.class);
            Bundle bundle5 = new Bundle();
            bundle5.putString("URL", answerUrl);
            intent5.putExtras(bundle5);
            startActivity(intent5);
          } catch (Exception e) {
            contentRecyclerView.smoothScrollToPosition(currentPage - 1);
          }
          break;
        case R.id.yuxi: //预习
          stopScroll();
          resetToDianduMode();
          try {
            // The preview URL is passed as the video id as it stands, with no extraction.
            if (!yuxikeUrl.isEmpty()) {
              Intent intent6 = new Intent(Content2.this, PlayActivity.class);
              Bundle bundle6 = new Bundle();
              bundle6.putString("cid", yuxikeUrl);
              intent6.putExtras(bundle6);
              startActivity(intent6);
            } else {
              ToastUtils.show(Content2.this, "拉取信息失败！");
            }
          } catch (Exception e) {
            contentRecyclerView.smoothScrollToPosition(currentPage - 1);
          }
          break;
        case R.id.tv_go:
          stopScroll();
          resetToDianduMode();
          // The target screen is chosen by ActivityRouter from the same URL that is passed as
          // "URL".
          Intent intent7 = new Intent(Content2.this, ActivityRouter.getActivityClass("https://qr.example/site/jump/id/73/code/"));
          Bundle bundle7 = new Bundle();
          bundle7.putString("URL", "https://qr.example/site/jump/id/73/code/");
          intent7.putExtras(bundle7);
          startActivity(intent7);
          break;
      }
    }
  }

  /**
   * Opens the share board for a web link titled and described for the reader, with the launcher
   * icon as thumbnail and four share targets; outcomes go to shareListener.
   */
  private void shareLink(String shareUrl) {
    ShareBoardConfig config = new ShareBoardConfig();
    config.b(ShareBoardConfig.f, 5);
    config.c(false);
    config.b(false);
    config.d(false);
    UMImage thumb;
    thumb = new UMImage(Content2.this, R.mipmap.ic_launcher);
    //web分享
    UMWeb web = new UMWeb(shareUrl);
    web.setTitle("英语同步点读");//设置分享标题
    web.setThumb(thumb);//设置缩略图
    web.setDescription("同步课本点读，口语评测，英语提分不用愁！");//设置分享内容
    new ShareAction(this)
        .withMedia(web)
        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ)
        .setCallback(shareListener)
        .open(config);
  }

  /**
   * Only stops the adapter's audio player; scrolling is not touched.
   */
  private void stopScroll() {
    contentAdapter.player.stop();
  }

  /**
   * Reading scope 1 page, 2 lesson, 3 unit, 4 whole book, as labelled in updateLianduSwitches; 4
   * when never stored.
   */
  private int getLianduMode() {
    int liandu = prefs.getInt("liandu", 4);
    return liandu;
  }

  /**
   * Syncs the four switches to the stored scope so one is checked; a stored 0 or other value
   * leaves them unchanged.
   */
  private void updateLianduSwitches() {
    switch (getLianduMode()) {
      case 0:
        break;
      case 1: // 按页
        pageSwitch.setChecked(true);
        keSwitch.setChecked(false);
        unitSwitch.setChecked(false);
        wholeSwitch.setChecked(false);
        break;
      case 2: //按课
        pageSwitch.setChecked(false);
        keSwitch.setChecked(true);
        unitSwitch.setChecked(false);
        wholeSwitch.setChecked(false);
        break;
      case 3: //选择单元
        pageSwitch.setChecked(false);
        keSwitch.setChecked(false);
        unitSwitch.setChecked(true);
        wholeSwitch.setChecked(false);
        break;
      case 4: // 整册
        pageSwitch.setChecked(false);
        keSwitch.setChecked(false);
        unitSwitch.setChecked(false);
        wholeSwitch.setChecked(true);
        break;
    }
  }

  /**
   * Sets exactly one of the four mode flags for the four known names; any other string changes
   * nothing. Static, so it changes the mode for every instance, and repeatStarted is untouched.
   */
  public static void setReadMode(String mode) {
    if (mode.equals("diandu")) { // 点读模式
      dianduMode = true;
      fuduMode = false;
      genduMode = false;
      lianduMode = false;
    } else if (mode.equals("fudu")) { // 复读模式
      dianduMode = false;
      fuduMode = true;
      genduMode = false;
      lianduMode = false;
    } else if (mode.equals("gendu")) { // 跟读模式
      dianduMode = false;
      fuduMode = false;
      genduMode = true;
      lianduMode = false;
    } else if (mode.equals("liandu")) { // 连读模式
      dianduMode = false;
      fuduMode = false;
      genduMode = false;
      lianduMode = true;
    }
  }

  @Override
  protected void onDestroy() {
    // Pending messages are dropped first so delayed ones, such as 4, 12 or the 15 retries, cannot
    // reach views after the activity is gone.
    handler.removeCallbacksAndMessages(null);
    stopScroll();
    repeatStarted = false;
    screenLockHelper.release();
    if (adView != null) {
      adView.destroy();
    }
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.onDestroy();
  }

  /**
   * Fetches the units of the book stored as "id_keben"; on code 0 it refills the menu, rebuilds
   * classList and posts message 9 so the title can now be matched.
   */
  private void loadUnits() {
    String bookId = prefs.getString("id_keben", "");
    Map<String, String> mapParams = new HashMap<>();
    mapParams.put("token", "YOUR_API_TOKEN");
    mapParams.put("bid", bookId);
    String url = ApiUrls.ENGLISH_UNITS;
    ((FormRequestBuilder) HttpClient.post().url(url)).params(mapParams).build().execute(new ResultCallback() {

      // Network errors are ignored; the menu and classList keep their last contents.
      @Override
      public void onError(Call call, Exception e, int id) {
      }

      @Override
      public void onResponse(Object response, int id) {
        parseResponse((String) response, id);
      }

      public void parseResponse(String response, int id) {
        try {
          EUnit data = new Gson().fromJson(response, EUnit.class);
          int code = data.getCode();
          if (code == 0) {
            unitList = data.getData();
            menuAdapter.clear();
            menuAdapter.addAll(unitList);
            buildClassList();
            // Posted instead of updating directly so the title refresh runs on the handler with
            // the new classList.
            handler.sendEmptyMessage(9);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * Dims the activity window behind a popup; callers pass 1.0 on dismiss to undo it.
   */
  public void setWindowAlpha(float alph) {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = alph;
    getWindow().setAttributes(lp);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
  }

  /**
   * height is a flag: 1 gives the menu two thirds of the screen height; width is always four
   * fifths. Example: on 1080 x 1920 the menu popup is 864 x 1280.
   */
  private void showPopup(View menuView, int height) {
    setWindowAlpha(0.5f);
    popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setFocusable(true);
    if (height == 1) {
      popupWindow.setHeight(screenHeight * 2 / 3);
    }
    popupWindow.setWidth(screenWidth * 4 / 5);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    popupWindow.setTouchable(true);
    // A view can have only one parent, so the reused content view is detached from the previous
    // popup's container before this popup shows it.
    if (menuView != null) {
      ViewGroup parent = (ViewGroup) menuView.getParent();
      if (parent != null) {
        parent.removeAllViews();
      }
    }
    if (!popupWindow.isShowing()) {
      popupWindow.showAtLocation(showImage, Gravity.CENTER, 0, 0);
    }
    // Scrolls the list to the stored "p_item" position when one was saved (-1 means none).
    if (prefs.getInt("p_item", -1) != -1) {
      booksRecyclerView.smoothScrollToPosition(prefs.getInt("p_item", -1));
    }
    // Dismissal restores full window brightness and resets the menu adapter to the current unit
    // list.
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        setWindowAlpha(1.0f);
        menuAdapter.setDataList(unitList);
      }
    });
  }

  /**
   * 显示全屏popupWindow
   */
  private void showFullPopup(View view) {
    // Used for the first-run guide (message 1); dims more than showPopup and covers the whole
    // screen.
    setWindowAlpha(0.3f);
    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    popupWindow.setFocusable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    popupWindow.setTouchable(true);
    if (view != null) {
      ViewGroup parent = (ViewGroup) view.getParent();
      if (parent != null) {
        parent.removeAllViews();
      }
    }
    popupWindow.showAtLocation(contentRecyclerView, Gravity.CENTER, 0, 0);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        setWindowAlpha(1.0f);
      }
    });
  }

  @Override
  public void onRenderFail(NativeExpressADView adView) {

  }

  private NativeExpressADView adView;

  @Override
  public void onADLoaded(List<NativeExpressADView> adList) {
    // The previous ad is destroyed and the container emptied before the first ad of the new list
    // is added and rendered.
    if (adView != null) {
      adView.destroy();
    }
    if (bannerContainer.getVisibility() != View.VISIBLE) {
      bannerContainer.setVisibility(View.VISIBLE);
    }
    if (bannerContainer.getChildCount() > 0) {
      bannerContainer.removeAllViews();
    }
    adView = adList.get(0);
    bannerContainer.addView(adView);
    adView.render();
  }

  @Override
  public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    // Keeps the outer scroll at the top once the ad has rendered.
    scrollView.scrollTo(0, 0);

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
  public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

  }

  @Override
  public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

  }

  // 广告加载失败后被调用
  @Override
  public void onNoAD(AdError adError) {
  }


  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("英语点读详情页");
    MobclickAgent.onPause(this);
  }

  // 保存最后学习的课
  private void saveLastKe(int classId, String unitName, String keName) {
    prefsEditor.putInt("ke_id", classId);
    prefsEditor.putString("unit_name", unitName);
    prefsEditor.putString("ke_name", keName);
    prefsEditor.apply();
  }

  /**
   * Stored before every lesson request, so it names the lesson last requested even if the request
   * fails.
   */
  private void saveMuluId(int classId) {
    prefsEditor.putInt("id_mulu", classId); // 存储目录id
    prefsEditor.apply();
  }

  @Override
  public void onBackPressed() {
    // The screen finishes first, then audio stops and the repeat flag is cleared.
    super.onBackPressed();
    stopScroll();
    repeatStarted = false;
  }

  /**
   * Created in onCreate on the main thread, so every case runs on the UI thread; each numbered
   * message is one step of the loading, mode and repeat flows.
   */
  public class ReadHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          // The guide is shown only once: "yindao" is set to 1 as soon as the popup opens.
          if (prefs.getInt("yindao", 0) != 1) {
            guideImages = new ArrayList<>();
            guideImages.add(R.drawable.yidao2);
            guideImages.add(R.drawable.yindao3);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_read_english_yindao, null);
            Button btn_Diss = (Button) contentView.findViewById(R.id.btn_diss);
            ImageView ivGuide = (ImageView) contentView.findViewById(R.id.iv_yindao);
            btn_Diss.bringToFront();
            ivGuide.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Each tap shows the next guide image and removes it from the list; the tap after
                // the last image closes the popup.
                if (guideImages.size() != 0) {
                  ivGuide.setImageResource(guideImages.get(0));
                  guideImages.remove(0);
                } else {
                  popupWindow.dismiss();
                  guideImages.clear();
                }
              }
            });
            btn_Diss.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                popupWindow.dismiss();
              }
            });
            showFullPopup(contentView);
            prefsEditor.putInt("yindao", 1);
            prefsEditor.apply();
          }
          break;
        case 2:
          // Sent when a lesson is picked in the menu, with the class id in arg1.
          popupWindow.dismiss();
          currentClassId = msg.arg1; // 点击RecyclerView的itemView加载相应位置的课
          // Continues in liandu when the menu was opened during liandu.
          if (prefs.getBoolean("mulu_liandu", false))
            setReadMode("liandu");
          if (contentAdapter.player.isPlaying()) {
            contentAdapter.player.stop(); // 先停止连读
          }
          loadDianduPages(currentClassId, 2);
          break;
        case 3:
          // Refreshes the page-level controls after a lesson load.
          if (lianduMode) {
            scrollView.scrollTo(0, 0);
          }
          if (menuOpen) {
            updateMediaButtons();
          }
          updateEmptyState();
          updateFollowButton();
          break;
        case 4:
          // Sent 1000 ms after a load in liandu mode, so the label matches the mode and reading
          // starts on the first page.
          if (lianduMode) {
            linkButton.setText("点读");
          } else if (dianduMode) {
            linkButton.setText("连读");
          }
          if (lianduMode) {
            refreshLayout.g(true);
            // If the first page has no parts there is nothing to read there, so message 4 is
            // handed to the adapter's own handler.
            if (pageList.get(0).getPic_part().size() == 0) {
              contentAdapter.pageHandler.sendEmptyMessage(4);
            } else {
              contentAdapter.startLianduFrom(0); // 连读
            }
          }
          break;
        case 5:
          // currentPage is 1-based, so position currentPage is the next page: from page 3 it
          // scrolls to position 3, the fourth page, then playback resumes.
          contentRecyclerView.smoothScrollToPosition(currentPage);
          contentAdapter.player.resume();
          break;
        case 6: // 启动线框使用
          marqueeText.setText("开始复读");
          // Set when the repeat span is ready; it makes the page list consume touches in fudu
          // mode.
          repeatStarted = true;
          break;
        case 7:
          marqueeText.setVisibility(View.INVISIBLE);
          alphaLayout.setVisibility(View.INVISIBLE);
          break;
        case 8://从我的书页面返回，跳到对应页
          contentRecyclerView.scrollToPosition(prefs.getInt("ye", 0));
          // The bound check keeps a saved page from a longer lesson from indexing past this
          // pageList.
          if (prefs.getInt("ye", 0) < pageList.size()) {
            collectPicParts(prefs.getInt("ye", 0));
          }
          break;
        case 9:
          refreshLayout.g(false);
          updateTitle(currentClassId);
          break;
        case 10:
          marqueeText.setText("第二步：请点击红色框选择复读终点区域");
          break;
        case 12:// 显示内容
          contentRecyclerView.setVisibility(View.VISIBLE);
          scrollView.setVisibility(View.VISIBLE);
          progressBar.setVisibility(View.INVISIBLE);
          break;
        case 13:
          // Reloads the current lesson from its first page.
          loadDianduPages(currentClassId, 2);
          break;
        case 14:
          progressBar.setVisibility(View.INVISIBLE);
          scrollView.setVisibility(View.VISIBLE);
          break;
        case 15:
          if (tempLayout.getHeight() == 0) {// 布局尚未测量完成时稍后重试
            handler.removeMessages(15);
            handler.sendEmptyMessageDelayed(15, 100);
          } else {
            // Ad loading and banner placement need tempLayout's measured height, so they run only
            // after the retries above see a nonzero height.
            checkPermissionsAndLoad();
            adjustBannerMargin();
          }
          break;
        case 16:
          // Same offline state as loadDianduPages' onError for an offline device.
          progressBar.setVisibility(View.INVISIBLE);
          bannerContainer.setVisibility(View.INVISIBLE);
          contentRecyclerView.setVisibility(View.INVISIBLE);
          circleLayout.setVisibility(View.INVISIBLE);
          bottomLayout.setVisibility(View.INVISIBLE);
          ToastUtils.show(mContext, "请检查您的网络");
          break;
      }
    }
  }

  private void loadDianduPages(int muLuId, int type) {
    progressBar.setVisibility(View.VISIBLE);
    // currentClassId and the saved menu id move before the request, so they already name the new
    // lesson even if the request fails.
    currentClassId = muLuId;
    saveMuluId(muLuId);
    pageList = new ArrayList<>();
    Map<String, String> header = new HashMap<>();
    header.put("APP-Key", "APP-Secret");
    header.put("APP-Secret", "APP-Secret");
    Map<String, String> mapParams = new HashMap<>();
    mapParams.put("token", "YOUR_API_TOKEN");
    mapParams.put("cid", muLuId + "");
    String url = ApiUrls.ENGLISH_PAGES;
    ((FormRequestBuilder) HttpClient.post().url(url)).params(mapParams).headers(header).build().execute(
        new ResultCallback() {
          @Override
          public void onError(Call call, Exception e, int id) {
            // Hides the content; offline devices get a network toast, otherwise the empty view
            // says the content is being prepared.
            progressBar.setVisibility(View.INVISIBLE);
            bannerContainer.setVisibility(View.INVISIBLE);
            contentRecyclerView.setVisibility(View.INVISIBLE);
            circleLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            if (!NetworkUtils.isNetworkConnected(mContext)) {
              ToastUtils.show(mContext, "请检查您的网络");
            } else {
              emptyView.setVisibility(View.VISIBLE);
              emptyText.setText("内容正在制作中~");
            }
          }

          @Override
          public void onResponse(Object response, int id) {
            parseResponse((String) response, id);
          }

          public void parseResponse(String response, int id) {
            try {
              DianduCepingData data = new Gson().fromJson(response, DianduCepingData.class);
              int code = data.getCode();
              // On success the order matters: parts are numbered, the adapter gets the pages, then
              // the page is chosen, the title set, and the page controls and follow-along data
              // built for the current page.
              if (code == 0) {
                pageList = data.getData();
                // An empty lesson ends loading and shows the empty view instead of pages.
                if (pageList.size() == 0) {
                  hideLoading();
                  progressBar.setVisibility(View.INVISIBLE);
                  contentRecyclerView.setVisibility(View.INVISIBLE);
                  bottomLayout.setVisibility(View.INVISIBLE);
                  emptyView.setVisibility(View.VISIBLE);
                  emptyText.setText("内容正在制作中~");
                  return;
                }
                assignSongPageIds();//填入编号
                contentAdapter.refreshPages(pageList);
                // Message 1 shows the first-run guide unless it was shown before.
                handler.sendEmptyMessage(1);
                applyPages(type);
                updateTitle(currentClassId);
                if (lianduMode) {
                  // Liandu carries into the new lesson through message 4 after 1000 ms.
                  handler.sendEmptyMessageDelayed(4, 1000);
                }
                handler.sendEmptyMessage(3);
                collectPicParts(currentPage - 1);
              } else if (code == 99) {
                // Code 99 logs the account out and closes the screen.
                hideLoading();
                AccountUtils.logout();
                Content2.this.finish();
              } else if (code == 1) {//没内容
                progressBar.setVisibility(View.INVISIBLE);
                bannerContainer.setVisibility(View.INVISIBLE);
                contentRecyclerView.setVisibility(View.INVISIBLE);
                circleLayout.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText("内容正在制作中~");
              } else {
                // Any other code, or a parse failure below, only closes the refresh header and
                // footer.
                hideLoading();
              }
            } catch (Exception e) {
              hideLoading();
            }
          }
        });
  }

  /**
   * Type 1 is the previous lesson opened at its last page; type 2 opens at the first page, or at
   * the saved page on the first load from my book.
   */
  private void applyPages(int type) {
    if (type == 1) {
      contentAdapter.setDataList(pageList);
      progressBar.setVisibility(View.INVISIBLE);
      refreshLayout.finishRefresh();
      contentRecyclerView.scrollToPosition(pageList.size() - 1);
      // Equals pageList.size(), the 1-based number of the last page.
      currentPage = contentAdapter.getDataList().size();
      prefsEditor.putInt("ye", currentPage - 1);
    } else if (type == 2) {
      if (fromMyBook != null && fromMyBook.equals("1")) {
        contentAdapter.setDataList(pageList);
        progressBar.setVisibility(View.INVISIBLE);
        // Message 8 at 500 ms scrolls to the saved page; message 9 at 600 ms then updates the
        // title.
        handler.sendEmptyMessageDelayed(8, 500);
        handler.sendEmptyMessageDelayed(9, 600);
        // Changing the flag means only the first load restores the saved page; later lessons start
        // at page 1.
        fromMyBook = "2";
      } else {
        refreshLayout.finishLoadMore();
        progressBar.setVisibility(View.VISIBLE);
        // The list stays hidden until message 12 reveals it 500 ms later, so the jump to page one
        // is not seen.
        contentRecyclerView.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.INVISIBLE);
        contentAdapter.setDataList(pageList);
        contentRecyclerView.scrollToPosition(0);
        prefsEditor.putInt("ye", 0);
      }
      prefsEditor.apply();
      currentPage = 1;
    }
    // Message 12 reveals the list after 500 ms; message 15 waits for layout, then loads the ad and
    // places the banner.
    handler.sendEmptyMessageDelayed(12, 500);
    handler.sendEmptyMessage(15);
  }

  /**
   * Song ids run across the whole lesson while page ids restart at 1 on each page. Example: pages
   * with 2 and 3 parts get song ids 0, 1 | 2, 3, 4 and page ids 1, 2 | 1, 2, 3.
   */
  private void assignSongPageIds() {
    int songId = 0;
    for (int i = 0; i < pageList.size(); i++) {
      int pageId = 1;
      for (int j = 0; j < pageList.get(i).getPic_part().size(); j++) {
        pageList.get(i).getPic_part().get(j).setSong_id(songId + "");
        pageList.get(i).getPic_part().get(j).setPage_id(pageId + "");
        pageId++;
        songId++;
      }
    }
  }

  private void hideLoading() {
    refreshLayout.finishRefresh();
    refreshLayout.finishLoadMore();
  }

  /**
   * Takes index i as 0-based; parts without English text are skipped, and the audio URL fills both
   * audio fields of DianduData.
   */
  private void collectPicParts(int i) {//遍历拿出所有英文
    dianduDataList = new ArrayList<>();
    List<DianduCepingData.DataBean.PicPartBean> infoList = pageList.get(i).getPic_part();
    for (int j = 0; j < infoList.size(); j++) {
      if (StringUtils.hasText(infoList.get(j).getEnglish())) {
        DianduData data = new DianduData(infoList.get(j).getId(), infoList.get(j).getWidth(),
            infoList.get(j).getHeight(), infoList.get(j).getLeft(),
            infoList.get(j).getTop(), infoList.get(j).getAudiooss(), infoList.get(j).getAudiooss(),
            infoList.get(j).getSpoken_type(), infoList.get(j).getEnglish(),
            infoList.get(j).getChinese(), infoList.get(j).getOrder());
        dianduDataList.add(data);
      }
    }
    // A page without English parts leaves dianduJson holding the previous page's JSON.
    if (dianduDataList.size() > 0) {
      dianduJson = new Gson().toJson(dianduDataList);
    }
  }

  private void initViews() {
    setResult(1); // requestCode（第一个参数）是对应于startActivityForResult()这个方法的，而resultCode（第二个参数）是对应于setResult()这个方法的。
    Intent intent = getIntent();
    // "1" means the screen was opened from my book and should reopen the last lesson.
    fromMyBook = intent.getStringExtra("from_btn_mybook");
    setReadMode("diandu"); //点读模式
    prefs = getSharedPreferences("english_dian", MODE_PRIVATE);
    prefsEditor = getSharedPreferences("english_dian", MODE_PRIVATE).edit();
    if (fromMyBook != null && fromMyBook.equals("1")) { // 从我的书进入时恢复上次的课
      keId = prefs.getInt("ke_id", 0);
      unitName = prefs.getString("unit_name", "");
      keName = prefs.getString("ke_name", "");
    } else {
      keId = intent.getIntExtra("ke_id", 0);
      unitName = intent.getStringExtra("unit_name");
      keName = intent.getStringExtra("ke_name");
      // Saved so a later visit from my book can reopen this lesson.
      saveLastKe(keId, unitName, keName);
    }
    currentClassId = keId;
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    screenWidth = metrics.widthPixels;
    screenHeight = metrics.heightPixels;
    tempContainer = (LinearLayout) findViewById(R.id.ll_temp);
    tempLayout = (RelativeLayout) findViewById(R.id.rl_temp);
    // The height is known only after layout, so it is read in a posted runnable;
    // adjustBannerMargin relies on it.
    tempContainer.post(new Runnable() {
      @Override
      public void run() {
        tempHeight = tempContainer.getHeight();
      }
    });
    webOffView = (ImageView) findViewById(R.id.tv_web_off);
    webOffView.setVisibility(View.VISIBLE);
    titleView = (TextView) findViewById(R.id.tv_home_title);
    titleView.setText("");
    shareButton = (ImageView) findViewById(R.id.iv_top_home_share);
    shareButton.setVisibility(View.VISIBLE);
    progressBar = (ProgressBar) findViewById(R.id.progressbar);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("");
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    FrameLayout flMenu = (FrameLayout) findViewById(R.id.fl_mulu);
    flMenu.bringToFront();
    settingButton = (Button) findViewById(R.id.setting);
    againButton = (Button) findViewById(R.id.again);
    followButton = (Button) findViewById(R.id.follow);
    linkButton = (Button) findViewById(R.id.link);
    circleLayout = (RelativeLayout) findViewById(R.id.rl_yuanquan);
    emptyView = findViewById(R.id.empty_view);
    emptyText = (TextView) findViewById(R.id.tv_empty_content);
    contentRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
    ((DefaultItemAnimator) contentRecyclerView.getItemAnimator())
        .setSupportsChangeAnimations(false);
    scrollView = (NestedScrollView) findViewById(R.id.scrollview);
    refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
    contentRecyclerView.setNestedScrollingEnabled(false);
    // 配置刷新控件
    refreshLayout.p(true);
    refreshLayout.a(0);
    refreshLayout.g(true);
    refreshLayout.f(false);
    refreshLayout.setRefreshHeader(new MyClassicsHeader(this));
    refreshLayout.setRefreshFooter(new MyClassicsFooter(this));
    refreshLayout.b(10f);
    refreshLayout.a(10f);
    refreshLayout.e(0.8f);
    refreshLayout.c(false);
    // Horizontal layout with the PagerSnapHelper below makes every swipe settle on exactly one
    // page.
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    contentRecyclerView.setLayoutManager(layoutManager);
    showImage = (ImageView) findViewById(R.id.iv_show);
    // The adapter gets the link button, refresh layout, toggle, progress bar and page layout so it
    // can change them during playback.
    contentAdapter = new ReadingAdapter(this, contentRecyclerView, linkButton, refreshLayout, showImage, progressBar, tempLayout);
    contentRecyclerView.setItemViewCacheSize(10);
    contentRecyclerView.setAdapter(contentAdapter);
    bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
    PagerSnapHelper snapHelper = new PagerSnapHelper();
    snapHelper.attachToRecyclerView(contentRecyclerView);
    menuView = LayoutInflater.from(this).inflate(R.layout.read_mulu, null);
    // Both fields look up lrv_books in the same inflated menu, so they refer to the same
    // RecyclerView.
    booksRecyclerView = (RecyclerView) menuView.findViewById(R.id.lrv_books);
    backLayout = (LinearLayout) menuView.findViewById(R.id.ll_back);
    exitImage = (ImageView) menuView.findViewById(R.id.iv_exit);
    menuRecyclerView = (RecyclerView) menuView.findViewById(R.id.lrv_books);
    menuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    menuAdapter = new UnitListAdapter(mContext, 2);
    menuRecyclerView.setAdapter(menuAdapter);
    // Inflated once and reused by every showPopup, which detaches it from its earlier popup first.
    settingView = LayoutInflater.from(this).inflate(R.layout.read_shezhi, null);
    marqueeText = (DT_TextView) findViewById(R.id.tv_paoma);
    alphaLayout = (RelativeLayout) findViewById(R.id.view_alpha);
    showSwitch = (Switch) settingView.findViewById(R.id.switch_show);
    againPlaySwitch = (Switch) settingView.findViewById(R.id.again_play);
    speedSeekBar = (SeekBar) settingView.findViewById(R.id.seekbar_yusu);
    speedText = (TextView) settingView.findViewById(R.id.beisu);
    minusButton = (Button) settingView.findViewById(R.id.jian);
    plusButton = (Button) settingView.findViewById(R.id.jia);
    closeButton = (Button) settingView.findViewById(R.id.btn_close);
    bottomLayout = (LinearLayout) findViewById(R.id.bottom);
    menuLayout = (LinearLayout) findViewById(R.id.rl_mulu);
    exitButton = (Button) findViewById(R.id.exit);
    pageSwitch = (Switch) settingView.findViewById(R.id.liandu_page);
    keSwitch = (Switch) settingView.findViewById(R.id.liandu_ke);
    unitSwitch = (Switch) settingView.findViewById(R.id.liandu_danyuan);
    wholeSwitch = (Switch) settingView.findViewById(R.id.liandu_shu);
    menuImage = (ImageView) findViewById(R.id.mulu);
    dictationImage = (ImageView) findViewById(R.id.tingxie);
    animationImage = (ImageView) findViewById(R.id.donghua);
    teachingImage = (ImageView) findViewById(R.id.jiaofu);
    exerciseImage = (ImageView) findViewById(R.id.lianxi);
    yuxiImage = (ImageView) findViewById(R.id.yuxi);
  }
}
