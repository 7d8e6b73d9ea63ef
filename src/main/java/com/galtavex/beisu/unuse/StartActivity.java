/*
 * Splash screen that, when created, resets the per-day study counters in UserPrefs on a new day
 * and registers the stored user alias with a push service chosen by device brand. Moving on is
 * gated by the resumed flag: onResume calls navigateNext only if the flag is already set and then
 * sets it, while onPause clears it. navigateNext picks the welcome, login or main screen from
 * UserPrefs and finishes this one.
 */
package com.galtavex.beisu.unuse;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.ui.MainActivity;
import com.galtavex.beisu.ui.login.LoginActivity;
import com.galtavex.beisu.ui.login.WelcomeActivity;
import com.galtavex.beisu.utils.InputValidator;
import com.galtavex.beisu.utils.NetworkUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

public class StartActivity extends BaseActivity {

	private static final String TAG = "StartActivity";
	private static final String skipTextFormat = "点击跳过 %d";

	// Splash 布局容器
	private ViewGroup splashContainer;
	// 跳过按钮
	private TextView skipView;
	// 用于缓冲的 下层视图
	private ImageView splashHolder;

	// 首次 onResume 时不跳转，再次回到前台时才跳转
	public boolean resumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strart);
		// 初始化开屏页面的容器、跳过按钮、用于缓冲的布局对象
		splashContainer = (ViewGroup) findViewById(R.id.splash_container);
		skipView = (TextView) findViewById(R.id.skip_view);
		splashHolder = (ImageView) findViewById(R.id.splash_holder);
		// This runs before any navigation, so later screens see counters already reset for today.
		resetDailyData();
		MobclickAgent.openActivityDurationTrack(false);
		// Offline, alias registration is skipped and only a toast is shown.
		if(NetworkUtils.isNetworkAvailable(StartActivity.this)){		
			if(InputValidator.isValid(UserPrefs.getAlias(this))){
				   String brandName= android.os.Build.BRAND;
				   // The brand is trimmed and lowercased before comparing. One brand uses
				   // MiPushClient, one registers nothing, and all others use JPush, each with the
				   // alias prefixed by beisu_.
				   if("xiaomi".equals(brandName.trim().toLowerCase())){
					   MiPushClient.setAlias(this,"beisu_"+ UserPrefs.getAlias(this),null);	
				   }else if(brandName.trim().toLowerCase().equals(("huawei"))){   
	
				   }else{
					   // The callback ignores the result code, so a failed registration is neither
					   // retried nor reported.
					   JPushInterface.setAlias(StartActivity.this, "beisu_"+ UserPrefs.getAlias(StartActivity.this), new TagAliasCallback(){
						@Override
						public void gotResult(int arg0, String arg1,Set<String> arg2) {
						}});	
				   }
				
			}	
		}else{
			Toast.makeText(StartActivity.this, "请您检查网络！", Toast.LENGTH_LONG).show();

		} 
		
		

	}

	private void resetDailyData() {
		 // Only the day of month is stored and compared. For example, a stored 14 against today's
		 // 15 triggers every reset and stores 15, while a stored 15 keeps the daily state.
		 SimpleDateFormat day=new SimpleDateFormat("dd");
		 String str=day.format(new Date());
		if (UserPrefs.getLastDay(this) == null
				| "".equals(UserPrefs.getLastDay(this))
				| !UserPrefs.getLastDay(this).equals(str)) {
			UserPrefs.setLastDay(this, str);
			UserPrefs.resetPlan(this);
			UserPrefs.resetScore(this);
			UserPrefs.resetStudyTime(this);
			UserPrefs.resetTaskState(this);
			UserPrefs.resetExercise(this);
		} else {
			UserPrefs.keepDailyState(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart("欢迎页面");
		// The first resume finds the flag false and does not navigate. Navigation needs an
		// onResume that runs while the flag is still true.
		if (this.resumed) {
			navigateNext();
		}
		this.resumed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd("欢迎页面");
		this.resumed = false;
	}

	/**
	 * Navigate based on user's status and state.
	 */
	private void navigateNext() {
		if (this.resumed == true) {
			if (UserPrefs.isWelcomeSeen(this)) {// 已经看过欢迎界面
				// A login or a stored profile alone is enough to skip straight to the main screen.
				if (UserPrefs.isLoggedIn(this)
						| UserPrefs.hasProfile(this)) {// 直接进入主界面
					Intent intent = new Intent();
					intent.setClass(this, MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
					finish();
				} else {// 登陆
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
					finish();
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(this, WelcomeActivity.class);
				StartActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				finish();
			}
		} else {
			this.resumed = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back and home, so the splash cannot be left with these keys.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
