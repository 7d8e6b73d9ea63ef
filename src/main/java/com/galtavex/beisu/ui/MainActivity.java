/*
 * Hosts the app's bottom-tab screen. onCreate builds the tabs, routes a tapped notification, asks
 * for storage permission, fetches a server notice and, for users with status "999", badge data; it
 * also registers one receiver for three broadcast actions. setTabSelection swaps lazily created
 * fragments inside one container by hiding them all and then adding or showing one, while the
 * middle tab button opens a store page in an activity chosen from the notice response. GetBadge
 * and Badge share messageinfo, askinfo and stored preferences to decide whether the home-bar dot
 * shows, and is_ok_Badge holds back repeat badge requests after a restart until a reply arrives.
 */
package com.galtavex.beisu.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.MApplication;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.home.ui.MainHomeTab;
import com.galtavex.beisu.me.MessageInfoActivity;
import com.galtavex.beisu.me.MeFragment;
import com.galtavex.beisu.okhttp.HttpClient;
import com.galtavex.beisu.okhttp.callback.ResultCallback;
import com.galtavex.beisu.ui.commonwebview.Othersx5WebActivity;
import com.galtavex.beisu.ui.model.BadgeBean;
import com.galtavex.beisu.ui.model.NoticeBean;
import com.galtavex.beisu.utils.ActivityRouter;
import com.galtavex.beisu.utils.ApiUrls;
import com.galtavex.beisu.utils.NetworkUtils;
import com.galtavex.beisu.utils.StringUtils;
import com.galtavex.beisu.utils.ToastUtils;
import com.galtavex.beisu.utils.dialog.CommonDialog;
import com.galtavex.beisu.youzan.YouzanActivity;
import com.galtavex.beisu.youzan.YouzanFragment;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 主界面Activity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "MainActivity";
	private LinearLayout mTabBtnWeixin;
	private LinearLayout mTabBtnFrd;
	private LinearLayout mTabBtnSettings;
	private FragmentManager fragmentManager;
	private MainHomeTab mTab01;
	private MeFragment mTab04;
	private TextView mIndex;
	private YouzanFragment mTab02;
	private TextView mTi;
	private TextView mMe;
	private ImageView iv_home_bar;
	/**
	 * Holds the "type" extra of the launching intent, or "0" when the extra is absent.
	 */
	private String type="0";
	/**
	 * messageinfo and askinfo are fingerprints that GetBadge builds and Badge compares with the
	 * values stored under badge_message and badge_ask; "0" means there is no item.
	 */
	private String messageinfo="0";
	private String askinfo="0";
	/**
	 * While false, GetBadge returns at once. onRestart clears it, and either callback of the badge
	 * request sets it back to true.
	 */
	private Boolean is_ok_Badge=true;
	/**
	 * Set from the notice response's msg. It stays false until that response arrives, so an early
	 * tap on the store tab opens Othersx5WebActivity.
	 */
	private Boolean is_youzan=false;
	/**
	 * Preference key for the flag that checkPush reads and clears.
	 */
	public static final String PUSH_MSG = "pushMsg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);

		initViews();
		MApplication.getInstance().addMainActivity(this);
		MApplication.getInstance().addSearchActivity(this);

		Bundle bunde = this.getIntent().getExtras();
		if(bunde!=null&&bunde.containsKey("type")){
			type = bunde.getString("type");
		}

		// A notification tap delivers title and URL in this bundle. The target class is resolved
		// from the URL and the page opens as shareable, while this screen still builds its tabs
		// underneath.
		Bundle bund_notice = this.getIntent().getBundleExtra("Click_the_notice_jump");
		if (bund_notice != null) {
			Intent intent = new Intent(this, ActivityRouter.getActivityClass(bund_notice.getString("URL")));
			Bundle bundle = new Bundle();
			String title = bund_notice.getString("title");
			String shareUrl = bund_notice.getString("URL");
			bundle.putString("title", title);
			bundle.putString("URL", shareUrl);
			bundle.putString("is_share", "1");
			intent.putExtras(bundle);
			intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		// fragmentManager must be set before setTabSelection, which opens a transaction on it; tab
		// 0 is the start tab.
		fragmentManager = getFragmentManager();
		setTabSelection(0);

		checkPermission();

		//检测通知
		GetNotice();

		if (UserPrefs.getUserStatus(this).equals("999")){
			GetBadge();
		}
		// One receiver is registered for three actions. The single unregisterReceiver call in
		// onDestroy removes all three registrations at once.
		IntentFilter intentFilter = new IntentFilter("com.galtavex.shouye");
		IntentFilter intentFilter1 = new IntentFilter("com.galtavex.beisu.message");
		IntentFilter intentFilter2 = new IntentFilter("cn.etzmico.broadcastreceiverregister.SENDBROADCAST");
		this.registerReceiver(broadcastReceiver, intentFilter);
		this.registerReceiver(broadcastReceiver, intentFilter1);
		this.registerReceiver(broadcastReceiver, intentFilter2);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// GetBadge runs first, while is_ok_Badge may still be true, and only then is the flag set
		// false. A broadcast that arrives before the reply therefore skips a second request: for
		// example, a restart followed by a message broadcast makes GetBadge return early.
		if (UserPrefs.getUserStatus(this).equals("999")) {
			GetBadge();
			is_ok_Badge = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a notification tapped while the app was in the background is
		// routed once this screen returns.
		MainActivity.checkPush(MainActivity.this);
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("首页");


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Request code used when opening the app's permission settings; onActivityResult passes it
	 * only to super and UMShareAPI.
	 */
	private final static int REQUEST_CODE_SETTING = 300;

	/**
	 * Requests storage read and write at runtime. Granting does nothing further, denial shows a
	 * toast, and a permanent denial offers the settings dialog because the system prompt will no
	 * longer appear.
	 */
	public void checkPermission() {
		AndPermission.with(this).runtime().permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
					}
				}).onDenied(new Action<List<String>>() {
			@Override
			public void onAction(@NonNull List<String> permissions) {
				Toast.makeText(MainActivity.this, "存储权限申请失败！", Toast.LENGTH_SHORT).show();
				if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, permissions)) {
					showSettingDialog(permissions);
				}
			}
		}).start();

	}

	/**
	 * Reuses the recharge alert layout as a two-button prompt: confirm opens the app settings
	 * screen, and cancel only closes the dialog.
	 */
	private void showSettingDialog(List<String> permissions) {
		final CommonDialog commonDialog = new CommonDialog.Builder(this)
				.setContentView(R.layout.payactivity_rechargealert)
				.setText(R.id.buyactivity_sure, "确定")
				.setText(R.id.buyactivity_cancel, "取消")
				.setText(R.id.buyactivity_sure_aler_tv1,"需要存储的权限")
				.show();

		commonDialog.setOnClickListener(R.id.buyactivity_sure,new View.OnClickListener()  {
			@Override
			public void onClick(View view) {
				setPermission();
				commonDialog.dismiss();
			}
		});

		commonDialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
			}
		});

	}

	private void setPermission() {
		AndPermission.with(this)
				.runtime()
				.setting()
				.start(REQUEST_CODE_SETTING);

	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Message and SENDBROADCAST actions only refresh the badge. Every other action, which
			// here can only be "com.galtavex.shouye", switches to tab 1.
			if ("com.galtavex.beisu.message".equals(action)){
				GetBadge();
			} else if("cn.etzmico.broadcastreceiverregister.SENDBROADCAST".equals(action)){
				GetBadge();
			}else{
				setTabSelection(1);
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页");
		MobclickAgent.onPause(this);
	}



	/**
	 * The three tab containers are the click targets; resetBtn and setTabSelection look up the
	 * ImageButtons inside them again to change their icons.
	 */
	private void initViews() {
		mTabBtnWeixin = (LinearLayout) findViewById(R.id.id_tab_bottom_weixin);
		mTabBtnFrd = (LinearLayout) findViewById(R.id.id_tab_bottom_friend);
		mTabBtnSettings = (LinearLayout) findViewById(R.id.id_tab_bottom_setting);
		mIndex = (TextView) findViewById(R.id.tv_tab_home_index);
		mTi = (TextView) findViewById(R.id.tv_tab_home_ti);
		mMe = (TextView) findViewById(R.id.tv_tab_home_me);
		iv_home_bar = (ImageView) findViewById(R.id.iv_home_bar);

		mTabBtnWeixin.setOnClickListener(this);
		mTabBtnFrd.setOnClickListener(this);
		mTabBtnSettings.setOnClickListener(this);


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_tab_bottom_weixin:
				setTabSelection(0);
				break;
			case R.id.id_tab_bottom_setting:
				setTabSelection(3);
				break;
			case R.id.id_tab_bottom_friend:
				// Taps while offline do nothing. is_youzan picks YouzanActivity or the x5 web
				// activity, and both receive the same title and URL extras; the fragment shown
				// does not change.
				if (NetworkUtils.isConnected()) {
					Intent intent;
					if (is_youzan) {
						intent = new Intent(MainActivity.this, YouzanActivity.class);

					} else {
						intent = new Intent(MainActivity.this, Othersx5WebActivity.class);
					}
					Bundle bundle = new Bundle();
					String title = "商城";
					String shareUrl = "https://qr.mall.example/site/jump/id/70/code/";
					bundle.putString("title", title);
					bundle.putString("URL", shareUrl);
					intent.putExtras(bundle);
					startActivity(intent);
				}

				break;
		}
	}

	/**
	 * Resets every icon and hides every fragment created so far, then adds the chosen fragment on
	 * first use or shows it afterwards, so each fragment keeps its state between switches. For
	 * example, 0, then 3, then 0 adds mTab01, hides it and adds mTab04, then hides mTab04 and
	 * shows mTab01.
	 */
	private void setTabSelection(int index) {
		resetBtn();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
			case 0:
				((ImageButton) mTabBtnWeixin.findViewById(R.id.btn_tab_bottom_weixin)).setImageResource(R.drawable.icon_home_index_1);
				if (mTab01 == null) {
					mTab01 = new MainHomeTab();
					transaction.add(R.id.id_content, mTab01);
				} else {
					transaction.show(mTab01);
				}
				break;
			// Index 1 is reached only from the "com.galtavex.shouye" broadcast, because the middle
			// button opens an activity instead.
			case 1:
				((ImageButton) mTabBtnFrd.findViewById(R.id.btn_tab_bottom_friend)).setImageResource(R.drawable.icon_home_ti_1);
				if (mTab02 == null) {
					mTab02 = new YouzanFragment();
					// An empty Bundle makes getArguments() on this fragment non-null.
					mTab02.setArguments(new Bundle());
					transaction.add(R.id.id_content, mTab02);
				} else {
					transaction.show(mTab02);
				}
				break;
			case 3:
				((ImageButton) mTabBtnSettings.findViewById(R.id.btn_tab_bottom_setting)).setImageResource(R.drawable.icon_home_me_1);
				if (mTab04 == null) {
					mTab04 = new MeFragment();
					transaction.add(R.id.id_content, mTab04);
				} else {
					transaction.show(mTab04);
				}
				break;

		}
		// commitAllowingStateLoss lets a switch triggered by a broadcast after onSaveInstanceState
		// go through instead of throwing IllegalStateException, though the change is not saved
		// with the state.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 切换tab时，将所有的Tab的选中状态改成默认状态
	 */
	private void resetBtn() {

		((ImageButton) mTabBtnWeixin.findViewById(R.id.btn_tab_bottom_weixin)).setImageResource(R.drawable.icon_home_index_2);
		mIndex.setTextColor(getResources().getColor(R.color.text_c2_656565));



		((ImageButton) mTabBtnFrd.findViewById(R.id.btn_tab_bottom_friend)).setImageResource(R.drawable.icon_home_ti_2);
		mTi.setTextColor(getResources().getColor(R.color.text_c2_656565));

		((ImageButton) mTabBtnSettings.findViewById(R.id.btn_tab_bottom_setting)).setImageResource(R.drawable.icon_home_me_2);
		mMe.setTextColor(getResources().getColor(R.color.text_c2_656565));

	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 *
	 * @param transaction
	 *the transaction用于对Fragment执行操作
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Each check is needed because fragments are created only on their first selection.
		if (mTab01 != null) {
			transaction.hide(mTab01);
		}
		if (mTab02 != null) {
			transaction.hide(mTab02);
		}

		if (mTab04 != null) {
			transaction.hide(mTab04);
		}
	}



	/**
	 * Uses the generic prompt layout with its cancel row hidden, leaving one "知道了" button that
	 * dismisses the dialog.
	 */
	public void showNoticeDialog(String title,String content){
		final CommonDialog noticeDialog = new CommonDialog.Builder(this)
				.setContentView(R.layout.common_prompt_alert)
				.setText(R.id.buyactivity_sure, "知道了")
				.setText(R.id.buyactivity_sure_aler_tv1,content)
				.setText(R.id.buyactivity_sure_head_tv,title)
				.show();
		noticeDialog.findViewById(R.id.li_alert_cancel).setVisibility(View.GONE);
		noticeDialog.setOnClickListener(R.id.buyactivity_sure,new View.OnClickListener()  {
			@Override
			public void onClick(View view) {
				noticeDialog.dismiss();
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI needs the activity result to finish share flows started from this activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 检测是否点击通知
	 */
	public static void checkPush(Context context) {
		// Static, so it works with any Context. The flag is cleared before launching so a later
		// resume does not repeat the jump. Push type "2" routes by the stored URL, "1" opens the
		// message screen, and both then set the type to "3", which neither branch matches.
		try {
			if (context != null && UserPrefs.getBoolean(context, PUSH_MSG, false)) {
				UserPrefs.putBoolean(context, PUSH_MSG, false);
				if ("2".equals(UserPrefs.getPushType(context))) {
					Intent intent = new Intent(context, ActivityRouter.getActivityClass(UserPrefs.getPushUrl(context)));
					Bundle bundle = new Bundle();
					bundle.putString("URL",  UserPrefs.getPushUrl(context));
					intent.putExtras(bundle);
					UserPrefs.setPushType(context, "3");
					context.startActivity(intent);
				} else if ("1".equals(UserPrefs.getPushType(context))) {
					Intent intent = new Intent(context, MessageInfoActivity.class);
					UserPrefs.setPushType(context, "3");
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Posts uid and key. A msg of "1" selects YouzanActivity for the middle tab, and code 0 shows
	 * the data's title and content in the notice dialog; a network error only shows a toast and
	 * leaves is_youzan false.
	 */
	public void GetNotice(){
		Map<String, String> params = new HashMap<>();
		params.put("uid", UserPrefs.getUid(this));
		params.put("key", UserPrefs.getKey(this));
		Map<String, String> headers = new HashMap<>();
		headers.put("APP-Key", "APP-Secret");
		headers.put("APP-Secret", "APP-Secret");
		String urls = ApiUrls.NOTICE;

		HttpClient.post()
				.url(urls)
				.params(params)
				.headers(headers)
				.build()
				.execute(new ResultCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtils.show(MainActivity.this, getResources().getString(R.string.server_error));
					}

					@Override
					public void onResponse(String response, int id) {
						NoticeBean baseModel = new Gson().fromJson(response, NoticeBean.class);
						if ("1".equals(baseModel.getMsg())) {
							is_youzan = true;
						} else {
							is_youzan = false;
						}
						if(baseModel.getCode()==0){
							String title = baseModel.getData().getTitle();
							String content = baseModel.getData().getContent();
							showNoticeDialog(title,content);
						}

					}
				});
	}

	public void GetBadge() {
		if (!is_ok_Badge){
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("uid", UserPrefs.getUid(this));
		params.put("key", UserPrefs.getKey(this));
		Map<String, String> headers = new HashMap<>();
		headers.put("APP-Key", "APP-Secret");
		headers.put("APP-Secret", "APP-Secret");
		String urls = ApiUrls.BADGE;

		HttpClient.post()
				.url(urls)
				.params(params)
				.headers(headers)
				.build()
				.execute(new ResultCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtils.show(MainActivity.this, getResources().getString(R.string.server_error));
						is_ok_Badge=true;
					}

					@Override
					public void onResponse(String response, int id) {
						// Both callbacks restore is_ok_Badge; the flag is reset before code is
						// checked, so a nonzero code also unblocks later requests.
						BadgeBean result = new Gson().fromJson(response, BadgeBean.class);
						int code= result.getCode();
						is_ok_Badge=true;
						// Each fingerprint joins "beisu", the uid and the server id, plus the
						// reply time for asks. For example, uid "12" and pushmessage_id "7" give
						// "beisu127", so a new id or reply time produces a string that differs
						// from the stored one.
						if (code==0) {
							if (StringUtils.isNotEmpty(result.getData().getPushmessage_id())) {
								messageinfo = "beisu" + params.get("uid") + result.getData().getPushmessage_id();
							} else {
								messageinfo = "0";
								UserPrefs.putString(MainActivity.this, messageinfo, "badge_message");
							}
							if (StringUtils.isNotEmpty(result.getData().getReply_id())) {
								askinfo = "beisu" + params.get("uid") + result.getData().getReply_id()+result.getData().getReply_time();
							} else {
								askinfo = "0";
								UserPrefs.putString(MainActivity.this, askinfo, "badge_ask");
							}
							// Badge runs before the is_badge_* flags are written and reads the
							// same stored values these writes compare against.
							Badge();
							// "1" in is_badge_message or is_badge_ask marks an unseen item. This
							// method writes badge_* values only in the empty-id cases, so a
							// differing fingerprint keeps the flag at "1" on every call.
							if (messageinfo.equals(UserPrefs.getString(MainActivity.this, "badge_message"))) {
								UserPrefs.putString(MainActivity.this, "0", "is_badge_message");
							}else{
								UserPrefs.putString(MainActivity.this, "1", "is_badge_message");

							}

							if (askinfo.equals(UserPrefs.getString(MainActivity.this, "badge_ask"))) {
								UserPrefs.putString(MainActivity.this, "0", "is_badge_ask");
							}else{
								UserPrefs.putString(MainActivity.this, "1", "is_badge_ask");
							}

						}

					}
				});
	}

	/**
	 * Shows the home-bar dot when either fingerprint differs from its stored value or
	 * UserPrefs.hasBadge is true. The non-short-circuit | evaluates all three operands, and
	 * INVISIBLE keeps the dot's layout space.
	 */
	public void Badge() {
		if (!messageinfo.equals(UserPrefs.getString(MainActivity.this, "badge_message")) |
				!askinfo.equals(UserPrefs.getString(MainActivity.this, "badge_ask")) |
				UserPrefs.hasBadge(this)
				) {
			iv_home_bar.setVisibility(View.VISIBLE);
		} else {
			iv_home_bar.setVisibility(View.INVISIBLE);
		}
	}




}
