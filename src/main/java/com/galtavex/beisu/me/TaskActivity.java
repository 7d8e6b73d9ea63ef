/*
 * Shows the task center: each resume fetches the task list and, for a stored uid, the point
 * balance, renders the tasks through the inner adapter, and posts reward claims back to the
 * server. A row tap claims points, opens another screen or, for task id "83", starts a
 * rewarded-video flow. That flow shares videoLoaded, videoCached and waitingForReward with the
 * video callbacks, and the video is shown only once all three are set. Until then a loading popup
 * runs a one-second Timer countdown and then offers retry or close. A banner ad loads after the
 * phone-state permission check.
 */
package com.galtavex.beisu.me;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.bean.UserInfoBean;
import com.galtavex.beisu.me.utils.MyTaskBean;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.builder.RequestBuilder;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.okhttp.utils.GsonResultok;
import com.galtavex.beisu.ui.pay.WXPayActivity;
import com.galtavex.beisu.utils.ActivityRouter;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.AccountUtils;
import com.galtavex.beisu.utils.AppConstants;
import com.galtavex.beisu.utils.LogUtils;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 任务中心
 */
public class TaskActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener,NativeExpressAD.NativeExpressADListener, RewardVideoADListener {

	private static final String TAG = "TaskActivity";
	private TextView titleText;
	private TextView integralText;
	private ListView taskList;
	private LinearLayout integralGoLayout;
	/**
	 * Replaced by each successful task-list response; the help icon reads it through
	 * TaskActivity.this.tasks while the adapter holds its own reference to the same list.
	 */
	private List<MyTaskBean.DataBean> tasks;
	/**
	 * taskType and taskScore are what submitTaskReward sends as "type" and "score", so a row click
	 * must set both before any claim; the video task sets them on tap and they are used later in
	 * onReward.
	 */
	private String taskType;
	private String taskScore;
	private Toolbar toolbar;
	private ScrollView topScrollView;
	NativeExpressAD nativeExpressAD;
	ViewGroup bannerContainer;
	private NativeExpressADView adView;
	/**
	 * Digits taken from the task's showscore text, shown in the watch dialog and in the toast
	 * after the video closes.
	 */
	private String rewardScore;
	private RewardVideoAD rewardVideoAD;
	/**
	 * videoLoaded and videoCached are set by the video callbacks and cleared just before the video
	 * is shown, so the next load must report both again.
	 */
	private boolean videoLoaded;
	private boolean videoCached;
	/**
	 * Set only when the user confirms the watch dialog; while false, showRewardVideoIfReady does
	 * nothing, so a video that finishes loading earlier just waits.
	 */
	private boolean waitingForReward = false; // 是否正在等待奖励
	private boolean rewarded = false; // 是否触发激励
	/**
	 * Decremented once per timer tick and reset to 8 before each new load or popup; onResume
	 * restarts the timer only while it is still above zero.
	 */
	private int countdown = 8; // 激励视频加载倒计时（秒），归零后提示重试
	private PopupWindow popupWindow;
	private LinearLayout loadingAgainLayout;
	private LinearLayout loadingNoLayout;
	private ImageView loadingImage;
	private TextView againText;
	private TextView closeText;
	/**
	 * At most one timer runs: startCountdown cancels any previous one, and onPause and
	 * onCountdownTick cancel and clear it.
	 */
	private Timer timer;
	private TimerTask timerTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initViews must run right after the layout is set, because topScrollView is used a few
		// lines below.
		setContentView(R.layout.activity_me_task);
		MApplication.getInstance().addSearchActivity(this);
		initViews();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		// The banner loads here at once below API 23 or when the permission is already held;
		// otherwise it waits for onRequestPermissionsResult.
		checkPermissions();

		// The scroll view takes focus and the ListView is made unfocusable in initViews, so the
		// page opens at its top rather than scrolled to the list.
		topScrollView.setFocusable(true);
		topScrollView.setFocusableInTouchMode(true);
		topScrollView.requestFocus();
		topScrollView.scrollTo(0, 0);
		UserPrefs.saveValue(this, "2", AppConstants.TASK_KEY);
		// Created once with this activity as listener; nothing is loaded until the video task row
		// is tapped, and later loadAD calls reuse this instance.
		rewardVideoAD = new RewardVideoAD(this, "YOUR_GDT_APP_ID", "YOUR_REWARD_VIDEO_POS_ID", this);
		videoLoaded = false;
		videoCached = false;

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.log("AAAAAAAAA","onRestart");
		topScrollView.scrollTo(0, 0);
	}

	/**
	 *  广点通 banner加载
	 */
	private void loadBannerAd() {
		// Asks for one ad; onADLoaded uses only the first view of the returned list.
		nativeExpressAD = new NativeExpressAD(this, getAdSize(), "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID", this);
		nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
		nativeExpressAD.loadAD(1);
	}

	private ADSize getAdSize() {
		return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
	}

	@Override
	public void onResume() {

		super.onResume();
		// onPause cancels the timer, so a popup left open resumes counting from its current value;
		// the first tick fires at once, e.g. 5 at pause becomes 4 on resume.
		if (popupWindow != null && popupWindow.isShowing() && countdown > 0) {
			startCountdown();
		}
		//获取任务列表
		fetchTaskList();
		// The balance is requested only when a uid is stored; otherwise the field shows a login
		// prompt.
		if (StringUtils.isNotEmpty(UserPrefs.getUid(this))) {
			//用户已经登录本地有  用户id；
			//调用接口  成功后 设置  积分字符串
			fetchIntegral();
		} else {
			integralText.setText("登录后查看");

		}
		// Paired with onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart("任务列表");
		MobclickAgent.onResume(this);

	}


	/**
	 * 初始化view
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void initViews() {
		titleText = (TextView) findViewById(R.id.tv_home_title);
		titleText.setText("做任务赚积分");
		integralText = (TextView) findViewById(R.id.tv_me_integral);
		taskList = (ListView) findViewById(R.id.list_daily_task);
		integralGoLayout = (LinearLayout) findViewById(R.id.li_interal_go);
		topScrollView = (ScrollView) findViewById(R.id.sl_view_top);

		integralGoLayout.setOnClickListener(this);

		taskList.setFocusable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.li_interal_go://去充值页面
				// With no network the tap does nothing and shows no message.
				if (NetworkUtils.isNetworkAvailable(this)) {
					startActivity(new Intent(this, WXPayActivity.class));
				}
				break;
			default:
				break;
		}
	}

	//广点通banner加载
	@Override
	public void onADLoaded(List<NativeExpressADView> adList) {
		Log.i(TAG, "onADLoaded: " + adList.size());
		// Each new banner replaces the last: the old view is destroyed, the container is made
		// visible and emptied, then the first ad is added.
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
		adView.render(); // 调用render方法后sdk才会开始渲染bannerView
	}

	@Override
	public void onRenderFail(NativeExpressADView arg0) {
		Log.i(TAG, "onRenderFail");
	}

	@Override
	public void onRenderSuccess(NativeExpressADView arg0) {
		Log.i(TAG, "onRenderSuccess");
	}

	@Override
	public void onADExposure(NativeExpressADView adView) {
		Log.i(TAG, "onADExposure");
	}

	@Override
	public void onADClicked(NativeExpressADView arg0) {
		Log.i(TAG, "onADClicked");
	}

	@Override
	public void onADClosed(NativeExpressADView arg0) {
		Log.i(TAG, "onADClosed");
	}

	@Override
	public void onADLeftApplication(NativeExpressADView arg0) {
		Log.i(TAG, "onADLeftApplication");
	}

	@Override
	public void onADOpenOverlay(NativeExpressADView arg0) {
		Log.i(TAG, "onADOpenOverlay");
	}

	@Override
	public void onADCloseOverlay(NativeExpressADView arg0) {
		Log.i(TAG, "onADCloseOverlay");
	}

	@Override
	public void onNoAD(AdError adError) {
		// Only logs the error; the banner container keeps whatever it showed before.
		Log.i(
				"AD_DEMO",
				String.format("onADError, error code: %d, error msg: %s",
						adError.getErrorCode(), adError.getErrorMsg()));

	}

	@Override
	public void onADLoad() {
		// Whichever of onADLoad and onVideoCached arrives second can start the video, provided the
		// user has already confirmed.
		videoLoaded = true;
		showRewardVideoIfReady();
		LogUtils.log(TAG,"viodeoonADLoad");
		Log.d(TAG, "eCPM = " + rewardVideoAD.getECPM() + " , eCPMLevel = " + rewardVideoAD.getECPMLevel());
	}
	@Override
	public void onVideoCached() {
		videoCached = true;
		showRewardVideoIfReady();
		LogUtils.log(TAG,"onVideoCached");
	}
	@Override
	public void onADShow() {
		LogUtils.log(TAG,"videoonADShow");
	}
	@Override
	public void onADExpose() {
		LogUtils.log(TAG,"viodeoonADExpose");
	}

	@Override
	public void onReward() {
		// Claims the video task with taskType and taskScore saved when the row was tapped; the
		// rewarded flag lets onADClose show the custom toast.
		rewarded = true;
		submitTaskReward("83");
		LogUtils.log(TAG,"videoonReward");

	}

	@Override
	public void onADClick() {
		Log.i(TAG, "onADClick clickUrl: " + rewardVideoAD.getExts().get("clickUrl"));
	}

	@Override
	public void onVideoComplete() {
		LogUtils.log(TAG,"onVideoComplete");
	}

	@Override
	public void onADClose() {
		LogUtils.log(TAG,"videoonADClose");
		topScrollView.scrollTo(0, 0);
		// The score toast appears only after a reward; the flag is then cleared, so a later close
		// without a reward shows nothing.
		if(rewarded) {
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0); //设置Toast在布局中的位置
			//自定义Toast的布局
			View  toastlayout = LayoutInflater.from(this).inflate(R.layout.activity_me_task_get, null);
			ImageView toast_iv_image = (ImageView)toastlayout.findViewById(R.id.iv_toast);
			TextView toast_tv_text = (TextView) toastlayout.findViewById(R.id.tv_toast_explain);
			TextView toast_tv_text2 = (TextView) toastlayout.findViewById(R.id.tv_toast_score);
			toast_tv_text2.setText("积分+"+rewardScore);
			toast.setView(toastlayout); //设置自定义的View
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			rewarded = false;
		}

	}

	@Override
	public void onError(AdError adError) {
		LogUtils.log(TAG,"videoAdError"+adError.getErrorCode());
	}

	/**
	 * Removes every non-digit character, e.g. "+20积分" gives "20" and "1.5" gives "15".
	 */
	private String extractDigits(String in) {
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(in);
		return m.replaceAll("").trim();
	}

	/**
	 * Acts only when both load flags, the ad object and the user's confirmation are present. If
	 * the ad has already been shown or is near expiry, it resets the countdown and shows the
	 * loading popup instead; no new load starts here, so the popup's retry button is what reloads.
	 */
	private void showRewardVideoIfReady() {
		if (videoCached && videoLoaded && rewardVideoAD != null && waitingForReward) {
			if (!rewardVideoAD.hasShown()) {
				long delta = 1000;// 广告过期时间预留的缓冲，单位ms
				//广告还在有效期内; 准备就绪后，进行广告的展示
				if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp()-delta)) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					// The flags are cleared before showAD so a late duplicate callback cannot show
					// the same video again.
					waitingForReward = false;
					videoLoaded = false;
					videoCached = false;
					rewardVideoAD.showAD(TaskActivity.this);
				} else {
					countdown = 8;
					showLoadingPopup();
				}
			} else {
				countdown = 8;
				showLoadingPopup();
			}
		}
	}

	/**
	 * 获取用户的积分
	 */
	public void fetchIntegral() {
		// Posts uid and key. Code 0 shows the balance and saves it as a string, code 99 logs out
		// and closes the screen, and any other code toasts the server message.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", UserPrefs.getUid(this));
		params.put("key", UserPrefs.getKey(this));

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("APP-Key", "APP-Secret");
		headers.put("APP-Secret", "APP-Secret");

		String url = ApiUrls.USER_INFO_URL;
		HttpClient.newRequest().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
			@Override
			public void onError(Call call, Exception e ,int id) {
				ToastUtils.show(TaskActivity.this, getResources().getString(R.string.server_error));
			}

			@Override
			public void onResponse(Object response,int id) {

				// The callback receives the body as a String, which Gson maps onto the bean.
				UserInfoBean userInfoBean = new Gson().fromJson((String) response, UserInfoBean.class);
				switch (userInfoBean.getCode()) {
					case 0:
						//显示积分
						integralText.setText("" + userInfoBean.getData().getIntegral());
						UserPrefs.saveIntegral(TaskActivity.this, "" + userInfoBean.getData().getIntegral());
						break;
					case 99:
						//重新登录
						AccountUtils.logout();
						TaskActivity.this.finish();
						break;
					default:
						Toast.makeText(TaskActivity.this, userInfoBean.getMsg() + "!", Toast.LENGTH_SHORT).show();
						break;
				}

			}
		});

	}


	/**
	 * 获取每日任务列表
	 */
	public void fetchTaskList() {
		// Posts uid and key and, on code 0, builds a new adapter over the returned list rather
		// than updating the old one, then scrolls the page back to the top.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", UserPrefs.getUid(this));
		params.put("key", UserPrefs.getKey(this));

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("APP-Key", "APP-Secret");
		headers.put("APP-Secret", "APP-Secret");

		String url = ApiUrls.TASK_LIST_URL;
		HttpClient.newRequest().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
			@Override
			public void onError(Call call, Exception e ,int id) {
				ToastUtils.show(TaskActivity.this, "网络连接失败,请稍后再试");
			}

			@Override
			public void onResponse(Object response,int id) {

				MyTaskBean myTaskBean = new Gson().fromJson((String) response, MyTaskBean.class);

				if (myTaskBean.getCode() == 0) {
					tasks = new ArrayList<MyTaskBean.DataBean>();
					tasks = myTaskBean.getData();
					TaskAdapter taskAdapter = new TaskAdapter(TaskActivity.this, tasks);
					taskList.setAdapter(taskAdapter);
					topScrollView.scrollTo(0, 0);
				} else {
					Toast.makeText(TaskActivity.this, "" + myTaskBean.getMsg(), Toast.LENGTH_SHORT).show();
				}

			}
		});

	}


	/*
	领取任务的积分
	*/
	public void submitTaskReward(final String tasktype) {

		// The request carries the taskType and taskScore fields; the tasktype argument only
		// decides whether the success toast appears.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", UserPrefs.getUid(this));
		params.put("key", UserPrefs.getKey(this));

		params.put("type", taskType);
		params.put("score", taskScore);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("APP-Key", "APP-Secret");
		headers.put("APP-Secret", "APP-Secret");

		String url = ApiUrls.TASK_REWARD_URL;
		HttpClient.newRequest().url(url).params(params).headers(headers).build().execute(new ResultCallback() {
			@Override
			public void onError(Call call, Exception e,int id) {
				ToastUtils.show(TaskActivity.this, "网络连接失败,请稍后再试");
			}

			@Override
			public void onResponse(Object response,int id) {

				GsonResultok resultok = new Gson().fromJson((String) response, GsonResultok.class);
				// On success it marks the claim in preferences and refetches both the task list
				// and the balance, so the row status and the points refresh together.
				if (resultok.getCode() == 0) {
					UserPrefs.markTaskRewardClaimed(TaskActivity.this);
					fetchTaskList();
					fetchIntegral();
					// 视频任务的奖励由关闭广告时的自定义提示展示
					if(!"83".equals(tasktype)) {
						Toast.makeText(TaskActivity.this, "领取成功！", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(TaskActivity.this, "" + resultok.getMsg(), Toast.LENGTH_SHORT).show();
				}

			}
		});


	}

	// ==================================================
	// 列表适配器
	// ==================================================
	public class TaskAdapter extends BaseAdapter {
		List<MyTaskBean.DataBean> tasks;
		private LayoutInflater inflater;

		{
			// The initializer runs before the constructor body, which then replaces this list with
			// the one passed in.
			tasks = new ArrayList<MyTaskBean.DataBean>();
		}

		private Context context;

		public TaskAdapter(Context context, List<MyTaskBean.DataBean> tas) {
			this.context = context;
			this.tasks = tas;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row carries its ViewHolder in its tag, so findViewById runs only for new
			// rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_daily_task_item, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_task_name);
				holder.numText = (TextView) convertView.findViewById(R.id.tv_task_num);
				holder.actionButton = (TextView) convertView.findViewById(R.id.bt_me_task_na);
				holder.helpIcon = (ImageView) convertView.findViewById(R.id.iv_me_task_help);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//主要是设置按钮是否领取   0没完成，1完成未领取，999领取
			if ("0".equals(tasks.get(position).getStatus())) {
				holder.actionButton.setBackgroundResource(R.drawable.bg_me_task_bt2);
				holder.actionButton.setText(tasks.get(position).getText());
				holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
				if (tasks.get(position).getText().contains("去完成")) {
					holder.actionButton.setText(tasks.get(position).getText());
					holder.actionButton.setBackgroundResource(R.drawable.bg_me_task_bt);
					holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
				}

			} else if ("1".equals(tasks.get(position).getStatus())) {
				holder.actionButton.setBackgroundResource(R.drawable.bg_me_task_bt);
				holder.actionButton.setText(tasks.get(position).getText());
				holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
			} else if ("999".equals(tasks.get(position).getStatus())) {
				holder.actionButton.setBackgroundResource(R.drawable.bg_me_task_bt);
				holder.actionButton.setText(tasks.get(position).getText());
				holder.actionButton.setTextColor(context.getResources().getColor(R.color.text_c4_bg_282828));

			}
			// Unless the login state is "999", every row gets the plain white style whatever its
			// status.
			if (!UserPrefs.getLoginState(context).equals("999")) {
				holder.actionButton.setBackgroundResource(R.drawable.bg_me_task_bt);
				holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
			}

			holder.nameText.setText(tasks.get(position).getName());
			holder.numText.setText(tasks.get(position).getValueshow());
			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Not logged in only toasts. Status "1" claims that row's points. Otherwise id
					// "5" opens MeMainActivity whatever its status, id "83" with status 0 starts
					// the video flow, and other status-0 rows with a usable url are routed;
					// anything else does nothing.
					if (UserPrefs.getLoginState(context).equals("999")) {
						//点击后领取积分  或者跳转到新页面
						if ("1".equals(tasks.get(position).getStatus())) {
							//发送请求，领取对应积分

							taskScore = tasks.get(position).getScore();
							taskType = tasks.get(position).getId();

							submitTaskReward("1");

						} else {
							//如果没有领取
							String url = tasks.get(position).getUrl();

							if("5".equals(tasks.get(position).getId())) {
								Intent it = new Intent(TaskActivity.this, MeMainActivity.class);

								startActivity(it);
							} else if ("83".equals(tasks.get(position).getId()) &&  "0".equals(tasks.get(position).getStatus())){
								//广点通积分
								taskScore = tasks.get(position).getScore();
								taskType = tasks.get(position).getId();
								// The load starts as soon as the dialog opens, so the video can be
								// ready by the time the user confirms.
								countdown = 8;

								rewardVideoAD.loadAD();
								rewardScore = extractDigits(tasks.get(position).getShowscore());
								final CommonDialog dialog = new CommonDialog.Builder(TaskActivity.this)
										.setLayout(R.layout.common_prompt_alert_video)
										.setText(R.id.buyactivity_sure,"去观看")
										.setText(R.id.tv_task_explain, "观看广告视频\n奖励"+rewardScore+"积分").show();
								dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
								dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// Marks the user as waiting; if both load callbacks have
										// already arrived the video shows now, otherwise the
										// loading popup waits for them.
										waitingForReward = true;
										if (videoLoaded && videoCached && rewardVideoAD != null) {
											showRewardVideoIfReady();
										} else {
											showLoadingPopup();
										}
										dialog.dismiss();
									}
								});
							}else if (url != null && !"0".equals(url) && "0".equals(tasks.get(position).getStatus())) {
								//按任务地址跳转到对应页面
								Intent it = new Intent(TaskActivity.this, ActivityRouter.getActivityClass(tasks.get(position).getUrl()));
								Bundle bundle = new Bundle();
								bundle.putString("title", tasks.get(position).getName());
								bundle.putString("URL", tasks.get(position).getUrl());
								it.putExtras(bundle);
								startActivity(it);
							}
						}
					} else {
						//未登录时提示
						Toast.makeText(TaskActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
					}

				}
			});


			holder.helpIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shows the task's explain text with the cancel row hidden, leaving a single
					// confirm button.
					final CommonDialog dialog = new CommonDialog.Builder(TaskActivity.this)
							.setLayout(R.layout.common_prompt_alert)
							.setText(R.id.buyactivity_sure,"确定")
							.setText(R.id.buyactivity_sure_aler_tv1, TaskActivity.this.tasks.get(position).getExplain()).show();
					dialog.findViewById(R.id.li_alert_cancel).setVisibility(View.GONE);

					dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView nameText;
			TextView numText;
			TextView actionButton;
			ImageView helpIcon;

		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("任务列表");
		MobclickAgent.onPause(this);
		// Stops the countdown while paused; the countdown value itself is kept for onResume.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		LogUtils.log("AAAAAAAAA","onPause");
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (adView != null) {
			adView.destroy();
		}
	}

	@TargetApi(23)
	private void checkPermissions() {
		List<String> needPermissions = new ArrayList<String>();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			loadBannerAd();
			return;
		}
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			needPermissions.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (needPermissions.size() == 0) {
			loadBannerAd();
		} else {
			String[] permissions = new String[needPermissions.size()];
			needPermissions.toArray(permissions);
			requestPermissions(permissions, 1024);
		}
	}

	/**
	 * An empty result array leaves the loop unrun and returns true.
	 */
	private boolean allPermissionsGranted(int[] grantResults) {
		boolean res = true;
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_DENIED) {
				res = false;
				break;
			}
		}
		return res;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A different request code or any denied permission leads to the settings hint instead of
		// the banner.
		if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
			loadBannerAd();
		} else {
			Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Builds a fresh popup each call with the spinner showing and the retry row hidden. Close
	 * clears waitingForReward, so a video that loads later stays unshown; retry resets the
	 * countdown, dismisses, reloads the video and calls this method again.
	 */
	private void showLoadingPopup() {
		View view = LayoutInflater.from(TaskActivity.this).inflate(
				R.layout.popupwindow_task, null);
		loadingAgainLayout = (LinearLayout) view.findViewById(R.id.li_loading_again);
		loadingNoLayout = (LinearLayout) view.findViewById(R.id.li_loading_no);
		loadingImage = (ImageView) view.findViewById(R.id.iv_taobao_loading);
		againText = (TextView) view.findViewById(R.id.tv_again);
		closeText = (TextView) view.findViewById(R.id.tv_close);
		loadingAgainLayout.setVisibility(View.GONE);
		loadingNoLayout.setVisibility(View.VISIBLE);

		// RotateAnimation表示旋转动画效果
		Animation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setFillAfter(true);
		// 设置动画持续周期
		animation.setDuration(3000);
		animation.setInterpolator(new AccelerateInterpolator());
		// This later call overrides the earlier setFillAfter(true).
		animation.setFillAfter(false);
		// 设置重复次数  Animation.INFINITE代表无限次数
		animation.setRepeatCount(Animation.INFINITE);
		// 开始动画
		loadingImage.startAnimation(animation);
		closeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				waitingForReward = false;
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		againText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countdown = 8;
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				rewardVideoAD.loadAD();
				showLoadingPopup();
			}
		});
		// The timer starts before the popup shows, and its ticks update the layouts assigned just
		// above.
		startCountdown();
		showPopup(view);
	}

	private void showPopup(View contentView) {
		// Dims the window to 0.2 alpha; the dismiss listener restores it to 1.
		setWindowAlpha(0.2f);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置此参数获得焦点
		popupWindow.setFocusable(true);
		// 设置popupWindow弹出窗体的背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setTouchable(true); // 设置popupWindow可触摸
		popupWindow.setOutsideTouchable(true); // 设置非popupWindow区域可触摸
		if (contentView != null && contentView.getParent() != null) {
			((ViewGroup) (contentView.getParent())).removeAllViews();
		}
		// Centered over the activity, using the scroll view as the anchor for its window.
		popupWindow.showAtLocation(topScrollView, Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
	}
	//去请求，如果在8秒内没有加载数据那么等待8秒后，弹出窗口让用户选择重试，或者关闭窗口
	public void startCountdown() {
		// Cancels any running timer so only one counts down. Ticks run every 1000 ms starting at
		// once and are posted to the UI thread because they touch views: from 8 the count reaches
		// 0 on the eighth tick, about 7 seconds after the start.
		if (this.timer != null) {
			timer.cancel();
			timer = null;
		}
		this.timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				TaskActivity.this.runOnUiThread(countdownRunnable);
			}
			Runnable countdownRunnable = new Runnable() {
				@Override
				public void run() {
					TaskActivity.this.countdown--;
					TaskActivity.this.onCountdownTick(countdown);
				}
			};

		};

		this.timer.schedule(timerTask, 0, 1000);
	}

	public void onCountdownTick(int countdown) {
		// At zero or below, the timer stops and the spinner row is replaced by the retry and close
		// row of the latest popup.
		if (countdown <= 0) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			loadingAgainLayout.setVisibility(View.VISIBLE);
			loadingNoLayout.setVisibility(View.GONE);
		}
	}
	public void setWindowAlpha(float bgAlpha) {
		// Sets the window's alpha and adds FLAG_DIM_BEHIND; showPopup passes 0.2 and its dismiss
		// listener passes 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
