/*
 * Plays one course video behind a countdown ad poster, with three tabs of course content below it.
 * onCreate shows a blocking progress dialog, requests a native ad, starts a one-second TimeThread
 * countdown and runs mRunable on a pool thread. The course-info reply goes through handParseJson
 * to mHandler on the UI thread, which stores the course fields, builds player parameters,
 * initialises the nested play board and fills the tab pager. Playback is started once the
 * countdown has ended or been skipped and the info has arrived; the tick handler, the info
 * handler, the skip button and the state code 4 callback each test for this. A
 * "com.galtavex.kecheng" broadcast with another cid stops the player and reruns the load, ad and
 * countdown sequence.
 */
package com.galtavex.beisu.letv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

import com.androidquery.AQuery;
import com.lecloud.download.control.DownloadCenter;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.lecloud.entity.LiveStatus;
import com.lecloud.entity.LiveStatusCallback;
import com.lecloud.leutils.LeLog;
import com.lecloud.log.KLog;
import com.lecloud.volley.VolleyError;
import com.letv.controller.LetvPlayer;
import com.letv.controller.PlayContext;
import com.letv.controller.imp.LetvPlayerControllerImp;
import com.letv.controller.interfacev1.ILetvPlayerController;
import com.letv.skin.interfacev1.IActionCallback;
import com.letv.skin.utils.UIPlayContext;
import com.letv.skin.v4.V4PlaySkin;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letv.universal.widget.ILeVideoView;
import com.letv.universal.widget.ReSurfaceView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galtavex.beisu.R;
import com.galtavex.beisu.home.ui.ChatFragment;
import com.galtavex.beisu.home.ui.ContactsFragment;
import com.galtavex.beisu.home.ui.FragmentAdapter;
import com.galtavex.beisu.home.ui.FriendFragment;
import com.galtavex.beisu.lecloud.utils.LetvParamsUtils;
import com.galtavex.beisu.lecloud.utils.PlayerAssistant;
import com.galtavex.beisu.lecloud.utils.PlayerFactory;
import com.galtavex.beisu.lecloud.utils.PlayerSkinFactory;
import com.galtavex.beisu.share.SharepUtils;
import com.galtavex.beisu.utils.CustomProgressDialog;
import com.galtavex.beisu.utils.HttpUtils;
import com.galtavex.beisu.utils.NetConfig;
import com.galtavex.beisu.utils.TaskUtils;
import com.galtavex.beisu.utils.ThreadPoolWrap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayActivity extends FragmentActivity implements View.OnClickListener, NativeAD.NativeAdListener {
	private RelativeLayout summit, li_img_poster;
	/**
	 * AQuery bound to this activity; showAD uses it to load the ad poster image and wire its
	 * click.
	 */
	protected AQuery $;
	private Button ask;
	private ImageView back, img_poster,iv_replycollect;
	private LinearLayout li_video, reply_ask, li_kecheng_shou,
			li_kecheng_share,li_background;
	private EditText edreply;
	private TextView tv_replycollect, tv_video_time, tv_video_off;
	/** ViewPager */
	private ViewPager mPageVp;

	/** 好友 */
	private FriendFragment mFriendFg;
	/** 聊天 */
	private ChatFragment mChatFg;
	/** 联系人 */
	private ContactsFragment mContactsFg;

	/** Tab显示内容TextView */
	private TextView mTabChatTv, mTabFriendTv, mTabContactsTv;
	/** Tab的那个引导线 */
	private ImageView mTabLineIv;

	/** Fragment的适配器 */
	private FragmentAdapter mFragmentAdapter;

	/** 存放Fragment的ArrayList */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	/** 屏幕的宽度 */
	private int screenWidth;
	/** 当前页卡编号 */
	private int currentIndex;
	/** TAB */
	private LinearLayout mLinTabChatTv, mLinTabFriendTv, mLinTabContactsTv;
	/**
	 * Loop condition of TimeThread. It is cleared by onPause, onDestroy, the skip button and
	 * whichever handler starts playback. It is set again when a new countdown thread starts or an
	 * ad loads.
	 */
	private boolean stop = true;
	/**
	 * Helper driven by this activity's lifecycle calls; it owns the video view, play context and
	 * skin wiring, and creates or releases the outer player.
	 */
	private LetvSimplePlayBoard playBoard;
	/**
	 * Created and nulled by the play board's surface callbacks; null until the video surface
	 * exists and again after it is destroyed.
	 */
	private ISplayer player;
	private V4PlaySkin skin;
	/**
	 * Set together with flag_video when the course info arrives, but unlike it cleared in onPause
	 * and onDestroy; the tick handler starts playback only while it is true.
	 */
	private boolean flvideo = false;
	private boolean flad = false;
	/**
	 * The countdown thread currently allowed to post ticks. Replacing it makes any older
	 * TimeThread exit at its next wake-up, and volatile makes the new value visible to those
	 * threads.
	 */
	private volatile TimeThread mt;
	/**
	 * Seconds left on the ad countdown, decremented on the UI thread by tick message 8. It is
	 * reset to 5 for each new course or loaded ad, and to 2 when returning to the page after it
	 * ran out.
	 */
	private int time = 5;
	// 字符串
	private String cid, looknum, stitle, know,
			againCid, know_id, URL, ddd, content, subtitle, is_like,
			titleimg, videourl;
	/**
	 * flag_back marks a pause so onResume restarts the countdown. flag_time means the countdown
	 * ended or was skipped, and flag_video means course info has loaded. flag_again marks a course
	 * switch, and flag_like follows the collect state.
	 */
	private Boolean flag_back = false, flag_like, flag_time = false,
			flag_video = false, flag_again = false;
	private CustomProgressDialog progressDialog = null;
	private NativeAD nativeAD;
	private NativeADDataRef adItem;

	/**
	 * Rebuilt and shown by initPopupWindow on each share tap; each share-target click dismisses
	 * it.
	 */
	private PopupWindow mPopupWindow;
	public static final String DATA = "data";

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Only a successful share reports task "3" through TaskUtils before its toast.
			TaskUtils.Task(PlayActivity.this,"3");
			Toast.makeText(PlayActivity.this, " 分享成功啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(PlayActivity.this, " 分享失败啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(PlayActivity.this, " 分享取消了", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Handles course switches sent on the "com.galtavex.kecheng" action while the page is resumed.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// ddd holds the course id sent with every request, while cid is later overwritten with
			// the reply's ls_id, so the comparison uses ddd; a repeat of the current course is
			// ignored.
			if (!ddd.equals(bundle.getString("cid"))) {
				cid = bundle.getString("cid");
				ddd = cid;
				if (player != null) {
					player.stop();
					player.reset();
					// The player is stopped and reset rather than released, so loadDataFromIntent2
					// re-prepares it with the new id when the reply arrives instead of building a
					// new board.
					flag_again = true;
					Log.e("PlayActivity", "player.stop();");
				}
				// Repeats onCreate's sequence: fetch course info, request ads, and start a fresh
				// five-second countdown whose thread supersedes the old one through mt.
				ThreadPoolWrap.getThreadPool().executeTask(mRunable);
				loadAD();
				time = 5;
				mt = new TimeThread();
				mt.start();
				stop = true;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the screen on while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		Intent intent = this.getIntent();
		Bundle bund = intent.getExtras();
		// The launching intent is expected to carry "cid"; ddd keeps this request id unchanged
		// while cid may later be replaced.
		if (bund != null) {
			if (bund.containsKey("cid")) { // 约定的key为cid
				cid = bund.getString("cid");
				ddd = cid;
			}
		}
		li_background= (LinearLayout) findViewById(R.id.li_background);
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(PlayActivity.this);
			progressDialog.setMessage("正在加载中...");
		}
		// The page stays blocked until mHandler dismisses the dialog on a reply or error. A
		// response whose code is outside 0 to 3 leaves it showing.
		progressDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
		progressDialog.show();
		$ = new AQuery(this);
		// When an ad arrives, onADLoaded resets time to 5, so the countdown restarts from the
		// moment the ad appears.
		loadAD();
		mt = new TimeThread();
		mt.start();
		// skin and playBoard must exist before the reply is handled, since mHandler passes skin to
		// playBoard.init. The reply cannot be handled earlier because mHandler runs on this UI
		// thread after onCreate returns.
		skin = (V4PlaySkin) findViewById(R.id.videobody);
		playBoard = new LetvSimplePlayBoard();
		// Must precede the reply, because init() sets the adapter on the mPageVp found here.
		findById();
		initView();
		// Course info is fetched off the UI thread; the result returns as a message to mHandler.
		ThreadPoolWrap.getThreadPool().executeTask(mRunable);
	}

	/**
	 * Only opens the share panel; the shares themselves are sent from onClick.
	 */
	private void initUmentShare() {
		initPopupWindow();
	}

	/**
	 * Inflates the share panel, routes its three buttons to onClick and shows it at the bottom of
	 * the window.
	 */
	private void initPopupWindow() {
		// 底部弹出的分享面板
		View share_board = LayoutInflater.from(this)
				.inflate(R.layout.share_custom_board, null);
		share_board.findViewById(R.id.wechat).setOnClickListener(this);
		share_board.findViewById(R.id.wechat_circle).setOnClickListener(this);
		share_board.findViewById(R.id.qq).setOnClickListener(this);
		mPopupWindow = new PopupWindow(share_board,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Focusable so the panel receives the back key, which, with the background drawable set
		// next, dismisses it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 响应返回键必须的语句。
		mPopupWindow.setTouchable(true);
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the share SDK so it can deliver share outcomes to
		// umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Creates the NativeAD client once and reuses it. Each call asks for three ads, of which
	 * onADLoaded shows only the first.
	 */
	public void loadAD() {
		if (this.nativeAD == null) {
			this.nativeAD = new NativeAD(this, "YOUR_GDT_APP_ID",
					"YOUR_GDT_POS_ID", this);
		}
		int count = 3;
		nativeAD.loadAD(count);
	}

	public void showAD() {
		// Loads the poster from adItem's image URL with AQuery's memory cache off and file cache
		// on. A poster tap goes to the ad item first, then TaskUtils reports task "4".
		$.id(R.id.img_poster).image(adItem.getImgUrl(), false, true);
		$.id(R.id.img_poster).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adItem.onClicked(v);
				TaskUtils.Task(PlayActivity.this,"4");
			}
		});

	}

	@Override
	public void onADLoaded(List<NativeADDataRef> ads) {
		// An empty list is only logged, leaving the countdown and poster as they were.
		if (ads.size() > 0) {
			adItem = ads.get(0);
			// The countdown restarts from five seconds for the shown ad. Setting stop keeps a
			// still-running thread ticking, but it does not restart one that has already exited.
			time = 5;
			stop = true;
			showAD();
		} else {
			Log.i("AD_DEMO", "NOADReturn");
		}
	}

	@Override
	public void onADStatusChanged(NativeADDataRef ad) {
	}

	@Override
	public void onNoAD(int errorCode) {
		Log.i("AD_DEMO", "ONNoAD:" + errorCode);

	}

	private void initView() {
		li_video = (LinearLayout) findViewById(R.id.li_video_reply);
		reply_ask = (LinearLayout) findViewById(R.id.li_video_reply_ask);
		li_kecheng_shou = (LinearLayout) findViewById(R.id.li_kecheng_shou);
		li_kecheng_share = (LinearLayout) findViewById(R.id.li_kecheng_share);
		edreply = (EditText) findViewById(R.id.et_video_reply);
		summit = (RelativeLayout) findViewById(R.id.re_video_reply);
		li_img_poster = (RelativeLayout) findViewById(R.id.li_img_poster);
		tv_replycollect = (TextView) findViewById(R.id.tv_replycollect);
		tv_video_time = (TextView) findViewById(R.id.tv_video_time);
		tv_video_off = (TextView) findViewById(R.id.tv_video_off);
		reply_ask.setOnClickListener(this);
		ask = (Button) findViewById(R.id.bt_video_reply);
		ask.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.iv_play_back);
		img_poster = (ImageView) findViewById(R.id.img_poster);
		iv_replycollect = (ImageView) findViewById(R.id.iv_replycollect);
		back.setOnClickListener(this);
		li_kecheng_shou.setOnClickListener(this);
		li_kecheng_share.setOnClickListener(this);
		tv_video_off.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tab labels and the contacts tab container switch the pager page.
		switch (v.getId()) {
		case R.id.id_chat_tv:
			mPageVp.setCurrentItem(0);
			break;
		case R.id.id_friend_tv:
			mPageVp.setCurrentItem(1);
			break;
		case R.id.id_tab_contacts_ll:
			mPageVp.setCurrentItem(2);
			break;
		case R.id.id_contacts_tv:
			mPageVp.setCurrentItem(2);
			break;
		// The skip button ends the countdown at once: flag_time records it, clearing stop ends the
		// tick thread, and the poster is hidden.
		case R.id.tv_video_off:
			flag_time = true;
			stop = false;
			li_img_poster.setVisibility(View.INVISIBLE);
			// Before the info arrives flag_video is false and nothing starts here; the state code
			// 4 branch in handlePlayState checks the same two flags.
			if (player != null && flag_time && flag_video) {
				player.start();
			}
			break;
		case R.id.iv_play_back:
			finish();
			break;
		case R.id.li_kecheng_shou:
			// Toggles the collect state on the server; shoumHandler flips flag_like and the icon
			// on success.
			ThreadPoolWrap.getThreadPool().executeTask(shoumRunable);
			break;
		case R.id.li_kecheng_share:
			initUmentShare();
			break;
		case R.id.li_video_reply_ask:
			// Swaps the reply bar for the input row and gives the field focus before asking the
			// input method to show, since showSoftInput acts on a focused view.
			li_video.setVisibility(View.GONE);
			summit.setVisibility(View.VISIBLE);
			edreply.setFocusable(true);
			edreply.setFocusableInTouchMode(true);
			edreply.requestFocus();
			// 调用系统输入法
			InputMethodManager inputManager = (InputMethodManager) edreply
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(edreply, 0);

			break;
		case R.id.bt_video_reply:
			// The trimmed text is captured on the UI thread; summitmRunable then posts it with the
			// user's id, key and ddd.
			content = edreply.getText().toString().trim();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edreply.getWindowToken(), 0); //强制隐藏键盘
			ThreadPoolWrap.getThreadPool().executeTask(summitmRunable);
			break;
		case R.id.wechat: // 微信好友
			// Each share target sends the same content: the titleimg image, subtitle text, stitle
			// title and videourl link, all filled by mHandler from the course reply.
			UMImage image = new UMImage(PlayActivity.this, titleimg);// 加载图片
			new ShareAction(PlayActivity.this)
					.setPlatform(SHARE_MEDIA.WEIXIN)
					.setCallback(umShareListener).withText(subtitle)
					.withTargetUrl(videourl).withTitle(stitle).withMedia(image)
					.share();
			// Dismissed right after share() is called, without waiting for the result callback.
			mPopupWindow.dismiss();
			break;
		case R.id.wechat_circle: // 微信朋友圈
			UMImage image1 = new UMImage(PlayActivity.this, titleimg);
			new ShareAction(PlayActivity.this)
					.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					.setCallback(umShareListener).withText(subtitle)
					.withTargetUrl(videourl).withTitle(stitle).withMedia(image1)
					.share();
			mPopupWindow.dismiss();
			break;
		case R.id.qq: // qq好友
			UMImage image2 = new UMImage(PlayActivity.this, titleimg);
			new ShareAction(PlayActivity.this).setPlatform(SHARE_MEDIA.QQ)
					.setCallback(umShareListener).withText(subtitle)
					.withTargetUrl(videourl).withTitle(stitle).withMedia(image2)
					.share();
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	private void loadDataFromIntent() {
		// Builds the first play parameters with cid, which by now is the reply's ls_id; mHandler
		// passes this bundle to playBoard.init.
		bundle = LetvParamsUtils.setVodParams("YOUR_LETV_UUID",
				cid.toString(), "", "YOUR_LETV_PU", "", false);
	}

	private void loadDataFromIntent2() {
		// With no player yet, because no surface has been created, the new parameters replace the
		// board's bundle. The resume point is also cleared, so createOnePlayer starts the new
		// course from the beginning.
		if (player == null) {
			playBoard.mBundle = LetvParamsUtils.setVodParams(
					"YOUR_LETV_UUID", againCid.toString(), "", "YOUR_LETV_PU", "", false);
			playBoard.lastPosition = 0;
			return;
		}
		// The receiver already stopped and reset this player, so it only needs the new parameters
		// and an asynchronous prepare.
		player.setParameter(player.getPlayerId(), LetvParamsUtils.setVodParams(
				"YOUR_LETV_UUID", againCid.toString(), "", "YOUR_LETV_PU", "", false));
		player.prepareAsync();
	}

	/**
	 * Parameters built by loadDataFromIntent and handed to playBoard.init.
	 */
	private Bundle bundle;

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so course switches are received only while
		// the page is in front.
		IntentFilter filter = new IntentFilter("com.galtavex.kecheng");
		registerReceiver(broadcastReceiver, filter);
		if (playBoard != null) {
			playBoard.onResume();
		}
		if (skin != null) {
			skin.onResume();
			Log.e("PlayActivity", "onResume()akin");
		}
		// flag_back comes from onPause. Returning restarts the countdown from the seconds left, or
		// from 2 if it had run out, with a new thread that replaces any previous one.
		if (flag_back) {
			flag_back = false;
			Log.e("PlayActivity", "回来");
			if (time <= 0) {
				time = 2;
			}
			Log.e("PlayActivity", "回来" + time);
			mt = new TimeThread();
			mt.start();
			stop = true;
		}

	}

	/**
	 * 页面暂停时停止倒计时并暂停播放
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
		// Ends the countdown loop; a thread mid-sleep still posts one more tick before it re-reads
		// stop, so time may drop by one after the pause.
		stop = false;
		flag_back = true;
		// Once cleared, the tick handler's zero check no longer starts playback; flag_video is
		// left set.
		flvideo = false;
		Log.e("PlayActivity", "onPause" + time);
		// Lets the board save the position in mode 4100 and pause the skin and player.
		if (playBoard != null)
			playBoard.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown as onPause does, then the board destroys the skin and play context;
		// the player itself is released through the surface-destroyed callback.
		stop = false;
		flvideo = false;
		Log.e("PlayActivity", "onDestroy" + time);
		if (playBoard != null) {
			playBoard.onDestroy();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The board only resets the video layout; the reply bar and back button are hidden in
		// landscape and shown again in portrait.
		if (playBoard != null) {
			playBoard.onConfigurationChanged(newConfig);
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				li_video.setVisibility(View.VISIBLE);
				back.setVisibility(View.VISIBLE);
			}
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				li_video.setVisibility(View.GONE);
				back.setVisibility(View.GONE);

			}
		}
	}

	private void findById() {
		mTabContactsTv = (TextView) findViewById(R.id.id_contacts_tv);
		mTabChatTv = (TextView) findViewById(R.id.id_chat_tv);
		mTabFriendTv = (TextView) findViewById(R.id.id_friend_tv);

		mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);

		mLinTabChatTv = (LinearLayout) findViewById(R.id.id_tab_chat_ll);
		mLinTabFriendTv = (LinearLayout) findViewById(R.id.id_tab_friend_ll);
		mLinTabContactsTv = (LinearLayout) findViewById(R.id.id_tab_contacts_ll);
		mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
		mTabContactsTv.setOnClickListener(this);
		mTabChatTv.setOnClickListener(this);
		mTabFriendTv.setOnClickListener(this);
		mLinTabChatTv.setOnClickListener(this);
		mLinTabFriendTv.setOnClickListener(this);
		mLinTabContactsTv.setOnClickListener(this);
	}

	/** 初始化ViewPager */
	private void init() {
		// Rebuilds the three fragments with arguments from the course reply. Chat gets looknum,
		// title, know and know_id, friend gets url and title, and contacts gets ddd as "cid".
		mFriendFg = new FriendFragment();
		mContactsFg = new ContactsFragment();
		mChatFg = new ChatFragment();
		Bundle bundlekecheng = new Bundle();
		bundlekecheng.putString("looknum", looknum);
		bundlekecheng.putString("title", stitle);
		Log.e("PlayActivity", stitle);
		bundlekecheng.putString("know", know);
		bundlekecheng.putString("know_id", know_id);
		mChatFg.setArguments(bundlekecheng);
		Bundle bundles = new Bundle();
		bundles.putString("url", URL);
		bundles.putString("title", stitle);
		mFriendFg.setArguments(bundles);
		Bundle bundle = new Bundle();
		bundle.putString("cid", ddd.toString());
		mContactsFg.setArguments(bundle);
		// The list is filled only on the first call; later calls keep the three fragment instances
		// already in it.
		if (mFragmentList.isEmpty()) {
			mFragmentList.add(mChatFg);
			mFragmentList.add(mFriendFg);
			mFragmentList.add(mContactsFg);
		}

		// A new adapter is set on every call, and the pager returns to the first tab.
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);

		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setCurrentItem(0);
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// The underline moves by its left margin, one third of screenWidth per page.
				// Moving forward adds offset thirds; moving back subtracts (1 - offset) thirds.
				// Example: screenWidth 1080, currentIndex 1, position 0, offset 0.25 gives -(0.75
				// × 360) + 360 = 90. Pairs not listed leave the margin unchanged.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
						.getLayoutParams();
				Log.e("offset:", offset + "");

				if (currentIndex == 0 && position == 0) {
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				} else if (currentIndex == 1 && position == 0) {
					lp.leftMargin = (int) (-(1 - offset)
							* (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));
				} else if (currentIndex == 1 && position == 1) {
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));
				} else if (currentIndex == 2 && position == 1) {
					lp.leftMargin = (int) (-(1 - offset)
							* (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));
				}
				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int pos) {
				// All labels are reset to black before the selected one is coloured; currentIndex
				// then feeds the margin calculation above.
				resetTextView();
				switch (pos) {
				case 0:
					mTabChatTv.setTextColor(Color.parseColor("#ffa340"));
					break;
				case 1:
					mTabFriendTv.setTextColor(Color.parseColor("#ffa340"));
					break; 
				case 2:
					mTabContactsTv.setTextColor(Color.parseColor("#ffa340"));
					break;
				}
				currentIndex = pos;
			}
		});
	}

	/** 初始化Tab游标 Line的宽度 */
	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		// screenWidth stays 0 until this runs after init(), so the underline and margins use the
		// display width only from then on.
		screenWidth = dpMetrics.widthPixels;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		lp.width = screenWidth / 3;
		mTabLineIv.setLayoutParams(lp);
	}

	/** 重置Tab内容样式 */
	private void resetTextView() {
		mTabChatTv.setTextColor(Color.BLACK);
		mTabFriendTv.setTextColor(Color.BLACK);
		mTabContactsTv.setTextColor(Color.BLACK);
	}

	/**
	 * Created with new rather than started through the system; its lifecycle overrides run when
	 * PlayActivity calls them, and it reads and writes the outer player field.
	 */
	public class LetvSimplePlayBoard extends Activity {
		protected static final String TAG = "LetvSimpleVideoView";
		/**
		 * Handed to the play context; createOnePlayer turns the proxy off when a downloaded local
		 * file is played.
		 */
		private static final boolean USE_PLAYER_PROXY = true;
		private Bundle mBundle;
		private Context mContext;
		private PlayContext playContext;
		private UIPlayContext uicontext;
		/**
		 * Local file of a completed download, or empty; createOnePlayer passes it to setDataSource
		 * either way.
		 */
		private String path = "";
		private ILeVideoView videoView;
		private boolean isContinue = true;
		/**
		 * Saved from the player when its surface is destroyed; createOnePlayer seeks back to it in
		 * mode 4100 when a new player is built.
		 */
		private long lastPosition;
		boolean isPanoVideo;
		/**
		 * From the bundle's "playMode", -1 if absent. It selects the skin type and skin factory,
		 * and whether positions and downloads are handled.
		 */
		private int playMode;
		/**
		 * 1, 2 or 3 for playMode 4100, 4101 and 4102, and 0 for any other mode; pause saves the
		 * position only when it is 1.
		 */
		private int skinBuildType;
		private V4PlaySkin skin;
		private ILetvPlayerController playerController;

		@Override
		public void onResume()

		{
			resume();
		}

		@Override
		public void onPause()

		{
			pause();
		}

		@Override
		public void onDestroy()

		{
			destroy_2();
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig)

		{
			// Only the video layout is reset; videoView is null for panoramic videos.
			if (videoView != null)
				videoView.setVideoLayout(-1, 0);
		}

		/**
		 * 是否下载
		 */
		private void initDownload() {
			final String uuid = mBundle.getString("uuid");
			final String vuid = mBundle.getString("vuid");
			final DownloadCenter downloadCenter = DownloadCenter.getInstances(mContext);
			// If this vuid was fully downloaded, playback switches to the local file path.
			if (downloadCenter != null && downloadCenter.isDownloadCompleted(vuid)) {
				path = downloadCenter.getDownloadFilePath(vuid);
			}
			// A download tap asks DownloadCenter for this video at the definition id of the skin's
			// current rate type. It does so with messages turned off and an empty verify code.
			skin.setOnDownloadClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String verifyCode = "";
					downloadCenter.allowShowMsg(false);
					downloadCenter.setDownloadRateText(playContext.getDefinationIdByType(uicontext.getCurrentRateType()));
					downloadCenter.downloadVideo(verifyCode, uuid, vuid);
				}
			});
		}

		/**
		 * Order matters: initVideoView creates videoView, which initPlayContext hands to the play
		 * context. initPlayerSkin then sets uicontext, which the download click and state handlers
		 * use.
		 */
		public void init(Context mContext, Bundle mBundle,
				V4PlaySkin skins) {
			this.mContext = mContext;
			this.skin = skins;
			this.mBundle = mBundle;
			playMode = mBundle.getInt("playMode",
					-1);
			switch (playMode) {
			case 4100: // 点播
				skinBuildType = 1;
				break;
			case 4101: // 直播
				skinBuildType = 2;
				break;
			case 4102:
				skinBuildType = 3;
				break;
			}
			isPanoVideo = mBundle.getBoolean("pano", false);
			if (!isPanoVideo) {
				initVideoView();
			}

			initPlayContext();
			initPlayerSkin();
			// Only mode 4100 restores a saved position and wires downloading.
			if (playMode == 4100) {
				PlayerAssistant.loadLastPosition(playContext,
						mBundle.getString("uuid"),
						mBundle.getString("vuid"));
				initDownload();

			}
		}

		private void initPlayContext() {
			playContext = new PlayContext(mContext);
			playContext.setVideoContainer(skin);
			playContext.setUsePlayerProxy(USE_PLAYER_PROXY);
			playContext.setVideoContentView(videoView.getMysef());
			playerController = new LetvPlayerControllerImp();
			playerController.setPlayContext(playContext);
		}

		/**
		 * Starts the player again when the play context reports error code -1, without checking
		 * the countdown flags. player is null until a surface exists, which is after init.
		 */
		public void resume() {
			if (skin != null) {
				skin.onResume();
			}
			if (player != null && playContext.getErrorCode() == -1) {
				player.start();
			}
		}

		private void pause() {
			// In mode 4100 a positive position is stored with the current definition type, and
			// init reads it back through loadLastPosition; a position of 0 is not saved.
			if (isContinue
					&& skinBuildType == 1) {
				// 点播保存历史记录
				if (player != null && (int) player.getCurrentPosition() > 0) {
					PlayerAssistant.saveLastPosition(mContext,
							mBundle.getString("uuid"),
							mBundle.getString("vuid"),
							(int) player.getCurrentPosition(),
							playContext.getCurrentDefinationType());
				}
			}
			if (skin != null) {
				skin.onPause();
			}
			if (player != null) {
				player.pause();
			}
		}

		/**
		 * Tears down the skin and play context; the player is released separately when the surface
		 * is destroyed.
		 */
		private void destroy_2() {
			if (skin != null) {
				skin.onDestroy();
			}
			if (playContext != null) {
				playContext.destory();
			}
		}

		private void initPlayerSkin() {
			// Mode 4102 gets a skin whose callbacks switch the live id on the current player and
			// build players for it; other modes use the plain skin for their type.
			if (playMode == 4102) {
				PlayerSkinFactory.initActionLivePlaySkin(skin,
						skinBuildType, mBundle
								.getString("actionId"),
						new IActionCallback() {

							@Override
							public void switchMultLive(String liveId) {
								LeLog.d(TAG, "switchMultLive : " + liveId);
								((LetvPlayer) player).switchMultLive(liveId);
							}

							@Override
							public ISplayer createPlayerCallback(
									SurfaceHolder SurfaceHolder,
									String urlString,
									OnPlayStateListener mPlayStateListener) {
								return PlayerAssistant
										.createActionLivePlayer(mContext,
												SurfaceHolder, urlString,
												mPlayStateListener);
							}
						}, isPanoVideo);
			} else {
				PlayerSkinFactory.initPlaySkin(skin,
						skinBuildType, isPanoVideo);
			}
			// uicontext exists only once the skin is built, so this must follow skin setup.
			uicontext = skin.getUIPlayContext();
		}

		private void initVideoView() {
			videoView = new ReSurfaceView(mContext);
			// The surface callback drives the player: creation builds it and destruction releases
			// it.
			videoView.getHolder().addCallback(surfaceCallback);
			videoView.setVideoContainer(null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			skin.addView(videoView.getMysef(), params);
		}

		private void stopAndRelease() {
			if (player != null) {
				KLog.d();
				// The position is read before release, so a player rebuilt for a new surface can
				// resume there; nulling player makes other checks skip it.
				lastPosition = player.getCurrentPosition();
				player.stop();
				player.reset();
				player.release();
				player = null;
				KLog.d("release ok!");
			}
		}

		private void createOnePlayer(Surface surface) {
			player = PlayerFactory.createOnePlayer(playContext,
					mBundle, playStateListener, surface);
			// A downloaded file is played directly, without the proxy.
			if (!TextUtils.isEmpty(path)) {
				playContext.setUsePlayerProxy(false);
			}
			player.setDataSource(path);
			// Seeking happens before prepareAsync, only in mode 4100 and only when a positive
			// position was recorded.
			if (lastPosition > 0
					&& mBundle
							.getInt("playMode") == 4100) {
				player.seekTo(lastPosition);
			}
			player.prepareAsync();
			// The controller and skin are rebound to each new player.
			playerController.setPlayer(player);
			skin.registerController(playerController);
		}

		/**
		 * 播放状态监听
		 */
		private OnPlayStateListener playStateListener = new OnPlayStateListener() {
			@Override
			public void videoState(int what, Bundle extra) {
				// Every state code goes to all four handlers; each acts only on the codes it
				// lists.
				handleADState(what, extra);
				handleVideoInfoState(what, extra);
				handlePlayState(what, extra);
				handleLiveState(what, extra);
			}
		};

		/**
		 * Surface的监听
		 */
		private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

			/**
			 * 当Surface被销毁的时候回调
			 */
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				KLog.d();
				stopAndRelease();
				KLog.d("ok");
			}

			/**
			 * 当Surface被创建的是回调
			 */
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Panoramic videos never get a player here.
				if (!isPanoVideo) {
					KLog.d();
					createOnePlayer(holder.getSurface());
					KLog.d("ok");
				}
			}

			/**
			 * 当Surface大小发生变化的时候回调
			 */
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				if (player != null) {
					PlayerParamsHelper.setViewSizeChange(
							player, width, height);
				}
			}
		};

		/**
		 * 广告播放状态处理
		 */
		private void handleADState(int what, Bundle extra) {
			// Codes 4211 and 4212 set and clear the skin's ad-playing flag.
			switch (what) {
			case 4211:
				uicontext.setIsPlayingAd(true);
				break;
			case 4212:
				uicontext.setIsPlayingAd(false);
				break;
			}
		}

		private void handleVideoInfoState(int what, Bundle extra) {
			switch (what) {
			// Copies the title and downloadability from the player's play context into the skin.
			case 4004:
				if (uicontext != null && player != null
						&& player.getPlayContext() != null) {
					uicontext.setVideoTitle(((PlayContext) player
							.getPlayContext()).getVideoTitle());
					uicontext.setDownloadable(((PlayContext) player
							.getPlayContext()).isCanbeDownload());
				}
				break;
			// Fills the skin's definition choices from the play context's definition map.
			case 4000:
				PlayContext playContext = (PlayContext) player
						.getPlayContext();
				if (playContext != null) {
					uicontext.setRateTypeItems(playContext
							.getDefinationsMap());
				}
				Map<Integer, String> definationsMap = playContext.getDefinationsMap();
				for (Iterator<Map.Entry<Integer, String>> iterator = definationsMap.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry<Integer, String> entry = iterator.next();
					entry.getKey();
					entry.getValue();
				}
				break;
			}
		}

		private void handlePlayState(int what, Bundle extra) {
			switch (what) {
			// Code 0 resizes the view to the video's width and height.
			case 0:
				if (videoView != null && player != null) {
					videoView.onVideoSizeChange(
							player.getVideoWidth(),
							player.getVideoHeight());
				}

				break;
			case 2:

				// If the user paused through the skin, the player is paused again and its volume
				// restored after 300 ms; the code 4 branch mutes it in the same case.
				if (uicontext.isClickPauseByUser() && player != null) {
					player.pause();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (player != null) player.setVolume(1.0F,
									1.0F);
						}
					}, 300L);
				}
				break;
			// Code 4 records the current definition and mutes if the user paused. It starts
			// playback and hides the poster if the countdown ended or was skipped and the course
			// info loaded.
			case 4:
				uicontext.setCurrentRateType(playContext
						.getCurrentDefinationType());
				if (uicontext.isClickPauseByUser() && player != null) {
					player.setVolume(0.0F,
							0.0F);
				}
				if(player!=null&&flag_time&&flag_video){
					player.start();
					img_poster.setVisibility(View.INVISIBLE);
					li_img_poster.setVisibility(View.INVISIBLE);
				}

				break;
			// Code 1 queries the live status and only logs the result or error.
			case 1:
				PlayerAssistant.checkActionLiveStatus(player,
						new LiveStatusCallback() {
							@Override
							public void onSuccess(LiveStatus status) {
								LeLog.dPrint("123", status.toString());
							}

							@Override
							public void onFail(VolleyError error) {
								LeLog.ePrint("123",
										"getActiveLiveStatus error ",
										error);
							}
						});
				break;
			}
		}

		private void handleLiveState(int what, Bundle extra) {
			switch (what) {
			// Code 4001 gives the action info to the skin and selects its first playable live id
			// on the play context, if there is one.
			case 4001:
				PlayContext playContextAction = (PlayContext) player
						.getPlayContext();
				ActionInfo actionInfo = playContextAction.getActionInfo();
				if (actionInfo != null) {
					uicontext.setActionInfo(actionInfo);
					LiveInfo liveInfo = actionInfo
							.getFirstCanPlayLiveInfo();
					if (liveInfo != null) {
						playContextAction
								.setLiveId(liveInfo.getLiveId());
					}
				}
				break;

			// Code 4209 tells the skin which live id is current, from the "liveId" extra.
			case 4209:
				uicontext.setMultCurrentLiveId(extra
						.getString("liveId"));
				break;
			default:
				break;
			}
		}

		public ISplayer getPlayer() {
			return player;
		}

	}

	/**
	 * Posts tick message 8 to mHandler each second, and mHandler decrements time on the UI thread.
	 * As a do-while loop, it posts at least one tick unless replaced, and ends at the first stop
	 * check after stop is cleared. Example from 5: five ticks reach 0, mHandler clears stop if
	 * info has loaded, and the thread exits at its next check.
	 */
	public class TimeThread extends Thread {
		public void run() {
			do {
				try {
					Thread.sleep(1000);
					// A newer TimeThread has replaced this one, so it quits without posting.
					if (mt != this) break;
					Message msg = new Message();
					msg.what = 8;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					// An interrupt only cuts the sleep short; no tick is posted and the loop goes
					// on while stop holds.
					e.printStackTrace();
				}
			} while (stop);
		}
	}

	/**
	 * Fetches course info for ddd with the stored user id and key. Any failure, including a reply
	 * that is not JSON, becomes message 2 with a timeout text.
	 */
	private Runnable mRunable = new Runnable() {
		public void run() {
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", SharepUtils.getUserUSER_ID(PlayActivity.this));
			mBundle.putString("key", SharepUtils.getUserUSER_KEY(PlayActivity.this));
			mBundle.putString("cid", ddd.toString());
			try {
				String mjJsonObject = HttpUtils.get(
						NetConfig.MAIN_COURSE_COURSEINFO, mBundle);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				handParseJson(mjsonObject);
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时q";
				mHandler.sendMessage(message);
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 0 holds the reply's "data" string, parsed again here. A JSONException stops
			// filling at the first missing field, but the flow below still runs.
			case 0:
				String ss = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(ss);
					cid = jsonObject.getString("ls_id");
					againCid = jsonObject.getString("ls_id").toString();
					is_like = jsonObject.getString("is_like");
					looknum = jsonObject.getString("looknum");
					stitle = jsonObject.getString("title");
					know = jsonObject.getString("know");
					titleimg = jsonObject.getString("titleimg");
					videourl = jsonObject.getString("shareurl");
					subtitle = jsonObject.getString("subtitle");
					URL = jsonObject.getString("url");
					know_id = jsonObject.getString("know_id");
					// flag_like is true when is_like is "2"; collecting later toggles it.
					if ("2".equals(jsonObject.getString("is_like"))) {
						flag_like = true;
					} else {
						flag_like = false;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				flvideo = true;
				flag_video = true;
				// After a course switch the existing board is reused; otherwise this first reply
				// builds the parameters and initialises the board.
				if (flag_again) {
					loadDataFromIntent2();
				} else {
					loadDataFromIntent();
					playBoard.init(PlayActivity.this, bundle, skin);
				}
				// If the countdown ran out before the info arrived, playback starts here. Example:
				// a reply after 7 ticks finds time at -2, which the tick handler's time == 0 test
				// no longer matches.
				if (time <= 0 && flvideo) {
					stop = false;
					img_poster.setVisibility(View.INVISIBLE);
					li_img_poster.setVisibility(View.INVISIBLE);
					if (player != null) player.start();
					flag_time = true;
				}
				// An is_like of "0" selects the over icon in main_cheng; any other value selects
				// the plain icon in title_kecheng.
				if (is_like.equals("0")) {
					iv_replycollect.setBackgroundResource(R.drawable.icon_video_replycollect_over);
					tv_replycollect.setTextColor(getResources().getColor(
							R.color.main_cheng));
				} else {
					iv_replycollect.setBackgroundResource(R.drawable.icon_video_replycollect);
					tv_replycollect.setTextColor(getResources().getColor(
							R.color.title_kecheng));
				}
				// The tabs are built only now because their arguments come from this reply; the
				// background cover and progress dialog are removed last.
				init();
				initTabLineWidth();
				li_background.setVisibility(View.GONE);
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			// Server code 1 and parse errors show a fixed message; codes 2 and 3 show the server's
			// msg or the timeout text.
			case 1:
				Toast.makeText(PlayActivity.this, "参数错误", Toast.LENGTH_SHORT)
						.show();
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case 2:
			case 3:
				Toast.makeText(PlayActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case 8:
				// This branch starts playback only at exactly 0 and only with flvideo set;
				// otherwise the count continues below zero.
				time--;
				tv_video_time.setText(time + "秒");
				if (time == 0 && flvideo) {
					stop = false;
					img_poster.setVisibility(View.INVISIBLE);
					li_img_poster.setVisibility(View.INVISIBLE);
					if (player != null) player.start();
					flag_time = true;
				}
				break;
			}
		}
	};

	/**
	 * Posts the reply text for course ddd; failures become message 2 for summitmHandler.
	 */
	private Runnable summitmRunable = new Runnable() {
		public void run() {
			Bundle mBundlesummit = new Bundle();
			mBundlesummit.putString("uid", SharepUtils.getUserUSER_ID(PlayActivity.this));
			mBundlesummit.putString("key", SharepUtils.getUserUSER_KEY(PlayActivity.this));
			mBundlesummit.putString("cid", ddd.toString());
			mBundlesummit.putString("content", content);
			try {
				String mjJsonObject = HttpUtils.Post(
						NetConfig.MAIN_COURSE_COURSEREPLY, mBundlesummit);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				summithandParseJson(mjsonObject);
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				summitmHandler.sendMessage(message);
			}
		}
	};

	private Handler summitmHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// On success the reply bar returns, the input is cleared, and the
			// "com.galtavex.shuaxin" action is broadcast with a fixed "yaner" extra before the
			// server's msg is shown.
			case 0:
				li_video.setVisibility(View.VISIBLE);
				summit.setVisibility(View.GONE);
				edreply.setText("");
				// TYPE_NULL keeps the field from raising the soft keyboard until its input type
				// changes.
				edreply.setInputType(InputType.TYPE_NULL);
				Intent mIntent = new Intent("com.galtavex.shuaxin");
				// 发送广播，相当于在这里传送数据
				mIntent.putExtra("yaner", "发送广播，相当于在这里传送数据");
				sendBroadcast(mIntent);
				Toast.makeText(PlayActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(PlayActivity.this, "参数错误", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(PlayActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Sends the collect toggle for ddd; failures become message 2 for shoumHandler.
	 */
	private Runnable shoumRunable = new Runnable() {
		public void run() {
			Bundle mBundleshou = new Bundle();
			mBundleshou.putString("uid", SharepUtils.getUserUSER_ID(PlayActivity.this));
			mBundleshou.putString("key", SharepUtils.getUserUSER_KEY(PlayActivity.this));
			mBundleshou.putString("cid", ddd.toString());
			try {
				String mjJsonObject = HttpUtils.get(
						NetConfig.MAIN_COURSE_COURSECOLLECT, mBundleshou);
				JSONObject mjsonObject = new JSONObject(mjJsonObject);
				shouhandParseJson(mjsonObject);
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.obj = "网络连接超时";
				shoumHandler.sendMessage(message);
			}
		}
	};

	private Handler shoumHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				// Success flips flag_like and the icon: true to false shows the over icon in
				// main_cheng, false to true the plain icon in main_cheng2; both paths restore the
				// reply bar.
				if (flag_like) {
					li_video.setVisibility(View.VISIBLE);
					flag_like = false;
					summit.setVisibility(View.GONE);
					iv_replycollect.setBackgroundResource(R.drawable.icon_video_replycollect_over);
					tv_replycollect.setTextColor(getResources().getColor(R.color.main_cheng));
				} else {
					flag_like = true;
					li_video.setVisibility(View.VISIBLE);
					summit.setVisibility(View.GONE);
					iv_replycollect.setBackgroundResource(R.drawable.icon_video_replycollect);
					tv_replycollect.setTextColor(getResources().getColor(R.color.main_cheng2));
				}
				Toast.makeText(PlayActivity.this, (String) msg.obj,Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(PlayActivity.this, "参数错误", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(PlayActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Maps the reply code to a mHandler message: 0 carries the "data" string, and 1 to 3 carry
	 * "msg". A reply without "code" or with another code posts nothing, so the progress dialog
	 * stays up. A JSONException posts message 1 without text.
	 */
	public void handParseJson(JSONObject mJsonObject) {
		int code;
		try {
			if (mJsonObject.has("code")) {
				code = mJsonObject.getInt("code");
				Message message = Message.obtain();
				switch (code) {
				case 0: // 成功
					message.what = 0;
					message.obj = mJsonObject.getString("data");
					mHandler.sendMessage(message);
					break;
				case 1: // 失败
					message.what = 1;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				case 3:
					message.what = 3;
					message.obj = mJsonObject.getString("msg");
					mHandler.sendMessage(message);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message message = Message.obtain();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Same mapping for the reply post, sent to summitmHandler with "msg" for every code; a
	 * JSONException is only logged.
	 */
	public void summithandParseJson(JSONObject mJsonObject) {
		int code;
		try {
			if (mJsonObject.has("code")) {
				code = mJsonObject.getInt("code");
				Message message = Message.obtain();
				switch (code) {
				case 0: // 成功
					message.what = 0;
					message.obj = mJsonObject.getString("msg");
					summitmHandler.sendMessage(message);
					break;
				case 1: // 失败
					message.what = 1;
					message.obj = mJsonObject.getString("msg");
					summitmHandler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = mJsonObject.getString("msg");
					summitmHandler.sendMessage(message);
					break;
				case 3:
					message.what = 3;
					message.obj = mJsonObject.getString("msg");
					summitmHandler.sendMessage(message);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same mapping for the collect toggle, sent to shoumHandler; a JSONException is only logged.
	 */
	public void shouhandParseJson(JSONObject mJsonObject) {
		int code;
		try {
			if (mJsonObject.has("code")) {
				code = mJsonObject.getInt("code");
				Message message = Message.obtain();
				switch (code) {
				case 0: // 成功
					message.what = 0;
					message.obj = mJsonObject.getString("msg");
					shoumHandler.sendMessage(message);
					break;
				case 1: // 失败
					message.what = 1;
					message.obj = mJsonObject.getString("msg");
					shoumHandler.sendMessage(message);
					break;
				case 2:
					message.what = 2;
					message.obj = mJsonObject.getString("msg");
					shoumHandler.sendMessage(message);
					break;
				case 3:
					message.what = 3;
					message.obj = mJsonObject.getString("msg");
					shoumHandler.sendMessage(message);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
